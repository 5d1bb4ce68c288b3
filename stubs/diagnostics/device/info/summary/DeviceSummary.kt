// Stand-in for a device-description library (diagnostics.device.info.summary); not the original.
package diagnostics.device.info.summary

import android.os.Build

object DeviceSummary {
    /** For example "Google Pixel 8 Android 15 (SDK 35)". */
    @JvmStatic
    fun describe(): String =
        "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"
}
