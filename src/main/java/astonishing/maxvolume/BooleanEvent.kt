/*
 * Event carrying one on/off flag that starts false and only this class can change.
 */
package astonishing.maxvolume

class BooleanEvent protected constructor() : Event() {
    var enabled = false
        private set
}
