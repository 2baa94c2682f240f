/*
 * Wraps SharedPreferences for one named file, by default "network_kit_config", held with a Context
 * in final fields. The typed helpers getLong, getString, putLong and putString pass those fields
 * into the general get and put. get and put choose the SharedPreferences call by the runtime type
 * of the value. Every write goes through apply, so it is queued rather than finished when the
 * method returns.
 */
package com.hihonor.hm.networkkit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SPUtil {
    private static final String DEFAULT_SP_NAME = "network_kit_config";
    private final String fileName;
    private final Context context;

    /**
     * Uses the shared default file name.
     */
    public SPUtil(Context context) {
        this(context, DEFAULT_SP_NAME);
    }

    public SPUtil(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * 清空SP
     */
    public void clear() {
        // apply is asynchronous, so a read right after clear may still run before the file is
        // rewritten on disk.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(this.fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 获取对应key类型的value
     *
     * @param context      上下文
     * @param sp           SP文件名
     * @param key          key
     * @param defaultValue 默认值，决定读取的类型
     * @return value，类型不支持时返回null
     */
    public Object get(Context context, String sp, String key, Object defaultValue) {
        // Uses the context and file name it is given, not this object's fields. A null
        // defaultValue matches no branch and yields null.
        SharedPreferences pref = context.getSharedPreferences(sp, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return pref.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return pref.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return pref.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return pref.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            // Doubles are stored as floats, so this returns a Float, not a Double. For example,
            // 0.1 comes back as the float nearest to 0.1.
            return pref.getFloat(key, Float.parseFloat(defaultValue.toString()));
        } else if (defaultValue instanceof Long) {
            return pref.getLong(key, (Long) defaultValue);
        } else {
            // Types such as Short or Set fall through to null.
            return null;
        }
    }

    /**
     * 获取SP中long类型的value
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return value
     */
    public long getLong(String key, long defaultValue) {
        // The long is boxed to a Long, which takes the Long branch. SharedPreferences throws
        // ClassCastException if the key holds a different type.
        return (Long) this.get(context, this.fileName, key, defaultValue);
    }

    /**
     * 获取SP中String类型的value
     *
     * @param key          key
     * @param defaultValue 默认值，为null时使用空字符串
     * @return value
     */
    public String getString(String key, String defaultValue) {
        // Replacing null with "" makes the String branch match, so a missing key returns "" rather
        // than null.
        if (defaultValue == null) {
            defaultValue = "";
        }
        return (String) this.get(this.context, this.fileName, key, defaultValue);
    }

    /**
     * 存储封装逻辑
     *
     * @param context 上下文
     * @param sp      SP文件名
     * @param key     key
     * @param object  存储的值
     */
    public void put(Context context, String sp, String key, Object object) {
        SharedPreferences pref = context.getSharedPreferences(sp, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // A null or unsupported value writes nothing, though apply still runs and commits an empty
        // edit.
        if (object instanceof String) {
            edit.putString(key, (String) object);
        } else if (object instanceof Integer) {
            edit.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            edit.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            edit.putFloat(key, (Float) object);
        } else if (object instanceof Double) {
            // A double is narrowed through its string form, e.g. 1.5 is stored as the float 1.5f.
            // Read it back with a Double or Float default.
            edit.putFloat(key, Float.parseFloat(object.toString()));
        } else if (object instanceof Long) {
            edit.putLong(key, (Long) object);
        }

        edit.apply();
    }

    /**
     * 放入一个long变量
     *
     * @param key   key
     * @param value value
     */
    public void putLong(String key, long value) {
        // The long is boxed, so the Long branch of put stores it.
        this.put(this.context, this.fileName, key, value);
    }

    /**
     * 存储key-value的String变量
     *
     * @param key   key
     * @param value value
     */
    public void putString(String key, String value) {
        this.put(this.context, this.fileName, key, value);
    }

    /**
     * 清除掉指定key
     *
     * @param key key
     */
    public void remove(String key) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(this.fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Removing a missing key leaves the file unchanged.
        edit.remove(key);
        edit.apply();
    }
}
