/*
 * Groups the AdFlow type that ITGSDKAD.checkPrice returns.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public class TGSDKADFlow {

    /** A network's price for an ad (ITGSDKAD.checkPrice); no adapter here gives one. */
    public static class AdFlow {
    }
}
