/*
 * Holds live stream-type, lock-state and loading values for observers, and forwards rewarded-ad
 * requests to a loader it owns, registering itself as that loader's callback.
 */
package astonishing.maxvolume.dialogs

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class VolumeViewModel(application: Application): AndroidViewModel(application), RewardedAdLoader.RewardedAdCallback {

    val streamType = MutableLiveData<Int>()
    val volumeState = MutableLiveData<VolumeLockState>()
    val loading = MutableLiveData<Boolean>()

    private val rewardedAd = RewardedAdLoader(application, this)


    fun showRewardedAd(activity: Activity) {
        rewardedAd.showAd(activity)
    }
}
