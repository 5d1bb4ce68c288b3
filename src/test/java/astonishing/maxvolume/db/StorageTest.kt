/*
 * Checks storage through two repositories: the dao VolumeRepository for rows, and the audio one
 * for defaults, scans and resets. FreshAppRunner gives each test an empty database, so defaults()
 * first waits for the six rows stored on first open. Lists run from highest to lowest priority. A
 * row deleted forever stays in the table but is hidden, while a plain delete removes it.
 * DeviceAudioManager stands in for a device with more streams, and the last test builds an old
 * database file by hand and checks its migration.
 */
package astonishing.maxvolume.db

import android.database.sqlite.SQLiteDatabase
import android.media.AudioManager
import android.media.AudioManager.STREAM_MUSIC
import android.media.AudioManager.STREAM_RING
import android.media.AudioManager.STREAM_SYSTEM
import android.util.SparseIntArray
import astonishing.maxvolume.FreshAppRunner
import astonishing.maxvolume.TestApp.app
import astonishing.maxvolume.TestApp.audio
import astonishing.maxvolume.TestApp.defaults
import astonishing.maxvolume.TestApp.volume
import astonishing.maxvolume.TestApp.volumes
import astonishing.maxvolume.TestApp.waitUntil
import astonishing.maxvolume.audio.VolumeRepository.countVolumes
import astonishing.maxvolume.audio.VolumeRepository.createVolume
import astonishing.maxvolume.audio.VolumeRepository.getDefaultVolumes
import astonishing.maxvolume.audio.VolumeRepository.saveVolumes
import astonishing.maxvolume.db.dao.VolumeRepository
import astonishing.maxvolume.model.Volume
import astonishing.maxvolume.model.VolumeState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioManager
import java.io.File

@RunWith(FreshAppRunner::class)
class StorageTest {
    private fun streams() = volumes().map { it.streamType }

    @Test
    fun firstOpenStoresTheSixDefaultsListedByPriority() {
        assertEquals(getDefaultVolumes(app), defaults())
        // The first default gets the highest priority: streams 2, 0, 3, 4, 5, 6 carry 6 down to 1
        // and are listed in that order.
        assertEquals(listOf(2, 0, 3, 4, 5, 6), streams())
        assertEquals(listOf(6, 5, 4, 3, 2, 1), volumes().map { it.priority })
        var live: List<Volume>? = null
        // getAll is LiveData; observeForever needs no lifecycle, and the delete must reach it as a
        // new value with no new query.
        VolumeRepository.getAll().observeForever { live = it }
        waitUntil { live == volumes() }
        runBlocking { VolumeRepository.delete(volume(STREAM_MUSIC)!!, forever = true) }
        // Music is stream 3, so hiding it leaves 2, 0, 4, 5, 6.
        waitUntil { live!!.map { it.streamType } == listOf(2, 0, 4, 5, 6) }
    }

    @Test
    fun getVolumeFindsALiveRowAndUpdatesWriteThrough() = runBlocking {
        defaults()
        val music = volume(STREAM_MUSIC)!!
        music.currentLevel = 9
        music.state = VolumeState.RANGE
        music.rangeMin = 2
        music.rangeMax = 12
        VolumeRepository.updateVolume(music)
        assertEquals(music, volume(STREAM_MUSIC))

        // Priorities before: ring 6, stream 0 5, music 4, 4 3, 5 2, 6 1. Music at 10 goes first
        // and ring at 0 goes last, giving 3, 0, 4, 5, 6, 2.
        VolumeRepository.updateVolumePriorities(SparseIntArray().apply { put(STREAM_MUSIC, 10); put(STREAM_RING, 0) })
        assertEquals(listOf(3, 0, 4, 5, 6, 2), streams())
        // Changing priorities leaves the other columns alone: the level of 9 stored above remains.
        assertEquals(9, volume(STREAM_MUSIC)!!.currentLevel)

        VolumeRepository.delete(music, forever = true)
        // getVolume finds live rows only, so a row hidden by a forever delete reads as null.
        assertNull(volume(STREAM_MUSIC))
    }

    @Test
    fun deleteForeverHidesTheRowFromScansUntilRestored() = runBlocking {
        defaults()
        VolumeRepository.delete(volume(STREAM_MUSIC)!!, forever = true)
        assertFalse(STREAM_MUSIC in streams())
        // The scan adds 3 other streams under the default shadow but not music, whose hidden row
        // keeps it out.
        assertEquals(3, countVolumes(app))
        assertNull(volume(STREAM_MUSIC))

        VolumeRepository.restoreDeletedVolumes()
        // Restoring shows the same row again, with its old name.
        assertEquals("Music", volume(STREAM_MUSIC)!!.volumeName)
    }

    @Test
    fun plainDeleteRemovesTheRowSoAScanAddsItAgain() = runBlocking {
        defaults()
        VolumeRepository.delete(volume(STREAM_MUSIC)!!, forever = false)
        VolumeRepository.restoreDeletedVolumes()
        // The row no longer exists, so restoring brings back nothing.
        assertNull(volume(STREAM_MUSIC))
        // This time the scan adds music along with the 3 other streams, making 4.
        assertEquals(4, countVolumes(app))
        // A row added by the scan is named after its stream number, so music becomes "Volume 3".
        assertEquals("Volume 3", volume(STREAM_MUSIC)!!.volumeName)
    }

