/*
 * Gathers device and environment attributes, mostly as strings, through independent static methods
 * that each read one source: system services, Build constants, settings tables, a content
 * provider, shell commands or kernel data. No method uses another's result and none of them reads
 * or writes shared state, so they can be called in any order. Most wrap their work in a catch-all
 * and return an empty string, null, false or zero on failure, logging through ErrorLogger or Log.
 * The storage, memory, uname, developer-settings and sensor methods have no such guard, so
 * exceptions from them reach the caller. Flags come back as "1"/"0" and quantities as decimal
 * strings, so results can be passed on in one uniform form.
 */
package com.hihonor.cloudservice.usm.skit.riskinfocollect.proguard;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.system.Os;
import android.system.StructUtsname;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.hihonor.cloudservice.usm.skit.detect.RiskDetect;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息通用工具类
 *
 */
public final class DeviceInfoUtils {

    public static int cachedState = -1;

    /**
     * 获取摄像头数量
     *
     * @param context 上下文
     * @return 摄像头数量
     */
    public static String getCameraCount(final Context context) {
        // Null means the count could not be read. A null context, a missing CameraManager or any
        // caught failure leaves it unset, while an empty id list gives "0".
        String cameraCount = null;
        try {
            if (context != null) {
                final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if(cameraManager == null){
                    return cameraCount;
                }
                final String[] cameraIdList = cameraManager.getCameraIdList();
                // For example, a device reporting two camera ids yields "2".
                cameraCount = String.valueOf(cameraIdList.length);
            }
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder("bcss exception : "), "");
        }
        return cameraCount;
    }

    /**
     * get gl render info.
     */
    public static String getBackgroundInfoSecondary() {
        String result = "";
        try {
            // Failures in the GL helper are caught here, so a failing renderer query yields ""
            // instead of an exception.
            result = SafeGlHelper.getGlRenderer();
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder("bgrd exception : "), "");
        }
        return result;
    }

    /**
     * get Radio Version
     */
    public static String getRadioVersion() {
        String result = "";
        try {
            // Returns "" only if the call throws; a radio version the platform reports as null is
            // returned as null.
            result = Build.getRadioVersion();
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder("bsml exception : "), "");
        }
        return result;
    }

    /**
     * get SoC model
     */
    public static String getSocModel() {
        String result = "";
        try {
            // SOC_MODEL exists only from API 31 (S). Older releases fall back to the board
            // platform system property, so the form of the value can differ across releases.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ){
                result = Build.SOC_MODEL;
            } else {
                result = SystemPropertyReader.getProperty("ro.board.platform");
            }
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder("bsml exception : "), "");
        }
        return result;
    }

    /**
     * getBootId
     */
    public static String getBootId() {
        String result = "";
        try {
            // Only the first line of output is read; boot_id is a single line that changes on each
            // reboot. If the process prints nothing, readLine returns null and that null is
            // returned.
            Process process = Runtime.getRuntime().exec("cat /proc/sys/kernel/random/boot_id");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            result = reader.readLine();
            reader.close();
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder("getBootId exception : "), "");
        }
        return result;
    }

    /**
     * isDarkMode
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                int mode = context.getResources().getConfiguration().uiMode;
                // uiMode packs several fields together. Masking keeps only the night bits, so a
                // night-yes value that also carries UI type bits still compares equal.
                int darkMode = mode & Configuration.UI_MODE_NIGHT_MASK;
                if (darkMode == Configuration.UI_MODE_NIGHT_YES) {
                    return true;
                }
            } catch (Throwable t) {
                ErrorLogger.logError(t, new StringBuilder("isDarkModeCompat exception : "), "");
            }
            // Reached for night-no, undefined night mode, or after a caught error.
            return false;
        }
    }

    /**
     * Get root file system stat information
     */
    public static String getKernelInfo() {
        String result = "";
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // Asks stat -f for three fields of the root file system's statistics, joined by
            // hyphens, through the system shell.
            process = Runtime.getRuntime().exec(new String[] {"/system/bin/sh", "", "/system/bin/stat -f -c \"%i-%b-%c\" /" });
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            // Output lines are concatenated without separators and the result is trimmed.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            // waitFor is called only after the stream reaches end of output, so the reader is
            // drained before waiting on the process.
            process.waitFor();
            result = sb.toString()
                .trim();
        } catch (Throwable t) {
            Log.e("", "getRootFileSystemInfo exception : " + t.getMessage());
        } finally {
            // Cleanup runs on both success and failure; destroy ends the shell if reading stopped
            // partway.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Throwable t) {
                ErrorLogger.logError(t, new StringBuilder("getRootFileSystemInfo exception : "), "");
            }
        }
        return result;
    }

    public static String getInstalledPackages() {
        String result = null;
        try {
            // Delegates to the risk-detection component's file-system helper; the result stays
            // null if that call fails.
            result = RiskDetect.getFs().getPackages();
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder("gvta exception : "), "");
        }
        return result;
    }

    /**
     * get gl ext info.
     */
    public static String getBackgroundInfo() {
        String result = "";
        try {
            result = SafeGlHelper.getGlExtensions();
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder("bgrd exception : "), "");
        }
        return result;
    }

    /**
     * get AccessibilityServices info
     */
    public static String getAccessibilityServices(Context context) {
        String services = "";
        try {
            // Looks in the System table first with the Secure key and falls back to the Secure
            // table when that is empty. The result can be null if neither table holds a value.
            services = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(services)) {
                services = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getAccessibility exception : "), "");
        }
        return services;
    }

    /**
     * 获取 ANDROID_ID
     *
     * @param context 上下文
     * @return android_id
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = "";
        try {
            // Uses the same System-then-Secure lookup. Errors are swallowed silently, so the value
            // from the last successful read is kept, which may be null.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Throwable ignored) {

        }
        return androidId;
    }

    /**
     * 获取 DeviceUniId
     *
     * @param context  上下文
     * @param uuidType uuid 类型
     * @return String
     */
    public static String getDeviceUniqueId(Context context, String uuidType) {
        String result = "";
        // Both a context and a non-empty type are required; otherwise "" is returned without
        // querying.
        if (context == null || TextUtils.isEmpty(uuidType)) {
            return result;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.hihonor.id.api.provider/get_device_unique_id");
            // The uuid type is the only selection argument. Rows are read for a statusCode column
            // and a deviceUniqueId column.
            cursor = context.getContentResolver().query(uri, null, null, new String[] {uuidType }, null);
            if (cursor == null) {
                Log.e("", "getDeviceUniId cursor is null.");
            }
            // Every row is scanned. Rows without statusCode are skipped, and each row with status
            // "0" and an id column overwrites result, so among several successful rows the last
            // one wins.
            while (cursor != null && cursor.moveToNext()) {
                int errorIndex = cursor.getColumnIndex("statusCode");
                String errorCode = "";
                if (errorIndex != -1) {
                    errorCode = cursor.getString(errorIndex);
                } else {
                    Log.i("", "getDeviceUniId errorIndex -1");
                    continue;
                }
                Log.i("", "getDeviceUniId errorCode = " + errorCode);
                if (TextUtils.equals("0", errorCode)) {
                    int index = cursor.getColumnIndex("deviceUniqueId");
                    if (index != -1) {
                        result = cursor.getString(index);
                    } else {
                        Log.i("", "getDeviceUniId index -1");
                    }
                }
            }
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder("getDeviceUniId Throwable, "), "");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Turns a null id read from the cursor into "", so this method never returns null.
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    /**
     * 获取最大窗口宽度（isPortrait 为 true）或高度，低于 Android R 时返回 0
     */
    public static int getScreenSize(Context context, boolean isPortrait) {
        if (context == null) {
            return 0;
        }
        try {
            Object manager = context.getSystemService(Context.WINDOW_SERVICE);
            if (!(manager instanceof WindowManager)) {
                return 0;
            }
            // Below API 30 (R) nothing is measured and 0 is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics metrics = ((WindowManager) manager).getMaximumWindowMetrics();
                Rect bounds = metrics.getBounds();
                // isPortrait selects the width. For bounds of 1080 by 2400, true returns 1080 and
                // false returns 2400.
                if (isPortrait) {
                    return bounds.width();
                } else {
                    return bounds.height();
                }
            }
        } catch (Throwable t) {
            Log.i("", "getScreenSize error", t);
        }
        return 0;
    }

    /**
     * 是否开启开发者选项
     */
    public static String isDevelopmentSettingsEnabled(Context context) {
        if (context == null) {
            return null;
        }
        // A missing setting defaults to 0. Any value other than 1 reports "0".
        int state = Settings.Global
                .getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        if (state == 1) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * get Data Available Space
     */
    public static String getDataAvailableSpace() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long availableBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();
        // Bytes available to apps = available blocks × block size. For example, 1,000,000 blocks
        // of 4096 bytes give "4096000000"; long arithmetic keeps large volumes from overflowing an
        // int.
        return String.valueOf(availableBlocks * blockSize);
    }

    /**
     * get device name
     */
    public static String getDeviceName(final Context context) {
        if (context == null) {
            return null;
        }
        String deviceName = "";
        try {
            // Global DEVICE_NAME needs API 25 (N_MR1); older devices report the model instead. A
            // null setting is returned as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            } else {
                deviceName = Build.MODEL;
            }
        } catch (Throwable ignored) {

        }
        return deviceName;
    }

    /**
     * get Physical Resolution
     */
    public static String getPhysicalResolution(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getRealMetrics(dm);
                // Height and width are concatenated with no separator, so 2400 by 1080 becomes
                // "24001080". Real metrics cover the full display, including areas taken by system
                // bars.
                return dm.heightPixels + "" + dm.widthPixels;
            }
        } catch (Throwable t) {
            Log.i("", "getPhysicalResolution exception :" + t.getMessage());
        }
        return null;
    }

    /**
     * get build display id
     */
    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    /**
     * get total physical memory
     */
    public static String getTotalMemory(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills memoryInfo in place; totalMem is in bytes.
        am.getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.totalMem);
    }

    /**
     * get sdk version code
     *
     * @param context context
     * @return long
     */
    public static Long getVersionCode(Context context) {
        if (context  == null) {
            return null;
        }
       Long versionCode = null;
       try {
           PackageManager packageManager = context.getApplicationContext().getPackageManager();
           PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
           // getLongVersionCode (API 28, P) carries the major version in its high 32 bits. Earlier
           // releases only offer the int versionCode, which is widened to long. Null is returned
           // if the lookup fails.
           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
               versionCode = packageInfo.getLongVersionCode();
           } else {
               versionCode = (long) packageInfo.versionCode;
           }
       } catch (Throwable t) {
           Log.i("", "getVersionCode error : " + t.getMessage());
       }
       return versionCode;
    }

    /**
     * getHardware
     */
    public static String getHardware() {
        return Build.HARDWARE;
    }

    /**
     * Get machine and kernel release from uname
     */
    public static String getManufacturerKernel() {
        StructUtsname uname = Os.uname();
        // The string form of the uname structure is parsed with regular expressions, rather than
        // reading its fields directly.
        String kernelInfo = uname.toString();
        String regex = "machine=\"([^\"]+)\"";
        String regex2 = "release=\"([^\"]+)\"";
        String machine;
        String release;
        Pattern pattern = Pattern.compile(regex);
        Pattern pattern2 = Pattern.compile(regex2);
        Matcher matcher = pattern.matcher(kernelInfo);
        Matcher matcher2 = pattern2.matcher(kernelInfo);
        // Both fields must be found, giving "machine,release"; if either is missing the result is
        // null.
        if (matcher.find() && matcher2.find()) {
            machine = matcher.group(1);
            release = matcher2.group(1);
            return machine + "," + release;
        } else {
            return null;
        }
    }

    /**
     * getManufacturer
     *
     * @return String
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * checkHasSensor
     */
    public static boolean hasDefaultSensor(Context context) {
        int type = 36;
        if (context == null) {
            return false;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return false;
        }
        // True only when the platform reports a default sensor for the numeric type above. A null
        // context or sensor manager gives false.
        Sensor sensor = sensorManager.getDefaultSensor(type);
        return sensor != null;
    }

    /**
     * check mock gps enabled
     */
    public static String getMockLocationEnabled(Context context) {
        if (context == null) {
            return null;
        }
        // From API 23 (M) a runtime fine-location grant is checked first. Without it null is
        // returned, before the location manager is touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.i("", "no ACCESS_FINE_LOCATION.");
                return null;
            }
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the last cached GPS fix is examined. With no fix the result is null; otherwise
            // it is "1" if the fix came from a mock provider and "0" if not.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                return null;
            }
            return location.isFromMockProvider() ? "1" : "0";
        } catch (Throwable t) {
            Log.i("", "isMockLocationEnabled exception :" + t.getMessage());
        }
        return null;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * get Data Total Space
     */
    public static String getDataTotalSpace() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long totalBlocks = stat.getBlockCountLong();
        long blockSize = stat.getBlockSizeLong();
        // Total bytes = total block count × block size, computed the same way as the available
        // space above.
        return String.valueOf(totalBlocks * blockSize);
    }
    /**
     * 检查首选 ABI 的前缀
     *
     * @return boolean
     */
    public static boolean hasSupportedAbi() {
          // Only the first entry of SUPPORTED_ABIS, the preferred ABI, is examined.
          return Build.SUPPORTED_ABIS[0] != null && Build.SUPPORTED_ABIS[0].startsWith("");
    }

}
