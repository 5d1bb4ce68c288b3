package astonishing.maxvolume.dialogs

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

abstract class AbstractSettingsFragment : PreferenceFragmentCompat() {

    private fun removeAdsPrefs() {
        val removeAds = findPreference<Preference>("removeAds")
        removeAds?.isVisible = false

        val removeAdsNoVideo = findPreference<Preference>("awardPoints")
        removeAdsNoVideo?.isVisible = false

    }

    /**
     * Hides the removeAds and awardPoints preferences once the activity is created; a key with no
     * matching preference is skipped by the safe calls.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        removeAdsPrefs()
    }
}
