/*
 * Resolves hostnames to IP lists using a per-host cache, the system resolver (mLocalDns) and a
 * configured chain of remote IDns services, tried in an order set by the http-priority flag. A
 * single lookup reads the cache, then takes a per-host ReentrantLock, reads the cache again,
 * resolves and saves a successful result. A stale cache hit is returned at once while a background
 * refresh runs; the refreshing-host set keeps that refresh from being queued twice. setConfig
 * installs the remote services, whitelist, TTL override, IP ordering, reporter and listeners;
 * until it runs, remote lookups find no services and return null. Each resolver outcome and each
 * served result is reported asynchronously through DnsExecutor.
 */
package com.hihonor.hm.httpdns;

import com.hihonor.hm.httpdns.data.cache.IDnsCache;
import com.hihonor.hm.httpdns.data.cache.MemoryCache;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.dns.IDns;
import com.hihonor.hm.httpdns.dns.IpsHandler;
import com.hihonor.hm.httpdns.dns.LocalDns;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.httpdns.sa.EventTask;
import com.hihonor.hm.httpdns.sa.EventType;
import com.hihonor.hm.httpdns.sa.IDataReporter;
import com.hihonor.hm.httpdns.utils.DnsExecutor;
import com.hihonor.hm.httpdns.utils.DnsLog;
import com.hihonor.hm.httpdns.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Public entry point for lookups, cache maintenance and configuration; state written by setConfig
 * is held in volatile fields so resolver and executor threads see the latest values.
 */
public class DnsManager {
    private static final String TAG = "DnsManager";

    /**
     * System resolver used by every local path; its resolve type is replaced on each setConfig.
     */
    private final LocalDns mLocalDns = new LocalDns();

    /** 缓存 */
    private final IDnsCache mDnsCache;

    /**
     * volatile 声明保证多线程(多核)可见性
     */
    private volatile boolean mHttpPriority = false;

    /**
     * Ordering applied to every returned IP list in preferIps before the optional IpsHandler runs.
     */
    private volatile HttpDns.IpPriority mIpPriority = HttpDns.IpPriority.DEFAULT;


    /** 当前正在刷新中的 host */
    private final Collection<String> mRefreshingHosts = Collections.synchronizedSet(new HashSet<>(8));

    /**
     * One lock per host, created on first use by obtainLock; entries are not removed anywhere in
     * this class, so a host's lock stays the same object for the manager's lifetime.
     */
    private final ConcurrentHashMap<String, ReentrantLock> mHostLock = new ConcurrentHashMap<>(8);

    private volatile IDataReporter mReporter;
    private volatile List<DnsEventListener> mListeners;
    private volatile List<IDns> mDnsServices;
    private volatile List<String> mWhiteList;
    /**
     * When greater than zero, replaces the TTL of every successful result before it is reported or
     * cached; zero or below keeps the resolver's TTL.
     */
    private volatile long mTTL;
    private volatile HttpDns.Config currentDnsConfig;
    private volatile IpsHandler mIpsHandler;

    /**
     * Uses the shared MemoryCache instance, so managers built this way share cached entries.
     */
    DnsManager() {
        this(MemoryCache.getInstance());

    }

    private boolean isValidHostname(String hostname) {
        // 简单的 hostname 验证：允许字母、数字、连字符、点和IP格式
        return hostname.matches("^[a-zA-Z0-9.-]+$") && 
               !hostname.startsWith("-") && 
               !hostname.endsWith("-");
    }


    DnsManager(IDnsCache dnsCache) {
        mDnsCache = dnsCache;
    }

    /**
     * Returns the raw cache entry without checking staleness, triggering a refresh or reporting an
     * event.
     */
    public DnsData getCacheDnsData(String host) {
        if (host != null && mDnsCache != null) {
            return mDnsCache.getDns(host);
        }
        return null;
    }

    /**
     * Synchronized together with setConfig, so a caller never sees the config object while
     * setConfig is still running.
     */
    public synchronized HttpDns.Config getConfig() {
        return currentDnsConfig;
    }

