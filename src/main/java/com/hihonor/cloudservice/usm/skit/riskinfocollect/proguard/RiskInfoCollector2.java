/*
 * Builds a device risk report for the calling app from many app, locale, display, battery,
 * network, telephony, storage and security signals. collectRiskInfo is the entry point. For
 * foreground callers whose package differs from com.hihonor.id, it first tries a risk string read
 * through Router and keeps it in routerRiskData. Otherwise it calls buildRiskInfo, which fills one
 * DeviceInfoPacker field per signal and passes the packer's minified string to
 * DeviceInfoHelper.buildDeviceInfo. Costly or stable values live in public static fields and are
 * read from the device only while the field is null or empty, so later calls in the same process
 * reuse them.
 */
package com.hihonor.cloudservice.usm.skit.riskinfocollect.proguard;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.hihonor.cloudservice.usm.skit.detect.RiskDetect;
import com.hihonor.framework.common.IoUtils;
import com.hihonor.id.router.Router;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class RiskInfoCollector2 {
    /**
     * The four flags hookFlag, rootSpFlag, basicRootFlag and smtFlag hold "1" or "0" from native
     * detection. They are filled together in buildRiskInfo and stay null when the ABI check fails.
     */
    public static String hookFlag;
    /**
     * Empty means the last collection did not fail. "9001" means buildRiskInfo got a null context,
     * and "9999" means something thrown inside buildRiskInfo was caught by collectRiskInfo.
     */
    public static String errorCode = "";
    public static String rootSpFlag;
    public static String basicRootFlag;
    public static String smtFlag;
    public static String rootFlag;
    public static String debugGuardFlag;
    public static String deviceFlag;
    public static String uniqueId;
    public static String systemAnonymousId;
    public static String smartDeviceId;
    public static String systemFrameworkFiles;
    public static String appFingerprint;
    public static String earliestFileTime;
    public static String sfsId;
    public static String rootAppsInfo;
    public static String accessibilityInfo;
    public static String serialNumber;
    public static String deviceSignature;
    public static String groupRiskInfo;
    public static String gehsInfo;
    public static String routerRiskData;
    /**
     * Static, so it counts provider queries across all calls in the process, not per call.
     */
    public static int routerQueryCount;
    /**
     * Null until the first signature lookup. An empty string left by a failed lookup also counts
     * as computed, because only null triggers a new lookup.
     */
    public static String apkSignatureHash;

    /**
     * Returns the provider string when that path applies and yields data, otherwise the locally
     * built report. On any Throwable it returns an empty string with errorCode "9999". The
     * caller-supplied strings are only used by buildRiskInfo to override the values it detects.
     */
    public static String collectRiskInfo(
            Context context,
            String appVersionCode,
            String appVersionName,
            String appLabel,
            String appPackageName,
            String behaviorInfo,
            String deviceIdSeed,
            boolean isForeground) {
        errorCode = "";
        Cursor cursor = null;
        // A null context gives a null package name, which differs from the checked package, so a
        // foreground call with a null context still enters the provider branch.
        String pkgName = context == null ? null : context.getPackageName();
        if (!"com.hihonor.id".equals(pkgName) && isForeground) {
            // Once a provider string is cached, every later foreground call from another package
            // returns it at once and skips local collection entirely.
            if (!TextUtils.isEmpty(routerRiskData)) {
                return routerRiskData;
            }
            // Ask the risk data provider once; a non-empty answer is cached and reused.
            if (routerQueryCount < 1) {
                String routerData = "";
                try {
                    cursor =
                            Router.query(
                                    context,
                                    Uri.parse(
                                            "content://com.hihonor.mms.datacollector.riskdatacollect/risk_data"),
                                    new String[] {"risk_data"},
                                    null,
                                    null);
                    if (cursor == null) {
                        Log.e("ric", "Router cursor is null.");
                    } else if (cursor.moveToNext()) {
                        // Only the first column of the first row is read. An empty cursor leaves
                        // routerData empty, which leads to local collection.
                        routerData = cursor.getString(0);
                    }
                } catch (Exception e) {
                    Log.e("ric", "Router query exception " + e.getMessage());
                } finally {
                    // Closing in finally releases the cursor on the success, empty and exception
                    // paths alike.
                    IoUtils.closeSecure(cursor);
                }
                // The counter rises even when the query failed or returned nothing. Such a result
                // is therefore not retried, and later calls go straight to local collection.
                routerQueryCount++;
                if (!TextUtils.isEmpty(routerData)) {
                    routerRiskData = routerData;
                    return routerData;
                }
            }
        }
        // Catching Throwable rather than Exception also turns Errors raised by native or
        // reflective checks into an empty result.
        try {
            return buildRiskInfo(
                    context,
                    appVersionCode,
                    appVersionName,
                    appLabel,
                    appPackageName,
                    behaviorInfo,
                    deviceIdSeed);
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder("buildEncryptDeviceInfo error : "), "ric");
            errorCode = "9999";
            return "";
        }
    }

    /**
     * Collects signals in a fixed order into a DeviceInfoPacker, then returns DeviceInfoHelper's
     * encoding of the packer's minified string. A null context returns "" with errorCode "9001"
     * before anything is read.
     */
    public static String buildRiskInfo(
            Context context,
            String appVersionCode,
            String appVersionName,
            String appLabel,
            String appPackageName,
            String behaviorInfo,
            String deviceIdSeed) {
        if (context == null) {
            Log.i("ric", "error : context is null.");
            errorCode = "9001";
            return "";
        }
        DeviceInfoPacker packer = new DeviceInfoPacker();
        // segment1, segment2, segment4 and segment5 are defaults; non-empty caller arguments
        // replace them at the end of this method.
        packer.segment1 =
                String.valueOf(DeviceInfoUtils.getVersionCode(context));
        String versionName = "";
        try {
            versionName =
                    context.getApplicationContext()
                            .getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0)
                            .versionName;
        } catch (Throwable e) {
            // On failure versionName keeps its initial "" rather than null.
            Log.i("ric", "getVersionName error : " + e.getMessage());
        }
        packer.segment2 = versionName;
        String DG = debugGuardFlag;
        // The native check runs only while the cached flag is empty and the ABI is supported. When
        // the ABI is unsupported, segment3 receives whatever the field holds, possibly null.
        if (TextUtils.isEmpty(DG) && DeviceInfoUtils.hasSupportedAbi()) {
            debugGuardFlag = RiskDetect.isDG().getCode() > 0 ? "1" : "0";
        }
        packer.segment3 = debugGuardFlag;
        String appName = null;
        // This locks on the DeviceInfoUtils class object, so it serializes with any other code
        // synchronizing on that same class.
        synchronized (DeviceInfoUtils.class) {
            try {
                PackageManager packageManager = context.getPackageManager();
                appName =
                        packageManager
                                .getApplicationLabel(
                                        packageManager.getApplicationInfo(
                                                context.getPackageName(), 0))
                                .toString();
            } catch (Throwable e) {
                Log.i("ric", "getAppName Exception " + e.getMessage());
            }
        }
        packer.segment4 = appName;
        packer.segment5 = context.getPackageName();
        packer.segment6 =
                Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        // A cached index of -1 means no cached value, and the scale is then derived from fontScale
        // times 15, truncated. A scale of 1.0 gives 15, and 1.15 gives 17.25, which becomes 17.
        int fontMultiplier = DeviceInfoUtils.cachedIndex;
        if (fontMultiplier == -1) {
            Log.i("ric", "secure fontscale");
            fontMultiplier =
                    (int) (context.getResources().getConfiguration().fontScale * 15.0f);
        }
        packer.segment7 = String.valueOf(fontMultiplier);
        ContentResolver contentResolver = context.getContentResolver();
        // If the brightness setting is missing, the reported value stays 0.
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(contentResolver, "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            Log.i("ric", "Settings.SettingNotFoundException e:" + e.getMessage());
        }
        packer.segment8 = String.valueOf(brightness);
        // 1 = other, 2 = tablet, 3 = has default sensor, 4 = has default sensor and a near-square screen
        int screenCategory = 1;
        if ("tablet".equals(SystemProps.get("ro.build.characteristics"))) {
            screenCategory = 2;
        } else if (DeviceInfoUtils.hasDefaultSensor(context)) {
            screenCategory = 3;
            int screenWidth = DeviceInfoUtils.getScreenSize(context, true);
            int screenHeight = DeviceInfoUtils.getScreenSize(context, false);
            boolean isRatioInRange = false;
            if (!(screenWidth == 0 || screenHeight == 0)) {
                // The height-to-width ratio is rounded to two decimals. For 1080x1200 it is
                // 1200/1080 = 1.111, then 111.1, rounded to 111, then 1.11, which falls in range
                // and gives category 4. For 1080x2400 it is 2.22, so the category stays 3.
                double normalizedRatio =
                        (double)
                                (Math.round((((float) screenHeight) / ((float) screenWidth))
                                                * 100.0f)
                                        / 100.0f);
                // Both bounds are exclusive, so ratios of exactly 0.75 or 1.33 keep category 3.
                if (normalizedRatio > 0.75d && normalizedRatio < 1.33d) {
                    isRatioInRange = true;
                }
            }
            if (isRatioInRange) {
                screenCategory = 4;
            }
        }
        packer.segment9 = String.valueOf(screenCategory);
        // Only a result of exactly 1 reports "1"; any other code reports "0".
        packer.segment10 = RiskDetect.isPY(context) == 1 ? "1" : "0";
        packer.segment11 = DeviceInfoUtils.isDarkMode(context) ? "1" : "0";
        boolean isLandscape =
                context.getResources().getConfiguration().orientation == 2;
        packer.segment12 = isLandscape ? "1" : "0";
        String RT = rootFlag;
        // Same caching rule as debugGuardFlag: the check runs once while the flag is empty and the
        // ABI is supported.
        if (TextUtils.isEmpty(RT) && DeviceInfoUtils.hasSupportedAbi()) {
            rootFlag = RiskDetect.isRT().getCode() > 0 ? "1" : "0";
        }
        packer.segment13 = rootFlag;
        // If any one of the four flags is empty, all four are recomputed in one pass, so they
        // always come from the same detection run.
        if ((TextUtils.isEmpty(smtFlag)
                        || TextUtils.isEmpty(basicRootFlag)
                        || TextUtils.isEmpty(rootSpFlag)
                        || TextUtils.isEmpty(hookFlag))
                && DeviceInfoUtils.hasSupportedAbi()) {
            smtFlag = RiskDetect.isSMT().getCode() > 0 ? "1" : "0";
            basicRootFlag = RiskDetect.isRT().isBasicRootInfo() ? "1" : "0";
            rootSpFlag = RiskDetect.isRT().isRootSPInfo() ? "1" : "0";
            hookFlag = RiskDetect.isRT().isHookInfo() ? "1" : "0";
        }
        packer.segment14 = smtFlag;
        packer.segment15 =
                NetworkInfoUtils.isVpnActive(context) ? "1" : "0";
        // The normalized codes 1 to 5 map to the labels below; any other code reports "Unknown".
        int networkType =
                NetworkTypeMapper.normalize(
                        NetworkInfoUtils.getNetworkType(context));
        String netType;
        switch (networkType) {
            case 1:
                netType = "WiFi";
                break;
            case 2:
                netType = "5G";
                break;
            case 3:
                netType = "4G";
                break;
            case 4:
                netType = "3G";
                break;
            case 5:
                netType = "2G";
                break;
            default:
                netType = "Unknown";
                break;
        }
        packer.segment16 = netType;
        packer.segment18 =
                DeviceInfoUtils.getDeviceName(context);
        packer.segment20 =
                String.valueOf(
                        DeviceInfoUtils.getSdkVersion());
        String DevelopID = "";
        try {
            // The identifier is read by reflection, and any failure leaves it empty without
            // logging. Emptiness here later sets segmentI to 0 and enables the segmentL0 fallback.
            Class<?> cls = Class.forName("com.hihonor.android.os.Build");
            DevelopID =
                    (String) cls.getMethod("getUDID", new Class[0]).invoke(cls, new Object[0]);
        } catch (Throwable th) {
        }
        packer.segment21 = DevelopID;
        // segment22 is always sent as an empty string.
        packer.segment22 = "";
        packer.segment23 = Build.MODEL;
        packer.segment24 =
                DeviceInfoUtils.getManufacturer();
        packer.segment25 = DeviceInfoUtils.hasDefaultSensor(context) ? "1" : "0";
        packer.segment26 =
                String.valueOf(DeviceInfoUtils.getScreenSize(context, true));
        packer.segment27 =
                String.valueOf(DeviceInfoUtils.getScreenSize(context, false));
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        // Density stays 0.0 when no window manager is available.
        float d = 0.0f;
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            d = displayMetrics.density;
        }
        packer.segment28 = String.valueOf(d);
        Intent intent =
                context.registerReceiver(
                        null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        packer.segmentA =
                String.valueOf(
                        intent == null ? -1 : intent.getIntExtra("level", -1));
        Intent batteryStatus =
                context.registerReceiver(
                        null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        boolean isCharging =
                BatteryStatus.isCharging(batteryStatus);
        packer.segmentB = isCharging ? "1" : "0";
        packer.segmentC = NetworkInfoUtils.getIpAddress(context, false);
        // Emulator detection runs once per process. After that, the cached "1" or "0" is reused.
        if (TextUtils.isEmpty(deviceFlag)) {
            deviceFlag = EmulatorChecker.isEmulator(context) ? "1" : "0";
        }
        packer.segmentD = deviceFlag;
        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneId = timeZone.getID();
        // Integer division drops partial hours. An offset of 19800000 ms gives 5, so "UTC+5:00
        // <zone id>". An offset of -18000000 gives "UTC-5:00 <zone id>" because the minus sign
        // comes from the number itself.
        int offsetHours = timeZone.getRawOffset() / 3600000;
        packer.segmentE =
                "UTC"
                        + (offsetHours >= 0 ? "+" : "")
                        + offsetHours
                        + ":00"
                        + " "
                        + timeZoneId;
        packer.segmentF =
                DeviceInfoUtils.isDevelopmentSettingsEnabled(context);
        packer.segmentG = SensorInfo.getSensorCount(context);
        int versionCode = 0;
        if (!TextUtils.isEmpty("com.hihonor.awareness")) {
            try {
                // If the package is absent, the lookup throws and versionCode stays 0.
                versionCode =
                        context.getPackageManager().getPackageInfo("com.hihonor.awareness", 0)
                                .versionCode;
            } catch (Throwable th2) {
                Log.i("ric", "getAI Exception, not found.");
            }
        }
        packer.segmentH = versionCode;
        // segmentI is 1 exactly when the reflected identifier in segment21 is non-empty.
        packer.segmentI = !TextUtils.isEmpty(packer.segment21) ? 1 : 0;
        packer.segmentJ = "10.2.0.300";
        packer.segmentK =
                Build.VERSION.RELEASE;
        packer.segmentL =
                Build.PRODUCT;
        packer.segmentM =
                Build.BRAND;
        packer.segmentN =
                DeviceInfoUtils.getBuildDisplay();
        packer.segmentO =
                Build.HOST;
        packer.segmentP =
                DeviceInfoUtils.getHardware();
        packer.segmentQ =
                Build.TAGS;
        TelephonyManager telephonyhasSensor =
                (TelephonyManager) context.getSystemService("phone");
        String SimCountryIso = null;
        if (telephonyhasSensor != null) {
            try {
                SimCountryIso = telephonyhasSensor.getSimCountryIso();
            } catch (Throwable e) {
                Log.i("ric", "getCountryIso error :" + e.getMessage());
            }
        }
        // The SIM country code is lowercased when present. It stays null when there is no
        // telephony service or the lookup throws.
        String segmentR = SimCountryIso;
        if (segmentR != null) {
            segmentR = segmentR.toLowerCase();
        }
        packer.segmentR = segmentR;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        packer.segmentS = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
        TelephonyManager telephonyManager2 = (TelephonyManager) context.getSystemService("phone");
        packer.segmentT = telephonyManager2 != null ? telephonyManager2.getSimOperatorName() : null;
        TelephonyManager telephonyManager3 = (TelephonyManager) context.getSystemService("phone");
        int phoneType = telephonyManager3 != null ? telephonyManager3.getPhoneType() : 0;
        String strType =
                "NONE";
        // Phone type codes 1, 2 and 3 map to names, and any other code, including the 0 used
        // without telephony, reports "NONE".
        if (phoneType == 1) {
            strType = "GSM";
        } else if (phoneType == 2) {
            strType = "CDMA";
        } else if (phoneType == 3) {
            strType = "SIP";
        }
        packer.segmentU = strType;
        packer.segmentV = NetworkInfoUtils.getIpAddress(context, true);
        StringBuilder ni = new StringBuilder();
        String segmentW = null;
        try {
            // Interface names are joined with commas and the trailing comma is removed. No
            // interfaces gives "", a null enumeration gives null, and an exception keeps the names
            // appended up to that point.
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration == null) {
                Log.i("ric", "getNetworkNames enus null.");
            } else {
                List<NetworkInterface> list =
                        Collections.list(enumeration);
                if (!list.isEmpty()) {
                    for (NetworkInterface networkInterface : list) {
                        ni.append(networkInterface.getName()).append(",");
                    }
                    ni.delete(ni.length() - 1, ni.length());
                }
                segmentW = ni.toString();
            }
        } catch (Throwable e2) {
            Log.i("ric", "getNetworkNames error :" + e2.getMessage());
            segmentW = ni.toString();
        }
        packer.segmentW = segmentW;
        // Wall-clock time and uptime since boot, both in milliseconds, taken at almost the same
        // moment.
        packer.segmentX = String.valueOf(System.currentTimeMillis());
        packer.segmentY = String.valueOf(SystemClock.uptimeMillis());
        // The hash of the first signing certificate is computed once per process. Any failure
        // caches "", which is still non-null, so it is not retried.
        if (apkSignatureHash == null) {
            String getSignatures = "";
            Signature[] signatures = null;
            try {
                String packageName = context.getPackageName();
                PackageManager packageManager2 =
                        context.getPackageManager();
                String packageName2 =
                        packageManager2.getApplicationInfo(packageName, 128).packageName;
                signatures =
                        packageManager2.getPackageInfo(packageName2, 64).signatures;
            } catch (Throwable e3) {
                Log.e("ric", "getSignatures Exception: " + e3.getMessage());
            }
            try {
                if (signatures != null) {
                    if (signatures.length > 0) {
                        getSignatures =
                                PackageScanner.signatureHash(signatures[0].toByteArray());
                    }
                }
            } catch (Throwable e4) {
                Log.i("ric", "getApkSignatureHash Exception: " + e4.getMessage());
            }
            apkSignatureHash = getSignatures;
        }
        packer.segmentZ = apkSignatureHash;
        String segmentAO = null;
        try {
            Intent intent3 =
                    context.registerReceiver(
                            null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            // Temperature is the raw integer extra, or -1 when absent. The value is null when no
            // sticky intent is returned or the call throws.
            segmentAO =
                    intent3 != null
                            ? String.valueOf(intent3.getIntExtra("temperature", -1))
                            : null;
        } catch (Throwable e5) {
            ErrorLogger.logError(e5, new StringBuilder("getBatteryTemperature error : "), "ric");
        }
        packer.segment56 = segmentAO;
        packer.segment57 = SensorInfo.getSensorNames(context);
        packer.segment58 = DeviceInfoUtils.getPhysicalResolution(context);
        String resolution = null;
        try {
            WindowManager windowManager2 =
                    (WindowManager) context.getSystemService("window");
            DisplayMetrics displayMetrics2 = new DisplayMetrics();
            if (windowManager2 != null) {
                windowManager2.getDefaultDisplay().getMetrics(displayMetrics2);
                int i = displayMetrics2.widthPixels;
                // Height comes first, so a 1080-wide, 2400-high display reports "2400x1080".
                resolution = displayMetrics2.heightPixels + "x" + i;
            }
        } catch (Throwable th3) {
            Log.i("ric", "getOverlayResolution exception :" + th3.getMessage());
        }
        packer.segment59 = resolution;
        packer.segment60 =
                String.valueOf(
                        Runtime.getRuntime().availableProcessors());
        packer.segment61 = DeviceInfoUtils.getTotalMemory(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is the available memory in bytes at the moment of the call.
        packer.segment62 =
                String.valueOf(memoryInfo.availMem);
        packer.segment63 =
                DeviceInfoUtils.getDataTotalSpace();
        packer.segment64 =
                DeviceInfoUtils.getDataAvailableSpace();
        packer.segment65 =
                DeviceInfoUtils.getKernelInfo();
        packer.segment66 =
                DeviceInfoUtils.getMockLocationEnabled(context);
        packer.segment67 =
                Build.FINGERPRINT;
        packer.segment68 =
                PackageScanner.scanInstalled(context, null);
        boolean isSystemApp = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 1);
            // Bit 1 of the application flags marks a system app; any lookup failure reports "0".
            isSystemApp = (applicationInfo.flags & 1) != 0;
        } catch (Throwable e) {
            Log.i("ric", "isSystemApp exception :" + e.getMessage());
        }
        packer.segment69 = isSystemApp ? "1" : "0";
        // "1" when the GPS location provider is enabled, otherwise "0".
        packer.segment70 = ((LocationManager) context.getSystemService("location")).isProviderEnabled("gps") ? "1" : "0";
        String ppiStr = null;
        try {
            WindowManager windowManager3 = (WindowManager) context.getSystemService("window");
            DisplayMetrics displayMetrics3 = new DisplayMetrics();
            windowManager3.getDefaultDisplay().getMetrics(displayMetrics3);
            int screenWidth2 = displayMetrics3.widthPixels;
            int screenHeight2 = displayMetrics3.heightPixels;
            float xdpi = displayMetrics3.xdpi;
            float ydpi = displayMetrics3.ydpi;
            // PPI is the diagonal in pixels divided by the diagonal in inches. For 1080x2400 at
            // xdpi = ydpi = 400, the inches are sqrt(2.7² + 6²) = 6.58 and the pixels are 2631.8,
            // giving 400.0.
            double diaInches = Math.sqrt(Math.pow(screenWidth2 / xdpi, 2.0d) + Math.pow(screenHeight2 / ydpi, 2.0d));
            double diaPixels = Math.sqrt(Math.pow(screenWidth2, 2.0d) + Math.pow(screenHeight2, 2.0d));
            // The result is rounded to two decimals with HALF_UP, and any failure leaves ppiStr
            // null.
            ppiStr = String.valueOf(new BigDecimal(diaPixels / diaInches).setScale(2, RoundingMode.HALF_UP).doubleValue());
        } catch (Throwable th4) {
            ErrorLogger.logError(th4, new StringBuilder("getPPI error: "), "ric");
        }
        packer.segment71 = ppiStr;
        packer.segment72 = DisplayUtils.getDpi(context);
        if (TextUtils.isEmpty(uniqueId)) {
            // Prefer the id kept in preferences, fall back to the copy in local storage.
            String afterRead =
                    FdidCrypto.decrypt((String) PrefsStore.readStored(context), DeviceInfoHelper.getToolKeyHash(context));
            if (TextUtils.isEmpty(afterRead)) {
                afterRead =
                        FdidCrypto.decrypt(LocalFileStore.readFromStorage(context), DeviceInfoHelper.getToolKeyHash(context));
            }
            // An empty result is stored as well, and since the guard tests emptiness, the next
            // call repeats both reads.
            setUniqueId(afterRead);
        }
        packer.segment73 = uniqueId;
        // Unlike uniqueId, this cache tests only for null, so an empty value returned once is kept
        // for the rest of the process.
        if (systemAnonymousId == null) {
            Log.d("ric", "said read from device.");
            systemAnonymousId =
                    DeviceInfoUtils.getAndroidId(context);
        }
        packer.segment75 = systemAnonymousId;
        if (smartDeviceId == null) {
            Log.i("ric", "smdid read from device.");
            smartDeviceId =
                    DrmDeviceIdProvider.getDrmDeviceId();
        }
        packer.segment76 = smartDeviceId;
        if (systemFrameworkFiles == null) {
            Log.i("ric", "ssfs read from device.");
            String sysFrameFiles;
            try {
                File file = new File("/system/framework");
                // File names are concatenated with no separator, in listFiles order, and then
                // hashed. An unreadable directory hashes the empty string.
                StringBuilder files = new StringBuilder();
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File name : listFiles) {
                        files.append(name.getName());
                    }
                }
                sysFrameFiles = DeviceInfoHelper.md5Hex(files.toString());
            } catch (Throwable e2) {
                ErrorLogger.logError(e2, new StringBuilder("getSysFrameFiles err : "), "ric");
                sysFrameFiles = "";
            }
            systemFrameworkFiles = sysFrameFiles;
        }
        packer.segment77 = systemFrameworkFiles;
        if (appFingerprint == null) {
            Log.i("ric", "skafi read from device.");
            appFingerprint =
                    PackageScanner.getAppFingerprint(context);
        }
        packer.segment78 = appFingerprint;
        // Build.TIME is the build timestamp in milliseconds and is read fresh on each call.
        packer.segment79 = String.valueOf(Build.TIME);
        // These reuse the flags filled together in the block above and may be null when the ABI
        // check failed.
        packer.segment80 = basicRootFlag;
        packer.segment81 = rootSpFlag;
        packer.segmentA0 = hookFlag;
        packer.segmentB0 =
                StorageInfo.getTotalSpace(context);
        packer.segmentC0 =
                StorageInfo.getFreeSpace(context);
        String filePathTime = "";
        try {
            // Last-modified time of the emulated storage root, or "" when the path does not exist.
            File file = new File("/storage/emulated");
            if (file.exists()) {
                filePathTime = String.valueOf(file.lastModified());
            }
        } catch (Throwable e3) {
            ErrorLogger.logError(e3, new StringBuilder("getFilePathTime err : "), "ric");
        }
        packer.segmentD0 = filePathTime;
        // Same measurement for the DCIM folder under external storage.
        String externalStorageDirectory = Environment.getExternalStorageDirectory() + "/DCIM";
        String filePathTime2 = "";
        try {
            File file2 = new File(externalStorageDirectory);
            if (file2.exists()) {
                filePathTime2 = String.valueOf(file2.lastModified());
            }
        } catch (Throwable e4) {
            ErrorLogger.logError(e4, new StringBuilder("getFilePathTime err : "), "ric");
        }
        packer.segmentE0 = filePathTime2;
        if (earliestFileTime == null) {
            Log.i("ric", "ssdct read from device.");
            // Only direct children are scanned for the smallest last-modified time. Long.MAX_VALUE
            // marks that none was seen, so an empty or unreadable directory reports -1.
            long earliestStamp = -1;
            File externalDir = Environment.getExternalStorageDirectory();
            if (externalDir != null) {
                try {
                    if (externalDir.exists() && externalDir.isDirectory()) {
                        long earliestTime = Long.MAX_VALUE;
                        File[] listFiles2 = externalDir.listFiles();
                        if (listFiles2 != null) {
                            for (File file3 : listFiles2) {
                                long lastModified = file3.lastModified();
                                if (lastModified < earliestTime) {
                                    earliestTime = lastModified;
                                }
                            }
                        }
                        if (earliestTime != Long.MAX_VALUE) {
                            earliestStamp = earliestTime;
                        }
                    }
                } catch (Throwable e5) {
                    ErrorLogger.logError(e5, new StringBuilder("getEarliestTimeByFile err : "), "ric");
                }
            }
            earliestFileTime = String.valueOf(earliestStamp);
        }
        packer.segmentF0 = earliestFileTime;
        if (sfsId == null) {
            Log.i("ric", "sfsid read from device.");
            sfsId =
                    DeviceInfoUtils.getRootFileSystemInfo();
        }
        packer.segmentG0 = sfsId;
        if (rootAppsInfo == null) {
            Log.i("ric", "srap read from device.");
            // One "_"-separated result per known root, hook or traffic capture tool package.
            rootAppsInfo = PackageScanner.hasPackage(context, "org.lsposed.lspatch") + "_" + PackageScanner.hasPackage(context, "org.lsposed.manager") + "_" + PackageScanner.hasPackage(context, "moe.shizuku.privileged.api") + "_" + PackageScanner.hasPackage(context, "me.weishu.kernelsu") + "_" + PackageScanner.hasPackage(context, "io.github.vvb2060.magisk") + "_" + PackageScanner.hasPackage(context, "io.github.huskydg.magisk") + "_" + PackageScanner.hasPackage(context, "com.reqable.android") + "_" + PackageScanner.hasPackage(context, "com.emanuelef.remote_capture") + "_" + PackageScanner.hasPackage(context, "com.github.uiautomator") + "_" + PackageScanner.hasPackage(context, "com.topjohnwu.magisk") + "_" + PackageScanner.hasPackage(context, "me.bmax.apatch");
        }
        // The cached string holds eleven results in the order queried, so a consumer finds each
        // package's result by its position between the ten separators.
        packer.segmentH0 = rootAppsInfo;
        if (accessibilityInfo == null) {
            Log.i("ric", "sably read from device.");
            accessibilityInfo =
                    DeviceInfoUtils.getAccessibilityServices(context);
        }
        packer.segmentI0 = accessibilityInfo;
        if (serialNumber == null) {
            Log.i("ric", "san read from device.");
            serialNumber =
                    DeviceInfoUtils.getBootId();
        }
        packer.segmentJ0 = serialNumber;
        // The verified boot state property is read fresh on every call rather than cached.
        packer.segmentK0 =
                SystemProps.get("ro.boot.verifiedbootstate");
        // segmentL0 is filled only when no reflected identifier was found. The value is derived
        // from the first deviceIdSeed seen in the process, and later seeds are ignored while the
        // cache is non-null.
        if (TextUtils.isEmpty(packer.segment21)) {
            if (deviceSignature == null) {
                deviceSignature =
                        DeviceInfoUtils.getDeviceUniqueId(context, deviceIdSeed);
            }
            packer.segmentL0 = deviceSignature;
        }
        packer.segmentM0 =
                DeviceInfoUtils.getInstalledPackages();
        if (groupRiskInfo == null) {
            Log.i("ric", "sGrdr read from device.");
            groupRiskInfo =
                    DeviceInfoUtils.getBackgroundInfoSecondary();
        }
        packer.segmentN0 = groupRiskInfo;
        if (gehsInfo == null) {
            Log.i("ric", "sgehs read from device.");
            gehsInfo =
                    DeviceInfoUtils.getBackgroundInfo();
        }
        packer.segmentO0 = gehsInfo;
        packer.segmentP0 =
                DeviceInfoUtils.getSocModel();
        packer.segmentQ0 =
                DeviceInfoUtils.getRadioVersion();
        packer.segmentR0 =
                DeviceInfoUtils.getCameraCount(context);
        // These overrides run after all collection, so non-empty caller values replace the
        // detected ones; empty or null arguments keep what was detected.
        if (!TextUtils.isEmpty(appVersionCode)) {
            packer.segment1 = appVersionCode;
        }
        if (!TextUtils.isEmpty(appVersionName)) {
            packer.segment2 = appVersionName;
        }
        if (!TextUtils.isEmpty(appLabel)) {
            packer.segment4 = appLabel;
        }
        if (!TextUtils.isEmpty(appPackageName)) {
            packer.segment5 = appPackageName;
        }
        // segment74 is set only here, so it stays unset when no behavior info is passed.
        if (!TextUtils.isEmpty(behaviorInfo)) {
            packer.segment74 = behaviorInfo;
        }
        // The callback runs only after every earlier step completed without throwing, and before
        // the final encoding.
        RiskCollectState.onCollected();
       // The packer's minified string is encoded together with the context, and that result is
       // returned as the report.
       return DeviceInfoHelper.buildDeviceInfo(
                context, packer.buildMinString());
    }

    /**
     * Being static synchronized, it locks on the class object and serializes with any other static
     * synchronized method of this class.
     */
    public  static synchronized void setUniqueId(String s) {
        uniqueId = s;
    }
}
