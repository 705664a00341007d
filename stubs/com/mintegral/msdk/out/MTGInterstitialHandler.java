/*
 * Stand-in for the Mintegral ad SDK's interstitial ad unit (see com.mintegral.msdk.MIntegralSDK):
 * a preload makes a plain ad ready; a show shows it and closes it.
 */
package com.mintegral.msdk.out;

import android.content.Context;

import java.util.Map;

public class MTGInterstitialHandler {

    private InterstitialListener listener;
    private boolean ready = false;

    /** properties: "unit_id", the ad unit. */
    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Ready at once, whatever unit the properties named, whereas the Mintegral SDK fetches the ad
     * over the network.
     */
    public void preload() {
        ready = true;
        listener.onInterstitialLoadSuccess();
    }

    public void show() {
        if (!ready) {
            listener.onInterstitialShowFail("no ad loaded");
            return;
        }
        ready = false;
        listener.onInterstitialShowSuccess();
        listener.onInterstitialClosed();
    }
}
