/*
 * Drives MainActivity's volume list under Robolectric, acting the way a user would, and checks
 * both the audio service and the stored Volume rows. start() seeds the default rows, builds the
 * activity and waits for the RecyclerView to show children. Rows are found by item id equal to the
 * stream type. Touches are sent to the seek bars at computed x positions, broadcasts go straight
 * into VolumeManager.handleVolumeChange, and popup-menu items are picked through ShadowPopupMenu.
 * Asynchronous effects are awaited with waitUntil instead of being asserted at once, because
 * database writes and list updates finish later than the action that causes them.
 */
package astonishing.maxvolume.dialogs

import android.content.Intent
import android.content.pm.PackageInfo
import android.media.AudioManager.STREAM_ALARM
import android.media.AudioManager.STREAM_MUSIC
import android.media.AudioManager.STREAM_RING
import android.media.AudioManager.STREAM_VOICE_CALL
import android.os.Looper
import android.os.SystemClock
import android.util.SparseIntArray
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import astonishing.maxvolume.FreshAppRunner
import astonishing.maxvolume.SoundManager
import astonishing.maxvolume.TestApp.app
import astonishing.maxvolume.TestApp.audio
import astonishing.maxvolume.TestApp.defaults
import astonishing.maxvolume.TestApp.volume
import astonishing.maxvolume.TestApp.volumes
import astonishing.maxvolume.TestApp.waitUntil
import astonishing.maxvolume.VolumeManager
import astonishing.maxvolume.activities.MainActivity
import astonishing.maxvolume.db.DataBase
import astonishing.maxvolume.db.dao.VolumeRepository
import astonishing.maxvolume.model.Volume
import astonishing.maxvolume.model.VolumeState
import astonishing.maxvolume.prefs.SharedPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import volumelock.vlocker.pro.R
import java.time.Duration
import java.util.concurrent.CompletableFuture
import astonishing.maxvolume.audio.VolumeRepository as Defaults

/**
 * Every test runs on a fresh app from FreshAppRunner, on a screen 1000 dp tall, so the rows the
 * tests look up by stream can be laid out.
 */
@RunWith(FreshAppRunner::class)
@Config(qualifiers = "h1000dp")
class MainScreenTest {
    /**
     * Set only by start(); any test that touches screen, list or row() must call start() first.
     */
    private lateinit var screen: ActivityController<MainActivity>
    private lateinit var list: RecyclerView

    /**
     * defaults() runs before the activity is built, so the list loads the default rows. Tests that
     * call it themselves and then store changes reach this call with their changes already stored.
     */
    private fun start() {
        defaults()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        list = screen.get().findViewById(R.id.recycleView)
        // The adapter fills the list asynchronously, so a row lookup made right after setup()
        // could find no view holder.
        waitUntil { list.childCount > 0 }
    }

    /**
     * Relies on the adapter's stable ids being the stream type. The !! fails the test when no
     * holder is bound for that stream, for example when the row is not laid out yet.
     */
    private fun row(stream: Int) = list.findViewHolderForItemId(stream.toLong())!!.itemView
    private fun <T : View> View.at(id: Int) = findViewById<T>(id)
    /**
     * Reads only the children that are attached, in screen order, so the result follows the
     * displayed order rather than the adapter's data.
     */
    private fun names() = (0 until list.childCount).map { list.getChildAt(it).at<TextView>(R.id.textViewItemName).text.toString() }
    /**
     * Loads the stored row, changes it in place and writes it back synchronously, so the change is
     * stored before the next line runs; the !! fails when the stream has no row.
     */
    private fun store(stream: Int, change: (Volume) -> Unit) =
        runBlocking { VolumeRepository.updateVolume(volume(stream)!!.also(change)) }

    /** A touch at [value] of 0..[max] on a bar whose track is inset by [inset] px on each side. */
    private fun touch(bar: View, value: Int, max: Int, inset: Float) {
        // A bar that has not been measured yet has width 0, which would put every touch at x =
        // inset.
        waitUntil { bar.width > 0 }
        // Maps value onto the track between both insets. With width 1000, inset 10, value 10 and
        // max 15: x = 10 + 980 · 10 / 15 ≈ 663.3.
        val x = inset + (bar.width - 2 * inset) * value / max
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down at x followed by an up at the same x acts as a tap on the track, which jumps
            // the bar to that position without any drag.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
    }

    /**
     * A plain SeekBar's track is inset by its left padding, and its range is the bar's own max.
     */
    private fun slide(stream: Int, value: Int) = row(stream).at<SeekBar>(R.id.seekBar).let { touch(it, value, it.max, it.paddingLeft.toFloat()) }
    /**
     * The range bar is treated as having a 10 dp inset on each side, converted to pixels with the
     * display density, and as spanning 0 to the stream's stored maximumLevel.
     */
    private fun slideRange(stream: Int, value: Int) =
        touch(row(stream).at(R.id.rangeSeekBar), value, volume(stream)!!.maximumLevel, 10 * app.resources.displayMetrics.density)

