/*
 * Keeps SoundManager's volume and headset receivers registered for the service's whole life, from
 * onCreate to onDestroy. Each start puts the service in the foreground with the lock notification.
 * START_STICKY asks the system to recreate the service after it is killed, and that registers the
 * receivers again through onCreate. Binding is refused with null.
 */
package astonishing.maxvolume.service

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.IBinder
import astonishing.maxvolume.SoundManager
import astonishing.maxvolume.VolumeLockNotifier

/**
 * Foreground service that keeps SoundManager's receivers registered while volumes are watched.
 */
class VolumeWatchService : Service() {
    private val volumeReceiver = SoundManager.VolumeReceiver()
    private val headsetReceiver = SoundManager.HeadsetReceiver()

    override fun onCreate() {
        super.onCreate()
        // One receiver takes both volume changes and ringer mode changes.
        registerReceiver(volumeReceiver, IntentFilter(SoundManager.ACTION_VOLUME_CHANGED).apply {
            addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
        })
        registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, VolumeLockNotifier.createVolumeLockNotification(this))
        return START_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(volumeReceiver)
        unregisterReceiver(headsetReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val NOTIFICATION_ID = 1
    }
}
