/*
 * Stand-in for the Tapjoy ad SDK's placement video listener (see com.tapjoy.Tapjoy).
 */
package com.tapjoy;

public interface TJPlacementVideoListener {

    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
