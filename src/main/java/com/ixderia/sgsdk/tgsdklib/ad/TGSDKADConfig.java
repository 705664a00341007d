/*
 * Carries one ad request, its type and scene, which the game fills in and passes to preload,
 * couldShow and show.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * The ad that the game asks for: its type and the scene it is shown in.
 */
public class TGSDKADConfig {

    public enum TGAdType {
        TGAdType3rdAward, // rewarded video
        TGAdType3rdCP,    // interstitial
        TGAdType3rdPop,   // pop-up interstitial
        TGAdType3rdVideo  // interstitial video
    }

    public TGAdType type;
    public String scene;
}
