/*
 * Tests VolumeWatchService and the receivers it registers, which put locked or ranged streams back
 * after any change. Before each test the default rows are seeded and the test waits until the
 * periodic launch work has run once. A test then starts the service by hand from the start request
 * the app made, stores a Volume state, and sends the same broadcasts the platform would send
 * through the real app context. Broadcast handling finishes asynchronously, so results are
 * awaited, and flush() serves as an ordering barrier before asserting that something did not
 * change.
 */
package astonishing.maxvolume.service

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.AudioManager.STREAM_ALARM
import android.media.AudioManager.STREAM_DTMF
import android.media.AudioManager.STREAM_MUSIC
import android.media.AudioManager.STREAM_RING
import android.media.AudioManager.STREAM_SYSTEM
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import astonishing.maxvolume.FreshAppRunner
import astonishing.maxvolume.ServiceController
import astonishing.maxvolume.SoundManager
import astonishing.maxvolume.TestApp.app
import astonishing.maxvolume.TestApp.audio
import astonishing.maxvolume.TestApp.defaults
import astonishing.maxvolume.TestApp.volume
import astonishing.maxvolume.TestApp.waitUntil
import astonishing.maxvolume.VolumeManager
import astonishing.maxvolume.activities.MainActivity
import astonishing.maxvolume.db.dao.VolumeRepository
import astonishing.maxvolume.model.VolumeState
import astonishing.maxvolume.model.VolumeState.NONE
import astonishing.maxvolume.model.VolumeState.RANGE
import astonishing.maxvolume.model.VolumeState.SINGLE
import astonishing.maxvolume.prefs.SharedPrefs
import astonishing.maxvolume.worker.LaunchVolumeServiceWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import volumelock.vlocker.pro.R
import java.io.File
import kotlin.concurrent.thread

@RunWith(FreshAppRunner::class)
class VolumeWatchServiceTest {
    /**
     * Increases with every flush() call, so each barrier waits for a level the system stream has
     * not had before in this test.
     */
    private var mark = 0

    /**
     * Waiting for the periodic work to start first keeps its run, which may start the service or
     * apply levels, from overlapping with what a test does next.
     */
    @Before
    fun appStarted() {
        defaults()
        waitUntil { startupWorkRan() }
    }

    private fun startupWorkRan(): Boolean {
        // single() fails unless exactly one work item is registered under the periodic name.
        val id = WorkManager.getInstance(app).getWorkInfosForUniqueWork(PERIODIC).get().single().id
        var started = 0L
        // The WorkManager database is read on a separate thread, and join() makes sure started is
        // written before it is read.
        thread { started = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(id.toString()).periodStartTime }.join()
        // A periodStartTime above 0 means the periodic work has started at least once.
        return started > 0
    }

    /**
     * Consumes the most recent start request recorded by the Robolectric shadow, so a request must
     * have been made first, otherwise there is no intent to build from.
     */
    private fun startService() = Robolectric.buildService(VolumeWatchService::class.java, shadowOf(app).nextStartedService)
        .create().startCommand(0, 1)

    /**
     * The request and the run are separate steps: startVolumeService only records the intent, and
     * startService() then creates the service from it.
     */
    private fun watch() {
        ServiceController.startVolumeService(app)
        startService()
    }

    /**
     * Replaces state, level and range in one write, using 0..7 as the range unless the caller
     * gives one.
     */
    private fun store(stream: Int, state: VolumeState, level: Int, min: Int = 0, max: Int = 7) = runBlocking {
        VolumeRepository.updateVolume(volume(stream)!!.copy(state = state, currentLevel = level, rangeMin = min, rangeMax = max))
    }

    private fun send(intent: Intent) {
        app.sendBroadcast(intent)
        // Idling the main looper makes the receivers' onReceive run before send() returns, though
        // the work they start may still be running.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun move(stream: Int, level: Int) {
        audio.setStreamVolume(stream, level, 0)
        send(Intent(SoundManager.ACTION_VOLUME_CHANGED)
            .putExtra(SoundManager.ACTION_EXTRA_VOLUME_STREAM_TYPE, stream)
            .putExtra(SoundManager.ACTION_EXTRA_VOLUME_STREAM_VALUE, level))
    }

