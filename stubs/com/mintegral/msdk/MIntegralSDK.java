/*
 * Stand-in for the Mintegral ad SDK (no reachable registry serves it): its SDK object, as
 * TGSDKADMobvista calls it. It serves plain local ads and uses no network.
 */
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    /** The user's privacy switches (such as "authority_android_id"): 1 on, 0 off; unset is on. */
    public final Map<String, Integer> userPrivateInfo = new HashMap<String, Integer>();

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<String, String>();
        config.put("appId", appId);
        config.put("appKey", appKey);
        return config;
    }

    /**
     * The config and context are ignored here, whereas the Mintegral SDK's init uses the app id
     * and key to set up its network.
     */
    public void init(Map<String, String> config, Context context) {
        // Nothing to set up: the ads are served locally.
    }

    public void setUserPrivateInfoType(Context context, String key, int value) {
        userPrivateInfo.put(key, value);
    }
}
