/*
 * Stand-in for the Tapjoy ad SDK's connect listener (see com.tapjoy.Tapjoy).
 */
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
