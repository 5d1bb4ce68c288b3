/*
 * Takes a context and a callback and offers showAd for an activity; VolumeViewModel holds one.
 */
package astonishing.maxvolume.dialogs

import android.app.Activity
import android.content.Context

class RewardedAdLoader(context: Context, callback: RewardedAdCallback) {

    interface RewardedAdCallback {}

    fun showAd(activity: Activity) {

    }
}
