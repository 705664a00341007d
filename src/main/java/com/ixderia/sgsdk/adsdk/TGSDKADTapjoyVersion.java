/*
 * Supplies the adapter version that the Tapjoy placements report.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADTapjoyVersion implements ITGSDKAD {

    @Override
    public String version() {
        return "1.8.2";
    }


}
