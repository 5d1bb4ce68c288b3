/*
 * Room DAO for the volumes table: reads that mostly skip soft-deleted rows (deleted = 0), updates,
 * and transactional helpers built from them. addIfNotDeleted looks up a row before inserting.
 * updateVolumePriorities loads live rows and writes new priorities in one batch.
 * deleteAllAndInsertAll empties the table and refills it through the inherited insert.
 */
package astonishing.maxvolume.db.dao

import android.util.SparseIntArray
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import astonishing.maxvolume.model.Volume

@Dao
@Keep
abstract class VolumeDao : BaseDao<Volume>() {

    @Query("SELECT * FROM volumes WHERE deleted = 0 ORDER BY stream_type ASC")
    abstract fun getAll(): LiveData<List<Volume>>

    /**
     * Returns the same live rows as getAll, but highest priority first and as a one-shot suspend
     * read instead of LiveData.
     */
    @Query("SELECT * FROM volumes WHERE deleted = 0 ORDER BY priority DESC")
    abstract suspend fun getAllAsync(): List<Volume>

    @Query("SELECT * FROM volumes ORDER BY priority DESC")
    abstract suspend fun getAllAsyncIncludeDeleted(): List<Volume>

    /**
     * deletedStatus defaults to 0, so callers get only a live row unless they pass another value.
     */
    @Query("SELECT * FROM volumes WHERE stream_type = :streamType AND deleted = :deletedStatus")
    abstract suspend fun getVolume(streamType: Int, deletedStatus: Int = 0): Volume?

    @Query("SELECT * FROM volumes WHERE stream_type = :streamType")
    abstract suspend fun getVolumeIncludeDeleted(streamType: Int): Volume?

    @Update
    abstract suspend fun updateVolume(volume: Volume)

    @Update
    abstract suspend fun updateVolume(volumes: List<Volume>)

    @Query("DELETE FROM volumes")
    abstract suspend fun nukeTable()

    /**
     * The parentheses make deleted = 0 apply to both flags, so only live rows that are locked or
     * ranged are counted.
     */
    @Query("SELECT COUNT(*) FROM volumes WHERE (locked = 1 OR range = 1) AND deleted = 0")
    abstract suspend fun getLockedAndRangedCount(): Int

    /**
     * Returns how many rows were restored.
     */
    @Query("UPDATE volumes SET deleted = 0 WHERE deleted = 1")
    abstract suspend fun restoreDeletedVolumes(): Int

    //----------------------------------------------------------------------
    // INSERT / UPSERT
    //----------------------------------------------------------------------

    @Transaction
    open suspend fun addIfNotDeleted(volume: Volume): Long {
        // This lookup also matches soft-deleted rows, so a deleted stream type is not re-added and
        // -1 is returned instead.
        val existDeletedVolume = getVolumeIncludeDeleted(volume.streamType)
        return if (existDeletedVolume == null) {
            add(volume)
        } else {
            -1 // 插入失败，实体已经存在
        }
    }

    /**
     * ABORT makes a conflicting insert throw rather than replace the existing row.
     */
    @Insert(
        onConflict = OnConflictStrategy.ABORT
    )
    abstract suspend fun add(volume: Volume): Long

    @Transaction
    open suspend fun updateVolumePriorities(array: SparseIntArray) {
        val volumes = mutableListOf<Volume>()
        // Keys are stream types and values are priorities. For example, {3→5} sets priority 5 on
        // stream 3's live row, and keys with no live row are skipped.
        for (i in 0 until array.size()) {
            val priority = array.valueAt(i)
            val streamType = array.keyAt(i)
            getVolume(streamType)?.let { volume ->
                volume.apply {
                    this.priority = priority
                }
                volumes.add(volume)
            }
        }
        // All changes go out in one update call, which gets an empty list if no key matched.
        updateVolume(volumes)
    }

    @Transaction
    open suspend fun deleteAllAndInsertAll(volumes: List<Volume>) {
        // Because this runs in a transaction, a failing insert also undoes this delete.
        nukeTable()
        insert(volumes)
    }

}
