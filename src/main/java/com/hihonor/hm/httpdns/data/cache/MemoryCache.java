/*
 * Keeps DNS records in a process-wide concurrent map keyed by host name, with the same cache
 * operations as the database cache but no persistence. The single instance is created lazily
 * through a holder class, and the stored records are copies marked as coming from cache.
 */
package com.hihonor.hm.httpdns.data.cache;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 内存缓存，以域名为Key保存DNS数据
 *
 */
public class MemoryCache implements IDnsCache {
    private static class Inner {
        private static final MemoryCache INSTANCE = new MemoryCache();
    }

    private final Map<String, DnsData> mCacheData;

    public static MemoryCache getInstance() {
        return Inner.INSTANCE;
    }

    private MemoryCache() {
        mCacheData = new ConcurrentHashMap<>();
    }

    @Override
    public void clearDns() {
        mCacheData.clear();
    }

    @Override
    public List<DnsData> getAllDnsList() {
        // Returns a snapshot copy, so callers can change the list without touching the map.
        return new ArrayList<>(mCacheData.values());
    }

    @Override
    public DnsData getDns(String hostName) {
        return mCacheData.get(hostName);
    }

    @Override
    public List<DnsData> getDnsList(List<String> hostNames) {
        if (hostNames == null || hostNames.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<DnsData> result = new ArrayList<>();
        // Hosts with no entry are skipped, so the result can be shorter than the request and keeps
        // the request's order.
        for (String hostName : hostNames) {
            final DnsData data = mCacheData.get(hostName);
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    @Override
    public void removeDnsList(List<String> hostNames) {
        if (hostNames == null || hostNames.isEmpty()) {
            return;
        }
        for (String hostName : hostNames) {
            mCacheData.remove(hostName);
        }
    }

    @Override
    public void saveDnsList(List<DnsData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (DnsData dns : dataList) {
            // Stores a rebuilt copy flagged as from cache and leaves the caller's object
            // unchanged. A later save for the same host replaces the earlier entry, and a null
            // host throws because ConcurrentHashMap rejects null keys.
            DnsData value = dns.newBuilder()
                    .setFromCache(true)
                    .build();
            mCacheData.put(value.getHost(), value);
        }
    }
}
