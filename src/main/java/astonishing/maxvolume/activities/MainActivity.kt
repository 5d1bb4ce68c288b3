/*
 * Puts MainFragment in R.id.container on a fresh start and swaps in SettingsFragment from the
 * options menu, on the back stack so back returns to the list. When the lock is on, a fresh start
 * launches PinActivity to confirm the PIN, and onActivityResult closes this screen unless that
 * returns RESULT_OK. The set-PIN request is started from SettingsFragment with this activity's
 * request code, so its result also arrives here, where the returned PIN is stored in SharedPrefs.
 */
package astonishing.maxvolume.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import astonishing.maxvolume.ServiceController
import astonishing.maxvolume.dialogs.MainFragment
import astonishing.maxvolume.dialogs.SettingsFragment
import astonishing.maxvolume.prefs.SharedPrefs
import volumelock.vlocker.pro.R

/**
 * Shows the volume list, and the settings on top of it; asks for the PIN first when one is set.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only on a fresh start: after recreation the fragment manager restores the shown fragment
        // and the PIN was already asked, so neither is repeated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, MainFragment()).commit()
            if (ServiceController.isLockEnabled) {
                PinActivity.start(this, PinActivity.CONFIRM, REQUEST_CONFIRM_PIN, null)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.settings, Menu.NONE, R.string.settings)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.settings) return super.onOptionsItemSelected(item)
        // Settings already shown: a second copy on the back stack would need a second back press.
        if (supportFragmentManager.findFragmentById(R.id.container) is SettingsFragment) return true
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, SettingsFragment())
            .addToBackStack(null)
            .commit()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any result but OK closes the screen, including back pressed on the PIN screen, which
            // PinTest shows arrives as RESULT_CANCELED.
            REQUEST_CONFIRM_PIN -> if (resultCode != Activity.RESULT_OK) finish()
            REQUEST_SET_PIN -> if (resultCode == Activity.RESULT_OK) {
                // A missing extra or a cancelled result leaves the stored PIN as it was.
                data?.getStringExtra(PinActivity.PIN_PASSWORD_PASS)?.let { SharedPrefs.pinPassword = it }
            }
        }
    }

    companion object {
        /**
         * The two codes must differ, since onActivityResult tells the PIN check and the PIN setup
         * apart only by them.
         */
        const val REQUEST_CONFIRM_PIN = 1
        const val REQUEST_SET_PIN = 2
    }
}
