/*
 * Stand-in for the Mintegral ad SDK's rewarded video listener (see com.mintegral.msdk.MIntegralSDK).
 */
package com.mintegral.msdk.out;

public interface RewardVideoListener {

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String unitId);
}
