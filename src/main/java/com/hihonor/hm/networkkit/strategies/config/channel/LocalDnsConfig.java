/*
 * Config for the localDns channel whose only setting is the resolve type, defaulting to ADDR.
 * Unlike honorDns, fromJson returns a config for any non-null payload, passing ADDR as the
 * fallback to ResolveType.fromValue.
 */
package com.hihonor.hm.networkkit.strategies.config.channel;

import com.hihonor.hm.httpdns.ResolveType;

import org.json.JSONObject;

public class LocalDnsConfig implements DnsServiceConfig {

    public static final String NAME = "localDns";

    private static final String KEY_RESOLVE_TYPE = "resolveType";

    private ResolveType resolveType = ResolveType.ADDR;

    public static LocalDnsConfig fromJson(JSONObject payload) {
        if (payload == null) {
            return null;
        }
        LocalDnsConfig config = new LocalDnsConfig();
        config.setResolveType(ResolveType.fromValue(payload.optString(KEY_RESOLVE_TYPE), ResolveType.ADDR));
        return config;
    }

    public ResolveType getResolveType() {
        return resolveType;
    }

    public void setResolveType(ResolveType resolveType) {
        // Null maps to ADDR, keeping the getter non-null.
        this.resolveType = resolveType == null ? ResolveType.ADDR : resolveType;
    }

    @Override
    public String getServiceName() {
        return NAME;
    }
}
