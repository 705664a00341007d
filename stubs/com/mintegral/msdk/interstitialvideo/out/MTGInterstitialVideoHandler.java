/*
 * Stand-in for the Mintegral ad SDK's interstitial video ad unit (see com.mintegral.msdk.MIntegralSDK):
 * a load makes a plain video ready; a show plays it to the end and closes it.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

public class MTGInterstitialVideoHandler {

    private final String unitId;
    private InterstitialVideoListenr listener;
    private boolean ready = false;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListenr listener) {
        this.listener = listener;
    }

    public void load() {
        // Loads at once, calling onVideoLoadSuccess before load returns, whereas the Mintegral SDK
        // fetches the video over the network.
        ready = true;
        listener.onVideoLoadSuccess(unitId);
    }

    public void show() {
        if (!ready) {
            listener.onShowFail("no video loaded");
            return;
        }
        ready = false;
        listener.onAdShow();
        listener.onAdClose(true);
    }
}
