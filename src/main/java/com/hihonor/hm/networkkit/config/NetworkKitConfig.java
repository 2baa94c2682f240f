/*
 * Holds one named client's network settings read from a JSON object, with an optional second
 * object as fallback for the scalar settings. The constructor requires "name". It then reads the
 * URLs, timeouts and request limits from the primary object first and the fallback second. Numeric
 * setters ignore values that are not positive, so a key missing from both objects (read as 0)
 * keeps the built-in default. Strategy sections come only from the primary object and go into a
 * map that getStrategyConfig reads by section key. URL getters fill an empty URL from Android
 * string resources through the stored Context.
 */
package com.hihonor.hm.networkkit.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.NoSuchPropertyException;

import com.hihonor.adsdk.base.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration entity class parsed from network_kit_config.json
 *
 */
public class NetworkKitConfig {
    /**
     * JSON key names; the same strings also serve as the map keys for the strategy sections stored
     * in the constructor.
     */
    private static final String KEY_AUTH = "auth";
    public static final String KEY_CACHE = "cache";
    private static final String KEY_COLLECT_URL = "collectUrl";
    private static final String KEY_CONNECT_TIMEOUT = "connectTimeout";
    public static final String KEY_DNS = "dns";
    public static final String KEY_ENCRYPT_DECRYPT = "encryptDecrypt";
    public static final String KEY_EXCEPTION = "exception";
    public static final String KEY_GRS = "grs";
    public static final String KEY_HEADER = "header";
    public static final String KEY_LOGGER = "logger";
    private static final String KEY_MAX_REQUESTS = "maxRequests";
    private static final String KEY_MAX_REQUESTS_PER_HOST = "maxRequestsPerHost";
    public static final String KEY_NAME = "name";
    private static final String KEY_READ_TIMEOUT = "readTimeout";
    public static final String KEY_RETRY = "retry";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_TIME_LIMITED_RETRY = "timeLimitedRetry";
    private static final String KEY_WRITE_TIMEOUT = "writeTimeout";
    public static final String KEY_QUIC = "quic";
    public static final String KEY_DETECTION = "detection";
    public static final String KEY_REPORT = "report";
    public static final String KEY_REQUEST_REWRITE = "requestRewrite";
    public static final String KEY_RESPONSE_REWRITE = "responseRewrite";
    private static final String KEY_BASE_URL = "baseUrl";
    /**
     * Used only by the URL getters to read fallback string resources.
     */
    private Context mContext;
    private String baseUrl;
    private String collectUrl;
    /**
     * Always replaced in the constructor, which throws if the JSON has no name.
     */
    private String name = "default";

    /**
     * Defaults kept when neither JSON object gives a positive value: connect 5000, read and write
     * 10000, 64 requests in all and 5 per host.
     */
    private long connectTimeout = 5000L;

    private long readTimeout = 10000L;

    private long writeTimeout = 10000L;

    private int maxRequests = 64;

    private int maxRequestsPerHost = 5;

    /**
     * Maps section key to its JSON object. The value is null when that section is absent or not an
     * object, because optJSONObject returns null and HashMap accepts null values.
     */
    private final HashMap<String, JSONObject> strategyConfig = new HashMap<>();

    /**
     * The constructor is mainly used to resolve network_kit_config.json
     *
     * @param config Configuration object parsed from network_kit_config.json
     */
    public NetworkKitConfig(JSONObject config, Context mContext) {
        // Same as the main constructor with no fallback object.
        this(config, null, mContext);
    }

    public String getBaseUrl() {
        // TextUtils.isEmpty is true for both null and "". Example: neither object has baseUrl, so
        // the constructor stores "", and the first call reads R.string.base_url and keeps it in
        // the field, so later calls skip the lookup.
        if (TextUtils.isEmpty(this.baseUrl)) {
            baseUrl = mContext.getResources().getString(R.string.base_url);
        }
        return this.baseUrl;
    }

    public String getCollectUrl() {
        // Same lazy fallback as getBaseUrl, using R.string.ha_track_url.
        if (TextUtils.isEmpty(this.collectUrl)) {
            collectUrl = mContext.getResources().getString(R.string.ha_track_url);
        }
        return this.collectUrl;
    }

    public long getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getMaxRequests() {
        return this.maxRequests;
    }

    public int getMaxRequestsPerHost() {
        return this.maxRequestsPerHost;
    }

    public String getName() {
        return this.name;
    }

    public long getReadTimeout() {
        return this.readTimeout;
    }

    /**
     * Returns null both for a key never stored and for a section missing from the JSON.
     */
    public JSONObject getStrategyConfig(String strategyName) {
        return this.strategyConfig.get(strategyName);
    }

    public long getWriteTimeout() {
        return this.writeTimeout;
    }

    /**
     * Replaces any entry already under this key, including one parsed in the constructor.
     */
    public void putStrategyConfig(String key, JSONObject value) {
        this.strategyConfig.put(key, value);
    }

    /**
     * Not validated. Storing null or "" makes the next getBaseUrl fall back to the resource.
     */
    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public void setCollectUrl(String url) {
        this.collectUrl = url;
    }

