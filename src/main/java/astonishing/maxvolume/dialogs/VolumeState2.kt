package astonishing.maxvolume.dialogs

/**
 * Both values are fixed at construction: volume 0, not locked.
 */
class VolumeState2 {

    val volume: Int = 0

    val isLocked: Boolean = false

}
