package astonishing.maxvolume.audio

import android.media.AudioManager
import android.os.Build

/**
 * Any exception, of any type, yields 100, so callers can't tell this fallback from a real maximum.
 */
fun AudioManager.streamMax(streamType: Int): Int {
    var max = 100 // Fallback when the stream maximum can't be read
    try {
        max = getStreamMaxVolume(streamType)
    } catch (e: Exception) {
        // keep the fallback
    }

    return max
}

/**
 * Below API 28 this always returns 0.
 */
fun AudioManager.streamMin(streamType: Int): Int {
    var min = 0 // Fallback when the stream minimum can't be read
    if (Build.VERSION.SDK_INT >= 28) {
        // Stream minimum volumes are only available since API 28
        try {
            min = getStreamMinVolume(streamType)
        } catch (e: Exception) {
            // keep the fallback
        }
    }

    return min
}
