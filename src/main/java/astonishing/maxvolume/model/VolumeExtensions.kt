package astonishing.maxvolume.model

import astonishing.maxvolume.prefs.SharedPrefs

// With the minimum volume option on, the floor is 20% of the maximum level
val Volume.hardwareMin: Int
    get() = if (SharedPrefs.isMinimumVolumeActivated) maximumLevel * 20 / 100 else minimumLevel
