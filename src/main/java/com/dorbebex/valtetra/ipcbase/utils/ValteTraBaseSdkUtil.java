/*
 * Helpers for finding the remote service on the device. A system property is read by reflection
 * through a properties class chosen once at class load, and its value decides whether the API
 * level is 38 or higher. PackageManager service lookups, tried in a fixed order, choose which
 * content provider URI or service package to use. A missing context, class or method is logged and
 * mapped to an empty string, false or null.
 */
package com.dorbebex.valtetra.ipcbase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.dorbebex.valtetra.ipcbase.ipc.constants.IPCConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ValteTraBaseSdkUtil {
    private static final String TAG = "ValteTraBaseSdkUtil";

    private static final String METHOD_NAME_GET = "get";
    private static final int API_LEVEL_38 = 38;
    /**
     * Set once by the static block below and afterwards only read by getSystemProperty.
     */
    private static String CLASS_NAME_SYSTEM_PROPERTIES_EX;

    static {
        {
            boolean hasClass = true;
            try {
                // Only checks that the extended properties class loads; if it does not, the
                // standard android.os.SystemProperties is used instead, and both are called
                // through the same get(String, String) signature.
                Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            } catch (ClassNotFoundException e) {
                hasClass = false;
                Log.e(TAG, "HosBaseSdkUtil " + e);
            }
            CLASS_NAME_SYSTEM_PROPERTIES_EX = hasClass ? "com.hihonor.android.os.SystemPropertiesEx"
                    : "android.os.SystemProperties";
            Log.i(TAG, "static.." + CLASS_NAME_SYSTEM_PROPERTIES_EX);

        }
    }

    public static Boolean isApiLevel38() {
        try {
            // The default "0" is used when the property is absent; it parses to 0 and gives false.
            String str = getSystemProperty("ro.build.magic_api_level", "0");
            Log.i(TAG, "isApiLevel38 = " + str);
            // For example, "40" gives 40 >= 38, true, and "37" gives false; a null or non-numeric
            // value throws NumberFormatException, which is caught below and yields false.
            int num = Integer.parseInt(str);
            return num >= API_LEVEL_38;
        } catch (Exception ex) {
            Log.e(TAG,"" + ex.getMessage());
            return false;
        }
    }

    public static String getCommonProviderUri(Context context) {
        // A null context yields an empty string, the same value returned when no provider service
        // resolves.
        if(context == null) {
            Log.i(TAG, "getCommonProviderUri context is null");
            return "";
        }
        String providerType = "";
        // getHosManagerType returns "0", so the MMS-first order is used here.
        if ("0".equals(getHosManagerType())) {
            providerType = chooseMMSFirst(context);
        } else {
            // On the other branch, devices at API level 38 or above prefer MMS and older ones
            // prefer the service center.
            if (isApiLevel38()) {
                providerType = chooseMMSFirst(context);
            } else {
                providerType = chooseServiceCenterFirst(context);
            }
        }
        // Maps the probe code to a URI: "0" to the MMS provider, "1" to the service-center
        // provider, and "-1" falls through to an empty string.
        if ("0".equals(providerType)) {
            return IPCConstants.MMS_HOS_CONTENT_PROVIDER;
        } else if ("1".equals(providerType)) {
            return IPCConstants.SERVICE_CENTER_HOS_CONTENT_PROVIDER;
        }
        return "";
    }

    private static String getHosManagerType() {
        return "0";
    }

    /**
     * Returns "1" if the service-center service resolves, otherwise "0" if the MMS service does,
     * otherwise "-1".
     */
    private static String chooseServiceCenterFirst(Context context) {
        if (isServiceExist(context, IPCConstants.SERVICE_CENTER_SERVICE_ACTION, IPCConstants.SERVICE_BIND_SERVICE_CENTER_PKG_NAME)) {
            return "1";
        } else if (isServiceExist(context, IPCConstants.MMS_SERVICE_ACTION, IPCConstants.SERVICE_BIND_MMS_PKG_NAME)) {
            return "0";
        }
        return "-1";
    }

    /**
     * Uses the same codes but probes MMS first, so when both services are installed this returns
     * "0".
     */
    private static String chooseMMSFirst(Context context) {
        if (isServiceExist(context, IPCConstants.MMS_SERVICE_ACTION, IPCConstants.SERVICE_BIND_MMS_PKG_NAME)) {
            return "0";
        } else if (isServiceExist(context, IPCConstants.SERVICE_CENTER_SERVICE_ACTION, IPCConstants.SERVICE_BIND_SERVICE_CENTER_PKG_NAME)) {
            return "1";
        }
        return "-1";
    }

    /**
     * Probes the valtetra package, then brain, and returns awareness if neither resolves or an
     * error occurs.
     */
    public static String getServicePackageName(Context context) {
        try {
            // Both probes use the same action; only the target package differs.
            if (isServiceExist(context, IPCConstants.SERVICE_BIND_DATA_PULSE_ACTION,
                    IPCConstants.SERVICE_BIND_SERVICE_DATA_PULSE_PKG_NAME)) {
                return IPCConstants.SERVICE_BIND_SERVICE_DATA_PULSE_PKG_NAME;
            } else if (isServiceExist(context, IPCConstants.SERVICE_BIND_DATA_PULSE_ACTION, IPCConstants.SERVICE_BIND_SERVICE_BRAIN_PKG_NAME)) {
                return IPCConstants.SERVICE_BIND_SERVICE_BRAIN_PKG_NAME;
            }
        } catch (Exception ex) {
            Log.e(TAG, "getTargetPackageName is error");
        }
        return IPCConstants.SERVICE_BIND_SERVICE_AWARENESS_PKG_NAME;
    }

    /**
     * Returns true when PackageManager can resolve a service for the action inside that one
     * package.
     */
    private static Boolean isServiceExist(Context context, String action, String pkg) {
        Log.i(TAG, "isServiceExist");
        if (context == null) {
            Log.i(TAG,"context is null");
            return false;
        }
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        // Flags 0 adds no extra match options; a null ResolveInfo means no matching service was
        // found.
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);

        if (info == null) {
            Log.i(TAG, "service is not exist packageName==" + pkg + "action==" + action);
            return false;
        }
        return true;
    }

    private static Object invokeStaticFun(String className, String methodName,
            Class[] paramsTypes, Object[] params) {
        // The arrays must be non-null and the same length, because the method is looked up by
        // paramsTypes and invoked with params.
        if (paramsTypes == null || params == null || paramsTypes.length != params.length) {
            return null;
        }

        Class clazz = null;
        try {
            // A missing class or method is logged and reported as null, the same as a failure of
            // the call itself.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "invokeStaticFun " + e);
        }
        if (clazz == null) {
            return null;
        }

        Method method = null;
        try {
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones.
            method = clazz.getDeclaredMethod(methodName, paramsTypes);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "invokeStaticFun " + e);
        }

        if (method == null) {
            return null;
        }

        try {
            // For a static method, the receiver argument is ignored, so passing clazz here has no
            // effect.
            return method.invoke(clazz, params);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.e(TAG, "invokeStaticFun " + e);
            return null;
        }
    }

    private static String getSystemProperty(String propertyName, String defaultValue) {
        // res starts as the default, but a null return from invokeStaticFun overwrites it, so
        // callers can receive null; the default survives only when something throws.
        String res = defaultValue;
        try {
            // Used only to time the lookup for the debug log.
            long t0 = System.currentTimeMillis();
            res = (String) invokeStaticFun(CLASS_NAME_SYSTEM_PROPERTIES_EX,
                    METHOD_NAME_GET, new Class[]{String.class, String.class},
                    new Object[]{propertyName, defaultValue});
            Log.d(TAG, "getSystemProperty propertyName: " + propertyName + "  filesTmp: " + res + " time: "
                    + (System.currentTimeMillis() - t0));
        } catch (Throwable error) {
            Log.e(TAG, "propertyName: " + propertyName + "error: " + error + "..." + res
                    + "...CLASS_NAME_SYSTEM_PROPERTIES_EX==" + CLASS_NAME_SYSTEM_PROPERTIES_EX + "..."
                    + METHOD_NAME_GET);
        }
        return res;
    }

    public static String getVersionCode() {
        // A fixed value, returned as a decimal string.
        return String.valueOf(1300300);
    }
}
