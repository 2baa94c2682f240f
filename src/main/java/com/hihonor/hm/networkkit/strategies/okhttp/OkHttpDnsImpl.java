/*
 * Resolves host names for OkHttp by walking a chain: cached data, then a primary and a secondary
 * resolver from a DnsManager, then static alternate IPs from the config, and finally the system
 * resolver. Every successful step records the method and its DnsData per host in two concurrent
 * maps. Callers use those maps later through markNeedDegradation or degradeAndResolve to move a
 * failing host one step down the order, and through persistResolveResult or clearDegradationState
 * to end that state. The DnsManager is built lazily on the first lookup from the strategy config
 * that updateStrategyConfig last stored. The honorDns service sends its own requests through a
 * separate OkHttpClient whose Dns maps a domain back to the IP the SDK supplied.
 */
package com.hihonor.hm.networkkit.strategies.okhttp;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hm.httpdns.DnsManager;
import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.dns.LocalDns;
import com.hihonor.hm.httpdns.honor.HonorDns;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.httpdns.tencent.TencentDns;
import com.hihonor.hm.networkkit.strategies.DnsStrategy;
import com.hihonor.hm.networkkit.strategies.DnsUtils;
import com.hihonor.hm.networkkit.strategies.IPRace;
import com.hihonor.hm.networkkit.strategies.config.channel.DnsServiceConfig;
import com.hihonor.hm.networkkit.strategies.config.channel.HonorDnsConfig;
import com.hihonor.hm.networkkit.strategies.config.channel.LocalDnsConfig;
import com.hihonor.hm.networkkit.strategies.config.channel.TencentDnsConfig;
import com.hihonor.hm.networkkit.strategies.exception.IPConvertException;
import com.hihonor.hm.networkkit.strategies.exception.SystemDnsException;
import com.hihonor.hm.networkkit.strategies.report.HADataReporter;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDnsImpl implements Dns {
    private static final String TAG = "OkHttpDnsImpl";
    /**
     * Static, so it is shared by every instance; it only guards the lazy creation of dnsManager in
     * lookupInternal.
     */
    private static final Object SDK_INIT_LOCK = new Object();

    private final Context appContext;
    /**
     * Stays null until the first lookup, and stays null after that if HttpDns.newManager throws,
     * in which case each later lookup tries to build it again.
     */
    private volatile DnsManager dnsManager;
    private DnsStrategy.DnsConfig strategyConfig;
    private IPRace ipRace;
    /**
     * Maps a host to static IPs from the config; lookups merge them into DNS results or return
     * them alone as the last step before system DNS.
     */
    private Map<String, Collection<String>> alternateHostIps;
    private String[] preloadHosts;

    /**
     * Built once by initHonorResolveClient and kept for this instance's lifetime, even when the
     * config is replaced.
     */
    private volatile OkHttpClient honorResolveClient = null;
    private HonorResolveDns honorResolveDns = null;

    /**
     * Per-host method that last produced a result or was marked for degradation; while an entry
     * exists, lookupInternal goes through lookupWithDegradation instead of the normal chain.
     */
    private final ConcurrentHashMap<String, DnsResolveMethod> hostDegradationStep = new ConcurrentHashMap<>();
    /**
     * Last successful DnsData per host, held until persistResolveResult writes it to the cache or
     * the degradation state is cleared.
     */
    private final ConcurrentHashMap<String, DnsData> tempDnsDataCache = new ConcurrentHashMap<>();

    public OkHttpDnsImpl(Context appContext, final DnsStrategy.DnsConfig strategyConfig) {
        // An Activity or Service is swapped for its application context, so the long-lived
        // resolver and the SDK do not keep a UI component alive.
        if (appContext instanceof Activity || appContext instanceof Service) {
            this.appContext = appContext.getApplicationContext();
        } else {
            this.appContext = appContext;
        }
        // Only stores the config here; the DnsManager does not exist yet, so convertToSDKConfig
        // runs later in initDnsManager.
        updateStrategyConfig(strategyConfig);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        NKLogger.i(TAG, "[lookup]: " + hostname);
        return lookupInternal(hostname);
    }

    /**
     * Translates the strategy config into an HttpDns.Config: services are added in the order of
     * the config list, entries whose name matches none of the three cases are ignored, and an
     * HADataReporter listener is always added last.
     */
    private HttpDns.Config convertToSDKConfig(DnsStrategy.DnsConfig config) {
        LocalDns localDns = null;
        HonorDns honorDns = null;
        TencentDns tencentDns = null;

        HttpDns.Config.Builder builder = new HttpDns.Config.Builder();
        builder.setHttpPriority(config.isHttpPriority())
                .setWhiteList(config.getWhiteArray())
                .setTTL(config.getTTL(), TimeUnit.SECONDS)
                .setIpPriority(HttpDns.IpPriority.getByValue(config.getIpPriority()))
                .setLocalDnsResolveType(config.getLocalDnsResolveType());

        for (DnsServiceConfig dns : config.getDnsServicesConfig()) {
            if (dns == null) {
                continue;
            }
            // A config whose class does not match its service name adds nothing for honorDns or
            // tencentDns, and a factory that returns null (for example, a missing token) is also
            // skipped.
            switch (dns.getServiceName()) {
                case "honorDns":
                    if (dns instanceof HonorDnsConfig) {
                        honorDns = getHonorDns((HonorDnsConfig) dns);
                        if (null != honorDns) {
                            builder.addDnsService(honorDns);
                        }
                    }
                    break;
                case "tencentDns":
                    if (dns instanceof TencentDnsConfig) {
                        tencentDns = getTencentDns((TencentDnsConfig) dns);
                        if (null != tencentDns) {
                            builder.addDnsService(tencentDns);
                        }
                    }
                    break;
                case "localDns":
                    // localDns is added even when the entry is not a LocalDnsConfig; its resolve
                    // type then stays at the LocalDns default.
                    localDns = new LocalDns();
                    // 设置当前DNS解析方式
                    if (dns instanceof LocalDnsConfig) {
                        localDns.setResolveType(((LocalDnsConfig) dns).getResolveType());
                    }
                    builder.addDnsService(localDns);
                    break;
                default:
                    break;
            }
        }

        List<DnsEventListener> dnsEventListeners = config.getDnsEventListeners();
        if (dnsEventListeners != null) {
            builder.setDnsEventListeners(dnsEventListeners);
        }

        HADataReporter reporter;
        // Without a report config the reporter uses its default interval and collect URL, but it
        // is still registered.
        if (config.getReportConfig() != null) {
            int intervalDays = config.getReportConfig().getIntervalDays();
            String collectUrl = config.getReportConfig().getCollectUrl();
            reporter = new HADataReporter(appContext, intervalDays, collectUrl);
        } else {
            reporter = new HADataReporter(appContext);
        }
        builder.addDnsEventListener(reporter);

        return builder.build();
    }

    private HonorDns getHonorDns (HonorDnsConfig dnsConfig) {
        // Returns null when the config is null or has no token, so convertToSDKConfig leaves the
        // honorDns service out.
        if (dnsConfig == null) {
            return null;
        }
        String token = dnsConfig.getToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        List<String> backupIps = dnsConfig.getBackupRequestServerIps();
        // 初始化Resolve OkHttpClient
        initHonorResolveClient();
        HonorDns honorDns = new HonorDns(appContext, token);
        honorDns.setEnv(dnsConfig.isBeta() ? HonorDns.Env.BETA : HonorDns.Env.PRO);
        honorDns.setResolveType(dnsConfig.getResolveType());
        honorDns.setRequestResolver(new HonorDns.RequestResolver() {
            @Override
            public String resolve(String url, String host) {
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl == null) {
                    return null;
                }
                // 使用原始IP进行解析
                String originIp = httpUrl.host();
                // 重新构建httpUrl
                httpUrl = httpUrl.newBuilder().host(host).build();
                if (honorResolveDns != null) {
                    // The mapping is set before the call so that the client's Dns sees it when it
                    // resolves the rewritten host; later calls for the same domain overwrite the
                    // IP.
                    honorResolveDns.setHostIpMapping(host, originIp);
                }
                Request request = new Request.Builder()
                        .url(httpUrl).get().header("Host", host).build();
                Call call = honorResolveClient.newCall(request);
                Response response = null;
                // Stays null on IOException, a non-2xx status or a missing body; the SDK receives
                // that null as the result.
                String responseStr = null;
                try {
                    response = call.execute();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            responseStr = response.body().string();
                        }
                    } else {
                        NKLogger.w(TAG, "Resolve fail, error code=" + response.code());
                    }
                } catch (IOException e) {
                    NKLogger.w(TAG, "Resolve has Exception: " + e.getLocalizedMessage());
                } finally {
                    if (response != null) {
                        // Closing in finally releases the connection to the small pool even when
                        // reading the body fails.
                        response.close();
                    }
                }
                return responseStr;
            }
        });
        if (backupIps != null && !backupIps.isEmpty()) {
            honorDns.setBackupRequestServerIps(backupIps);
        }
        if (dnsConfig.getRequestTimeoutMillis() > 0) {
            honorDns.setRequestServerTimeout(dnsConfig.getRequestTimeoutMillis(), TimeUnit.MILLISECONDS);
        }
        if (dnsConfig.getServerCacheDuration() > 0) {
            honorDns.setDnsServerCacheDuration(dnsConfig.getServerCacheDuration(), TimeUnit.MILLISECONDS);
        }
        return honorDns;
    }

    private void initHonorResolveClient() {
        // Double-checked creation; the pool keeps at most 2 idle connections for 20 minutes, and
        // the short 2 s connect and 5 s read timeouts bound each resolve request.
        if (honorResolveClient == null) {
            synchronized (OkHttpDnsImpl.class) {
                if (honorResolveClient == null) {
                    honorResolveDns = new HonorResolveDns();
                    honorResolveClient = new OkHttpClient.Builder()
                            .connectionPool(new ConnectionPool(2, 20, TimeUnit.MINUTES))
                            .connectTimeout(2, TimeUnit.SECONDS)
                            .readTimeout(5, TimeUnit.SECONDS)
                            .dns(honorResolveDns)
                            .build();
                }
            }
        }
    }


    private TencentDns getTencentDns (TencentDnsConfig dnsConfig) {
        // Credentials are checked in a fixed order: id with desKey creates an HTTP service with an
        // empty AES key, id with aesKey passes both keys, and a token alone creates an HTTPS
        // service. With id, desKey and aesKey all set, the first branch wins and aesKey is not
        // used; with none set, the result is null and the service is skipped.
        TencentDns tencentDns = null;
        if (dnsConfig != null) {
            if (!TextUtils.isEmpty(dnsConfig.getId()) && !TextUtils.isEmpty(dnsConfig.getDesKey())) {
                tencentDns = TencentDns.createByHttp(dnsConfig.getId(), "", dnsConfig.getDesKey(), dnsConfig.getTimeoutMillis());
            } else if (!TextUtils.isEmpty(dnsConfig.getId()) && !TextUtils.isEmpty(dnsConfig.getAesKey())) {
                tencentDns = TencentDns.createByHttp(dnsConfig.getId(), dnsConfig.getAesKey(), dnsConfig.getDesKey(), dnsConfig.getTimeoutMillis());
            } else if (!TextUtils.isEmpty(dnsConfig.getToken())) {
                tencentDns = TencentDns.createByHttps(dnsConfig.getToken(), dnsConfig.getTimeoutMillis());
            }
            if (tencentDns != null) {
                tencentDns.setResolveType(dnsConfig.getResolveType());
            }
        }
        return tencentDns;
    }

    public synchronized void updateStrategyConfig(final DnsStrategy.DnsConfig strategyConfig) {
        // Synchronized with initDnsManager so that a config swap cannot interleave with building
        // the manager from the old config.
        this.strategyConfig = strategyConfig;
        if (strategyConfig != null && strategyConfig.isIpRaceEnabled()) {
            // A new IPRace replaces the old one on every update, so earlier race state is dropped;
            // a null or race-disabled config leaves ipRace null and persistResolveResult skips
            // racing.
            ipRace = new IPRace();
            long ipRaceTime = strategyConfig.getIpRaceTime();
            // The value is taken as minutes; zero or negative keeps IPRace's own refresh interval.
            if (ipRaceTime > 0) {
                ipRace.setRefreshInterval(ipRaceTime, TimeUnit.MINUTES);
            }
        } else {
            ipRace = null;
        }
        this.alternateHostIps = strategyConfig != null ? strategyConfig.getAlternateIps() : null;
        this.preloadHosts = strategyConfig != null ? strategyConfig.getPreloadHosts() : null;
        // If the manager already exists the new SDK config is pushed to it at once; otherwise
        // initDnsManager picks up the stored config on the first lookup. A null config clears
        // alternates and preload hosts but leaves the manager's config unchanged.
        if (dnsManager != null && strategyConfig != null) {
            HttpDns.Config config = convertToSDKConfig(strategyConfig);
            dnsManager.setConfig(config);
        }
    }

    public DnsManager getDnsManager() {
        return dnsManager;
    }

    private synchronized void initDnsManager() {
        // Any exception is logged and swallowed, leaving dnsManager null so that lookupInternal
        // falls back to alternate IPs or system DNS.
        try {
            HttpDns.Config config = null;
            if (this.strategyConfig != null) {
                config = convertToSDKConfig(this.strategyConfig);
            }
            // preloadHosts is read only here, so hosts set by a later updateStrategyConfig are not
            // preloaded into an existing manager.
            dnsManager = HttpDns.newManager(appContext, config, preloadHosts);
            NKLogger.d(TAG, "[initDnsManager]: dnsManager init done.");
        } catch (Exception e) {
            NKLogger.e(TAG, "[initDnsManager]: DNS sdk init failure. " + e.getMessage(), e);
        }
    }

    private List<InetAddress> lookupBySystem(String hostname) throws SystemDnsException {
        List<InetAddress> addresses = null;
        try {
            addresses = Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            NKLogger.e(TAG, "[lookupBySystem]: lookup fail. host=" + hostname + ", " + e.getMessage());
            // The original UnknownHostException is kept as the cause, so callers can tell a
            // system-resolver failure apart by its type and still see the reason.
            SystemDnsException dnsException = new SystemDnsException(hostname);
            dnsException.initCause(e);
            throw dnsException;
        }
        return addresses;
    }

    private List<InetAddress> convertToAddress(Collection<String> ipsCol) throws IPConvertException {
        // Order of the input is kept and null or "0" entries are skipped, so an input of only such
        // entries yields an empty list; a literal IP parses without a network query. A single
        // unparsable entry aborts the whole conversion with IPConvertException.
        List<InetAddress> inetAddresses = new ArrayList<>(ipsCol.size());
        InetAddress inetAddress;
        for (String ip : ipsCol) {
            if (ip != null && !ip.equals("0")) {
                try {
                    inetAddress = InetAddress.getByName(ip);
                    inetAddresses.add(inetAddress);
                } catch (UnknownHostException e) {
                    NKLogger.e(TAG, "[convertToAddress] : " + e.getMessage());
                    IPConvertException convertException = new IPConvertException(ip);
                    convertException.initCause(e);
                    throw convertException;
                }
            }
        }
        return inetAddresses;
    }

    private List<InetAddress> lookupInternal (String hostname) throws UnknownHostException {
        // Double-checked on the static lock; initDnsManager is itself synchronized on this
        // instance, so two locks are taken in this order.
        if (dnsManager == null) {
            synchronized (SDK_INIT_LOCK) {
                if (dnsManager == null) {
                    NKLogger.d(TAG, "[lookup]: dnsManager is null, init it.");
                    initDnsManager();
                }
            }
        }
        // IP literals bypass the DNS chain and the degradation state; the system resolver returns
        // them as addresses directly.
        if (DnsUtils.isIPv4(hostname) || DnsUtils.isIPv6(hostname)) {
            NKLogger.i(TAG, "[lookup]: hostname is ip address. return directly.");
            return lookupBySystem(hostname);
        }
        final Collection<String> alternateIPs = this.alternateHostIps == null ? null : this.alternateHostIps.get(hostname);
        // Reached only when initialization just failed; with no DnsManager, configured alternates
        // are the only option besides the system resolver.
        if (dnsManager == null) {
            NKLogger.w(TAG, "[lookup]: The sdk init failure.");
            if (alternateIPs == null) {
                NKLogger.w(TAG, "[lookup]: the alternate ips can not found. use system default dns.");
                return lookupBySystem(hostname);
            }
            NKLogger.i(TAG, "[lookup]: the alternate ips can found. return directly.");
            // 如果没有DnsManager直接返回IP
            return lookupByAlternateIp(hostname, alternateIPs, "DNS_MANAGER_NULL");
        }
        // 检查是否处于降级模式
        DnsResolveMethod storedMethod = hostDegradationStep.get(hostname);
        if (storedMethod != null) {
            // 降级去找对应解析方式的缓存和IP
            return lookupWithDegradation(hostname, storedMethod, alternateIPs);
        }
        return lookupWithFallbackChain(hostname, alternateIPs);
    }

    private List<InetAddress> lookupByAlternateIp (String hostname, Collection<String> alternateIPs, String trigger) throws UnknownHostException {
        // Alternates are shuffled on each call, so repeated lookups spread connections across the
        // static IPs; the trigger string only labels the log line.
        List<String> shuffledIps = shuffleAlternateIps(alternateIPs);
        NKLogger.w(
                TAG,
                "[ALTERNATE_IP_USED][trigger=" + trigger + "][host=" + hostname + "][ips="
                        + TextUtils.join(",", shuffledIps) + "] Alternate DNS resolved to fallback IPs."
        );
        return convertToAddress(shuffledIps);
    }

    private List<String> tryMergeAlternateIps(List<String> ipsFromDns, List<String> alternateIPs) {
        // 合并备选IP，与原IP合并去重返回
        Set<String> mergedIps = new LinkedHashSet<>();
        if (ipsFromDns != null) {
            mergedIps.addAll(ipsFromDns);
        }
        if (alternateIPs != null) {
            for (String ip : alternateIPs) {
                if (DnsUtils.isIPv4(ip) || DnsUtils.isIPv6(ip)) {
                    mergedIps.add(ip);
                }
            }
        }
        return new ArrayList<>(mergedIps);
    }

    private List<String> shuffleAlternateIps(final Collection<String> alternateIPs) {
        // Zero or one element is copied unshuffled; the result is always a new list, so the
        // shuffle never touches the config's collection.
        if (alternateIPs.size() <= 1) {
            return new ArrayList<>(alternateIPs);
        }
        List<String> ips = new ArrayList<>(alternateIPs);
        Collections.shuffle(ips);
        return ips;
    }

    // ===================== 降级与持久化方法 =====================

    /**
     * 标记当前域名需要降级到下一解析方式。
     * 如果下一步降级方式为FALLBACK_IP但无备选IP，则清除状态并返回false。
     *
     * @param host 域名
     * @return true表示已标记降级并准备好下一步；false表示无法降级。
     */
    public boolean markNeedDegradation(String host) {
        // With http priority off, the order is CACHE, LOCAL_DNS, REMOTE_DNS, FALLBACK_IP. No
        // recorded step marks LOCAL_DNS (order[1]) whatever worked before; REMOTE_DNS marks
        // FALLBACK_IP only if the host has alternates; FALLBACK_IP finds no successor because the
        // loop stops before the last index, so the state is cleared and false returned.
        DnsResolveMethod current = hostDegradationStep.get(host);
        DnsResolveMethod[] order = buildDegradationOrder();

        DnsResolveMethod nextMethod;
        if (current == null) {
            // 第一次降级，从order[1]开始
            nextMethod = order[1];
        } else {
            // 从当前step+1开始，找下一个
            nextMethod = null;
            for (int i = 0; i < order.length - 1; i++) {
                if (order[i] == current) {
                    nextMethod = order[i + 1];
                    break;
                }
            }
        }

        if (nextMethod == null) {
            // 已到最后一步，不再降级
            hostDegradationStep.remove(host);
            tempDnsDataCache.remove(host);
            NKLogger.w(TAG, "[markNeedDegradation]: host=" + host + " already at last step, cannot degrade further.");
            return false;
        }

        if (nextMethod == DnsResolveMethod.FALLBACK_IP) {
            // 检查是否有备选IP可用
            final Collection<String> alternateIPs = this.alternateHostIps == null ? null : this.alternateHostIps.get(host);
            if (alternateIPs == null || alternateIPs.isEmpty()) {
                // 没有备选IP，清除状态
                hostDegradationStep.remove(host);
                tempDnsDataCache.remove(host);
                NKLogger.w(TAG, "[markNeedDegradation]: host=" + host + " next step is FALLBACK_IP but no alternate ips.");
                return false;
            }
        }

        // 仅标记降级状态，不执行解析。后续lookup()调用时会走lookupWithDegradation()
        hostDegradationStep.put(host, nextMethod);
        NKLogger.i(TAG, "[markNeedDegradation]: host=" + host + " marked for next step: " + nextMethod);
        return true;
    }

    /**
     * 根据当前降级状态，尝试降级解析。
     *
     * @param host 域名
     * @return 解析结果
     */
    public List<InetAddress> degradeAndResolve(String host) {
        // Unlike markNeedDegradation, a host with no recorded step is not degraded: currentIdx
        // stays -1, the state is cleared and null is returned.
        DnsResolveMethod current = hostDegradationStep.get(host);
        DnsResolveMethod[] order = buildDegradationOrder();

        int currentIdx = -1;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == current) {
                currentIdx = i;
                break;
            }
        }

        if (currentIdx < 0 || currentIdx >= order.length - 1) {
            NKLogger.w(TAG, "[degradeAndResolve]: host=" + host + " already at last step, cannot degrade.");
            hostDegradationStep.remove(host);
            tempDnsDataCache.remove(host);
            return null;
        }

        DnsResolveMethod nextMethod = order[currentIdx + 1];
        NKLogger.i(TAG, "[degradeAndResolve]: host=" + host + " degrade from " + current + " to " + nextMethod);

        if (nextMethod == DnsResolveMethod.FALLBACK_IP) {
            final Collection<String> alternateIPs = this.alternateHostIps == null ? null : this.alternateHostIps.get(host);
            if (alternateIPs == null || alternateIPs.isEmpty()) {
                hostDegradationStep.remove(host);
                tempDnsDataCache.remove(host);
                return null;
            }
            List<String> shuffledIps = shuffleAlternateIps(alternateIPs);
            // The synthetic record keeps the bookkeeping the same as for other steps;
            // persistResolveResult later skips FALLBACK_IP. lookupByAlternateIp shuffles again, so
            // the returned order can differ from the recorded one.
            DnsData fallbackDnsData = new DnsData.Builder(host)
                    .setType(0)
                    .setIps(shuffledIps)
                    .setServerIp("127.0.0.1")
                    .setModifyTime(System.currentTimeMillis())
                    .build();
            recordResolveMethod(host, DnsResolveMethod.FALLBACK_IP, fallbackDnsData);
            try {
                return lookupByAlternateIp(host, alternateIPs, "DEGRADE_AND_RESOLVE");
            } catch (Exception e) {
                NKLogger.w(TAG, "[degradeAndResolve]: fallback ip convert failed, " + e.getMessage());
                return null;
            }
        }

        // 尝试新的解析
        DnsData newData = resolveByMethod(host, nextMethod);
        // A success records the new step and returns its IPs merged with alternates; a conversion
        // failure returns null instead of throwing, because this method declares no checked
        // exception.
        if (newData != null && newData.isSuccess()) {
            recordResolveMethod(host, nextMethod, newData);
            final Collection<String> alternateIPs = this.alternateHostIps == null ? null : this.alternateHostIps.get(host);
            List<String> allIps = tryMergeAlternateIps(newData.getIps(), alternateIPs == null ? null : new ArrayList<>(alternateIPs));
            try {
                return convertToAddress(allIps);
            } catch (Exception e) {
                NKLogger.w(TAG, "[degradeAndResolve]: convert failed, " + e.getMessage());
                return null;
            }
        }

        // 如果再次失败，记录当前步骤后递归降级
        hostDegradationStep.put(host, nextMethod);
        return degradeAndResolve(host);
    }

    /**
     * 持久化降级解析结果：写入缓存、触发IP竞速。
     *
     * @param host 域名
     */
    public void persistResolveResult(String host) {
        // Both entries are removed first, so the degradation state ends even when nothing is
        // persisted below.
        DnsResolveMethod method = hostDegradationStep.remove(host);
        DnsData dnsData = tempDnsDataCache.remove(host);
        if (method == null || dnsData == null || !dnsData.isSuccess()) {
            return;
        }
        // Without a manager there is neither a cache nor a refresher to hand the data to.
        if (dnsManager == null) {
            return;
        }
        // FALLBACK_IP是配置的备选静态IP，不写入HttpDns缓存、也不参与IP竞速
        if (method == DnsResolveMethod.FALLBACK_IP) {
            NKLogger.i(TAG, "[persistResolveResult]: host=" + host + " using FALLBACK_IP, skip cache and ip race.");
            return;
        }
        // Data that came from the cache is not written back; it only triggers a refresh when it
        // has expired.
        if (method == DnsResolveMethod.CACHE) {
            // CACHE方式：缓存命中成功，检查是否过期后触发异步刷新
            checkCacheExpiredAndRefresh(host, dnsData);
            NKLogger.i(TAG, "[persistResolveResult]: host=" + host + " using CACHE, skip cache save and ip race.");
            return;
        }
        try {
            final Collection<String> alternateIPs = this.alternateHostIps == null ? null : this.alternateHostIps.get(host);
            // The saved record carries the merged list, so later cache hits already contain the
            // alternates; the same list is passed to IPRace.
            List<String> allIps = tryMergeAlternateIps(dnsData.getIps(), alternateIPs == null ? null : new ArrayList<>(alternateIPs));
            DnsData newDnsData = dnsData.newBuilder().setIps(allIps).build();
            dnsManager.saveToCache(newDnsData);
            NKLogger.i(TAG, "[persistResolveResult]: host=" + host + ", method=" + method + " persisted.");

            // 触发IP竞速
            if (ipRace != null && !allIps.isEmpty()) {
                ipRace.preferIps(host, allIps);
                NKLogger.d(TAG, "[persistResolveResult]: host=" + host + " ip race triggered.");
            }
        } catch (Exception e) {
            NKLogger.w(TAG, "[persistResolveResult]: failed for " + host + ", " + e.getMessage());
        }
    }

    /**
     * 清除降级状态
     */
    public void clearDegradationState(String host) {
        // Drops both maps' entries, so the next lookup for the host starts the normal chain at the
        // cache.
        hostDegradationStep.remove(host);
        tempDnsDataCache.remove(host);
    }

    /**
     * 获取当前域名正在使用的解析方式
     */
    public DnsResolveMethod getCurrentResolveMethod(String host) {
        // Null means the host has no recorded step and its lookups use the normal chain.
        return hostDegradationStep.get(host);
    }

    /**
     * 检查当前解析方式是否为兜底IP方式
     */
    public boolean isFallbackIpMethod(DnsResolveMethod method) {
        return method == DnsResolveMethod.FALLBACK_IP;
    }

    /**
     * 是否存在备选IP
     */
    public boolean hasFallbackIp(String host) {
        // Same check that markNeedDegradation and the lookups use before choosing FALLBACK_IP.
        final Collection<String> alternateIPs = this.alternateHostIps == null ? null : this.alternateHostIps.get(host);
        return alternateIPs != null && !alternateIPs.isEmpty();
    }

    // ===================== 内部方法 =====================

    /**
     * 记录当前域名的解析方式和数据，供降级链使用
     */
    private void recordResolveMethod(String host, DnsResolveMethod method, DnsData dnsData) {
        // The step is always stored, but data only when it is successful, so a failed result never
        // replaces data that persistResolveResult would save.
        hostDegradationStep.put(host, method);
        if (dnsData != null && dnsData.isSuccess()) {
            tempDnsDataCache.put(host, dnsData);
        }
        NKLogger.i(TAG, "[recordResolveMethod]: host=" + host + ", method=" + method
                + ", ipsCount=" + (dnsData != null && dnsData.getIps() != null ? dnsData.getIps().size() : 0));
    }

    /**
     * 根据解析方式执行对应的DNS解析
     */
    private DnsData resolveByMethod(String host, DnsResolveMethod method) {
        // Every failure, thrown or not, comes back as null; FALLBACK_IP has no resolver and also
        // gives null, so callers handle that step themselves.
        try {
            switch (method) {
                case CACHE:
                    return getCacheDnsData(host);
                case LOCAL_DNS:
                    return dnsManager.lookupDnsDataByLocalDns(host);
                case REMOTE_DNS:
                    return dnsManager.lookupDnsDataByRemoteDns(host);
                default:
                    return null;
            }
        } catch (Exception e) {
            NKLogger.w(TAG, "[resolveByMethod]: " + method + " failed for " + host + ", " + e.getMessage());
            return null;
        }
    }

    /**
     * 降级解析：从上次记录的解析方式开始，按降级顺序依次尝试。
     */
    private List<InetAddress> lookupWithDegradation(String host, DnsResolveMethod lastMethod, final Collection<String> alternateIPs) throws UnknownHostException {
        // Starts at the recorded step, inclusive, so the method that last worked is tried again
        // first. For example, with REMOTE_DNS recorded and http priority off, only REMOTE_DNS and
        // then FALLBACK_IP are tried before system DNS.
        DnsResolveMethod[] order = buildDegradationOrder();

        int startStep = -1;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == lastMethod) {
                startStep = i;
                break;
            }
        }

        // Happens only when the recorded method is absent from the order; every current order
        // holds all four methods.
        if (startStep < 0) {
            NKLogger.w(TAG, "[lookupWithDegradation]: startStep not found in order, use system dns.");
            return lookupBySystem(host);
        }

        for (int i = startStep; i < order.length; i++) {
            DnsResolveMethod stepMethod = order[i];
            if (stepMethod == DnsResolveMethod.FALLBACK_IP) {
                if (alternateIPs != null && !alternateIPs.isEmpty()) {
                    List<String> shuffledIps = shuffleAlternateIps(alternateIPs);
                    DnsData fallbackDnsData = new DnsData.Builder(host)
                            .setType(0)
                            .setIps(shuffledIps)
                            .setServerIp("127.0.0.1")
                            .setModifyTime(System.currentTimeMillis())
                            .build();
                    recordResolveMethod(host, DnsResolveMethod.FALLBACK_IP, fallbackDnsData);
                    return lookupByAlternateIp(host, alternateIPs, "DEGRADE_FALLBACK");
                }
                NKLogger.w(TAG, "[lookupWithDegradation]: host=" + host + " no fallback ip available.");
                // Without alternates the FALLBACK_IP step is skipped; it is the last entry, so the
                // loop then ends and system DNS is used.
                continue;
            }
            DnsData stepData = resolveByMethod(host, stepMethod);
            if (stepData != null && stepData.isSuccess()) {
                // Re-recording keeps the host in degraded mode, so later lookups keep starting
                // here until the state is persisted or cleared.
                recordResolveMethod(host, stepMethod, stepData);
                List<String> allIps = tryMergeAlternateIps(stepData.getIps(), alternateIPs == null ? null : new ArrayList<>(alternateIPs));
                // A success whose merged list is empty is treated as a failure and the next step
                // is tried.
                if (!allIps.isEmpty()) {
                    return convertToAddress(allIps);
                }
            }
            NKLogger.d(TAG, "[lookupWithDegradation]: host=" + host + " step=" + stepMethod + " failed, try next.");
        }

        NKLogger.w(TAG, "[lookupWithDegradation]: all degradation steps failed, use system default dns.");
        return lookupBySystem(host);
    }

    /**
     * 正常降级链：CACHE → 首选 → 备选 → FALLBACK_IP → 系统DNS
     */
    private List<InetAddress> lookupWithFallbackChain(String hostname, final Collection<String> alternateIPs) throws UnknownHostException {
        // Read once so that the primary and secondary choice below matches the order
        // buildDegradationOrder gives for the same config.
        boolean apiHttpPriority = strategyConfig != null && strategyConfig.isHttpPriority();
        // ==================== 步骤1: 缓存查询 ====================
        DnsData cacheData = getCacheDnsData(hostname);
        // Each successful step records its method and data, so a caller can later degrade this
        // host or persist the result.
        if (cacheData != null && cacheData.isSuccess()) {
            recordResolveMethod(hostname, DnsResolveMethod.CACHE, cacheData);
            List<String> allIps = tryMergeAlternateIps(cacheData.getIps(), alternateIPs == null ? null : new ArrayList<>(alternateIPs));
            if (!allIps.isEmpty()) {
                return convertToAddress(allIps);
            }
        }

        // ==================== 步骤2: 首选解析 ====================
        DnsResolveMethod primaryMethod = apiHttpPriority ? DnsResolveMethod.REMOTE_DNS : DnsResolveMethod.LOCAL_DNS;
        DnsData primaryData = resolveByMethod(hostname, primaryMethod);
        if (primaryData != null && primaryData.isSuccess()) {
            recordResolveMethod(hostname, primaryMethod, primaryData);
            List<String> allIps = tryMergeAlternateIps(primaryData.getIps(), alternateIPs == null ? null : new ArrayList<>(alternateIPs));
            if (!allIps.isEmpty()) {
                return convertToAddress(allIps);
            }
        }

        // ==================== 步骤3: 备选解析 ====================
        DnsResolveMethod secondaryMethod = apiHttpPriority ? DnsResolveMethod.LOCAL_DNS : DnsResolveMethod.REMOTE_DNS;
        DnsData secondaryData = resolveByMethod(hostname, secondaryMethod);
        if (secondaryData != null && secondaryData.isSuccess()) {
            recordResolveMethod(hostname, secondaryMethod, secondaryData);
            List<String> allIps = tryMergeAlternateIps(secondaryData.getIps(), alternateIPs == null ? null : new ArrayList<>(alternateIPs));
            if (!allIps.isEmpty()) {
                return convertToAddress(allIps);
            }
        }

        // ==================== 步骤4: 备选IP处理 ====================
        if (alternateIPs != null && !alternateIPs.isEmpty()) {
            List<String> shuffledIps = shuffleAlternateIps(alternateIPs);
            DnsData fallbackDnsData = new DnsData.Builder(hostname)
                    .setType(0)
                    .setIps(shuffledIps)
                    .setServerIp("127.0.0.1")
                    .setModifyTime(System.currentTimeMillis())
                    .build();
            recordResolveMethod(hostname, DnsResolveMethod.FALLBACK_IP, fallbackDnsData);
            return lookupByAlternateIp(hostname, alternateIPs, "FALLBACK_STEP_4");
        }

        // ==================== 步骤5: 直接走系统DNS ====================
        NKLogger.w(TAG, "[lookup]: all dns methods failed, use system default dns.");
        return lookupBySystem(hostname);
    }

    /**
     * 缓存命中成功时检查是否过期，若过期则触发异步刷新更新缓存。
     */
    private void checkCacheExpiredAndRefresh(String host, DnsData cacheData) {
        // The refresh runs through the manager asynchronously, so the current lookup keeps the
        // expired data; the priority flag tells the refresh which resolver to prefer.
        if (cacheData.isNeedUpdate()) {
            boolean apiHttpPriority = strategyConfig != null && strategyConfig.isHttpPriority();
            NKLogger.d(TAG, "[checkCacheExpiredAndRefresh]: host=" + host + " cache expired, trigger async refresh.");
            dnsManager.refreshCacheAsync(apiHttpPriority, host);
        }
    }

    /**
     * 构建降级顺序（IP竞速在解析成功后独立执行，不插入降级链）
     */
    private DnsResolveMethod[] buildDegradationOrder() {
        // A new array is built on each call from the current config, so toggling http priority
        // changes the order used for hosts already degraded. CACHE is always first and FALLBACK_IP
        // last, which markNeedDegradation relies on when it takes order[1].
        boolean apiHttpPriority = strategyConfig != null && strategyConfig.isHttpPriority();
        if (apiHttpPriority) {
            return new DnsResolveMethod[]{
                    DnsResolveMethod.CACHE, DnsResolveMethod.REMOTE_DNS,
                    DnsResolveMethod.LOCAL_DNS, DnsResolveMethod.FALLBACK_IP
            };
        } else {
            return new DnsResolveMethod[]{
                    DnsResolveMethod.CACHE, DnsResolveMethod.LOCAL_DNS,
                    DnsResolveMethod.REMOTE_DNS, DnsResolveMethod.FALLBACK_IP
            };
        }
    }

    /**
     * 获取缓存：命中缓存返回DnsData，未命中/缓存不可用返回null
     */
    private DnsData getCacheDnsData(String hostname) {
        // A null config counts as cache enabled. Callers reach this only after dnsManager is known
        // to be non-null.
        if (strategyConfig != null && !strategyConfig.isCacheEnabled()) {
            return null;
        }
        DnsData dnsData = dnsManager.getCacheDnsData(hostname);
        if (dnsData == null) {
            return null;
        }
        return dnsData;
    }

    // ===================== 内部类 =====================

    /**
     * 自定义Dns，按映射使用IP替代域名
     */
    private static class HonorResolveDns implements Dns {

        /**
         * Domain to IP mappings set by the resolve callback; entries are never removed, only
         * overwritten.
         */
        private final Map<String, String> hostIpMap;

        HonorResolveDns() {
            hostIpMap = new ConcurrentHashMap<>(5);
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // A mapped domain resolves to its stored IP literal without a DNS query; any other
            // host uses the system resolver.
            if (hostIpMap.containsKey(hostname)) {
                return Arrays.asList(InetAddress.getAllByName(hostIpMap.get(hostname)));
            }
            return Dns.SYSTEM.lookup(hostname);
        }

        public void setHostIpMapping(String host, String ip) {
            hostIpMap.put(host, ip);
        }
    }

    /**
     * DNS解析方式
     */
    public enum DnsResolveMethod {
        /**
         * The declaration order here is not the degradation order; only buildDegradationOrder
         * decides that.
         */
        CACHE,
        LOCAL_DNS,
        REMOTE_DNS,
        FALLBACK_IP
    }
}
