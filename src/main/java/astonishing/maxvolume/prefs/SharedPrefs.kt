/*
 * Keeps the app's persisted settings as Kotpref-delegated properties in the "app_data_prefs" file,
 * each bound to a fixed key and default. Creating the object also deletes every "day_" key other
 * than today's, whose name comes from todayKey.
 */
package astonishing.maxvolume.prefs

import com.chibatching.kotpref.KotprefModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SharedPrefs : KotprefModel(), AwardSettings {
    override val kotprefName: String
        get() = "app_data_prefs"

    init {
        // Drop the "day_" entries of earlier days
        for (k in preferences.all.keys) {
            // Today's key has the form day_dd-MM-yyyy, so any entry written under another date is
            // removed. Each removal is applied on its own.
            if (k.startsWith("day_") && k != todayKey) {
                preferences.edit().remove(k).apply()
            }
        }
    }

    var awardPoints by intPref(Int.MAX_VALUE, "AWARD_POINTS")

    var isAdsEnabled by booleanPref(false, "isAdsEnabled")
    var wasPremiumActivated by booleanPref(false, "wasPremiumActivated")
    var pinPassword by stringPref(key = "PIN_PASSWORD_PASS")

    var wasVolumeLocked by booleanPref(false, "wasVolumeLocked")
    var isAutoStartDismissed by booleanPref(false, "AUTO_START_DISMISSED")
    var currentProfile by intPref(0, "CURRENT_PROFILE")
    var headsetState by intPref(-1, "HEADSET_ACTIVE_STATE")
    var isRingerModeRespected by booleanPref(true, "IS_RINGER_MODE_RESPECTED")
    var isMinimumVolumeActivated by booleanPref(false, "IS_MINIMUM_VOLUME_ACTIVATED")
    var isRespectingDnd by booleanPref(false, "respectDnd")
    var premiumAccessToken by stringPref(key = "PREMIUM_ACCESS_PURCHASE_TOKEN")

    /**
     * The getter creates a new SimpleDateFormat on each read, so no instance is shared across
     * threads. Locale.US keeps the digits ASCII.
     */
    private val formatter: DateFormat
        get() = SimpleDateFormat("dd-MM-yyyy", Locale.US)

    /**
     * Key of today's "day_" entry
     */
    private val todayKey: String
        get() {
            val prefix = "day_"
            val postfix = formatter.format(Date())
            return prefix + postfix
        }

}
