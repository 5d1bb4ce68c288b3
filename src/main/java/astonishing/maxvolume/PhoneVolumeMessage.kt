package astonishing.maxvolume

/**
 * Asks VolumeManager to set a stream to a level, optionally showing the system volume UI.
 */
class PhoneVolumeMessage(val streamType: Int, val volume: Int, val showUi: Boolean) : Event()
