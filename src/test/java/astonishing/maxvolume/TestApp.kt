/*
 * Reads the current Robolectric Application through getters on every call, so a sandbox that
 * FreshAppRunner rebuilt is never handed an old one. Repository reads run in runBlocking on the
 * calling thread. waitUntil is how tests let the app's background work finish and reach the main
 * thread.
 */
package astonishing.maxvolume

import android.app.Application
import android.media.AudioManager
import android.os.Looper
import astonishing.maxvolume.db.dao.VolumeRepository
import astonishing.maxvolume.model.Volume
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Shared steps of the tests: the app that Robolectric created from the manifest, its audio
 * manager, its stored volumes and the main looper.
 */
object TestApp {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val audio: AudioManager get() = app.getSystemService(AudioManager::class.java)

    /** Runs the main looper until [done] holds, for ten seconds at most. */
    fun waitUntil(done: () -> Boolean) {
        // done is tried before each idle, so a condition that already holds returns at once; one
        // that turns true after three passes costs three idles and about 60 ms of sleep.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            // Once ten seconds have passed, check throws IllegalStateException with "timed out
            // waiting".
            check(System.currentTimeMillis() < deadline) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The live rows by priority, as the repository lists them. */
    fun volumes(): List<Volume> = runBlocking { VolumeRepository.getAllVolumesAsync() }

    fun volume(streamType: Int): Volume? = runBlocking { VolumeRepository.getVolume(streamType) }

    /** Waits until the first open of the database has stored the six default volumes. */
    fun defaults(): List<Volume> {
        waitUntil { volumes().size == 6 }
        return volumes()
    }
}