    private boolean isWhiteListValid(List<String> whiteList, String host) {
        if (whiteList != null && whiteList.size() > 0) {
            return whiteList.contains(host);
        }
        return true;
    }

    /**
     * Copies the volatile service list and whitelist into locals so one lookup uses a single
     * snapshot even if setConfig runs concurrently. When the preferred source returns null, the
     * other source is tried.
     */
    private DnsData lookupByPriority(boolean httpPriority, String host) {
        List<IDns> dnsService = this.mDnsServices;
        List<String> whiteList = this.mWhiteList;

        DnsData data = null;
        if (httpPriority) {
            data = lookupFromRemote(dnsService, whiteList, host);
            if (data == null) {
                data = lookupFromLocal(host);
            }
        } else {
            data = lookupFromLocal(host);
            if (data == null) {
                data = lookupFromRemote(dnsService, whiteList, host);
            }
        }
        return data;
    }

    /**
     * A null result is reported as a failure tagged with the local resolver's type; a success gets
     * the TTL override before it is reported.
     */
    private DnsData lookupFromLocal(String host) {
        DnsData data = mLocalDns.lookup(host);
        if (data == null) {
            reportAsync(EventType.DNS_SERVICE_FAILURE, DnsData.newFailureData(host, mLocalDns.getDnsType()));
        } else {
            if (mTTL > 0) {
                data = data.newBuilder().setTtl(mTTL).build();
            }
            reportAsync(EventType.DNS_SERVICE_SUCCESS, data);
        }
        return data;
    }

    /**
     * Services are tried in list order and the first non-null result ends the loop; each null is
     * reported as a failure for that service. If every service fails, or the list is null, null is
     * returned. Hostname validation runs before the whitelist check, so an invalid host is
     * rejected even when it is whitelisted.
     */
    private DnsData lookupFromRemote(List<IDns> dnsService, List<String> whiteList, String host) {
        // 校验 hostname 格式
        if (!isValidHostname(host)) {
            DnsLog.e(TAG, "lookupFromRemote Invalid hostname detected: " + host);
            return null;
        }
        if (!isWhiteListValid(whiteList, host)) {
            DnsLog.w(TAG, "The host: " + host + " is not on whitelist.");
            return null;
        }
        DnsData data = null;
        if (dnsService != null) {
            for (IDns dns : dnsService) {
                data = dns.lookup(host);
                if (data == null) {
                    reportAsync(EventType.DNS_SERVICE_FAILURE, DnsData.newFailureData(host, dns.getDnsType()));
                } else {
                    if (mTTL > 0) {
                        data = data.newBuilder().setTtl(mTTL).build();
                    }
                    reportAsync(EventType.DNS_SERVICE_SUCCESS, data);
                    break;
                }
            }
        }
        return data;
    }

    /**
     * A single invalid host aborts the whole batch with an empty list. With local first, remote
     * runs only when local yields no successes at all. For example, if local resolves 1 of 3
     * hosts, the other 2 are not retried remotely. The remote-first branch also checks for null,
     * because multiLookupFromRemote returns null when there are no services or no whitelisted
     * hosts.
     */
    private List<DnsData> multiLookupByPriority(boolean httpPriority, List<String> hosts) {
        List<IDns> dnsService = this.mDnsServices;
        List<String> whiteList = this.mWhiteList;
        for (String host : hosts) {
            if (!isValidHostname(host)) {
                DnsLog.e(TAG, "multiLookupByPriority Invalid hostname detected: " + host);
                return Collections.emptyList();
            }
        }
        List<DnsData> data = null;
        if (httpPriority) {
            data = multiLookupFromRemote(dnsService, whiteList, hosts);
            if (data == null || data.size() == 0) {
                data = multiLookupFromLocal(hosts);
            }
        } else {
            data = multiLookupFromLocal(hosts);
            if (data.size() == 0) {
                data = multiLookupFromRemote(dnsService, whiteList, hosts);
            }
        }
        return data;
    }

