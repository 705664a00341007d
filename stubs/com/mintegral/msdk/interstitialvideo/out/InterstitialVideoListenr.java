/*
 * Stand-in for the Mintegral ad SDK's interstitial video listener (see com.mintegral.msdk.MIntegralSDK).
 */
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListenr {

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String unitId);
}
