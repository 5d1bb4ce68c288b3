/*
 * Follows a PIN from being set in settings to being asked at later starts. answer plays the PIN
 * screen by hand: it takes the intent MainActivity started for a result, builds PinActivity from
 * it, types a PIN or presses back, and hands the result code and intent back to MainActivity as
 * the system would. Each start() makes a new MainActivity in the same app, so the PIN that the
 * first one stored is asked for by the others.
 */
package astonishing.maxvolume.activities

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import astonishing.maxvolume.FreshAppRunner
import astonishing.maxvolume.TestApp.waitUntil
import astonishing.maxvolume.dialogs.SettingsFragment
import astonishing.maxvolume.prefs.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import volumelock.vlocker.pro.R

@RunWith(FreshAppRunner::class)
class PinTest {
    /**
     * Searches the view tree depth first for the first EditText, so the test needs no id from the
     * PIN layout.
     */
    private fun View.editText(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }

    /** Answers the PIN screen [main] asked for with [pin], or with back when null; [rotated] recreates the screen first. */
    private fun answer(main: MainActivity, pin: String?, rotated: Boolean = false): PinActivity {
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(PinActivity::class.java.name, request.intent.component!!.className)
        val screen = Robolectric.buildActivity(PinActivity::class.java, request.intent).setup()
            .let { if (rotated) it.recreate() else it }.get()
        // Nothing is pressed after typing: the assertion that follows requires the PIN screen to
        // finish on the text alone.
        if (pin == null) screen.onBackPressed() else screen.window.decorView.editText()!!.setText(pin)
        assertTrue(screen.isFinishing)
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return screen
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun pinSetInSettingsIsAskedOnTheNextStart() {
        val first = start()
        // With no PIN set yet, the first start asks for none.
        assertEquals(null, shadowOf(first).nextStartedActivityForResult)
        shadowOf(first).clickMenuItem(R.id.settings)
        waitUntil { first.supportFragmentManager.findFragmentById(R.id.container) is SettingsFragment }
        (first.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment)
            .findPreference<Preference>("setPin")!!.performClick()
        // The returned extra must only be non-empty and equal to what SharedPrefs stores; it is
        // not compared with the typed 1234.
        val code = shadowOf(answer(first, "1234")).resultIntent.getStringExtra(PinActivity.PIN_PASSWORD_PASS)
        assertFalse(code.isNullOrEmpty())
        assertEquals(code, SharedPrefs.pinPassword)

        val wrong = start()
        answer(wrong, "4321")
        // A wrong PIN shows invalid_pin_code and returns a result other than OK, so MainActivity
        // closes.
        assertEquals(first.getString(R.string.invalid_pin_code), ShadowToast.getTextOfLatestToast())
        assertTrue(wrong.isFinishing)

        val back = start()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(answer(back, null)).resultCode)
        assertTrue(back.isFinishing)

        val right = start()
        // rotated recreates the PIN screen before the PIN is typed, so the check must still work
        // after recreation.
        answer(right, "1234", rotated = true)
        assertFalse(right.isFinishing)
        waitUntil { right.findViewById<RecyclerView>(R.id.recycleView).adapter?.itemCount == 6 }
    }
}
