/*
 * Builds the default volume entries from the device's current audio state. createVolume reads each
 * stream's bounds and level through AudioManager. getDefaultVolumes calls it once per stream in a
 * fixed order, and saveVolumes passes that list to deleteAllAndInsertAll.
 */
package astonishing.maxvolume.audio

import android.content.Context
import android.media.AudioManager
import astonishing.maxvolume.db.dao.VolumeRepository as VolumeDbRepository
import astonishing.maxvolume.model.Volume
import astonishing.maxvolume.model.VolumeState
import volumelock.vlocker.pro.R
import java.util.ArrayList

object VolumeRepository {

    fun createVolume(
        context: Context,
        volumeName: String,
        streamType: Int,
        priority: Int,
        minVolume: Int = 0
    ): Volume {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The stored minimum never drops below either the requested value or the stream's own
        // minimum. For example, asking for 1 on a stream whose minimum reads 0 gives 1. Before API
        // 28, streamMin always returns 0, so the requested value wins.
        val minVolumePrefs = maxOf(minVolume, audioManager.streamMin(streamType))
        val maxVolume = audioManager.streamMax(streamType)
        val volume = audioManager.getStreamVolume(streamType)

        // The minimum and maximum are each passed in two argument positions, and the state starts
        // as NONE.
        return Volume(streamType, volume, volumeName, minVolumePrefs, maxVolume, VolumeState.NONE, minVolumePrefs, maxVolume, priority)
    }

    fun getDefaultVolumes(context: Context): MutableList<Volume> {
        val volumes = ArrayList<Volume>()
        // Ringer
        var ringVolumeName = context.getString(R.string.ring)
        // Priorities run from 6 down to 1 in list order. Call and alarm request a floor of 1, and
        // the others use the default of 0.
        volumes.add(createVolume(context, ringVolumeName, AudioManager.STREAM_RING, 6))

        // Call
        ringVolumeName = context.getString(R.string.voice_call)
        volumes.add(createVolume(context, ringVolumeName, AudioManager.STREAM_VOICE_CALL, 5, 1))

        // Music
        ringVolumeName = context.getString(R.string.music)
        volumes.add(createVolume(context, ringVolumeName, AudioManager.STREAM_MUSIC, 4))

        // Alarm
        ringVolumeName = context.getString(R.string.alarm)
        volumes.add(createVolume(context, ringVolumeName, AudioManager.STREAM_ALARM, 3, 1))

        // Notification
        ringVolumeName = context.getString(R.string.notification)
        volumes.add(createVolume(context, ringVolumeName, AudioManager.STREAM_NOTIFICATION, 2))

        // Bluetooth (stream 6 is the hidden STREAM_BLUETOOTH_SCO)
        ringVolumeName = context.getString(R.string.bluetooth)
        volumes.add(createVolume(context, ringVolumeName, 6, 1))

        return volumes
    }

    suspend fun saveVolumes(context: Context) {
        VolumeDbRepository.deleteAllAndInsertAll(getDefaultVolumes(context))
    }

    suspend fun countVolumes(context: Context): Int {
        return VolumeDbRepository.addAllPhoneVolumes(context)
    }

}
