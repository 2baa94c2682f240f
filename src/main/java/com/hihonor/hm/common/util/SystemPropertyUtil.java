/*
 * Reads Android system properties through reflection. It uses the SystemPropertiesEx class when
 * that class can be loaded, and android.os.SystemProperties otherwise. getMagicVersion is the only
 * public entry and reads one fixed key with "-1" as its default.
 */
package com.hihonor.hm.common.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * SystemPropertyUtil
 */
public final class SystemPropertyUtil {

    private SystemPropertyUtil() {
    }

    /**
     * getMagicVersion
     *
     * @return String
     */
    public static String getMagicVersion() {
        // Starts at "-1" so that an exception leaves the same result getProperties gives for a
        // missing property.
        String magicVersion = "-1";
        try {
            magicVersion = getProperties("ro.build.magic_api_level", "-1");
        } catch (Exception e) {
            // ignored
        }
        return magicVersion;
    }


    /**
     * getProperties
     *
     * @param key          String
     * @param defaultValue String
     * @return String
     */
    private static String getProperties(String key, String defaultValue) {
        String value = defaultValue;
        String className;

        try {
            // Loading the class only checks that it exists. A ClassNotFoundException selects the
            // platform class instead.
            Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            className = "com.hihonor.android.os.SystemPropertiesEx";
        } catch (ClassNotFoundException e) {
            className = "android.os.SystemProperties";
        }

        try {
            Class<?> clazz = Class.forName(className);
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class});
            // The one-argument get is static, which is why the receiver passed to invoke is null.
            value = (String) getMethod.invoke(null, new Object[]{key});
        } catch (Exception e) {
            Log.e("RemoteConfigManager", "Failed to getProperties: " + Log.getStackTraceString(e));
        }
        // A null or empty result falls back to defaultValue. A reflection failure has already left
        // value at defaultValue.
        if (value == null || value.isEmpty()) {
            value = defaultValue;
        }
        return value;
    }
}