    /**
     * Only successful entries are returned, with the TTL override applied; failed entries are
     * reported but dropped, so the list can be shorter than hosts.
     */
    private List<DnsData> multiLookupFromLocal(List<String> hosts) {
        List<DnsData> list = mLocalDns.multiLookup(hosts);
        List<DnsData> resultList = new ArrayList<>(list.size());
        if (list.size() > 0) {
            for (DnsData data : list) {
                if (data.isSuccess()) {
                    if (mTTL > 0) {
                        data = data.newBuilder().setTtl(mTTL).build();
                    }
                    reportAsync(EventType.DNS_SERVICE_SUCCESS, data);
                    resultList.add(data);
                } else {
                    reportAsync(EventType.DNS_SERVICE_FAILURE, data);
                }
            }
        }
        return resultList;
    }

    /**
     * Only whitelisted hosts are sent. The first service that returns a non-empty list decides the
     * result and stops the loop, even if some of its entries failed. A service that returns an
     * empty list gets one failure report per host before the next service is tried.
     */
    private List<DnsData> multiLookupFromRemote(List<IDns> dnsService, List<String> whiteList, List<String> hosts) {
        List<DnsData> resultList = null;
        if (dnsService != null) {
            List<String> realLocalList = retainWhiteListHost(whiteList, hosts);
            if (realLocalList == null || realLocalList.size() == 0){
                return resultList;
            }
            for (IDns dns : dnsService) {
                List<DnsData> list =dns.multiLookup(realLocalList);
                if (list.size() > 0){
                    resultList = new ArrayList<>(list.size());
                    for (DnsData data : list) {
                        if (data.isSuccess()) {
                            if (mTTL > 0) {
                                data = data.newBuilder().setTtl(mTTL).build();
                            }
                            resultList.add(data);
                            reportAsync(EventType.DNS_SERVICE_SUCCESS, data);
                        } else {
                            reportAsync(EventType.DNS_SERVICE_FAILURE, data);
                        }
                    }
                    break;
                } else {
                    for (String host : realLocalList) {
                        reportAsync(EventType.DNS_SERVICE_FAILURE, DnsData.newFailureData(host, dns.getDnsType()));
                    }
                }
            }
        }
        return resultList;
    }


    /**
     * computeIfAbsent is atomic on ConcurrentHashMap, so threads racing on a new host all receive
     * the same lock.
     */
    private ReentrantLock obtainLock(String host) {
        return mHostLock.computeIfAbsent(host, (key) -> {
            DnsLog.d(TAG, "The host: " + host + " lock is null, create new one.");
            return new ReentrantLock();
        });
    }

    public String lookupIp(String host) {
        return lookupIp(host, null);
    }

    /**
     * Takes the first IP after preferIps has ordered the list, or null when nothing resolved.
     */
    public String lookupIpByLocalDns(String host) {
        List<String> ips = lookupIpsByLocalDns(host);
        return ips.isEmpty() ? null : ips.get(0);
    }

    public String lookupIpByRemoteDns(String host) {
        List<String> ips = lookupIpsByRemoteDns(host);
        return ips.isEmpty() ? null : ips.get(0);
    }


    public List<String> lookupIps(String host) {
        return lookupIps(host, null);
    }

    /**
     * Skips the cache and the per-host lock and does not save the result, so each call performs a
     * fresh system lookup.
     */
    public List<String> lookupIpsByLocalDns(String host) {
        DnsData data = lookupFromLocal(host);
        List<String> ips = data == null ? Collections.emptyList() : data.getIps();
        return preferIps(host, ips);
    }

    /**
     * Reads the current services and whitelist directly; the result is not cached.
     */
    public List<String> lookupIpsByRemoteDns(String host) {
        DnsData data = lookupFromRemote(this.mDnsServices, this.mWhiteList, host);
        List<String> ips = data == null ? Collections.emptyList() : data.getIps();
        return preferIps(host, ips);
    }

