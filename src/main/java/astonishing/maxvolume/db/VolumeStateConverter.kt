/*
 * Room converters that store VolumeState as its enum name and read it back with valueOf, which
 * throws on an unknown name.
 */
package astonishing.maxvolume.db

import androidx.room.TypeConverter

import astonishing.maxvolume.model.VolumeState

class VolumeStateConverter {
    @TypeConverter
    fun toVolumeState(value: String): VolumeState {
        return VolumeState.valueOf(value)
    }

    @TypeConverter
    fun fromVolumeState(state: VolumeState): String {

        return state.name
    }
}
