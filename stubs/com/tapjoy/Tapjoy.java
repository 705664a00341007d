/*
 * Stand-in for the Tapjoy ad SDK (no reachable registry serves it), as TGSDKADTapjoy calls it. It
 * uses no network: a connect succeeds with a non-empty SDK key and fails with an empty one, and
 * placements serve plain local content.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Tapjoy {

    private static boolean connected = false;
    private static boolean debugEnabled = false;

    /** The user's consent as last set: "1" given, "0" refused, null never set. */
    public static String userConsent = null;

    public static boolean limitedConnect(Context context, String sdkKey, TJConnectListener listener) {
        // A non-empty key is all a connect needs, and the listener runs before the method returns,
        // whereas Tapjoy checks the key with its servers.
        connected = sdkKey != null && sdkKey.length() > 0;
        debug(connected ? "connected" : "connect failed: no SDK key");
        if (connected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
        return connected;
    }

    public static boolean isLimitedConnected() {
        return connected;
    }

    public static TJPlacement getLimitedPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    public static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    static void debug(String message) {
        if (debugEnabled) Log.d("Tapjoy", message);
    }

    // The stand-in's content shows no screen, so the activity and its session aren't needed.
    public static void setActivity(Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
        debug("session start: " + activity);
    }

    public static void onActivityStop(Activity activity) {
        debug("session stop: " + activity);
    }
}