    /**
     * Calls the handler directly with the same extras as the platform broadcast, so no receiver or
     * service has to be running.
     */
    private fun broadcastLevel(stream: Int, level: Int) = VolumeManager.handleVolumeChange(Intent(SoundManager.ACTION_VOLUME_CHANGED)
        .putExtra(SoundManager.ACTION_EXTRA_VOLUME_STREAM_TYPE, stream).putExtra(SoundManager.ACTION_EXTRA_VOLUME_STREAM_VALUE, level))

    /**
     * The dialog appears only after the main looper runs the click's posted work, so idle() must
     * come before the latest dialog is read.
     */
    private fun menu(stream: Int, item: Int): AlertDialog {
        row(stream).at<View>(R.id.textViewOptions).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun listShowsStoredVolumesByPriorityWithFreeRowsAtTheStreamLevel() {
        // defaults() is called here and again inside start(); the stores below assume it does not
        // overwrite rows that already exist.
        defaults()
        // Giving stream 6 priority 10 is expected to move its row to the top; the list is ordered
        // by descending priority.
        store(6) { it.priority = 10 }
        store(STREAM_MUSIC) { it.state = VolumeState.SINGLE; it.currentLevel = 5 }
        // Music is locked at a stored level of 5 while the stream itself is set to 12. The
        // expected progress of 5 shows that a locked row displays its stored level. Voice call
        // keeps no lock, so its row shows the live level of 4.
        audio.setStreamVolume(STREAM_MUSIC, 12, 0)
        audio.setStreamVolume(STREAM_VOICE_CALL, 4, 0)
        start()
        waitUntil { names().size == 6 }
        assertEquals(listOf("Bluetooth", "Ring", "Call", "Music", "Alarm", "Notification"), names())
        assertEquals(4, row(STREAM_VOICE_CALL).at<SeekBar>(R.id.seekBar).progress)
        assertEquals(5, row(STREAM_MUSIC).at<SeekBar>(R.id.seekBar).progress)
        // No startup dialog is expected on a fresh app.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun movingTheSeekBarSetsTheStreamLevel() {
        start()
        slide(STREAM_MUSIC, 10)
        waitUntil { audio.getStreamVolume(STREAM_MUSIC) == 10 && volume(STREAM_MUSIC)!!.currentLevel == 10 }
    }

    @Test
    fun seekBarReportsAgainAfterItsRowWasReboundToAnotherLevel() {
        start()
        // Simulates a change made outside the app: the stream moves and the broadcast reports it.
        // The bar must be rebound to the new level before the test touches it again.
        fun changedElsewhere(level: Int) {
            audio.setStreamVolume(STREAM_MUSIC, level, 0)
            broadcastLevel(STREAM_MUSIC, level)
            waitUntil { row(STREAM_MUSIC).at<SeekBar>(R.id.seekBar).progress == level }
            // Moves the main looper clock on by one second, so work posted with a delay after the
            // rebind runs before the next slide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        changedElsewhere(4)
        slide(STREAM_MUSIC, 10)
        waitUntil { audio.getStreamVolume(STREAM_MUSIC) == 10 }
        // Two outside changes in a row, before the bar is touched again, check that reporting
        // still works after repeated rebinding and not only after one.
        changedElsewhere(6)
        changedElsewhere(5)
        slide(STREAM_MUSIC, 10)
        waitUntil { audio.getStreamVolume(STREAM_MUSIC) == 10 }
    }

    @Test
    fun minimumVolumeSettingKeepsBothBarsAtTwentyPercent() {
        // Must be set before start(), so the list is built with the minimum-volume rule active.
        SharedPrefs.isMinimumVolumeActivated = true
        defaults()
        store(STREAM_RING) { it.state = VolumeState.RANGE }
        start()
        slide(STREAM_MUSIC, 0)
        // Sliding to 0 ends at 3, which is 20% of music's maximum of 15 (the maximum shown by the
        // range test below).
        waitUntil { audio.getStreamVolume(STREAM_MUSIC) == 3 }
        assertEquals(3, row(STREAM_MUSIC).at<SeekBar>(R.id.seekBar).progress)
        // The ring range's lower value is expected to be held at 1 rather than 0 while its upper
        // value follows the touch to 5.
        slideRange(STREAM_RING, 5)
        waitUntil { volume(STREAM_RING)!!.run { rangeMin == 1 && rangeMax == 5 } }
    }

    @Test
    fun lockedAndRangeChoicesAreStoredWithTheRange() {
        defaults()
        store(STREAM_MUSIC) { it.state = VolumeState.RANGE }
        store(STREAM_ALARM) { it.state = VolumeState.RANGE }
        start()
        // The radio buttons apply at once. Only the bar visibility is checked here, and the stored
        // states are awaited further down.
        row(STREAM_RING).at<View>(R.id.rbLocked).performClick()
        row(STREAM_VOICE_CALL).at<View>(R.id.rbRange).performClick()
        assertEquals(View.GONE, row(STREAM_VOICE_CALL).at<View>(R.id.seekBar).visibility)
        assertEquals(View.VISIBLE, row(STREAM_VOICE_CALL).at<View>(R.id.rangeSeekBar).visibility)
        // A single tap moves only one thumb of a range bar. Music's lower value becomes 2 and its
        // upper value stays at 15, while alarm's upper value becomes 5.
        slideRange(STREAM_MUSIC, 2)
        slideRange(STREAM_ALARM, 5)
        waitUntil {
            volume(STREAM_RING)!!.state == VolumeState.SINGLE && volume(STREAM_VOICE_CALL)!!.state == VolumeState.RANGE &&
                volume(STREAM_MUSIC)!!.run { rangeMin == 2 && rangeMax == 15 } && volume(STREAM_ALARM)!!.run { rangeMin == 1 && rangeMax == 5 }
        }
    }

    @Test
    fun renameFromTheRowMenuStoresTheName() {
        start()
        // The rename dialog is prefilled with the row's current name.
        val dialog = menu(STREAM_MUSIC, R.id.rename)
        val edit = dialog.findViewById<EditText>(R.id.etRename)!!
        assertEquals("Music", edit.text.toString())
        edit.setText("Speaker")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { row(STREAM_MUSIC).at<TextView>(R.id.textViewItemName).text == "Speaker" }
        assertEquals("Speaker", volume(STREAM_MUSIC)!!.volumeName)
    }

    @Test
    fun deleteFromTheRowMenuHidesForeverOrRemovesUntilTheNextScan() {
        start()
        val dao = DataBase.getDataBase(app).volumeDao()
        // The positive button hides the row but keeps its record, marked with deletedStatus 1, so
        // the list drops from 6 to 5 rows.
        menu(STREAM_MUSIC, R.id.delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter!!.itemCount == 5 }
        assertEquals(1, runBlocking { dao.getVolumeIncludeDeleted(STREAM_MUSIC) }!!.deletedStatus)
        // The neutral button removes the record completely, so even a lookup that includes deleted
        // rows returns null.
        menu(STREAM_ALARM, R.id.delete).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { list.adapter!!.itemCount == 4 }
        assertNull(runBlocking { dao.getVolumeIncludeDeleted(STREAM_ALARM) })
    }

    @Test
    fun draggingARowOntoTheNextSwapsTheirPrioritiesWhenTheScreenIsLeftOnceOnly() {
        start()
        val ring = row(STREAM_RING)
        val x = ring.width / 2f
        var y = ring.top + ring.height / 2f
        // All events share one down time, so they form a single gesture.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int) = list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        send(MotionEvent.ACTION_DOWN)
        // Holding for one second lets the press become a long press, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Twelve steps of a tenth of a row height move the pointer 1.2 rows, past the middle of
        // the next row (voice call), so the two rows swap places.
        repeat(12) { y += ring.height / 10f; send(MotionEvent.ACTION_MOVE); shadowOf(Looper.getMainLooper()).idle() }
        send(MotionEvent.ACTION_UP)
        val main = screen.get()
        // Priorities are stored only when the list is left, here by opening the settings.
        shadowOf(main).clickMenuItem(R.id.settings)
        // Ring and voice call exchange places, so ring gets the lower priority, 5, and voice call
        // gets 6.
        waitUntil { volume(STREAM_RING)!!.priority == 5 && volume(STREAM_VOICE_CALL)!!.priority == 6 }
        // A reset in the settings is still stored after the list is shown and left again.
        (main.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment)
            .findPreference<Preference>("resetVolumes")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Stream-to-priority maps are compared so that only the ordering is checked, not names or
        // levels.
        val priorities = { volumes().associate { it.streamType to it.priority } }
        val defaultPriorities = Defaults.getDefaultVolumes(app).associate { it.streamType to it.priority }
        waitUntil { priorities() == defaultPriorities }
        // Going back shows the list again. That list was loaded after the reset, and leaving it
        // must not write the earlier drag a second time.
        main.onBackPressed()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.container)?.isResumed == true }
        // Leaving the list again starts a priority write, and it must store the reset priorities
        // and not those of the drag.
        screen.pause()
        // A transaction queued now runs after the one that the pause started.
        val written = CompletableFuture.runAsync { runBlocking { VolumeRepository.updateVolumePriorities(SparseIntArray()) } }
        // An empty priority update works as a barrier: once it finishes, the write started by the
        // pause has finished too.
        waitUntil { written.isDone }
        assertEquals(defaultPriorities, priorities())
    }

    @Test
    fun aNewStreamFoundByTheServiceIsListedWithAToast() {
        start()
        // Stream 10 has no row yet, so the broadcast adds one: the count goes from 6 to 7 and a
        // toast is shown.
        broadcastLevel(10, 3)
        waitUntil { list.adapter!!.itemCount == 7 }
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.volume_added) }
    }

    @Test
    fun installedFreeVersionIsOfferedForUninstall() {
        // Installing a package with this name before start() is expected to open a dialog as soon
        // as the activity is created.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "volumelock.vlocker" })
        start()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming should ask the system to uninstall that package, through ACTION_DELETE with a
        // package: URI.
        val intent = shadowOf(screen.get()).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, intent.action)
        assertEquals("package:volumelock.vlocker", intent.dataString)
    }
}
