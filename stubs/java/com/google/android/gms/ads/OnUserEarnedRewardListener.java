/* Stand-in for Google Mobile Ads' OnUserEarnedRewardListener, not the real library. */
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
