/*
 * Builds the settings from R.xml.preferences, stored in the file SharedPrefs uses, and routes
 * clicks by preference key to PrefsViewModel, Logger or PinActivity. Switching the minimum volume
 * option on is also sent as a local broadcast. Every ConfirmPreference opens a DialogPrefCompat
 * whose positive answer resets the volumes. The function it calls is not kept across recreation,
 * so a dialog found again by its tag gets it set anew. A PIN chosen here goes back to
 * MainActivity, which stores it.
 */
package astonishing.maxvolume.dialogs

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import astonishing.maxvolume.activities.MainActivity
import astonishing.maxvolume.activities.PinActivity
import astonishing.maxvolume.audio.Logger
import astonishing.maxvolume.prefs.SharedPrefs
import org.koin.androidx.viewmodel.ext.android.viewModel
import volumelock.vlocker.pro.R

/**
 * The settings screen: SharedPrefs' switches, the volume actions, the log mail and the PIN.
 */
class SettingsFragment : AbstractSettingsFragment() {

    private val prefsViewModel: PrefsViewModel by viewModel()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before setPreferencesFromResource, so the inflated switches read and write the
        // SharedPrefs file and not the default one.
        preferenceManager.sharedPreferencesName = SharedPrefs.kotprefName
        setPreferencesFromResource(R.xml.preferences, rootKey)
        findPreference<Preference>("IS_MINIMUM_VOLUME_ACTIVATED")?.setOnPreferenceChangeListener { _, activated ->
            if (activated == true) {
                LocalBroadcastManager.getInstance(requireContext())
                    .sendBroadcast(Intent("ACTION_MINIMUM_VOLUME_ACTIVATED"))
            }
            // Returning true lets the switch store the new value.
            true
        }
        prefsViewModel.foundVolumes.observe(this) { count ->
            count ?: return@observe
            Toast.makeText(requireContext(), getString(R.string.volumes_found, count), Toast.LENGTH_SHORT).show()
            // Shown once: a recreated screen must not repeat it.
            prefsViewModel.foundVolumes.value = null
        }
        // A confirmation restored after recreation gets its action back.
        (parentFragmentManager.findFragmentByTag(CONFIRM_TAG) as? DialogPrefCompat)?.positiveResult = ::resetVolumes
    }

    private fun resetVolumes() = prefsViewModel.resetVolumes()

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "findVolumes" -> prefsViewModel.findNewVolumes()
            "restoreVolumes" -> prefsViewModel.restoreDeletedVolumes()
            "sendLogs" -> Logger.sendLogsByEmail(requireContext())
            "setPin" -> PinActivity.start(requireActivity(), PinActivity.CONFIG, MainActivity.REQUEST_SET_PIN, null)
            else -> return super.onPreferenceTreeClick(preference)
        }
        return true
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference !is ConfirmPreference) return super.onDisplayPreferenceDialog(preference)
        // The dialog is keyed only by the preference key, and every ConfirmPreference gets the
        // same reset action.
        DialogPrefCompat.newInstance(preference.key).also {
            it.positiveResult = ::resetVolumes
            it.setTargetFragment(this, 0)
        }.show(parentFragmentManager, CONFIRM_TAG)
    }

    companion object {
        private const val CONFIRM_TAG = "DialogPrefCompat"
    }
}
