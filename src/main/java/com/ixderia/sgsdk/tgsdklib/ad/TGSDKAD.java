/*
 * Gives adapters one shared object through which they read the game's SDK config and ask whether a
 * network is in the self-healing filter; both answers come from TGSDK's config map at call time.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import com.ixderia.sgsdk.tgsdklib.TGSDK;

/**
 * What the adapters ask of the ad layer: its config and its self-healing filter.
 */
public class TGSDKAD {

    private static final TGSDKAD instance = new TGSDKAD();

    public static TGSDKAD getInstance() {
        return instance;
    }

    public String getFromSGPROMO(String key) {
        return TGSDK.getSDKConfig(key);
    }

    /**
     * True for a network named in the comma-separated config value SelfHealingFilter.
     */
    public boolean isInSelfHealingFilter(String name) {
        String filter = TGSDK.getSDKConfig("SelfHealingFilter");
        if (filter == null || name == null) {
            return false;
        }
        // Items are trimmed and compared ignoring case: with SelfHealingFilter set to "netA,
        // NetB", the name "netb" matches.
        for (String item : filter.split(",")) {
            if (item.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