    /**
     * Sorts by mIpPriority first, so a configured IpsHandler receives the already-ordered list and
     * has the last word.
     */
    private List<String> preferIps(String host, List<String> data) {
        List<String> ips = Utils.sortByPriority(data, mIpPriority);
        IpsHandler ipsHandler = this.mIpsHandler;
        if (ipsHandler != null) {
            ips = ipsHandler.preferIps(host, ips);
        }
        return ips;
    }

    /**
     * 解析并获取 dns
     *
     * @param host 主机名
     */
    public DnsData lookupDnsData(String host, HttpDns.LookupOptions options) {
        if (host == null) {
            return null;
        }
        // Without options, the configured priority is used and the cache is enabled.
        boolean httpPriority = options == null ? this.mHttpPriority : options.httpPriority;
        boolean cacheEnabled = options == null ? true : options.cacheEnabled;
        // 提前在锁之前尝试使用缓存，避免不必要的锁定
        DnsData data = cacheEnabled ? mDnsCache.getDns(host) : null;
        if (data != null) {
            // 如果缓存有数据但需要更新，在锁之外异步刷新
            if (data.isNeedUpdate()) {
                // The stale entry is still returned to this caller; the refresh only affects later
                // calls.
                refreshCacheAsync(httpPriority, host);
            }
            DnsLog.d(TAG, "The host: " + host + " result from cache. ");
            reportAsync(EventType.ANALYSIS, data);
            return data;
        }

        // 只有在缓存未命中时才获取锁
        ReentrantLock lock = obtainLock(host);
        lock.lock();
        try {
            // lock 之后再走一次缓存，防止等待锁的时候其他线程的刷新已完成
            data = cacheEnabled ? mDnsCache.getDns(host) : null;
            if (data == null) {
                // With the cache disabled, each call resolves again and overwrites the cached
                // entry on success.
                data = lookupByPriority(httpPriority, host);
                if (data != null) {
                    // Only non-null results are saved, so a failed lookup leaves no entry and the
                    // next call resolves again.
                    mDnsCache.saveDnsList(Collections.singletonList(data));
                }
            }
        } finally {
            // The unlock is in a finally block, so an exception thrown by a resolver or by the
            // cache still releases this host's lock.
            lock.unlock();
        }
        // ANALYSIS is reported after the lock is released, so other threads waiting on this host
        // are not delayed by reporting.
        if (data != null) {
            reportAsync(EventType.ANALYSIS, data);
            return data;
        }
        return null;
    }

    public DnsData lookupDnsDataByLocalDns(String host) {
        return lookupFromLocal(host);
    }

    public DnsData lookupDnsDataByRemoteDns(String host) {
        return lookupFromRemote(this.mDnsServices, this.mWhiteList, host);
    }

    public String lookupIp(String host, HttpDns.LookupOptions options) {
        List<String> ips = lookupIps(host,options);
        return ips.isEmpty() ? null : ips.get(0);
    }

    public List<String> lookupIps(String host, HttpDns.LookupOptions options) {
        DnsData data = lookupDnsData(host, options);
        List<String> ips = data == null ? Collections.emptyList() : data.getIps();
        return preferIps(host, ips);
    }

    /**
     * Rebuilds the cached IP list with the given IPs first, then the old IPs that are not already
     * included, in their original order. For example, cache [a,b,c] with prefer [c,x] becomes
     * [c,x,a,b]. A null preferIps makes the LinkedHashSet constructor throw, which the catch turns
     * into false.
     */
    public boolean preferIpFirstToCache(String host, List<String> preferIps) {
        DnsData cacheData = mDnsCache.getDns(host);
        if (cacheData == null) {
            DnsLog.i(TAG, "Cache is not host:'" + host + "', ignore operation.");
            return false;
        }
        try {
            List<String> preCacheIps = cacheData.getIps();
            LinkedHashSet<String> ipsSet = new LinkedHashSet<>(preferIps);
            if (preCacheIps != null && !preCacheIps.isEmpty()) {
                ipsSet.addAll(preCacheIps);
            }
            cacheData = cacheData.newBuilder().setIps(new ArrayList<>(ipsSet)).build();
            mDnsCache.saveDnsList(Collections.singletonList(cacheData));
            DnsLog.d(TAG, "Dns cache refresh success. Special ips move to first.");
            return true;
        } catch (Exception e) {
            DnsLog.w(TAG, "PreferIpsFirst error, so return false. cause is: " + e.getMessage());
            return false;
        }
    }

