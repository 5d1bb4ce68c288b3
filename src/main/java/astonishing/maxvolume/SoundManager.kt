/*
 * Broadcast receivers for volume, ringer-mode and headset-plug intents. VolumeReceiver drops
 * volume and ringer broadcasts while Do Not Disturb is filtering interruptions, but only if the
 * preferences say to respect it. Otherwise it routes each broadcast by action to the matching
 * VolumeManager handler. HeadsetReceiver only logs the plug state it receives.
 */
package astonishing.maxvolume

import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import astonishing.maxvolume.audio.Logger
import astonishing.maxvolume.prefs.SharedPrefs

object SoundManager {
    /**
     * onReceive compares the incoming action to this string to send volume changes to
     * VolumeManager.handleVolumeChange.
     */
    val ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION"
    val ACTION_EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE"
    val ACTION_EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"

    class VolumeReceiver : BroadcastReceiver() {
        /**
         * Returns true only when respecting DND is enabled and the interruption filter is anything
         * other than ALL, such as priority-only or total silence. The check is skipped when the
         * preference is off.
         */
        @TargetApi(Build.VERSION_CODES.M)
        private fun isDoNotDisturbActive(context: Context): Boolean {
            if (!SharedPrefs.isRespectingDnd)
                return false

            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (NotificationManager.INTERRUPTION_FILTER_ALL != nm.currentInterruptionFilter)
                return true

            return false
        }

        override fun onReceive(context: Context, intent: Intent) {
            // The SDK check must come first: short-circuiting keeps isDoNotDisturbActive, which
            // reads a property added in M, from running on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isDoNotDisturbActive(context))
                return

            // Actions other than the volume and ringer-mode ones fall through and are ignored.
            if (ACTION_VOLUME_CHANGED == intent.action)
                VolumeManager.handleVolumeChange(intent)
            else if (AudioManager.RINGER_MODE_CHANGED_ACTION == intent.action)
                VolumeManager.handleRingModeChange(intent)
        }
    }

    class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_HEADSET_PLUG == intent.action) {
                // A missing extra yields -1 and lands in the unknown branch. For example, state 0
                // logs unplugged and 1 logs plugged, while name may be null and is printed as is.
                val state = intent.getIntExtra("state", -1)
                val name = intent.getStringExtra("name")
                var msg: String
                when (state) {
                    0 -> {
                        msg = "Headset is unplugged name=$name"
                        Logger.logMessage("HeadsetReceiver", msg, null)
                    }
                    1 -> {
                        msg = "Headset is plugged name=$name"
                        Logger.logMessage("HeadsetReceiver", msg, null)
                    }
                    else -> {
                        msg = "Headset unknown state " + state + " name=" + name
                        Logger.logMessage("HeadsetReceiver", msg, null)
                    }
                }
            }
        }
    }
}
