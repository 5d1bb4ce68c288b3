package astonishing.maxvolume.db

import androidx.room.TypeConverter

import astonishing.maxvolume.model.VolumeState

/**
 * States are stored by enum name; renaming a VolumeState constant makes valueOf throw for old
 * rows.
 */
class VolumeStateConverter {
    @TypeConverter
    fun parseState(value: String): VolumeState {
        return VolumeState.valueOf(value)
    }

    @TypeConverter
    fun formatState(state: VolumeState): String {

        return state.name
    }
}
