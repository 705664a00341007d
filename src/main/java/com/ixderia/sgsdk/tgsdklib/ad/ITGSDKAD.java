/*
 * Is the contract every ad network adapter fulfils: its identity (name, platform id, version),
 * checks of its config and network SDK, init, and then preload, couldShow and show for a
 * TGSDKADConfig. Results go to the four listener types set on it. The host Activity's lifecycle,
 * activity results, permission results and back presses are forwarded to it. It reads its config
 * through the TGSDKAD passed in.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

/**
 * An ad network adapter, created by TGSDKADSDKFactory.sdk from the network's name.
 */
public interface ITGSDKAD {

    String name();

    String platformId();

    String version();

    /** The network's config keys and declared activity are present. */
    boolean checkParams(TGSDKAD tgsdkad);

    boolean checkADSDK(TGSDKAD tgsdkad);

    void init(TGSDKAD tgsdkad);

    void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig config, ITGPreloadListener listener);

    void reloadAd(Activity activity, TGSDKAD tgsdkad);

    boolean couldShow(TGSDKADConfig config);

    void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig config);

    /**
     * Returns a TGSDKADFlow.AdFlow, which carries no data here.
     */
    TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config);

    void closeBanner();

    void cleanCache();

    void setADListener(ITGADListener listener);

    void setADMonitorListener(ITGADMonitorListener listener);

    void setBannerADListener(ITGBannerADListener listener);

    void setRewardVideoADListener(ITGRewardVideoADListener listener);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void back(Activity activity);
}
