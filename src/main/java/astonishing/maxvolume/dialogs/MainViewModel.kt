/*
 * Backs the volume screen by turning the repository's stored volumes into a live list, filling
 * volumes in the NONE state with their stream's current system level. User edits (renames,
 * deletions, level changes) go back through coroutines in the ViewModel scope. Priority swaps from
 * dragging are held in memory until onPause writes them in one batch. onResume starts the volume
 * service and refreshes stored levels, and onPause stops it when no volume has an active state. A
 * local broadcast receiver, registered at construction and removed in onCleared, turns add, error
 * and minimum-protection events into LiveData signals.
 */
package astonishing.maxvolume.dialogs

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.util.SparseIntArray
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import astonishing.maxvolume.ServiceController
import astonishing.maxvolume.VolumeManager as VolumeApplier
import astonishing.maxvolume.audio.Logger
import astonishing.maxvolume.db.dao.VolumeRepository
import astonishing.maxvolume.model.Volume
import astonishing.maxvolume.model.VolumeState
import kotlinx.coroutines.launch

/**
 * ViewModel exposing the volume controllers and forwarding their changes to [VolumeRepository].
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val audioManager: AudioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * The mapping runs on every emission from the repository and sets currentLevel on the emitted
     * objects themselves. If getStreamVolume throws, the failure is logged and that volume keeps
     * its stored level.
     */
    val controllers: LiveData<List<Volume>> = VolumeRepository.getAll().map { volumeFeatures: List<Volume> ->
        for (volumeFeature: Volume in volumeFeatures) {
            // Inactive volumes show the current system level of their stream
            if (volumeFeature.state == VolumeState.NONE) {
                try {
                    volumeFeature.currentLevel = audioManager.getStreamVolume(volumeFeature.streamType)
                } catch (ex: Exception) {
                    Logger.log("MainViewModel", "Unable to get currentLevel for streamType ${volumeFeature.streamType} ${volumeFeature.volumeName}", null)
                }
            }
        }
        volumeFeatures.toList()
    }

    /**
     * These carry Unit, so observers learn only that an event happened, with no payload.
     */
    val volumeAdded: MutableLiveData<Unit> = MutableLiveData()
    val minimumProtectionData: MutableLiveData<Unit> = MutableLiveData()
    val accessError: MutableLiveData<Unit> = MutableLiveData()


    /**
     * Keys are stream types and values are pending priorities. Because put overwrites a key, a
     * stream swapped several times keeps only its latest priority.
     */
    private val volumePrioritiesArray: SparseIntArray = SparseIntArray()

    fun onPause() {
        viewModelScope.launch {
            VolumeRepository.updateVolumePriorities(volumePrioritiesArray)
            // Written swaps are dropped, so a later pause does not store them over newer priorities.
            volumePrioritiesArray.clear()
            val volumeFeatures: List<Volume> = VolumeRepository.getAllVolumesAsync()
            // find returns null when no volume is outside the NONE state, which includes an empty
            // list. In that case the service is stopped.
            volumeFeatures.find { volumeFeature ->
                volumeFeature.state != VolumeState.NONE
            }
                ?: run {
                    // No active volume features, stop VolumeService
                    ServiceController.stopVolumeService(getApplication())
                }
        }


    }

    fun onResume() {
        ServiceController.startVolumeService(getApplication())
        // Refresh the stored level of the volumes without an active state
        viewModelScope.launch {
            // updateVolume is reached whenever at least one NONE-state volume exists, even if none
            // of their levels changed and the list passed is empty.
            VolumeRepository.getAllVolumesAsync().apply {
                filter { volumeFeature ->
                    volumeFeature.state == VolumeState.NONE
                }.takeIf { it.isNotEmpty() }?.also { volumeFeatures: List<Volume> ->
                    val volumeFeaturesToUpdate: MutableList<Volume> = mutableListOf()
                    volumeFeatures.forEach { volumeFeature: Volume ->
                        val currentLevel: Int = audioManager.getStreamVolume(volumeFeature.streamType)
                        // Only volumes whose stored level differs from the system level are
                        // collected, so unchanged rows are not rewritten.
                        if (volumeFeature.currentLevel != currentLevel) {// If currentLevel has updated
                            volumeFeature.currentLevel = currentLevel
                            volumeFeaturesToUpdate.add(volumeFeature)
                        }
                    }
                    VolumeRepository.updateVolume(volumeFeaturesToUpdate)
                }
            }
        }

    }

    fun updateVolumeController(volume: Volume) {
        viewModelScope.launch {
            Logger.log("MainViewModel", "updateVolumeController $volume", null)
            VolumeRepository.updateVolume(volume)
        }

    }


    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Two branches use value, which delivers at once on the calling thread. The error
            // branch uses postValue, which queues delivery to the main thread.
            when (intent.action) {
                "ACTION_NEW_VOLUME" -> {
                    // Successfully added new volume feature
                    volumeAdded.value = Unit
                }
                "ACTION_ERROR_VOLUME" -> {
                    // Unable to add new volume feature
                    accessError.postValue(Unit)
                }
                "ACTION_MINIMUM_VOLUME_ACTIVATED" -> {
                    minimumProtectionData.value = Unit
                }
            }
        }
    }

    init {
        val intentFilter = IntentFilter()
        intentFilter.apply {
            addAction("ACTION_NEW_VOLUME")
            addAction("ACTION_ERROR_VOLUME")
            addAction("ACTION_MINIMUM_VOLUME_ACTIVATED")
        }
        // This registration must be matched by unregisterReceiver in onCleared. Otherwise the
        // manager keeps referencing the receiver, and through it this ViewModel.
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, intentFilter)

    }

    override fun onCleared() {
        super.onCleared()
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(receiver)
    }

    fun swapPriorities(pair: Pair<Volume, Volume>) {
        val draggedVolume: Volume = pair.first
        val droppedOnVolume: Volume = pair.second

        val draggedVolOldPriority: Int = draggedVolume.priority
        // Example: swapping A (priority 1) with B (2) leaves A=2 and B=1. Swapping A (2) with C
        // (3) after that records {A:3, B:1, C:2} for onPause.
        draggedVolume.priority = droppedOnVolume.priority
        droppedOnVolume.priority = draggedVolOldPriority

        // Only the in-memory objects and this array change here. Nothing is saved until onPause
        // writes the array.
        volumePrioritiesArray.apply {
            put(draggedVolume.streamType, draggedVolume.priority)
            put(droppedOnVolume.streamType, droppedOnVolume.priority)
        }

    }

    fun deleteVolume(volume: Volume, forever: Boolean) {
        viewModelScope.launch {
            Logger.log("MainViewModel", "deleteVolume streamType ${volume.streamType} name = ${volume.volumeName} forever=$forever", null)
            VolumeRepository.delete(volume, forever)
        }

    }

    fun updateVolume(streamType: Int, newVolume: Int) {
        Logger.log("MainViewModel", "updateStreamVolume streamType=$streamType newVolume=$newVolume", null)
        // The level goes straight to the system stream through VolumeApplier, not through the
        // repository.
        VolumeApplier.updateStreamVolume(streamType, newVolume, true)
    }

    fun onClickRename(streamType: Int, name: String) {
        viewModelScope.launch {
            // If getVolume finds no stored volume for the stream type, the rename does nothing and
            // logs nothing.
            VolumeRepository.getVolume(streamType)?.also { volume: Volume ->
                Logger.log("MainViewModel", "onClickRename streamType $streamType name = $name", null)
                volume.volumeName = name
                VolumeRepository.updateVolume(volume)
            }

        }

    }


}
