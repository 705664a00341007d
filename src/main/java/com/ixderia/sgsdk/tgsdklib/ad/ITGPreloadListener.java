/*
 * Tells the caller of preload that an interstitial or a video has loaded for the named network.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {

    void onCPADLoaded(String name);

    void onVideoADLoaded(String name);
}
