/*
 * Brings stream volumes stored in VolumeRepository back to their saved levels, and starts the
 * volume service when a locked volume exists. startPeriodic and startNow queue this worker as
 * uniquely named WorkManager work, every 30 minutes or once, and doWork then runs doWorkImpl. When
 * queuing throws, startOnException logs the error to Crashlytics and runs doWorkImpl on a
 * GlobalScope coroutine outside WorkManager. doWorkImpl checks for a locked volume first, then
 * compares each stored volume that is not NONE with the AudioManager's current level, and sets
 * only those that differ.
 */
package astonishing.maxvolume.worker

import android.content.Context
import android.media.AudioManager
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import astonishing.maxvolume.ServiceController
import astonishing.maxvolume.VolumeManager
import astonishing.maxvolume.audio.Logger
import astonishing.maxvolume.db.dao.VolumeRepository
import astonishing.maxvolume.model.VolumeState
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class LaunchVolumeServiceWorker(context: Context, params: WorkerParameters) :
        CoroutineWorker(context, params) {
    companion object {
        fun startPeriodic(context: Context) {
            // Interval in minutes; REPLACE cancels any periodic work of the same name and queues
            // this one, so each call restarts the schedule.
            val minPeriod = 30L
            val worker = PeriodicWorkRequestBuilder<LaunchVolumeServiceWorker>(
                    minPeriod, TimeUnit.MINUTES)
                    .build()
            try {
                WorkManager.getInstance(context)
                        .enqueueUniquePeriodicWork("LaunchVolumeServiceWorkerPeriodic",
                                ExistingPeriodicWorkPolicy.REPLACE, worker)
            } catch (e: Exception) {
                // On this path the work runs once right away and no periodic schedule exists.
                startOnException(context, e)
            }
        }

        // Fallback when scheduling fails: report the error and run the work directly.
        private fun startOnException(context: Context, e: Throwable) =
                GlobalScope.launch(Dispatchers.Default) {
                    Crashlytics.logException(e)
                    // Runs on Dispatchers.Default, tied to no lifecycle and never retried.
                    doWorkImpl(context)
                }

        fun startNow(context: Context) {
            val worker = OneTimeWorkRequestBuilder<LaunchVolumeServiceWorker>()
                    .build()
            try {
                // REPLACE cancels a pending or running one-shot of the same name before this one
                // is queued.
                WorkManager.getInstance(context)
                        .beginUniqueWork("LaunchVolumeServiceWorkerOneShot",
                                ExistingWorkPolicy.REPLACE, worker)
                        .enqueue()
            } catch (e: Exception) {
                startOnException(context, e)
            }

        }

        private suspend fun doWorkImpl(context: Context) {
            // The service starts only for locked volumes, but the level sync below runs either
            // way.
            if (VolumeRepository.hasLockedVolume()) {
                ServiceController.instance.startVolumeService(context)
            }
            updateVolumesIfNeeded(context)
        }

        /**
         * Example: stored level 10, current 7, so this returns true and the volume is set.
         */
        private fun shouldUpdate(manager: AudioManager, streamType: Int, vol: Int): Boolean {
            return manager.getStreamVolume(streamType) != vol
        }

        private suspend fun updateVolumesIfNeeded(context: Context) {
            val manager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Keeps every stored volume whose state is anything but NONE.
            val allLockedOrWatched = VolumeRepository.getAllVolumesAsync()
                    .filter { v -> v.state != VolumeState.NONE }
            for (vol in allLockedOrWatched) {
                if (shouldUpdate(manager, vol.streamType, vol.currentLevel)) {
                    Logger.instance.logMessage(
                            "LaunchVolumeServiceWorker",
                            "Updating volume from worker " +
                                    "streamType=${vol.streamType} " +
                                    "name=${vol.volumeName}" +
                                    " to lvl=${vol.currentLevel}",
                            null,
                    )
                    VolumeManager.updateStreamVolume(vol.streamType, vol.currentLevel, false)
                }
            }
        }
    }

    override suspend fun doWork(): Result {
        doWorkImpl(applicationContext)
        // Returns success whenever doWorkImpl returns normally, so WorkManager never schedules a
        // retry from this result.
        return Result.success()
    }
}
