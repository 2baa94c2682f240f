/*
 * Config for the tencentDns channel, authenticated either by a token or by an id paired with a DES
 * or AES key. Every constructor keeps the 2000 ms timeout unless given a positive value. fromJson
 * picks a constructor from which keys are present and then sets the resolve type, defaulting to A.
 */
package com.hihonor.hm.networkkit.strategies.config.channel;

import com.hihonor.hm.httpdns.ResolveType;

import org.json.JSONObject;

public class TencentDnsConfig implements DnsServiceConfig {

    public static final String NAME = "tencentDns";
    private static final String KEY_DNS_TOKEN = "token";
    private static final String KEY_DNS_ID = "id";
    private static final String KEY_DNS_AES_KEY = "aesKey";
    private static final String KEY_DNS_DES_KEY = "desKey";
    private static final String KEY_DNS_TIMEOUT_MILLIS = "timeoutMillis";
    private static final String KEY_DNS_RESOLVE_TYPE = "resolveType";

    private String token;
    private String id;
    private String aesKey;
    private String desKey;
    private int timeoutMillis = 2000;

    private ResolveType resolveType = ResolveType.A;

    /**
     * A non-positive timeout, such as 0 from a missing JSON key, keeps the 2000 default.
     */
    public TencentDnsConfig(String token, int timeoutMillis) {
        this.token = token;
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    public TencentDnsConfig(String id, String desKey) {
        // Delegates with the 2000 default timeout.
        this(id, desKey, 2000);
    }

    public TencentDnsConfig(String id, String desKey, int timeoutMillis) {
        this.id = id;
        this.desKey = desKey;
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    public TencentDnsConfig(String id, String aesKey, String desKey, int timeoutMillis) {
        this.id = id;
        this.aesKey = aesKey;
        this.desKey = desKey;
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    public static TencentDnsConfig fromJson(JSONObject payload) {
        if (payload == null) {
            return null;
        }

        TencentDnsConfig config = null;
        // Checked first, so a payload with id, aesKey and desKey builds the id/desKey config and
        // ignores aesKey.
        if (payload.has(KEY_DNS_ID) && payload.has(KEY_DNS_DES_KEY)) {
            config = new TencentDnsConfig(
                    payload.optString(KEY_DNS_ID),
                    payload.optString(KEY_DNS_DES_KEY),
                    payload.optInt(KEY_DNS_TIMEOUT_MILLIS)
            );
        } else if (payload.has(KEY_DNS_ID) && payload.has(KEY_DNS_AES_KEY)) {
            // Reached only when id and aesKey are present without desKey.
            config = new TencentDnsConfig(
                    payload.optString(KEY_DNS_ID),
                    payload.optString(KEY_DNS_AES_KEY),
                    payload.optString(KEY_DNS_DES_KEY),
                    payload.optInt(KEY_DNS_TIMEOUT_MILLIS)
            );
        } else if (payload.has(KEY_DNS_TOKEN)) {
            // The token is used only when neither id-based branch matches; optInt gives 0 for a
            // missing timeout, which the constructor turns into 2000.
            config = new TencentDnsConfig(
                    payload.optString(KEY_DNS_TOKEN),
                    payload.optInt(KEY_DNS_TIMEOUT_MILLIS)
            );
        }
        // When none of the key sets are present, null is returned and no resolve type is applied.
        if (config != null) {
            config.setResolveType(ResolveType.fromValue(payload.optString(KEY_DNS_RESOLVE_TYPE), ResolveType.A));
        }

        return config;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getDesKey() {
        return desKey;
    }

    public String getId() {
        return id;
    }

    public ResolveType getResolveType() {
        return resolveType;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public String getToken() {
        return token;
    }

    public void setResolveType(ResolveType resolveType) {
        // Null falls back to A.
        this.resolveType = resolveType == null ? ResolveType.A : resolveType;
    }

    @Override
    public String getServiceName() {
        return NAME;
    }
}
