/*
 * Gathers a snapshot of the device into flat string maps, plus a JSON list of user-installed apps.
 * collectDeviceInfo calls four collectors in turn (build and kernel, screen, telephony, memory and
 * disk) and merges their maps. Each collector catches its own errors and reports failure as null,
 * and any null or empty part makes the whole result null. Helpers read /proc and /sys files,
 * system settings and system services through the given Context, and formatSize turns byte counts
 * into short readable strings. collectInstalledApps runs on its own and wraps per-app records
 * under one "apks" key.
 */
package com.ixderia.sgsdk.tgsdklib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

    /**
     * 搜集设备信息
     */
    static HashMap<String, String> collectDeviceInfo(Context context) {
        // The collectors use distinct keys, so putAll into this merged map never overwrites an
        // earlier value.
        HashMap<String, String> deviceInfoMap = new HashMap<>();

        try {
            Map<String, String> buildInfo = collectBuildInfo();
            // The result is all or nothing. A collector returns null when it threw and an empty
            // map when its system service was missing, and either case discards everything
            // gathered so far. For example, with no TelephonyManager the telephony map is empty
            // and the caller gets null.
            if (buildInfo == null || buildInfo.isEmpty()) return null;
            deviceInfoMap.putAll(buildInfo);

            Map<String, String> screenInfo = collectScreenInfo(context);
            if (screenInfo == null || screenInfo.isEmpty()) return null;
            deviceInfoMap.putAll(screenInfo);

            Map<String, String> telephonyInfo = collectTelephonyInfo(context);
            if (telephonyInfo == null || telephonyInfo.isEmpty()) return null;
            deviceInfoMap.putAll(telephonyInfo);

            Map<String, String> memoryNDiskInfo = collectMemoryAndDiskInfo(context);
            if (memoryNDiskInfo == null || memoryNDiskInfo.isEmpty()) return null;
            deviceInfoMap.putAll(memoryNDiskInfo);

        } catch (Exception e) {
            // Anything that escapes the collectors also yields null rather than a partial map.
            deviceInfoMap = null;
        }

        return deviceInfoMap;
    }

    /**
     * Fills values from Build constants, plus the kernel version parsed from /proc/version and the
     * core count from /sys; systemname is always the literal android.
     */
    private static Map<String, String> collectBuildInfo() {
        Map<String, String> outMap = new HashMap<>();

        try {
            String devicephonetype = Build.MODEL;//设备型号
            outMap.put("devicephonetype", devicephonetype);
            outMap.put("systemname", "android");
            String systemversion = Build.VERSION.RELEASE;//设备版本
            outMap.put("systemversion", systemversion);
            // This is an empty string when /proc/version is unreadable or unparsable, so the key
            // is still present.
            String kernelversion = readKernelVersion();//内核版本
            outMap.put("kernelversion", kernelversion);
            String hardwardtype = Build.HARDWARE;
            outMap.put("hardwardtype", hardwardtype);
            String osname = Build.HOST;
            outMap.put("osname", osname);
            // This is 0 when the cpu directory cannot be listed.
            int nuclearcount = countCpuCores();
            outMap.put("nuclearcount", String.valueOf(nuclearcount));
        } catch (Exception e) {
            outMap = null;
        }

        return outMap;
    }


    /**
     * Reads SIM country, operator code and operator name only when the SIM state is READY.
     * connectionnetwork is written whenever a TelephonyManager exists, which keeps the map
     * non-empty in that case.
     */
    private static Map<String, String> collectTelephonyInfo(Context context) {

        Map<String, String> deviceInfoMap = new HashMap<>();

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Returning the empty map here makes collectDeviceInfo return null.
            if (tm == null) return deviceInfoMap;

            if (isSimReady(tm)) {

                String isocountrycode = tm.getSimCountryIso();
                deviceInfoMap.put("isocountrycode", isocountrycode);

                String mobilecountrycode = tm.getSimOperator();
                deviceInfoMap.put("mobilecountrycode", mobilecountrycode);

                String phoneoperatorname = tm.getSimOperatorName();
                deviceInfoMap.put("phoneoperatorname", phoneoperatorname);
            }

            // Only DATA_CONNECTED gives 1; connecting, disconnected and suspended all give 0.
            int connectionnetwork = tm.getDataState() == TelephonyManager.DATA_CONNECTED ? 1 : 0;
            deviceInfoMap.put("connectionnetwork", String.valueOf(connectionnetwork));
        } catch (Throwable e) {
            // Throwable is caught so that permission and runtime failures from the service become
            // a null map.
            deviceInfoMap = null;
        }

        return deviceInfoMap;
    }

    /**
     * Brightness comes from system settings, and size and density come from the default display
     * through ScreenInfo; missing display data defaults to 0 rather than failing.
     */
    private static Map<String, String> collectScreenInfo(Context context) {
        Map<String, String> screenInfoMap = new HashMap<>();

        try {
            float screenbrightness = readScreenBrightness(context);
            screenInfoMap.put("screenbrightness", String.valueOf(screenbrightness));

            ScreenInfo screenInfo = new ScreenInfo(context);

            int screenwidth = screenInfo.getWidth();
            screenInfoMap.put("screenwidth", String.valueOf(screenwidth));

            int screenheight = screenInfo.getHeight();
            screenInfoMap.put("screenheight", String.valueOf(screenheight));

            // metrics stays null when no WindowManager was available, which gives dpi 0.
            int screendpi = screenInfo.metrics == null ? 0 : screenInfo.metrics.densityDpi;
            screenInfoMap.put("screendpi", String.valueOf(screendpi));

            // Height comes first, then width: a 1080 by 2340 portrait screen yields 2340_1080.
            String screenresolution = String.valueOf(screenInfo.getHeight()) + "_" + String.valueOf(screenInfo.getWidth());
            screenInfoMap.put("screenresolution", screenresolution);

        } catch (Throwable e) {
            screenInfoMap = null;
        }

        return screenInfoMap;
    }

    /**
     * Memory comes from ActivityManager.MemoryInfo and disk from StatFs on the external storage
     * directory, and all sizes pass through formatSize. Without an ActivityManager the map stays
     * empty.
     */
    private static Map<String, String> collectMemoryAndDiskInfo(Context context) {

        Map<String, String> memoryNDiskInfoMap = new HashMap<>();

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            //设备内存及磁盘空间
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);

                String memorytotalsize = formatSize(mi.totalMem);
                memoryNDiskInfoMap.put("memorytotalsize", memorytotalsize);

                String memoryfreesize = formatSize(mi.availMem);
                memoryNDiskInfoMap.put("memoryfreesize", memoryfreesize);

                File fileDir = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(fileDir.getPath());

                long diskfreesize;
                long disktotalsize;

                // The long-returning StatFs getters exist only from API 18; older releases use the
                // int getters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    disktotalsize = stat.getBlockCountLong() * stat.getBlockSizeLong();
                    diskfreesize = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
                } else {
                    // Each int is widened before multiplying so the product cannot overflow int:
                    // 4,000,000 blocks times 4096 bytes is about 16.4 billion, far beyond int
                    // range.
                    disktotalsize = (long) stat.getBlockCount() * (long) stat.getBlockSize();
                    diskfreesize = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                }

                memoryNDiskInfoMap.put("diskfreesize", formatSize(diskfreesize));
                memoryNDiskInfoMap.put("disktotalsize", formatSize(disktotalsize));
            }
        } catch (Throwable e) {
            memoryNDiskInfoMap = null;
        }

        return memoryNDiskInfoMap;
    }

    /**
     * Returns the token after the first "version " in /proc/version, or an empty string on any
     * failure.
     */
    private static String readKernelVersion() {

        String ret = "";

        InputStream inStream = null;
        try {
            inStream = new FileInputStream("/proc/version");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return ret;
        }

        // All lines are joined with no separators; only the first occurrence of "version "
        // matters.
        BufferedReader br = new BufferedReader(new InputStreamReader(inStream), 8192);
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // A read error makes sb null, so parsing is skipped and the empty result is returned.
            sb = null;
        } finally {
            try {
                br.close();
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (sb != null && sb.length() > 0) {
            try {
                // For text "Linux version 4.19.157 (x) #1", the text after "version " is cut at
                // the next space, giving 4.19.157.
                int indexOfVersion = sb.indexOf("version ");
                String str = sb.substring(indexOfVersion + 8);

                // With no following space, indexOf gives -1 and substring throws; the empty catch
                // leaves ret unchanged.
                ret = str.substring(0, str.indexOf(" "));
            } catch (Throwable e) {
            }
        }

        return ret;
    }

    /**
     * Counts the entries in /sys/devices/system/cpu that cpuCoreFilter accepts. listFiles returns
     * null when the directory is missing, and the resulting exception gives 0.
     */
    private static int countCpuCores() {
        int ret = 0;
        try {
            ret = new File("/sys/devices/system/cpu/").listFiles(cpuCoreFilter).length;
        } catch (Throwable e) {
            ret = 0;
        }

        return ret;
    }

    /**
     * Accepts names that are cpu followed only by digits: cpu0 through cpu7 count, while cpufreq
     * and cpuidle are rejected. A bare cpu has no suffix characters, so it also passes.
     */
    private static final FileFilter cpuCoreFilter = new FileFilter() {
        public final boolean accept(File pathname) {
            try {
                String pathName = pathname.getName();
                if (pathName.startsWith("cpu")) {
                    for (int i = 3; i < pathName.length(); i++) {
                        if (pathName.charAt(i) < '0' || pathName.charAt(i) > '9')
                            return false;
                    }
                    return true;
                }
                return false;
            } catch (Exception ignored) {
            }
            return false;
        }
    };

    /**
     * 获得屏幕亮度
     */
    private static float readScreenBrightness(Context context) {
        // Returns the brightness setting scaled from 0 to 255 down to a fraction, or -1 when the
        // setting cannot be read.
        int brightnessInt = -1;
        try {
            brightnessInt = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Throwable e) {
            return -1;
        }

        // 0 and -1 are raised to 1 so the result is never zero: 0 gives 1/255, about 0.0039; 128
        // gives about 0.502; 255 gives 1.0.
        brightnessInt = brightnessInt == -1 ? 1 : brightnessInt == 0 ? 1 : brightnessInt;
        float ret = (float) brightnessInt / (float) 255;
        return ret;
    }


    /**
     * 检查sim的状态，根据sim卡的状态，决定是否获取个别的数据
     */
    private static boolean isSimReady(TelephonyManager tm) {

        int simState;
        try {
            // Any exception, including a missing phone-state permission, counts as not ready, so
            // the SIM fields are just left out.
            simState = tm.getSimState();
        } catch (SecurityException e) {
            return false;
        } catch (Exception e) {
            return false;
        }

        return simState == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * A snapshot of the default display, taken once at construction. size and metrics stay null
     * when no WindowManager exists, and the getters then return 0.
     */
    static final class ScreenInfo {

        private Point size;
        private DisplayMetrics metrics;

        private ScreenInfo(Context context) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                size = new Point();
                // Width and height follow the current rotation, so they swap between portrait and
                // landscape.
                manager.getDefaultDisplay().getSize(size);

                metrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(metrics);
            }
        }

        private int getWidth() {
            return size != null ? size.x : 0;
        }

        private int getHeight() {
            return size != null ? size.y : 0;
        }
    }

    /**
     * 文件大小格式化
     *
     * @param size 字节数
     */
    private static String formatSize(long size) {

        // Steps by 1024 with integer division at each step. 1536 bytes gives 1KB. 5,500,000 bytes
        // becomes 5371 KB, then 5 MB, and prints 5.0MB because the fraction was already dropped.
        // 3000 MB scales to 3000*100/1024 = 292 and prints 2.92GB.
        try {
            if (size < 1024) {
                return String.valueOf(size) + "B";
            }
            size = size / 1024;

            if (size < 1024) {
                return String.valueOf(size) + "KB";
            }
            size = size / 1024;
            if (size < 1024) {
                size = size * 100;
                return String.valueOf((size / 100)) + "." + String.valueOf((size % 100))
                        + "MB";
            } else {
                size = size * 100 / 1024;
                // The zero pad keeps two decimals: 1030 MB gives 103000/1024 = 100, printed as
                // 1.00GB rather than 1.0GB.
                return String.valueOf((size / 100)) + "." + (size % 100 < 10 ? "0" : "") + String.valueOf((size % 100))
                        + "GB";
            }
        } catch (Exception e) {
            return "";
        }

    }

    static JSONObject collectInstalledApps(Context context) {

        // Collects user-installed apps and updated system apps as name, package, versioncode and
        // versionname records. Returns null when the package list is empty or the lookup itself
        // throws.
        JSONArray installedApps = new JSONArray();

        // 只有一对外层花括号，放在apks键值下
        JSONObject installedAppsContainer = new JSONObject();

        try {
            PackageManager pm = context.getPackageManager();

            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            if (packageInfos == null || packageInfos.size() == 0) {
                return null;
            }

            for (int i = 0; i < packageInfos.size(); i++) {
                JSONObject app = new JSONObject();
                try {
                    PackageInfo info = packageInfos.get(i);
                    ApplicationInfo applicationInfo = info.applicationInfo;

                    // 是否系统应用
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                        continue;
                    }

                    app.put("name", applicationInfo.loadLabel(pm).toString());
                    app.put("package", info.packageName);
                    app.put("versioncode", info.versionCode);
                    app.put("versionname", info.versionName);
                } catch (Exception e) {
                    // A failure on one package drops just that record, and the loop continues.
                    app = null;
                }

                if (app != null) {
                    installedApps.put(app);
                }
            }

        } catch (Exception e) {
            return null;
        }

        try {
            installedAppsContainer.put("apks", installedApps);
        } catch (JSONException e) {
            return null;
        }

        return installedAppsContainer;
    }
}
