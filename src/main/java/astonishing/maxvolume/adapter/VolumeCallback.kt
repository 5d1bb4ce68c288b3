/*
 * Receives row events from VolumeAdapter: level and range changes keyed by stream type, rename and
 * delete requests, and whole-volume updates.
 */
package astonishing.maxvolume.adapter

import astonishing.maxvolume.model.Volume

interface VolumeCallback {

    fun onLevelChanged(streamType: Int, level: Int)

    fun onRangeChanged(
            streamType: Int,
            volume: Volume,
            min: Int,
            max: Int
    )

    fun onRename(volume: Volume)

    fun onDelete(volume: Volume)

    fun onUpdate(volume: Volume)

}
