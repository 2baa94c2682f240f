/*
 * Parses an ad context JSON string into three linked levels (the root, its "ext" object and the
 * "trackExt" object inside ext), lets callers query and add keys at each level, and serialises the
 * root back with toJsonString. The constructor reads each level from the one above, so the three
 * init steps must run in that order. Every parse failure is logged and replaced by an empty
 * object, so construction never throws. Because optJSONObject returns the stored object itself, an
 * ext or trackExt read from the input is the same object held inside the root, so later writes to
 * it show up in the output. Levels created empty are linked into the root only when toJsonString
 * runs.
 */
package com.hihonor.adsdk.base.context;

import android.text.TextUtils;

import com.hihonor.adsdk.common.log.Logger;

import org.json.JSONObject;

/**
 * ad context解析工具类
 */
public final class AdContextParser {

    private static final String TAG = "AdContextParser";

    /**
     * 广告扩展字段
     */
    public static final String EXT_KEY = "ext";

    /**
     * 跟踪参数扩展字段
     */
    public static final String TRACK_EXT_KEY = "trackExt";

    /**
     * Root object; every branch of parseContextJson assigns it, so it is non-null once the
     * constructor returns.
     */
    private JSONObject contextJson;

    // ext字段数据
    private JSONObject adExtJson;

    // ext字段.trackExt字段数据
    private JSONObject trackExtJson;

    /**
     * AdContextParser构造函数
     *
     * @param adContext ad上下文json字符串
     */
    public AdContextParser(String adContext) {
        // Order matters: initAdExt reads contextJson and initTrackExt reads adExtJson, so swapping
        // the calls would leave a later level empty.
        parseContextJson(adContext);
        initAdExt();
        initTrackExt();
    }

    private void initAdExt() {
        try {
            if (hasContextKey(EXT_KEY)) {
                // optJSONObject returns null when "ext" holds a non-object value such as a string,
                // which leaves adExtJson null until putAdExt creates one.
                adExtJson = contextJson.optJSONObject(EXT_KEY);
            } else {
                adExtJson = new JSONObject();
            }
        } catch (Exception e) {
            Logger.error(TAG, "init ad ext error. no-crash. info: " + e.getMessage());
            adExtJson = new JSONObject();
        }
    }

    private void initTrackExt() {
        try {
            // When adExtJson is null, hasAdExt is false, so this falls through to the empty-object
            // branch.
            if (hasAdExt(TRACK_EXT_KEY)) {
                trackExtJson = adExtJson.optJSONObject(TRACK_EXT_KEY);
            } else {
                trackExtJson = new JSONObject();
            }
        } catch (Exception e) {
            Logger.error(TAG, "init ad track ext error. no-crash. info: " + e.getMessage());
            trackExtJson = new JSONObject();
        }
    }

    private void parseContextJson(String adContext) {
        try {
            // Null or "" gives an empty root without parsing; malformed text such as "{a" throws
            // and is caught below with the same empty result.
            if (TextUtils.isEmpty(adContext)) {
                this.contextJson = new JSONObject();
            } else {
                this.contextJson = new JSONObject(adContext);
            }
        } catch (Exception e) {
            Logger.error(TAG, "init ad context error. no-crash. info: " + e.getMessage());
            this.contextJson = new JSONObject();
        }
    }

    /**
     * hasContextKey ad上下文json字符串是否存在key
     *
     * @param key key
     * @return true存在，false不存在
     */
    public boolean hasContextKey(String key) {
        return contextJson != null && contextJson.has(key);
    }

    /**
     * hasAdExt ad扩展字段中是否存在key
     *
     * @param key key
     * @return true存在，false不存在
     */
    public boolean hasAdExt(String key) {
        return adExtJson != null && adExtJson.has(key);
    }

    /**
     * hasTrackExt ad跟踪参数扩展字段中是否存在key
     *
     * @param key key
     * @return true存在，false不存在
     */
    public boolean hasTrackExt(String key) {
        return trackExtJson != null && trackExtJson.has(key);
    }

    /**
     * 往上下文中添加数据
     *
     * @param key   key
     * @param value value
     * @return 当前对象
     */
    public AdContextParser putContextValue(String key, Object value) {
        return putValue(contextJson, key, value);
    }

    /**
     * 往上下文中添加扩展数据
     *
     * @param key   key
     * @param value value
     * @return 当前对象
     */
    public AdContextParser putAdExt(String key, Object value) {
        // Created lazily so a put never targets a null object.
        if (adExtJson == null) {
            adExtJson = new JSONObject();
        }
        return putValue(adExtJson, key, value);
    }

    /**
     * 往上下文中添加跟踪参数扩展数据
     *
     * @param key   key
     * @param value value
     * @return 当前对象
     */
    public AdContextParser putTrackExt(String key, Object value) {
        if (trackExtJson == null) {
            trackExtJson = new JSONObject();
        }
        return putValue(trackExtJson, key, value);
    }

    private AdContextParser putValue(JSONObject jsonObj, String key, Object value) {
        try {
            if (jsonObj == null) {
                Logger.warn(TAG, "jsonObj is null.");
                return this;
            }
            // Unboxing selects JSONObject's primitive put overloads; any other type, including a
            // nested JSONObject, is stored as given.
            if (value instanceof Integer) {
                jsonObj.put(key, (int) value);
            } else if (value instanceof Long) {
                jsonObj.put(key, (long) value);
            } else if (value instanceof Boolean) {
                jsonObj.put(key, (boolean) value);
            } else if (value instanceof Double) {
                jsonObj.put(key, (double) value);
            } else {
                jsonObj.put(key, value);
            }
        } catch (Exception e) {
            // A null key or a NaN or infinite double makes put throw; the object is left unchanged
            // and this still returns the parser so a call chain continues.
            Logger.error(TAG, "put value error." + e.getMessage());
        }
        return this;
    }

    /**
     * 删除ad上下文中指定字段
     *
     * @param key key
     * @return 当前ad上下文解析对象
     */
    public AdContextParser removeContextKey(String key) {
        try {
            if (contextJson != null && key != null) {
                contextJson.remove(key);
            }
        } catch (Exception e) {
            Logger.error(TAG, "remove key error. no-crash. info: " + e.getMessage());
        }
        return this;
    }

    /**
     * 获取json字符串
     *
     * @return json字符串
     */
    public String toJsonString() {
        if (contextJson == null) {
            return "";
        }
        // 如果上下文不存在ext字段，将ext字段对象添加到上下文中。
        if (!hasContextKey(EXT_KEY)) {
            // An ext parsed from input is already inside the root by reference; only one that
            // started empty still needs linking here.
            if (adExtJson != null) {
                putContextValue(EXT_KEY, adExtJson);
            }
        }
        // 如果ext字段不存在trackExt字段，且trackExt字段对象不为空，则将trackExt字段对象添加到ext中。
        if (!hasAdExt(TRACK_EXT_KEY)) {
            if (trackExtJson != null) {
                // This is added after ext was linked, yet it still appears in the output because
                // the root holds adExtJson itself. Example: input "{}" with putTrackExt("a", 1)
                // serialises as {"ext":{"trackExt":{"a":1}}}. A second call finds both keys
                // present and changes nothing.
                putValue(adExtJson, TRACK_EXT_KEY, trackExtJson);
            }
        }
        return contextJson.toString();
    }
}