    private fun ringer(mode: Int) {
        // The shadow's ringer mode is set before the broadcast, so a handler that reads the mode
        // back sees the new value.
        audio.ringerMode = mode
        send(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, mode))
    }

    /** Waits until every broadcast sent before has been handled by VolumeManager. */
    private fun flush() {
        // Uses the system stream, which starts unlocked, so the handler only copies the level into
        // storage. Because broadcasts are handled in order, seeing this level stored means every
        // earlier broadcast has been handled.
        move(STREAM_SYSTEM, ++mark)
        waitUntil { volume(STREAM_SYSTEM)?.currentLevel == mark }
    }

    @Test
    fun serviceRunsInTheForegroundWithItsReceiversUntilStopped() {
        ServiceController.startVolumeService(app)
        val controller = startService()
        // The service must be in the foreground, and its notification opens MainActivity and
        // belongs to a channel that exists.
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals(app.getString(R.string.volume_locked), shadowOf(notification).contentTitle)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val nm = app.getSystemService(NotificationManager::class.java)
        assertEquals(notification.channelId, nm.getNotificationChannel(notification.channelId).id)
        val receivers = { shadowOf(app).registeredReceivers.map { it.broadcastReceiver.javaClass } }
        // Exactly the volume and headset receivers are registered while the service runs.
        assertEquals(setOf(SoundManager.VolumeReceiver::class.java, SoundManager.HeadsetReceiver::class.java), receivers().toSet())

        ServiceController.stopVolumeService(app)
        assertEquals(VolumeWatchService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // stopVolumeService only records the stop request, and destroy() runs onDestroy, which
        // must unregister both receivers.
        controller.destroy()
        assertEquals(emptyList<Any>(), receivers())
    }

    @Test
    fun singleVolumeIsPutBackToItsStoredLevel() {
        watch()
        store(STREAM_MUSIC, SINGLE, 5)
        // A locked stream moved from 5 to 12 is set back to its stored 5.
        move(STREAM_MUSIC, 12)
        waitUntil { audio.getStreamVolume(STREAM_MUSIC) == 5 }
    }

    @Test
    fun rangeVolumeIsClampedIntoItsRangeAndLeftAloneInside() {
        watch()
        store(STREAM_ALARM, RANGE, 5, min = 3, max = 6)
        // With a range of 3..6, a level of 1 is raised to 3 and a level of 7 is lowered to 6.
        move(STREAM_ALARM, 1)
        waitUntil { audio.getStreamVolume(STREAM_ALARM) == 3 }
        move(STREAM_ALARM, 7)
        waitUntil { audio.getStreamVolume(STREAM_ALARM) == 6 }
        move(STREAM_ALARM, 4)
        // The level of 4 is inside the range, so nothing changes it; the flush makes sure that
        // broadcast was handled before the check.
        flush()
        assertEquals(4, audio.getStreamVolume(STREAM_ALARM))
    }

    @Test
    fun freeVolumeOnlyCopiesTheNewLevelToStorage() {
        watch()
        move(STREAM_MUSIC, 3)
        // An unlocked row only records the new level, keeping state NONE, and the stream stays at
        // 3.
        waitUntil { volume(STREAM_MUSIC)!!.currentLevel == 3 }
        assertEquals(NONE, volume(STREAM_MUSIC)!!.state)
        assertEquals(3, audio.getStreamVolume(STREAM_MUSIC))
    }

    @Test
    fun unknownStreamIsAddedWithTheNextPriorityButDtmfNever() {
        watch()
        var added = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { added++ }
        }, IntentFilter(VolumeManager.ACTION_NEW_VOLUME))
        // Every row is deleted: ring is hidden and the rest are removed, so the next stream
        // reported becomes a new row.
        runBlocking { VolumeRepository.getAllVolumesAsync().forEach { VolumeRepository.delete(it, it.streamType == STREAM_RING) } }

        move(STREAM_SYSTEM, 2)
        waitUntil { volume(STREAM_SYSTEM) != null }
        // The new row gets a generated name with the stream number, and priority 1 because no
        // other rows are stored.
        assertEquals("Volume #$STREAM_SYSTEM" to 1, volume(STREAM_SYSTEM)!!.let { it.volumeName to it.priority })

        // Restoring brings back the hidden ring row, and the priority given to the next new stream
        // is counted after it.
        runBlocking { VolumeRepository.restoreDeletedVolumes() }
        move(STREAM_DTMF, 3)
        move(AudioManager.STREAM_ACCESSIBILITY, 4)
        waitUntil { volume(AudioManager.STREAM_ACCESSIBILITY) != null }
        assertEquals(7, volume(AudioManager.STREAM_ACCESSIBILITY)!!.priority)
        // DTMF is never added, even though it was reported before the accessibility stream.
        assertNull(volume(STREAM_DTMF))
        // Exactly two new rows mean exactly two local broadcasts, and none for DTMF.
        waitUntil { added == 2 }
    }

    @Test
    fun ringAtItsMinimumVibratesAndRespectedSoundModesAreLeftAlone() {
        watch()
        // Ring locked at level 0 is put at its minimum by switching the ringer to vibrate rather
        // than by setting the level.
        store(STREAM_RING, SINGLE, 0)
        move(STREAM_RING, 4)
        waitUntil { audio.ringerMode == AudioManager.RINGER_MODE_VIBRATE }

        // While the ringer is in vibrate and sound modes are respected (the default), a ring
        // change is left alone even though ring is locked at 5.
        store(STREAM_RING, SINGLE, 5)
        move(STREAM_RING, 2)
        flush()
        assertEquals(2, audio.getStreamVolume(STREAM_RING))
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.ringerMode)
    }

    @Test
    fun silentIsUndoneWhileLockedUnlessSoundModesAreRespected() {
        watch()
        // With the ringer mode not respected, silent is undone only when some row is locked; with
        // nothing locked, silent stays.
        SharedPrefs.isRingerModeRespected = false
        ringer(AudioManager.RINGER_MODE_SILENT)
        flush()
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)

        store(STREAM_MUSIC, SINGLE, 5)
        // Once music is locked, silent is switched back to normal.
        ringer(AudioManager.RINGER_MODE_SILENT)
        waitUntil { audio.ringerMode == AudioManager.RINGER_MODE_NORMAL }
    }

    @Test
    fun lockedRingLevelReturnsWithTheNormalRingerWhileSoundModesAreRespected() {
        watch()
        store(STREAM_RING, SINGLE, 5)
        // The level is changed without a broadcast, so only the ringer-mode change can bring it
        // back.
        audio.setStreamVolume(STREAM_RING, 1, 0)
        ringer(AudioManager.RINGER_MODE_NORMAL)
        waitUntil { audio.getStreamVolume(STREAM_RING) == 5 }
    }

    @Test
    fun broadcastsAreIgnoredDuringRespectedDoNotDisturb() {
        watch()
        val nm = app.getSystemService(NotificationManager::class.java)
        SharedPrefs.isRespectingDnd = true
        SharedPrefs.isRingerModeRespected = false
        // With Do Not Disturb blocking everything and respecting it turned on, both the music
        // change and the switch to silent are ignored.
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE)
        store(STREAM_MUSIC, SINGLE, 5)
        move(STREAM_MUSIC, 9)
        ringer(AudioManager.RINGER_MODE_SILENT)

        // The flush is sent only after Do Not Disturb is turned off, or it would be ignored too.
        // The ignored broadcasts are not handled again afterwards.
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
        flush()
        assertEquals(9, audio.getStreamVolume(STREAM_MUSIC))
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
    }

    @Test
    fun workerStartsTheServiceAndReappliesLockedLevels() {
        val work = WorkManager.getInstance(app)
        // The periodic work is only queued, and the service has not been asked to start.
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork(PERIODIC).get().single().state)
        assertNull(shadowOf(app).nextStartedService)
        store(STREAM_MUSIC, SINGLE, 5)
        store(STREAM_ALARM, RANGE, 6, min = 2, max = 6)
        audio.setStreamVolume(STREAM_MUSIC, 11, 0)
        // Both streams are moved away from their stored state without any broadcast, so only the
        // worker can put them back.
        audio.setStreamVolume(STREAM_ALARM, 1, 0)

        LaunchVolumeServiceWorker.startNow(app)
        waitUntil { work.getWorkInfosForUniqueWork("LaunchVolumeServiceWorkerOneShot").get().single().state == WorkInfo.State.SUCCEEDED }
        assertEquals(VolumeWatchService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Music returns to 5. Alarm returns to its stored level of 6, not to the lower end of its
        // 2..6 range.
        waitUntil { audio.getStreamVolume(STREAM_MUSIC) == 5 && audio.getStreamVolume(STREAM_ALARM) == 6 }
    }

    @Test
    fun headsetPlugAndUnplugAreLogged() {
        watch()
        // The headset receiver writes plug and unplug events, with the device name, to the app's
        // log file.
        send(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("name", "Buds"))
        send(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0).putExtra("name", "Buds"))
        val log = File(app.filesDir, "volumelockapp.log")
        waitUntil { log.exists() && log.readText().contains("Headset is unplugged name=Buds") }
        assertTrue(log.readText().contains("Headset is plugged name=Buds"))
    }

    @Test
    fun leavingTheMainScreenStopsTheServiceWhenNothingIsLocked() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Creating the main screen requests the service start.
        assertEquals(VolumeWatchService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Pausing with no locked row leads to a request to stop the service.
        activity.pause()
        waitUntil { shadowOf(app).nextStoppedService?.component?.className == VolumeWatchService::class.java.name }
    }

    private companion object {
        /**
         * Unique name of the periodic launch work, also used by appStarted() to wait for its first
         * run.
         */
        const val PERIODIC = "LaunchVolumeServiceWorkerPeriodic"
    }
}
