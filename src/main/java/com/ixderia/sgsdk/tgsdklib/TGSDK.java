/*
 * Holds the ad layer's process-wide state in static fields and one eagerly built instance.
 * initialize copies the application context, package name and files folder from a Context. The
 * game sets the config map and consent flag, and the adapters read them through TGSDKAD. The
 * config and consent accessors are synchronized on the class, so any thread may use them; the
 * instance fields are not.
 */
package com.ixderia.sgsdk.tgsdklib;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

/**
 * The ad layer's shared state: the app's context, its package name and files folder, and the SDK
 * config (ad keys, unit and placement ids) that the game sets.
 */
public class TGSDK {

    private static final TGSDK instance = new TGSDK();
    private static final HashMap<String, String> sdkConfig = new HashMap<String, String>();
    private static String userGDPRConsentStatus = null;

    public boolean debugEnv = false;
    public boolean enableLog = false;
    public String rootPath = null;
    public String bundleID = null;

    private Context context = null;

    private TGSDK() {
    }

    /**
     * Never null: TGSDKUtil logs through it before initialize.
     */
    public static TGSDK getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        // Keeps the application context rather than the Activity, so the singleton holds no
        // destroyed Activity; getPackageManager needs initialize to have run first.
        instance.context = context.getApplicationContext();
        instance.bundleID = context.getPackageName();
        instance.rootPath = context.getFilesDir().getAbsolutePath();
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    /**
     * null when the key is not set.
     */
    public static synchronized String getSDKConfig(String key) {
        return sdkConfig.get(key);
    }

    public static synchronized void setSDKConfig(String key, String value) {
        sdkConfig.put(key, value);
    }

    /**
     * "yes", "no", or null when the user has not answered.
     */
    public static synchronized String getUserGDPRConsentStatus() {
        return userGDPRConsentStatus;
    }

    public static synchronized void setUserGDPRConsentStatus(String status) {
        userGDPRConsentStatus = status;
    }
}
