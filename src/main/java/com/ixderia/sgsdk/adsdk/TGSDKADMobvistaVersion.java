/*
 * Supplies the fixed version string that TGSDKADMobvista inherits for ITGSDKAD.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADMobvistaVersion implements ITGSDKAD {

    @Override
    public String version() {
        return "1.8.2";
    }
}
