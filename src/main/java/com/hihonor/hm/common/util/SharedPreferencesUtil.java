/*
 * Deprecated preference helpers that forward to PreferenceUtils. The isSyn flag chooses between a
 * synchronous commit and a queued apply, and clear and remove report a boolean result.
 */
package com.hihonor.hm.common.util;

import android.content.Context;

import com.hihonor.hm.common.log.CommonLogger;

/**
 * Shared Preferences Utils
 */
@Deprecated
public class SharedPreferencesUtil {

    /**
     * Used only as the log tag for the error messages in clear and remove.
     */
    private static String TAG = "SharedPreferencesUtil";

    @Deprecated
    public static boolean clear(Context context, String fileName) {
        try {
            // The clear is queued with apply, so true means only that no exception was thrown
            // while building and applying the edit, not that the file was written to disk.
            PreferenceUtils.editor(context, fileName).clear().apply();
        } catch (Exception e) {
            CommonLogger.e(TAG, "clear: " + e.getMessage());
            return false;
        }
        return true;
    }

    @Deprecated
    public static Boolean getBoolean(Context context, String fileName, String key,
            Boolean defaultValue) {
        // defaultValue is unboxed to boolean before the call, so passing null throws
        // NullPointerException.
        return PreferenceUtils.getBoolean(context, fileName, key, defaultValue);
    }

    @Deprecated
    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        return PreferenceUtils.getInt(context, fileName, key, defaultValue);
    }

    @Deprecated
    public static String getString(Context context, String fileName, String key,
            String defaultValue) {
        return PreferenceUtils.getString(context, fileName, key, defaultValue);
    }

    @Deprecated
    public static void putBoolean(Context context, String fileName, String key, Boolean value,
            Boolean isSyn) {
        // isSyn is a Boolean that is unboxed here, so null throws NullPointerException. The commit
        // result from the synchronous path is discarded.
        if (isSyn) {
            PreferenceUtils.putBooleanNow(context, fileName, key, value);
        } else {
            PreferenceUtils.putBoolean(context, fileName, key, value);
        }
    }

    @Deprecated
    public static void putInt(Context context, String fileName, String key, int value) {
        // With no isSyn argument, the write goes through apply.
        putInt(context, fileName, key, value, false);
    }

    @Deprecated
    public static void putString(Context context, String fileName, String key, String value) {
        PreferenceUtils.putString(context, fileName, key, value);
    }

    @Deprecated
    public static boolean remove(Context context, String fileName, String key) {
        try {
            // PreferenceUtils.remove logs and swallows its own exceptions, so a removal that
            // failed there still returns true here.
            PreferenceUtils.remove(context, fileName, key);
        } catch (Exception e) {
            CommonLogger.e(TAG, "remove: " + e.getMessage());
            return false;
        }
        return true;
    }

    @Deprecated
    public static void putInt(Context context, String fileName, String key, int value,
            Boolean isSyn) {
        if (isSyn) {
            PreferenceUtils.putIntNow(context, fileName, key, value);
        } else {
            PreferenceUtils.putInt(context, fileName, key, value);
        }
    }

}
