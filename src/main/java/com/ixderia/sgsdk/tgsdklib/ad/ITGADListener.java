/*
 * Declares the callbacks an adapter makes once an ad is shown: success or failure, completion,
 * click and close.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

/** Hears what happens to a shown ad; each method gets the network's name. */
public interface ITGADListener {

    void onShowSuccess(String name);

    void onShowFailed(String name, String error);

    void onADComplete(String name);

    void onADClick(String name);

    void onADClose(String name);
}
