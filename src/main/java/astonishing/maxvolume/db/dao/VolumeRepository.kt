/*
 * Keeps a single shared entry point for reading, updating, deleting and seeding stored stream
 * volumes, and every method hands off to the volume DAO. The DAO is fetched once from the
 * Koin-injected database. addAllPhoneVolumes asks AudioManager about streams that are not stored
 * yet, counting soft-deleted ones as stored, and inserts them with priorities after the current
 * highest.
 */
package astonishing.maxvolume.db.dao

import android.content.Context
import android.media.AudioManager
import android.util.SparseIntArray
import androidx.lifecycle.LiveData
import astonishing.maxvolume.audio.Logger
import astonishing.maxvolume.db.DataBase
import astonishing.maxvolume.model.Volume
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Repository of all volumes.
 */
object VolumeRepository : KoinComponent {

    private const val TAG = "VolumeRepository"

    private val db: DataBase by inject()

    /**
     * Resolved when the object is first used, so the injected DataBase must already be registered
     * in Koin by then.
     */
    private val volumeDao = db.volumeDao()

    fun getAll(): LiveData<List<Volume>> = volumeDao.getAll()
    suspend fun getAllVolumesAsync(): List<Volume> = volumeDao.getAllAsync()
    suspend fun updateVolume(volumes: List<Volume>) = volumeDao.updateVolume(volumes)
    suspend fun getVolume(streamType: Int): Volume? = volumeDao.getVolume(streamType)
    suspend fun updateVolume(volume: Volume) = volumeDao.updateVolume(volume)
    suspend fun addIfNotDeleted(volume: Volume): Long = volumeDao.addIfNotDeleted(volume)
    suspend fun hasLockedVolume(): Boolean = volumeDao.getLockedAndRangedCount() > 0

    /**
     * With forever set, the row is kept and flagged with deletedStatus 1, so addAllPhoneVolumes
     * will not re-add its stream; otherwise the DAO removes the row.
     */
    suspend fun delete(volume: Volume, forever: Boolean) {
        if (forever) {
            volume.deletedStatus = 1
            updateVolume(volume)

        } else {
            volumeDao.delete(volume)
        }
    }
    suspend fun deleteAllAndInsertAll(volumes: List<Volume>) =
        volumeDao.deleteAllAndInsertAll(volumes)

    suspend fun updateVolumePriorities(priorities: SparseIntArray) {
        volumeDao.updateVolumePriorities(priorities)
    }

    suspend fun restoreDeletedVolumes() {
        volumeDao.restoreDeletedVolumes()
    }

    suspend fun addAllPhoneVolumes(context: Context) : Int {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val allFromDb = volumeDao.getAllAsyncIncludeDeleted()

        // Example: stored priorities 2 and 5 give 5, so new volumes get 6, 7 and so on; an empty
        // table starts at 0, so the first new volume gets 1.
        var priority = allFromDb.maxByOrNull { it.priority }?.priority ?: 0

        val streamIdsFromDb: Set<Int> = allFromDb
            .asSequence()
            .map { it.streamType }
            .toSet()

        val newVolumes = ArrayList<Volume>()
        val max = 100
        for (i in 0..max) {
            if (i == 8 || i in streamIdsFromDb)
                continue

            // A stream that AudioManager rejects is skipped rather than stopping the whole scan.
            val streamMax: Int = try {
                am.getStreamMaxVolume(i)
            } catch (e: Exception) {
                continue
            }
            if (streamMax > 1) {
                priority++
                newVolumes.add(astonishing.maxvolume.audio.VolumeRepository.createVolume(context, "Volume $i", i, priority))
            }
        }
        Logger.logMessage(TAG, "Found ${newVolumes.size} new volumes", null)
        volumeDao.insert(newVolumes)
        return newVolumes.size
    }
}
