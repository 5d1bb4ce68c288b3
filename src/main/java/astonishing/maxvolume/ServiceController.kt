/*
 * Singleton helpers that start and stop the volume-watching foreground service, report whether a
 * PIN encryption key exists, and check whether notification policy access has been granted. Each
 * call is independent and needs only a context, except isLockEnabled, which needs none.
 */
package astonishing.maxvolume

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import astonishing.maxvolume.service.VolumeWatchService
import com.beautycoder.pflockscreen.security.PFFingerprintPinCodeHelper
import com.beautycoder.pflockscreen.security.PFSecurityException

object ServiceController {
    val instance: ServiceController
        get() = this

    /**
     * A PFSecurityException from the helper yields false, so callers see no lock rather than an
     * exception.
     */
    val isLockEnabled: Boolean
        get() = try {
            PFFingerprintPinCodeHelper.getInstance().isPinCodeEncryptionKeyExist()
        } catch (e: PFSecurityException) {
            false
        }

    fun startVolumeService(context: Context) {
        // The application context keeps the service intent from referencing a short-lived caller
        // such as an activity.
        val appContext = context.applicationContext
        ContextCompat.startForegroundService(
            appContext,
            Intent(appContext, VolumeWatchService::class.java),
        )
    }

    fun stopVolumeService(context: Context) {
        context.stopService(Intent(context, VolumeWatchService::class.java))
    }

    fun hasNotificationPolicyAccess(context: Context): Boolean {
        // Starts as true. Below Android N, or when no activity handles the policy-access settings
        // action, access counts as granted. The result is false only when that settings screen
        // exists and access is not granted.
        var res = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS).resolveActivity(
                    context.packageManager,
                ) != null &&
                !nm.isNotificationPolicyAccessGranted()
            ) {
                res = false
            }
        }
        return res
    }
}
