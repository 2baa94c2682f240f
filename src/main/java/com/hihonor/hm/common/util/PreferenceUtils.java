/*
 * Wraps Android SharedPreferences access by file name, opening the named file in private mode on
 * each call. Readers return a default when the key is missing or the lookup throws: either the
 * caller's default or a fixed one such as false, 0, an empty string or an empty set. Writers come
 * in pairs: the plain form queues the change with apply and returns nothing, while the Now form
 * writes with commit and reports success. put and putNow send an untyped value to the matching
 * typed writer. Apart from editor, the methods log failures as warnings instead of throwing them.
 */
package com.hihonor.hm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.hm.common.log.CommonLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * preference utils
 */
public class PreferenceUtils {

    private static final String TAG = "PreferenceUtils";
    /**
     * Private mode limits the file to the calling app's own user id.
     */
    private static final int MODE = Context.MODE_PRIVATE;

    /**
     * clear
     *
     * @param context Context
     * @param fileName String
     * @return boolean
     */
    public static boolean clearNow(Context context, String fileName) {
        // Removes every key in the file and commits synchronously. Returns false when commit
        // reports failure or when getting the editor throws.
        try {
            return editor(context, fileName).clear().commit();
        } catch (Exception e) {
            CommonLogger.w(TAG, "Remove sp fail: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns a new editor for each call, and nothing is saved until the caller runs apply or
     * commit on it. Unlike the other methods, this one lets an exception reach the caller.
     */
    public static SharedPreferences.Editor editor(Context context, String fileName) {
        return context.getSharedPreferences(fileName, MODE).edit();
    }

    /**
     * getAll
     *
     * @param context  Context
     * @param fileName String
     * @return Map<String, ?>
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        try {
            // If this call fails, an immutable empty map is returned instead, so callers must not
            // modify the result.
            return context.getSharedPreferences(fileName, MODE).getAll();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return Collections.emptyMap();
        }
    }

    /**
     * getAllKeys
     *
     * @param context  Context
     * @param fileName String
     * @return Set<String>
     */
    public static Set<String> getAllKeys(Context context, String fileName) {
        // Takes the key view of the map from getAll, so the set is empty when reading fails.
        return getAll(context, fileName).keySet();
    }

    /**
     * getBoolean
     *
     * @param context  Context
     * @param fileName String
     * @param key      String
     * @return boolean
     */
    public static boolean getBoolean(Context context, String fileName, String key) {
        // The short getters fix their defaults: false here, 0 for int, long and float, an empty
        // string for strings and an empty set for string sets.
        return getBoolean(context, fileName, key, false);
    }

    /**
     * getFloat
     *
     * @param context  Context
     * @param fileName String
     * @param key      String
     * @return float
     */
    public static float getFloat(Context context, String fileName, String key) {
        return getFloat(context, fileName, key, 0f);
    }

    /**
     * getInt
     *
     * @param context  Context
     * @param fileName String
     * @param key      String
     * @return int
     */
    public static int getInt(Context context, String fileName, String key) {
        return getInt(context, fileName, key, 0);
    }

    /**
     * getLong
     *
     * @param context  Context
     * @param fileName String
     * @param key      String
     * @return long
     */
    public static long getLong(Context context, String fileName, String key) {
        return getLong(context, fileName, key, 0);
    }

    /**
     * getString
     *
     * @param context  Context
     * @param fileName String
     * @param key      String
     * @return String
     */
    public static String getString(Context context, String fileName, String key) {
        return getString(context, fileName, key, "");
    }

    /**
     * getStringSet
     *
     * @param context  Context
     * @param fileName String
     * @param key      String
     * @return Set<String>
     */
    public static Set<String> getStringSet(Context context, String fileName, String key) {
        // The default from Collections.emptySet cannot be modified, so adding to the result for a
        // missing key throws UnsupportedOperationException.
        return getStringSet(context, fileName, key, Collections.emptySet());
    }

    /**
     * put
     *
     * @param context  Context
     * @param fileName String
     * @param key      String
     * @param value    Object
     */
    public static void put(Context context, String fileName, String key, Object value) {
        // Checks the types in this order. A null value matches none of the instanceof tests and
        // ends in the warning branch, so nothing is written and the old value stays.
        if (value instanceof String) {
            putString(context, fileName, key, (String) value);
        } else if (value instanceof Boolean) {
            putBoolean(context, fileName, key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(context, fileName, key, (Integer) value);
        } else if (value instanceof Float) {
            putFloat(context, fileName, key, (Float) value);
        } else if (value instanceof Long) {
            putLong(context, fileName, key, (Long) value);
        } else if (value instanceof Set<?>) {
            // Accepts a Set of any element type and stores each element as text through
            // String.valueOf. For example, a set holding 1 and 2 is saved as "1" and "2", and a
            // null element becomes "null".
            Set<String> strings = new HashSet<>();
            for (Object o : (Set<?>) value) {
                strings.add(String.valueOf(o));
            }
            putStringSet(context, fileName, key, strings);
        } else {
            CommonLogger.w(TAG, "Param value is unknown type.");
        }
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        try {
            // apply updates the in-memory copy at once and writes to disk later, which is why no
            // success flag can be returned.
            editor(context, fileName).putBoolean(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
        }
    }

    public static boolean putBooleanNow(Context context, String fileName, String key, boolean value) {
        try {
            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded. An exception is reported as false.
            return editor(context, fileName).putBoolean(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return false;
        }
    }

    public static void putFloat(Context context, String fileName, String key, float value) {
        try {
            editor(context, fileName).putFloat(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
        }
    }

    public static boolean putFloatNow(Context context, String fileName, String key, float value) {
        try {
            return editor(context, fileName).putFloat(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return false;
        }
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        try {
            // apply写入性能远大于commit，而且是异步写入到磁盘，不阻塞
            editor(context, fileName).putInt(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
        }
    }

    public static boolean putIntNow(Context context, String fileName, String key, int value) {
        try {
            return editor(context, fileName).putInt(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return false;
        }
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        try {
            editor(context, fileName).putLong(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
        }
    }

    public static boolean putLongNow(Context context, String fileName, String key, long value) {
        try {
            return editor(context, fileName).putLong(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * putNow
     *
     * @param context  Context
     * @param fileName String
     * @param key      String
     * @param value    Object
     * @return boolean
     */
    public static boolean putNow(Context context, String fileName, String key, Object value) {
        // Same dispatch and Set conversion as put, but it returns the commit result. An unknown
        // type, including null, returns false without writing.
        if (value instanceof String) {
            return putStringNow(context, fileName, key, (String) value);
        } else if (value instanceof Boolean) {
            return putBooleanNow(context, fileName, key, (Boolean) value);
        } else if (value instanceof Integer) {
            return putIntNow(context, fileName, key, (Integer) value);
        } else if (value instanceof Float) {
            return putFloatNow(context, fileName, key, (Float) value);
        } else if (value instanceof Long) {
            return putLongNow(context, fileName, key, (Long) value);
        } else if (value instanceof Set<?>) {
            Set<String> strings = new HashSet<>();
            for (Object o : (Set<?>) value) {
                strings.add(String.valueOf(o));
            }
            return putStringSetNow(context, fileName, key, strings);
        } else {
            CommonLogger.w(TAG, "Param value is unknown type.");
            return false;
        }
    }

    public static void putString(Context context, String fileName, String key, String value) {
        try {
            editor(context, fileName).putString(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
        }
    }

    public static boolean putStringNow(Context context, String fileName, String key, String value) {
        try {
            return editor(context, fileName).putString(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return false;
        }
    }

    public static void putStringSet(Context context, String fileName, String key,
            Set<String> value) {
        try {
            editor(context, fileName).putStringSet(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
        }
    }

    public static boolean putStringSetNow(Context context, String fileName, String key,
            Set<String> value) {
        try {
            return editor(context, fileName).putStringSet(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * remove
     *
     * @param context  Context
     * @param fileName String
     * @param key      String
     */
    public static void remove(Context context, String fileName, String key) {
        try {
            // Queued with apply, so later reads through the same preferences object already see
            // the removal before it reaches disk.
            editor(context, fileName).remove(key).apply();
        } catch (Exception e) {
            CommonLogger.w(TAG, "Remove sp fail: " + e.getMessage());
        }
    }

    public static boolean removeNow(Context context, String fileName, String key) {
        try {
            // Synchronous removal whose commit result is returned. An exception while opening or
            // committing gives false.
            return editor(context, fileName).remove(key).commit();
        } catch (Exception e) {
            CommonLogger.w(TAG, "Remove sp fail: " + e.getMessage());
            return false;
        }
    }

    public static boolean getBoolean(Context context, String fileName, String key,
            boolean defaultValue) {
        try {
            // Returns defaultValue when the key is missing. It also does so when the stored value
            // has another type, because SharedPreferences then throws ClassCastException, which is
            // caught here.
            return context.getSharedPreferences(fileName, MODE).getBoolean(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return defaultValue;
        }
    }

    public static float getFloat(Context context, String fileName, String key, float defaultValue) {
        try {
            return context.getSharedPreferences(fileName, MODE).getFloat(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return defaultValue;
        }
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        try {
            return context.getSharedPreferences(fileName, MODE).getInt(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return defaultValue;
        }
    }

    public static long getLong(Context context, String fileName, String key, long defaultValue) {
        try {
            // An int stored under the key is not widened to long: the type mismatch throws inside
            // the call, and defaultValue is returned.
            return context.getSharedPreferences(fileName, MODE).getLong(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return defaultValue;
        }
    }

    public static String getString(Context context, String fileName, String key,
            String defaultValue) {
        try {
            // A stored null or a missing key both give defaultValue from SharedPreferences itself.
            // The catch covers only failures and type mismatches.
            return context.getSharedPreferences(fileName, MODE).getString(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return defaultValue;
        }
    }

    public static Set<String> getStringSet(Context context, String fileName, String key,
            Set<String> defaultValue) {
        try {
            // When reading fails, the caller's own defaultValue object is returned as it is, not a
            // copy.
            return context.getSharedPreferences(fileName, MODE).getStringSet(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(TAG, e.getMessage());
            return defaultValue;
        }
    }


}
