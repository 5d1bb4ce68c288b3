/*
 * Runs each settings action in viewModelScope, so work still running stops when the view model is
 * cleared. Only the count of new volumes comes back, through foundVolumes, which SettingsFragment
 * sets to null once shown. The audio repository rebuilds and counts volumes, while the database
 * one restores deleted rows.
 */
package astonishing.maxvolume.dialogs

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import astonishing.maxvolume.audio.VolumeRepository
import kotlinx.coroutines.launch
import astonishing.maxvolume.db.dao.VolumeRepository as VolumeDbRepository

/**
 * Runs the settings screen's volume actions.
 */
class PrefsViewModel(application: Application) : AndroidViewModel(application) {

    /** How many volumes the last search found. */
    val foundVolumes: MutableLiveData<Int?> = MutableLiveData()

    fun resetVolumes() {
        viewModelScope.launch { VolumeRepository.saveVolumes(getApplication()) }
    }

    fun findNewVolumes() {
        viewModelScope.launch { foundVolumes.value = VolumeRepository.countVolumes(getApplication()) }
    }

    fun restoreDeletedVolumes() {
        viewModelScope.launch { VolumeDbRepository.restoreDeletedVolumes() }
    }
}
