/*
 * Holds settings for the honorDns channel, built either by the token constructor plus setters or
 * by fromJson from a JSON payload. fromJson rejects a payload with no usable token, reads optional
 * flags with fixed defaults, and copies the backup server IP array into a list. The resolve type
 * falls back to A both in the field initializer and in setResolveType.
 */
package com.hihonor.hm.networkkit.strategies.config.channel;

import android.text.TextUtils;

import com.hihonor.hm.httpdns.ResolveType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * honorDns 初始化配置
 */
public class HonorDnsConfig implements DnsServiceConfig {

    public static final String NAME = "honorDns";
    private static final String KEY_RESOLVE_TYPE = "resolveType";

    private boolean beta = false;
    private final String token;
    /**
     * Stays null unless set; fromJson sets it only when the payload has a backupRequestServerIps
     * array.
     */
    private List<String> backupRequestServerIps;
    /**
     * Defaults to 0, both as a field and when fromJson finds no requestTimeoutMillis.
     */
    private long requestTimeoutMillis;
    private ResolveType resolveType = ResolveType.A;

    /**
     * 服务端缓存时间
     */
    private long serverCacheDuration;

    public HonorDnsConfig(String token) {
        this.token = token;
    }

    /**
     * Returns null for a null payload or for a missing or empty token, so callers must null-check
     * the result.
     */
    public static HonorDnsConfig fromJson(JSONObject payload) {
        if (payload == null) {
            return null;
        }
        String token = payload.optString("token");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        HonorDnsConfig config = new HonorDnsConfig(token);
        config.setBeta(payload.optBoolean("isBeta", false));
        config.setRequestTimeoutMillis(payload.optLong("requestTimeoutMillis", 0));
        config.setServerCacheDuration(payload.optLong("serverCacheDuration", 0));
        config.setResolveType(ResolveType.fromValue(payload.optString(KEY_RESOLVE_TYPE), ResolveType.A));
        JSONArray ips = payload.optJSONArray("backupRequestServerIps");
        if (ips != null) {
            // Each element is read with optString, so a non-string entry such as a number becomes
            // its text form.
            List<String> backupIps = new ArrayList<>(ips.length());
            for (int i = 0; i < ips.length(); i++) {
                backupIps.add(ips.optString(i));
            }
            config.setBackupRequestServerIps(backupIps);
        }
        return config;
    }

    public List<String> getBackupRequestServerIps() {
        return backupRequestServerIps;
    }

    public long getRequestTimeoutMillis() {
        return requestTimeoutMillis;
    }

    public ResolveType getResolveType() {
        return resolveType;
    }

    public long getServerCacheDuration() {
        return serverCacheDuration;
    }

    @Override
    public String getServiceName() {
        return NAME;
    }

    public String getToken() {
        return token;
    }

    public boolean isBeta() {
        return beta;
    }

    public void setBackupRequestServerIps(List<String> backupRequestServerIps) {
        this.backupRequestServerIps = backupRequestServerIps;
    }

    public void setBeta(boolean beta) {
        this.beta = beta;
    }

    public void setRequestTimeoutMillis(long requestTimeoutMillis) {
        this.requestTimeoutMillis = requestTimeoutMillis;
    }

    public void setResolveType(ResolveType resolveType) {
        // A null argument resets to A, so getResolveType never returns null.
        this.resolveType = resolveType == null ? ResolveType.A : resolveType;
    }

    public void setServerCacheDuration(long serverCacheDuration) {
        this.serverCacheDuration = serverCacheDuration;
    }
}