    /**
     * 预加载 hosts
     */
    void preload(String[] hosts) {
        // Validation runs on the caller thread, so one invalid host cancels the whole preload
        // before anything is submitted.
        if (hosts == null || hosts.length == 0) {
            DnsLog.w(TAG, "Preload fail because hosts is null");
            return;
        }
        for (String host : hosts) {
            if (!isValidHostname(host)) {
                DnsLog.e(TAG, "preload Invalid hostname detected: " + host);
                return;
            }
        }

        DnsExecutor.getInstance().submit(() -> {
            // mHttpPriority is read when the task runs, not when preload was called.
            List<DnsData> dataList = multiLookupByPriority(mHttpPriority, Arrays.asList(hosts));
            if (dataList != null && dataList.size() > 0) {
                mDnsCache.saveDnsList(dataList);
                for (DnsData data : dataList) {
                    reportAsync(EventType.ANALYSIS, data);
                }
            }
        });
    }

    /**
     * Re-resolves every cached host in a single batch on the executor. Only successful results are
     * passed to saveDnsList, so a host that fails is not written.
     */
    public void refreshCache() {
        DnsExecutor.getInstance().submit(() -> {
            List<DnsData> dnsDataList = mDnsCache.getAllDnsList();
            if (dnsDataList == null || dnsDataList.size() == 0) {
                DnsLog.i(TAG, "Cache is no data, ignore operation.");
                return;
            }
            List<String> hosts = new ArrayList<>(dnsDataList.size());
            for (DnsData data : dnsDataList) {
                hosts.add(data.getHost());
            }
            List<DnsData> refreshList = multiLookupByPriority(mHttpPriority, hosts);
            if (refreshList != null && refreshList.size() > 0) {
                mDnsCache.saveDnsList(refreshList);
                DnsLog.d(TAG, "Refresh all DnsCache success.");
                for (DnsData data : refreshList) {
                    reportAsync(EventType.ANALYSIS, data);
                }
            } else {
                DnsLog.d(TAG, "Refresh all DnsCache failure. continue to use old cache data");
            }
        });
    }

    /**
     * 异步 刷新 host 的缓存
     *
     * @param host 主机名
     */
    public void refreshCacheAsync(boolean httpPriority, String host) {
        // tryLock does not wait. If the lock is held, for example by a lookupDnsData resolving
        // this host, no refresh is queued. The lock covers only the check-and-add on
        // mRefreshingHosts; the lookup itself runs later on the executor without the lock.
        ReentrantLock lock = obtainLock(host);
        if (lock.tryLock()) {
            DnsLog.d(TAG, "[refreshCacheAsync]: The host: " + host + " cache is need update at thread " + Thread.currentThread().getName());
            // mRefreshingHosts is a synchronized set; adds happen under the per-host lock, but the
            // removal inside the task runs without it, on the executor thread.
            if (!mRefreshingHosts.contains(host)) {
                DnsLog.d(TAG, "[refreshCacheAsync]: The host: " + host + " addon refreshing host list at thread " + Thread.currentThread().getName() + ", wait for execute.");
                mRefreshingHosts.add(host);
                DnsExecutor.getInstance().submit(() -> {
                    // The priority captured at call time is used. The refreshed result is cached
                    // but not reported as ANALYSIS.
                    DnsData data = lookupByPriority(httpPriority, host);

                    if (data != null) {
                        mDnsCache.saveDnsList(Collections.singletonList(data));
                    }
                    // 执行完成，不管成功或失败，都从刷新列表中删除
                    mRefreshingHosts.remove(host);
                });
            } else {
                DnsLog.d(TAG, "[refreshCacheAsync]: The host: " + host + " is refreshing cache, can do noting at current thread.");
            }
            // Released right after the task is submitted, before the task itself runs.
            lock.unlock();
        } else {
            DnsLog.d(TAG, "[refreshCacheAsync]: The host: " + host + " is refreshing, get lock fail, and do nothing at current thread.");
        }
    }