    public void setConnectTimeout(long connectTimeout) {
        // Zero or a negative value leaves the current value unchanged. The constructor relies on
        // this when a key is absent and 0 is passed.
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
    }

    public void setMaxRequests(int maxRequests) {
        if (maxRequests > 0) {
            this.maxRequests = maxRequests;
        }
    }

    public void setMaxRequestsPerHost(int maxRequestsPerHost) {
        if (maxRequestsPerHost > 0) {
            this.maxRequestsPerHost = maxRequestsPerHost;
        }
    }

    public void setReadTimeout(long readTimeout) {
        if (readTimeout > 0) {
            this.readTimeout = readTimeout;
        }
    }

    public void setWriteTimeout(long writeTimeout) {
        if (writeTimeout > 0) {
            this.writeTimeout = writeTimeout;
        }
    }

    public NetworkKitConfig(JSONObject config, JSONObject defaultConfig, Context mContext) {
        this.mContext = mContext;
        try {
            // getString throws when the key is missing or null. This turns that into an unchecked
            // NoSuchPropertyException, so no object is built without a name.
            this.name = config.getString(KEY_NAME);
        } catch (JSONException e) {
            throw new NoSuchPropertyException("Not found client name in network_kit_config.json: " + e.getMessage());
        }

        // Order of choice: the config value, then the defaultConfig value, then "". A key present
        // in config with an empty string still wins, and the getter then falls back to the
        // resource.
        this.setBaseUrl(config.optString(KEY_BASE_URL, (defaultConfig == null ? "" : defaultConfig.optString(KEY_BASE_URL))));
        this.setCollectUrl(config.optString(KEY_COLLECT_URL, (defaultConfig != null ? defaultConfig.optString(KEY_COLLECT_URL) : "")));
        // Example: config lacks connectTimeout and defaultConfig has 3000, so 3000 is set. If
        // neither has it, 0 is ignored and 5000 stays. If config has -1, that is chosen over
        // defaultConfig, ignored, and 5000 stays.
        this.setConnectTimeout(
                config.optLong(
                        KEY_CONNECT_TIMEOUT, (defaultConfig == null ? 0 : defaultConfig.optLong(KEY_CONNECT_TIMEOUT, 0))));
        this.setReadTimeout(config.optLong(KEY_READ_TIMEOUT, (defaultConfig == null ? 0 : defaultConfig.optLong(KEY_READ_TIMEOUT, 0))));
        this.setWriteTimeout(
                config.optLong(
                        KEY_WRITE_TIMEOUT, (defaultConfig != null ? defaultConfig.optLong(KEY_WRITE_TIMEOUT, 0) : 0)));

        // Same rule for the two request limits: only a positive chosen value replaces 64 or 5.
        this.setMaxRequests(
                config.optInt(KEY_MAX_REQUESTS, (defaultConfig == null ? 0 : defaultConfig.optInt(KEY_MAX_REQUESTS, 0))));
        this.setMaxRequestsPerHost(
                config.optInt(
                        KEY_MAX_REQUESTS_PER_HOST,
                        (defaultConfig != null ? defaultConfig.optInt(KEY_MAX_REQUESTS_PER_HOST, 0) : 0)));

        // Every one of the sixteen section keys gets an entry, read from config alone;
        // defaultConfig is never consulted for sections.
        this.putStrategyConfig(KEY_AUTH, config.optJSONObject(KEY_AUTH));
        this.putStrategyConfig(KEY_CACHE, config.optJSONObject(KEY_CACHE));
        this.putStrategyConfig(KEY_DNS, config.optJSONObject(KEY_DNS));
        this.putStrategyConfig(KEY_ENCRYPT_DECRYPT, config.optJSONObject(KEY_ENCRYPT_DECRYPT));
        this.putStrategyConfig(KEY_EXCEPTION, config.optJSONObject(KEY_EXCEPTION));
        this.putStrategyConfig(KEY_GRS, config.optJSONObject(KEY_GRS));
        this.putStrategyConfig(KEY_HEADER, config.optJSONObject(KEY_HEADER));
        this.putStrategyConfig(KEY_LOGGER, config.optJSONObject(KEY_LOGGER));
        this.putStrategyConfig(KEY_TIME_LIMITED_RETRY, config.optJSONObject(KEY_TIME_LIMITED_RETRY));
        this.putStrategyConfig(KEY_RETRY, config.optJSONObject(KEY_RETRY));
        this.putStrategyConfig(KEY_QUIC, config.optJSONObject(KEY_QUIC));
        this.putStrategyConfig(KEY_DETECTION, config.optJSONObject(KEY_DETECTION));
        this.putStrategyConfig(KEY_TIMEOUT, config.optJSONObject(KEY_TIMEOUT));
        this.putStrategyConfig(KEY_REPORT, config.optJSONObject(KEY_REPORT));
        this.putStrategyConfig(KEY_REQUEST_REWRITE, config.optJSONObject(KEY_REQUEST_REWRITE));
        this.putStrategyConfig(KEY_RESPONSE_REWRITE, config.optJSONObject(KEY_RESPONSE_REWRITE));
    }
}
