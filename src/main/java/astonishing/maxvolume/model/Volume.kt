package astonishing.maxvolume.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stream's row in vc_table; the stream type is the primary key, stored in column id.
 */
@Entity(tableName = "vc_table")
data class Volume(
    @PrimaryKey @ColumnInfo(name = "id") val streamType: Int,
    var currentLevel: Int,
    var volumeName: String,
    val minimumLevel: Int,
    val maximumLevel: Int,
    var state: VolumeState,
    var rangeMin: Int,
    var rangeMax: Int,
    @ColumnInfo(name = "Priority") var priority: Int,
    var deletedStatus: Int = 0,
    @ColumnInfo(name = "profile") val profileId: Int = 0,
)