    @Test
    fun addIfNotDeletedRefusesAStreamThatHasARow() = runBlocking {
        defaults()
        VolumeRepository.delete(volume(4)!!, forever = true)
        // -1L comes back both for a stream with a live row (music) and for one deleted forever
        // (4), and neither row changes.
        assertEquals(-1L, VolumeRepository.addIfNotDeleted(createVolume(app, "Again", STREAM_MUSIC, 9)))
        assertEquals(-1L, VolumeRepository.addIfNotDeleted(createVolume(app, "Again", 4, 9)))
        assertEquals("Music", volume(STREAM_MUSIC)!!.volumeName)
        assertNull(volume(4))

        VolumeRepository.addIfNotDeleted(createVolume(app, "System", STREAM_SYSTEM, 9))
        // The stream added here is listed first, so it is given a priority above every existing
        // row.
        assertEquals(STREAM_SYSTEM, streams().first())
    }

    @Test
    fun hasLockedVolumeOnlyWhileALiveRowIsNotFree() = runBlocking {
        defaults()
        // The six defaults lock nothing.
        assertFalse(VolumeRepository.hasLockedVolume())
        val music = volume(STREAM_MUSIC)!!
        for (state in listOf(VolumeState.SINGLE, VolumeState.RANGE)) {
            music.state = state
            VolumeRepository.updateVolume(music)
            assertTrue(VolumeRepository.hasLockedVolume())
        }
        VolumeRepository.delete(music, forever = true)
        // A hidden row no longer counts, even though its state is still RANGE.
        assertFalse(VolumeRepository.hasLockedVolume())
    }

    @Test
    fun saveVolumesReplacesEveryRowWithFreshDefaults() = runBlocking {
        defaults()
        val music = volume(STREAM_MUSIC)!!.apply { state = VolumeState.SINGLE }
        VolumeRepository.updateVolume(music)
        VolumeRepository.delete(volume(STREAM_RING)!!, forever = true)
        // The scan adds rows the defaults lack, so the reset must also remove those.
        countVolumes(app)
        // The device level is set to 5, and the reset must take the current level from
        // AudioManager.
        audio.setStreamVolume(STREAM_MUSIC, 5, 0)

        saveVolumes(app)
        // Afterwards there are exactly the defaults: the hidden ring row is back as a default, and
        // the scanned rows are gone.
        assertEquals(getDefaultVolumes(app), volumes())
        assertEquals(5, volume(STREAM_MUSIC)!!.currentLevel)
    }

    @Implements(AudioManager::class)
    class DeviceAudioManager : ShadowAudioManager() {
        @Implementation
        override fun getStreamMaxVolume(streamType: Int): Int = when {
            // Stream 12 reports a maximum of 1 and any higher stream throws; the test expects
            // neither among the added rows.
            streamType == 12 -> 1
            streamType > 12 -> throw IllegalArgumentException("Bad stream type $streamType")
            else -> super.getStreamMaxVolume(streamType)
        }
    }

    @Test
    @Config(shadows = [DeviceAudioManager::class])
    fun scanAddsEachSteppedStreamWithoutARowAfterTheHighestPriority() = runBlocking {
        defaults()
        // With music at 20, the scan numbers new rows from 21: streams 1, 10 and 11 get 21, 22 and
        // 23, listed highest first as 11, 10, 1.
        VolumeRepository.updateVolumePriorities(SparseIntArray().apply { put(STREAM_MUSIC, 20) })
        assertEquals(3, countVolumes(app))
        val added = volumes().take(3)
        assertEquals(listOf(11, 10, 1), added.map { it.streamType })
        assertEquals(listOf(23, 22, 21), added.map { it.priority })
        // The added row must equal what createVolume builds for stream 1 with the name "Volume 1"
        // and priority 21.
        assertEquals(createVolume(app, "Volume 1", STREAM_SYSTEM, 21), added[2])
        // A second scan finds nothing new, because every stream now has a row.
        assertEquals(0, countVolumes(app))
    }

    @Test
    fun olderDatabaseFileOpensAtVersionSixKeepingItsRows() {
        // The file is written by hand before DataBase is first opened, so Room finds version 1 and
        // must migrate it.
        val file = app.getDatabasePath("TeamDeskDataBase").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE vc_table (id INTEGER NOT NULL, currentLevel INTEGER NOT NULL, " +
                "volumeName TEXT NOT NULL, minimumLevel INTEGER NOT NULL, maximumLevel INTEGER NOT NULL, " +
                "state TEXT NOT NULL, rangeMin INTEGER NOT NULL, rangeMax INTEGER NOT NULL, " +
                "Priority INTEGER NOT NULL, PRIMARY KEY(id))")
            // The nine columns leave out deletedStatus and profile, which the Volume entity adds.
            it.execSQL("INSERT INTO vc_table VALUES (3, 7, 'Old music', 0, 15, 'SINGLE', 0, 15, 4)")
            it.version = 1
        }

        val db = DataBase.getDataBase(app)
        assertEquals(6, db.openHelper.readableDatabase.version)
        // The old row comes back with deletedStatus and profileId at their default of 0.
        assertEquals(listOf(Volume(3, 7, "Old music", 0, 15, VolumeState.SINGLE, 0, 15, 4)), volumes())
        val log = File(app.filesDir, "volumelockapp.log")
        // The log is expected to hold the messages for the steps from 3 to 4 and from 5 to 6,
        // while the row is kept.
        waitUntil { log.exists() && "Migration failed from 5 to 6 add profile" in log.readText() }
        assertTrue("Migration failed from 3 to 4" in log.readText())
    }
}