    /**
     * Refreshes only hosts that are already cached and resolves on the caller's thread without
     * taking the per-host lock. On failure, the existing entry is left as it is.
     */
    public boolean refreshCacheSync(String host) {
        if (mDnsCache.getDns(host) == null) {
            DnsLog.i(TAG, "Cache is not host:'" + host + "', ignore operation.");
            return false;
        }
        DnsData dnsData = lookupByPriority(mHttpPriority, host);

        if (dnsData != null) {
            mDnsCache.saveDnsList(Collections.singletonList(dnsData));
            DnsLog.d(TAG, "Refresh DnsCache '" + host + "' success.");
            reportAsync(EventType.ANALYSIS, dnsData);
            return true;
        }
        DnsLog.d(TAG, "Refresh DnsCache '" + host + "' failure. continue to use old cache data");
        return false;
    }

    /**
     * Rejects entries with no host or an unsuccessful result; exceptions from the cache are caught
     * and turned into false.
     */
    public boolean saveToCache(DnsData dnsData) {
        if (dnsData.getHost() == null || !dnsData.isSuccess()) {
            DnsLog.w(TAG, "[saveToCache]: invalid dnsData, ignore. host=" + dnsData.getHost());
            return false;
        }
        try {
            mDnsCache.saveDnsList(Collections.singletonList(dnsData));
            DnsLog.d(TAG, "[saveToCache]: host=" + dnsData.getHost() + " saved " + dnsData.getIps().size() + " ips.");
            return true;
        } catch (Exception e) {
            DnsLog.w(TAG, "[saveToCache]: failed for " + dnsData.getHost() + ", " + e.getMessage());
            return false;
        }
    }

    /**
     * config must be non-null. A null IP priority falls back to DEFAULT. Readers other than
     * getConfig take no lock, so they pick up each volatile field as it is written.
     */
    public synchronized void setConfig(HttpDns.Config config) {
        currentDnsConfig = config;

        mIpPriority = (config.getIpPriority() == null) ? HttpDns.IpPriority.DEFAULT : config.getIpPriority();
        mLocalDns.setResolveType(config.getLocalDnsResolveType());
        mHttpPriority = config.isHttpPriority();
        mReporter = config.getDataReporter();
        mListeners = config.getDnsEventListeners();
        mDnsServices = config.getDnsService();
        mWhiteList = config.getWhiteList();
        mTTL = config.getTTL();
        mIpsHandler = config.getIpsHandler();
    }


    /**
     * 异步执行上报， 独立线程解耦业务
     *
     * @param event 事件
     * @param data  解析结果
     */
    private void reportAsync(EventType event, DnsData data) {
        // Skips creating a task when neither a reporter nor listeners are configured. Otherwise
        // the task captures the current listeners and reporter at submit time.
        if (mReporter == null && mListeners == null) {
            return;
        }
        DnsExecutor.getInstance().submitReport(EventTask.create(event, data, mListeners, mReporter));
    }

    /**
     * Works on copies, so the caller's list is unchanged. A null whitelist keeps every host, and a
     * null hosts list yields null. For example, hosts [a,b,c] with whitelist [a,c] returns [a,c]
     * and logs [b].
     */
    private List<String> retainWhiteListHost(List<String>whiteList, List<String> hosts){
        List<String> realLocalList = null;
        if (hosts != null){
            realLocalList = new ArrayList<>(hosts);
            List<String> tempList = new ArrayList<>(hosts);
            if (whiteList != null) {
                realLocalList.retainAll(whiteList);
                tempList.removeAll(whiteList);

                if (tempList.size() > 0){
                    DnsLog.w(TAG, "Found host is not on whitelist, such as: " + tempList);
                }
            }
        }
        return realLocalList;
    }
}
