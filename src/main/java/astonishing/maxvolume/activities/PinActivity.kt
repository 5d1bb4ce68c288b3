/*
 * Hosts a PIN lock screen fragment and reports its outcome to the launching activity as an
 * activity result. start() packs the mode and PIN extras and calls startActivityForResult;
 * onCreate builds a configuration from the ConfigMode extra and attaches the fragment with
 * branch-specific listeners. The CONFIG branch returns the PIN string its callback receives under
 * PIN_PASSWORD_PASS, while the CONFIRM branch hands the fragment the PIN stored in SharedPrefs and
 * maps each callback to RESULT_OK or RESULT_CANCELED. Every exit, including back navigation and
 * the cancel button, sets a result before finish().
 */
package astonishing.maxvolume.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import astonishing.maxvolume.prefs.SharedPrefs

import com.beautycoder.pflockscreen.PFFLockScreenConfiguration
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment

import volumelock.vlocker.pro.R

class PinActivity : AppCompatActivity() {

    /**
     * A fresh Intent is built on each read, carrying CANCELLED (5) under the ConfigMode key, so
     * the caller can tell a cancelled exit from results whose mode is CONFIG (0) or CONFIRM (1).
     */
    private val cancelledIntent: Intent
        get() {
            val data = Intent()
            data.putExtra(Companion.CONFIG_MODE, CANCELLED)
            return data
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pin_layout)
        val configuration = createConfiguration()
        // The fragment manager restores the fragment on recreation, so a fragment is added only on
        // first creation, or where it needs a listener or PIN, which the restored one has lost.
        if (savedInstanceState == null || configuration.c() == CONFIG || configuration.c() == CONFIRM) {
            val fragmentPinCode = PFLockScreenFragment()
            fragmentPinCode.a(configuration)
            when (configuration.c()) {
                CONFIG -> {
                    fragmentPinCode.a(object : PFLockScreenFragment.h {
                        override fun a(pinCode: String?) {
                            val data = Intent()
                            // The PIN string handed to this callback goes back to the caller under
                            // the same key start() used for its pin extra.
                            data.putExtra(Companion.PIN_PASSWORD_PASS, pinCode)
                            // The launch mode is echoed so the caller's result handler can branch
                            // on it; a missing extra reads as 0, which is the CONFIG value.
                            data.putExtra(Companion.CONFIG_MODE, intent.getIntExtra(Companion.CONFIG_MODE, 0))
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        }
                    })
                }
                CONFIRM -> {
                    // Only this branch supplies the stored PIN; the CONFIG branch leaves it unset.
                    fragmentPinCode.b(SharedPrefs.pinPassword)
                    // Each callback here sets a result before finish(), so the caller always
                    // receives an Intent; b() is the only one that echoes the launch mode, and the
                    // others send cancelledIntent.
                    fragmentPinCode.a(object : PFLockScreenFragment.i {
                        override fun a() {
                            setResult(Activity.RESULT_CANCELED, cancelledIntent)
                            finish()
                        }
                        override fun b() {
                            val data = Intent()
                            data.putExtra(Companion.CONFIG_MODE, intent.getIntExtra(Companion.CONFIG_MODE, 0))
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        }
                        override fun c() { // Incorrect Pin
                            Toast.makeText(applicationContext, R.string.invalid_pin_code, Toast.LENGTH_SHORT).show()
                            setResult(Activity.RESULT_CANCELED, cancelledIntent)
                            finish()
                        }
                        override fun d() {
                            setResult(Activity.RESULT_OK, cancelledIntent)
                            finish()
                        }
                    })
                }
            }
            // replace rather than add keeps a single fragment in fragContainer, even when one was
            // already restored from saved state.
            supportFragmentManager.beginTransaction().replace(R.id.fragContainer, fragmentPinCode).commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.fragContainer) as PFLockScreenFragment).a(configuration)
        }
    }

    /**
     * Back navigation is reported as a cancellation with the same CANCELLED extra as the cancel
     * button, instead of finishing with no result data.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, cancelledIntent)
        finish()
    }

    /**
     * Reads the ConfigMode extra from the launch intent (0 if absent), so it has to run once the
     * activity has its intent, as it does in onCreate.
     */
    private fun createConfiguration(): PFFLockScreenConfiguration {
        val builder = PFFLockScreenConfiguration.Builder(this)
        builder.a(getString(R.string.enter_pin_code))
        builder.c(false)
        builder.a(false)
        builder.b(true)
        builder.a(4)
        // The cancel button ends the activity with the same cancelled result as back navigation.
        builder.a(getString(R.string.cancel_pf), object : View.OnClickListener {
            override fun onClick(v: View?) {
                setResult(Activity.RESULT_CANCELED, cancelledIntent)
                finish()
            }
        })
        builder.b(intent.getIntExtra(Companion.CONFIG_MODE, 0))
        return builder.build()
    }

    companion object {
        private const val CONFIG_MODE = "ConfigMode"
        const val CONFIG = 0
        const val CONFIRM = 1
        /**
         * CANCELLED lies outside the CONFIG and CONFIRM values, so a cancelled result can't be
         * mistaken for either mode.
         */
        private const val CANCELLED = 5
        const val PIN_PASSWORD_PASS = "PIN_PASSWORD_PASS"

        /**
         * requestCode comes back to the launching activity's onActivityResult together with the
         * Intent set by whichever exit path runs.
         */
        fun start(activity: Activity, configMode: Int, requestCode: Int, pin: String?) {
            val intent = Intent(activity, PinActivity::class.java)
            intent.putExtra(CONFIG_MODE, configMode)
            intent.putExtra(PIN_PASSWORD_PASS, pin)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
