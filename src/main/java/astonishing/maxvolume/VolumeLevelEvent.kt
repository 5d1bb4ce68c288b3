/*
 * Event holding a stream and a value, both starting at 0 and settable only inside this class.
 */
package astonishing.maxvolume

class VolumeLevelEvent protected constructor() : Event() {
    var stream = 0
        private set
    var value = 0
        private set
}
