/*
 * Application entry point that sets up logging, the service notification channel, Koin dependency
 * injection, Kotpref preferences and a periodic worker that launches the volume service. It also
 * supplies a default WorkManager configuration. Logger is initialised first in onCreate, so the
 * later steps run after logging is ready. The final onCreate message is logged once the whole
 * setup has finished.
 */
package astonishing.maxvolume

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.work.Configuration
import astonishing.maxvolume.audio.Logger
import astonishing.maxvolume.di.repositoryModule
import astonishing.maxvolume.di.uiModule
import astonishing.maxvolume.worker.LaunchVolumeServiceWorker
import com.chibatching.kotpref.Kotpref
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module
import volumelock.vlocker.pro.R

open class VolumeLockApp : Application(), Configuration.Provider {
    /**
     * Open, so a subclass can replace the module list that startKoin loads.
     */
    open val koinModules: List<Module> get() = listOf(
        repositoryModule,
        uiModule)

    override fun onCreate() {
        super.onCreate()
        Logger.init(this)
        createChannel()
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@VolumeLockApp)
            modules(koinModules)
        }
        Kotpref.init(this)
        d.e.a.b.a(d.e.a.b.g(3, 8))
        LaunchVolumeServiceWorker.startPeriodic(this)
        Logger.logMessage(TAG, "onCreate", null)
    }

    /**
     * As a Configuration.Provider, the app hands WorkManager this default configuration when
     * WorkManager asks for it.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    private fun createChannel() {
        // Notification channels exist only from Android O on, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = getString(R.string.app_name)
            // Changing this ID registers a separate channel, and a channel created under the old
            // ID stays on the device.
            val NOTIFICATION_CHANNEL_ID = "volumelock.vlocker.service.notification"
            // Minimum importance, with no badge, vibration or lights, keeps notifications on this
            // channel unobtrusive.
            val importance = NotificationManager.IMPORTANCE_MIN
            val mChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)
            mChannel.setShowBadge(false)
            val description = getString(R.string.controlling_volume)
            mChannel.description = description
            mChannel.enableVibration(false)
            mChannel.enableLights(false)
            // Creating a channel that already exists does not reset the settings the user chose,
            // so this can run on every start.
            mNotificationManager.createNotificationChannel(mChannel)
        }
    }

    companion object {
        private const val TAG = "VolumeLockApp"
    }
}
