package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;

public class TGSDKADSDKFactory implements ITGSDKAD {

    /**
     * Used when the constructor receives null or an empty string; otherwise a placeholder reports
     * the plugin name it stands in for.
     */
    private String myName = "NullSDK";
    /**
     * Read only by show(); setADListener ignores null, so once set this cannot be cleared back to
     * null.
     */
    private ITGADListener adListener = null;
    private ITGADMonitorListener monitorListener = null;
    /**
     * Created lazily on the first getNullSDK call; one placeholder per requested name, so a
     * listener set on it survives later failed lookups for the same name.
     */
    private static HashMap<String, TGSDKADSDKFactory> nullSDKMap;
    /**
     * Keyed by the name exactly as passed, so "AdMob" and "admob" are separate entries that map to
     * the same class name.
     */
    private static HashMap<String, String> sdkNameCache = new HashMap<String, String>();

    private TGSDKADSDKFactory(String name) {
        if (name != null && name.length() > 0) {
            myName = name;
        }
    }

    /**
     * Returns the stored placeholder for this name, or creates and stores one; a null name is a
     * valid HashMap key and yields a placeholder named "NullSDK".
     */
    public static TGSDKADSDKFactory getNullSDK(String clzName) {
        if (null != nullSDKMap && nullSDKMap.containsKey(clzName)) {
            return nullSDKMap.get(clzName);
        } else {
            if (null == nullSDKMap) {
                nullSDKMap = new HashMap<String, TGSDKADSDKFactory>();
            }

            TGSDKADSDKFactory newNullSDK = new TGSDKADSDKFactory(clzName);
            nullSDKMap.put(clzName, newNullSDK);
            return newNullSDK;
        }
    }

    @Override
    public String platformId() {
        // "-1" marks this instance as not a real ad platform.
        return "-1";
    }


    @Override
    public void init(TGSDKAD tgsdkad) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setADListener(ITGADListener listener) {
        if (null != listener) {
            adListener = listener;
        }
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if (null != listener) {
            monitorListener = listener;
        }
    }

