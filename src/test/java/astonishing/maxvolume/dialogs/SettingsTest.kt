/*
 * Exercises MainActivity's settings screen: its switches, reset, find and restore actions, log
 * sending and the Lottie dialog. The activity is built lazily on first use, so a test can seed the
 * database before the screen reads it. The main and fm getters always read the controller's
 * current activity, which keeps them valid after recreate(). Reset confirmations go through the
 * DialogPrefCompat fragment found by tag, and stored data is checked through the db repository
 * (Db) and the default-volume source (Defaults).
 */
package astonishing.maxvolume.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.SparseIntArray
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import astonishing.maxvolume.FreshAppRunner
import astonishing.maxvolume.TestApp
import astonishing.maxvolume.TestApp.waitUntil
import astonishing.maxvolume.activities.MainActivity
import astonishing.maxvolume.prefs.SharedPrefs
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import volumelock.vlocker.pro.R
import astonishing.maxvolume.audio.VolumeRepository as Defaults
import astonishing.maxvolume.db.dao.VolumeRepository as Db

@RunWith(FreshAppRunner::class)
class SettingsTest {
    /**
     * Lazy, so the activity is only built when a test first touches main, fm or activity, after
     * any data the test stored itself.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val main get() = activity.get()
    /**
     * A getter rather than a stored value, so after activity.recreate() it returns the new
     * activity's fragment manager.
     */
    private val fm get() = main.supportFragmentManager

    private fun openSettings(): SettingsFragment {
        shadowOf(main).clickMenuItem(R.id.settings)
        waitUntil { fm.findFragmentById(R.id.container) is SettingsFragment }
        return fm.findFragmentById(R.id.container) as SettingsFragment
    }

    /**
     * Waits for the dialog fragment to appear, clicks the given button and waits for the fragment
     * to go away, so the choice has been handed off before the test continues.
     */
    private fun confirmReset(button: Int) {
        waitUntil { fm.findFragmentByTag("DialogPrefCompat") != null }
        ((fm.findFragmentByTag("DialogPrefCompat") as DialogPrefCompat).dialog as AlertDialog).getButton(button).performClick()
        waitUntil { fm.findFragmentByTag("DialogPrefCompat") == null }
    }

    private fun SettingsFragment.click(key: String) = findPreference<Preference>(key)!!.performClick()

    @Test
    fun eachSwitchChangesItsSettingAndBackLeavesSettings() {
        // Each click flips a switch from its default: respecting the ringer mode goes from true to
        // false, while the minimum volume and respecting Do Not Disturb go from false to true.
        val settings = openSettings()
        settings.click("IS_RINGER_MODE_RESPECTED")
        settings.click("IS_MINIMUM_VOLUME_ACTIVATED")
        settings.click("respectDnd")
        assertFalse(SharedPrefs.isRingerModeRespected)
        assertTrue(SharedPrefs.isMinimumVolumeActivated)
        assertTrue(SharedPrefs.isRespectingDnd)
        // Opening the settings again must reuse the fragment already in the container rather than
        // adding a second one.
        assertSame(settings, openSettings())
        main.onBackPressed()
        waitUntil { fm.findFragmentById(R.id.container) is MainFragment }
    }

    @Test
    fun resetReplacesEveryVolumeWithDefaultsOnlyAfterOk() {
        // Index 2 of the list returned by defaults() is renamed, and that name must survive a
        // cancelled reset.
        val music = TestApp.defaults()[2].apply { volumeName = "Mine" }
        // One row is stored with a new name and another is hidden with a flag of true; the reset
        // is expected to undo both.
        runBlocking { Db.updateVolume(music); Db.delete(TestApp.volume(2)!!, true) }
        val settings = openSettings()
        settings.click("resetVolumes")
        confirmReset(DialogInterface.BUTTON_NEGATIVE)
        runBlocking { Db.updateVolumePriorities(SparseIntArray()) } // waits for queued transactions
        // Cancelling leaves the rename in place.
        assertEquals("Mine", TestApp.volume(music.streamType)!!.volumeName)
        settings.click("resetVolumes")
        confirmReset(DialogInterface.BUTTON_POSITIVE)
        // After OK, the whole table must equal the default list, including the hidden row coming
        // back.
        waitUntil { TestApp.volumes() == Defaults.getDefaultVolumes(TestApp.app) }
    }

