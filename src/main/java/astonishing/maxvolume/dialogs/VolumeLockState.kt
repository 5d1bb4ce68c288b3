/*
 * A plain holder of two read-only values, with no inputs.
 */
package astonishing.maxvolume.dialogs

/**
 * Both values are fixed at construction: volume 0, not locked.
 */
class VolumeLockState {

    val volume: Int = 0

    val isLocked: Boolean = false

}