    @Override
    public void setBannerADListener(ITGBannerADListener listener) {

    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {

    }

    @Override
    public String version() {
        // Besides being reported, this string forms the asset jar file name in sdk().
        return "1.8.2";
    }

    @Override
    public String name() {
        return myName;
    }

    /**
     * 通過對應廣告SDK的名字, 生成預期的對應SDK類名
     */
    private static String sdkname2classname(String pkgname) {
        // Precondition: pkgname is non-null and non-empty, since toLowerCase and charAt(0) below
        // would otherwise throw.
        String ret = sdkNameCache.get(pkgname);
        if (ret == null) {
            String lowerName = pkgname.toLowerCase();
            // Example: "ADMOB" becomes "admob", then "Admob", giving "TGSDKADAdmob".
            String capitalizedName = String.valueOf(Character.toUpperCase(lowerName.charAt(0))) + lowerName.substring(1);
            ret = "TGSDKAD" + capitalizedName;
            sdkNameCache.put(pkgname, ret);
        }
        return ret;
    }

    /**
     * 判斷廣告平台關鍵的參數是否已配置
     */
    public static boolean checkADSDKParams(String sdk, String key) {
        // A missing key and an empty value are treated the same way.
        String value = TGSDK.getSDKConfig(key);
        if (value == null || value.length() == 0) {
            TGSDKUtil.warning(sdk + " " + key + " not found, " + sdk + " can not work");
            return false;
        }
        return true;
    }

    /**
     * 判斷廣告平台關鍵的Activity是否存在
     */
    public static boolean checkADSDKActivity(String sdk, String key) {
        PackageManager pm = TGSDK.getInstance().getPackageManager();
        ClassLoader loader = TGSDKADSDKFactory.class.getClassLoader();
        try {
            // Lists the activities declared for the app package named by bundleID;
            // NameNotFoundException is raised if that package is unknown.
            PackageInfo packageInfo = pm.getPackageInfo(TGSDK.getInstance().bundleID, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] list = packageInfo.activities;
            if (list != null && list.length > 0) {
                boolean found = false;
                for (ActivityInfo ai:list) {
                    // The name match ignores case, but loadClass below uses key exactly, so a
                    // match that differs only in case still fails through ClassNotFoundException.
                    if (ai.name.equalsIgnoreCase(key)) {
                        found = true;
                        break;
                    }
                }
                if (found == true) {
                    loader.loadClass(key);
                    return true;
                }
            }
            // Reached when the app declares no activities or none matches key.
            TGSDKUtil.warning(sdk + " Activity[ " + key + " ] not found, " + sdk + " can not work");
            return false;
        } catch(PackageManager.NameNotFoundException e) {
            TGSDKUtil.warning(sdk + " Activity[ " + key + " ] not found, " + sdk + " can not work");
            return false;
        } catch(ClassNotFoundException e) {
            TGSDKUtil.warning(sdk + " Activity[ " + key + " ] not found, " + sdk + " can not work");
            return false;
        }
    }

    // ======================================================
    // dex

    private static File copyFromAssets(Activity activity, String assetsPath, String saveDir, String fileName) {
        // Any existing file with this name in saveDir is overwritten.
        File file = new File(saveDir, fileName);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = activity.getAssets().open(assetsPath);
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length = 0;
            // Copies in 1 KB chunks until read() returns -1 at end of asset.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            return file;
        } catch (IOException e) {
            // Any I/O error, including a missing asset, yields null, and a partly written file may
            // be left in saveDir.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * cl must be the class that declares the field, because getDeclaredField does not search
     * superclasses; every failure is rethrown unchecked through sneakyThrow.
     */
    private static Object getField(Object obj, Class<?> cl, String field) {
        try {
            Field localField = cl.getDeclaredField(field);
            localField.setAccessible(true);
            return localField.get(obj);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static void setField(Object obj, Class<?> cl, String field, Object value) {
        try {
            Field localField = cl.getDeclaredField(field);
            localField.setAccessible(true);
            localField.set(obj, value);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static PathClassLoader getPathClassLoader() {
        // Throws ClassCastException if this class was loaded by anything other than a
        // PathClassLoader.
        return (PathClassLoader) TGSDKADSDKFactory.class.getClassLoader();
    }
    private static Object getDexElements(Object paramObject) {
        // Looks the field up on the pathList object's own runtime class, which is expected to
        // declare dexElements.
        return getField(paramObject, paramObject.getClass(), "dexElements");
    }
    private static Object getPathList(Object baseDexClassLoaderObject) {
        try {
            // pathList is declared on BaseDexClassLoader, the shared superclass of PathClassLoader
            // and DexClassLoader, so both loaders are read through it.
            Class cl = Class.forName("dalvik.system.BaseDexClassLoader");
            return getField(baseDexClassLoaderObject, cl, "pathList");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    /**
     * Builds a new array with firstArray's component type: all of firstArray, then all of
     * secondArray. For lengths 2 and 3, indices 0-1 come from the first and 2-4 from the second at
     * k - 2.
     */
    private static Object combineArray(Object firstArray, Object secondArray) {
        Class<?> localClass = firstArray.getClass().getComponentType();
        int firstArrayLength = Array.getLength(firstArray);
        int allLength = firstArrayLength + Array.getLength(secondArray);
        Object result = Array.newInstance(localClass, allLength);
        for (int k = 0; k < allLength; ++k) {
            if (k < firstArrayLength) {
                Array.set(result, k, Array.get(firstArray, k));
            } else {
                Array.set(result, k, Array.get(secondArray, k - firstArrayLength));
            }
        }
        return result;
    }

    public static ITGSDKAD sdk(Activity activity, String clzName) {
        return sdk(activity, clzName, true);
    }

    /**
     * With bInit false, the self-healing filter and checkParams are both skipped, so any loadable
     * plugin class is returned as-is.
     */
    public static ITGSDKAD sdk(Activity activity, String clzName, boolean bInit) {

        if (bInit == true) {
            if (TGSDKAD.getInstance().isInSelfHealingFilter(clzName)) {
                TGSDKUtil.warning(clzName + " is in Self-Healing filter skip it!");
                return getNullSDK(clzName);
            }
        }

        String pkgname = sdkname2classname(clzName);
        // Example: "admob" resolves to com.ixderia.sgsdk.adsdk.TGSDKADAdmob.
        String fullclassname = "com.ixderia.sgsdk.adsdk." + pkgname;
        ClassLoader pathClassloader = TGSDKADSDKFactory.class.getClassLoader();

        Class<?> classImpl = null;

        try {
            try {
                classImpl = pathClassloader.loadClass(fullclassname);
            } catch (ClassNotFoundException cnfe) {
                // The cache directory serves both as the destination for the copied jar and as the
                // DexClassLoader's optimized-output directory.
                String tempOptDir = TGSDKUtil.localCachePath("dex");
                // "1.8.2" has no "p", so indexOf returns -1, the whole version is kept, and the
                // asset name becomes e.g. "TGSDKADAdmob.1.8.2.jar".
                int minusIndex = "1.8.2".indexOf("p");
                // jar file name
                String clippedSdkversion = "1.8.2";
                if (minusIndex > 0) {
                    clippedSdkversion = "1.8.2".substring(0, minusIndex);
                }
                String assetsJarSubPath = pkgname + "." + clippedSdkversion + ".jar";
                File jarFile = copyFromAssets(activity, assetsJarSubPath, tempOptDir, assetsJarSubPath);
                if (jarFile != null) {
                    try {
                        // Its parent is the app loader's parent, so this loader does not delegate
                        // to the app loader; it is used only to obtain the jar's dex elements.
                        DexClassLoader dexClassLoader = new DexClassLoader(jarFile.getAbsolutePath(), tempOptDir, null, pathClassloader.getParent());
                        Object targetPathList = getPathList(getPathClassLoader());
                        Object curDexElements = getDexElements(targetPathList);
                        Object dexPathList = getPathList(dexClassLoader);
                        Object dexDexElements = getDexElements(dexPathList);
                        // The plugin elements go first, so the app loader searches the jar before
                        // its own dex files. Writing the combined array back into pathList is what
                        // lets the second loadClass through the same app loader succeed.
                        Object combinedDexElements = combineArray(dexDexElements, curDexElements);
                        setField(targetPathList, targetPathList.getClass(), "dexElements", combinedDexElements);

                        classImpl = pathClassloader.loadClass(fullclassname);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        TGSDKUtil.warning(assetsJarSubPath + " load failure");
                    }
                }
            }

            if (classImpl != null) {
                // Needs an accessible no-arg constructor; a class not implementing ITGSDKAD throws
                // ClassCastException, which is not among the catches below.
                ITGSDKAD tocall = (ITGSDKAD) classImpl.newInstance();
                if (bInit == true) {
                    // When initialising, a plugin whose checkParams returns false falls through to
                    // the placeholder.
                    if (tocall.checkParams(TGSDKAD.getInstance())) {
                        return tocall;
                    }
                } else {
                    return tocall;
                }
            }
        } catch (InstantiationException ee) {
            TGSDKUtil.warning("TGSDK AD Plugin [" + clzName + "] not found");
        } catch (IllegalAccessException ee2) {
            TGSDKUtil.warning("TGSDK AD Plugin [" + clzName + "] not found");
        }

        // Reached on every failure path: class not found, instantiation errors, or checkParams
        // rejecting the plugin.
        return getNullSDK(clzName);
    }

    // ======================================================
    // ITGSDKAD
    @Override
    public boolean checkParams(TGSDKAD myMan) {
        return false;
    }

    @Override
    public boolean checkADSDK(TGSDKAD myMan) {
        return false;
    }

    @Override
    public void cleanCache() {
    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config) {
        return null;
    }

    @Override
    public void preload(Activity activity, TGSDKAD myMan, TGSDKADConfig config, ITGPreloadListener listener) {
        // The preload listener is never called here; the only effect is a warning.
        TGSDKUtil.warning(name() + " AD Plugin not found");
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD myMan) {
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        return false;
    }

    @Override
    public void show(Activity activity, TGSDKAD myMan, TGSDKADConfig config) {
        // Reports the failure through the ad listener when one has been set; otherwise the call is
        // silently ignored.
        if (null != adListener) {
            adListener.onShowFailed(name(), "AD Plugin not found");
        }
    }

    @Override
    public void closeBanner() {

    }

    @Override
    public void back(Activity activity) {
    }

    // Rethrows any throwable unchecked, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)" so the compiler
        // treats the call site as ending.
        throw (T) throwable;
    }
}