    @Test
    fun recreatedSettingsKeepTheResetDialogAndShowNoToastAgain() {
        TestApp.defaults()
        val settings = openSettings()
        settings.click("findVolumes")
        waitUntil { ShadowToast.shownToastCount() == 1 }
        settings.click("resetVolumes")
        // Recreating while the reset dialog is open must restore the dialog fragment under the
        // same tag, so confirmReset can still find it.
        activity.recreate()
        confirmReset(DialogInterface.BUTTON_POSITIVE)
        waitUntil { TestApp.volumes() == Defaults.getDefaultVolumes(TestApp.app) }
        // The toast from findVolumes must not be shown again when the activity is recreated.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun findNewAddsMissingStreamsAndRestoreRevivesDeleted() {
        val defaults = TestApp.defaults()
        // One row is deleted with true and another with false. Only the one deleted with true
        // comes back in restore below, and the one deleted with false is missing from the stream
        // list after the search.
        runBlocking { Db.delete(defaults[2], true); Db.delete(defaults[3], false) }
        val settings = openSettings()
        settings.click("findVolumes")
        // The toast reports how many streams were added, here 4.
        waitUntil { ShadowToast.getTextOfLatestToast() == "New volumes found: 4" }
        assertEquals(listOf(0, 1, 2, 4, 5, 6, 10, 11), TestApp.volumes().map { it.streamType }.sorted())
        // A stream found by the search gets a generated name with its stream number.
        assertEquals("Volume 4", TestApp.volume(4)!!.volumeName)
        // Restore brings back the hidden row, which the search did not add again.
        settings.click("restoreVolumes")
        waitUntil { TestApp.volume(defaults[2].streamType) != null }
    }

    @Test
    fun sendLogsOffersTheLogFileByMail() {
        openSettings().click("sendLogs")
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual ACTION_SEND intent, which carries the log as EXTRA_STREAM.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val log = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The log is shared through a content URI with the app's authority, not as a file path.
        assertEquals("content://volumelock.vlocker.pro/files/volumelockapp.log", log.toString())
        waitUntil { main.filesDir.resolve("volumelockapp.log").exists() }
        // Reading through the content resolver checks that the URI resolves to the log file and
        // that app startup is already logged there.
        val text = main.contentResolver.openInputStream(log)!!.use { it.reader().readText() }
        assertTrue(text.contains("VolumeLockApp: onCreate"))
    }

    @Test
    fun lottieDialogShowsOnceUntilDismissed() {
        val first = LottieDialogFragment.showDialog(fm, R.layout.lottie_dialog)
        waitUntil { fm.findFragmentByTag("LottieDialogFragment") != null }
        // A second showDialog while the first is still shown returns the same fragment instead of
        // adding another.
        assertSame(first, LottieDialogFragment.showDialog(fm, R.layout.lottie_dialog))
        val dialog: Dialog = (first as LottieDialogFragment).dialog!!
        assertTrue(dialog.isShowing)
        // The animation composition loads asynchronously, so the test waits for it before
        // dismissing.
        waitUntil { dialog.findViewById<LottieAnimationView>(R.id.lottieAnim).composition != null }
        LottieDialogFragment.dismiss(fm)
        waitUntil { fm.findFragmentByTag("LottieDialogFragment") == null }
        assertFalse(dialog.isShowing)
        // Once dismissed, the fragment no longer holds a dialog.
        assertNull(first.dialog)
    }
}
