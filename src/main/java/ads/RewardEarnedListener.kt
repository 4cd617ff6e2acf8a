package ads

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * The user watched the rewarded ad through: its listener is told the ad was shown, which is what grants the
 * reward when the ad is dismissed.
 */
class RewardEarnedListener(private val adManager: AdManager) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(reward: RewardItem) {
        adManager.rewardedListener?.onRewardedShown()
    }
}
