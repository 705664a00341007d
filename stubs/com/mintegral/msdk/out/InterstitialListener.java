/*
 * Stand-in for the Mintegral ad SDK's interstitial listener (see com.mintegral.msdk.MIntegralSDK).
 */
package com.mintegral.msdk.out;

public interface InterstitialListener {

    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String errorMsg);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String errorMsg);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
