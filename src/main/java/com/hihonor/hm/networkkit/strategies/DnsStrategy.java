/*
 * Installs a DNS resolver into an OkHttp client and wraps each request with busy-server retry and
 * DNS degradation logic, driven by a DnsConfig. A strategy is built from a DnsConfig, or from JSON
 * parsed into one. initClient must run before proceed, because it creates the OkHttpDnsImpl that
 * proceed uses for alternate IPs, degradation levels and persisting resolve results. proceed sends
 * the request down the chain and may retry once on a busy server. Degradable failures and
 * checker-flagged responses go to degradationRetry, which moves the host to the next resolve
 * method on each pass until a retry succeeds or no level is left. DnsConfig holds the settings,
 * filled from JSON or chained setters, and updateStrategyConfig pushes a new one into the live
 * resolver.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hm.httpdns.ResolveType;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.networkkit.base.AbsNetworkStrategy;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.strategies.config.DnsReportConfig;
import com.hihonor.hm.networkkit.strategies.config.channel.DnsServiceConfig;
import com.hihonor.hm.networkkit.strategies.config.channel.HonorDnsConfig;
import com.hihonor.hm.networkkit.strategies.config.channel.LocalDnsConfig;
import com.hihonor.hm.networkkit.strategies.okhttp.OkHttpDnsImpl;
import com.hihonor.hm.networkkit.strategy.IConfigStrategy;
import com.hihonor.hm.networkkit.strategy.IStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.connection.RealConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work as a dns strategy.
 * Use the {@link DnsStrategy#build(Context, JSONObject)} method to build an instance.
 * Uses {@link OkHttpDnsImpl} to resolve domain names into IP addresses.
 * <p>
 * 作为一个 dns 策略的实现。
 * 使用 {@link DnsStrategy#build(Context, JSONObject)} 构建实例。
 * 使用 {@link OkHttpDnsImpl} 解析域名的 IP 地址。
 * </p>
 */
public class DnsStrategy extends AbsNetworkStrategy implements IConfigStrategy {
    /**
     * 策略名称。
     */
    public static final String STRATEGY_NAME = "dns";

    private static final String TAG = "DnsStrategy";

    /**
     * Key under which the report provider registered by addStrategyReportInfo publishes a fixed
     * version string.
     */
    private final String EVENT_DATA_DNS_VERSION = "dns_strategy_version";

    /**
     * Lower-case text that a SocketTimeoutException message must contain, after lower-casing, for
     * isDnsDegradableException to treat the timeout as a failure to connect.
     */
    private final String SOCKET_TIMEOUT_EXCEPTION_SPECIAL_MESSAGE = "failed to connect to";
    /**
     * Read at the start of every proceed call and replaced by updateStrategyConfig.
     */
    private DnsConfig strategyConfig;
    private Context context;
    /**
     * Created only in initClient and null until then; proceed's busy-server check and its
     * persistence step call it without a null test, so initClient has to run first.
     */
    private OkHttpDnsImpl dnsImpl;

    /**
     * 该方法弃用，Deprecated。
     * This method is deprecated, Deprecated.
     * @deprecated
     */
    @Deprecated
    public DnsStrategy() {
        // Leaves context, config and resolver null and registers no report provider; the instance
        // can still act as a factory through build.
        NKLogger.w(TAG, "Construct DnsStrategy unsupported, Please use DnsStrategy(Context, DnsConfig) instead");
    }
    /**
     * 构造方法，创建 DnsStrategy 对象。
     * @param context 上下文。
     * @param config dns 配置项。
     */
    public DnsStrategy(Context context, DnsConfig config) {
        // A null config is rejected here, so strategyConfig is non-null after construction unless
        // updateStrategyConfig later sets it to null.
        if (config == null) {
            NKLogger.e(TAG, "init httpDns error,config is null");
            throw new NullPointerException("dns config is null");
        }
        this.context = context;
        this.strategyConfig = config;
        // Every instance built through this constructor, including the JSON one, which delegates
        // here, adds its own provider to the ReportManager singleton.
        addStrategyReportInfo();
    }

    /**
     * 构造方法，创建 DnsStrategy 对象。
     * Constructor, creates a DnsStrategy object.
     * @param context 上下文。
     * @param networkJson json 对象，dns 策略配置信息。
     */
    public DnsStrategy(Context context, JSONObject networkJson) {
        // Parse errors inside DnsConfig are logged, not thrown, so a malformed or null JSON still
        // yields a config, with the unread fields at their defaults.
        this(context, new DnsConfig(networkJson));
    }

    @Override
    public String getName() {
        return STRATEGY_NAME;
    }

    /**
     * Factory entry point; ignores this instance's own state and returns a new strategy built from
     * the given JSON.
     */
    @Override
    public IStrategy build(Context context, JSONObject networkJson) {
        return new DnsStrategy(context, networkJson);
    }

    /**
     * Creates the resolver from the current context and config and installs it as the client's
     * DNS, so host lookups on that client go through dnsImpl; calling it again replaces dnsImpl.
     */
    @Override
    public void initClient(OkHttpClient.Builder builder) {
        dnsImpl = new OkHttpDnsImpl(this.context, strategyConfig);
        builder.dns(dnsImpl);
    }

    /**
     * 获取 dns 配置项。
     *
     * @return dns 配置项
     */
    public DnsConfig getStrategyConfig() {
        return strategyConfig;
    }

    /**
     * 更新 dns 配置项。
     *
     * @param config dns 配置项
     */
    public void updateStrategyConfig(DnsConfig config) {
        // Before initClient only the field changes, and the resolver created later picks up the
        // new config; after it, the existing resolver is updated too.
        this.strategyConfig = config;
        if (dnsImpl != null) {
            dnsImpl.updateStrategyConfig(config);
        }
    }

    /**
     * Runs the request through the rest of the chain and chooses an outcome: a busy-server answer
     * may get one retry on alternate IPs, a flagged response or degradable IOException goes to
     * degradationRetry, and anything else has its resolve result persisted and is returned. The
     * checker is read once here, so a config swap during the call does not change it.
     */
    @Override
    public Response proceed(Interceptor.Chain chain, Request request) throws IOException {
        String host = request.url().host();
        DnsDegradationChecker degradationChecker = strategyConfig != null
            ? strategyConfig.getDegradationChecker() : null;
        try {
            // IOExceptions from the chain, including those thrown by the busy-server retry, land
            // in the catch below.
            Response response = super.proceed(chain, request);
            // parse retry#after
            // 429 Too Many Requests
            // 503 Service Unavailable
            if ((response.code() == 429 || response.code() == 503) && response.header("Retry-After") != null
                && strategyConfig != null && strategyConfig.isRetryWhenServerBusy()
                && dnsImpl.preferAlterIpsToCache(host)) {
                // Reached only for a 429 or 503 carrying Retry-After, with retryWhenServerBusy on
                // and preferAlterIpsToCache returning true; preferAlterIpsToCache is called only
                // after the other tests pass.
                Call call = chain.call();
                RealConnection realConnection = null;
                try {
                    if (call instanceof RealCall) {
                        // Only OkHttp's internal RealCall exposes its connection; for any other
                        // Call type, or when the lookup throws, realConnection stays null and no
                        // retry is made.
                        realConnection = ((RealCall) chain.call()).getConnection();
                    }
                } catch (Exception e) {
                    // 获取不到连接对象时忽略，不做重试。
                    NKLogger.w(TAG, "Could not found class RealCall.");
                }
                if (realConnection != null) {
                    NKLogger.d(TAG, "proceed: connect cancel and retry!");
                    // 取消连接，避免使用旧的连接去重试
                    realConnection.cancel();
                    // 关闭上一次的 response
                    response.close();
                    // At most one busy-server retry is made; its response, whatever its status,
                    // continues through the checker and persistence steps below.
                    response = super.proceed(chain, request);
                }
            }
            
            // Check degradation checker for response-level degradation (e.g. TLS handshake failures)
            if (degradationChecker != null && degradationChecker.shouldDegradeOnResponse(response, host)) {
                NKLogger.i(TAG, "proceed: host=" + host + " degradation checker triggered degradation on response.");
                // The flagged response is closed and never returned; if the resolver or its
                // manager is missing, the caller gets an IOException instead.
                response.close();
                if (dnsImpl != null && dnsImpl.getDnsManager() != null) {
                    // This synthetic exception is the one degradationRetry rethrows when no
                    // further level is available.
                    return degradationRetry(chain, request, host, 
                        new IOException("Degradation checker triggered DNS degradation for host: " + host),
                        degradationChecker);
                }
                throw new IOException("DNS degradation triggered by degradation checker, but dnsImpl is not initialized.");
            }
            
            // Any status code that was not flagged reaches here, 4xx and 5xx included, and the
            // host's current resolve result is saved through the resolver.
            dnsImpl.persistResolveResult(host);
            return response;
        } catch (IOException e) {
            // Built-in checks run first and shouldDegradeOnFailure is asked only when they say no,
            // so the checker can add degradable cases but cannot veto built-in ones.
            boolean isDegradable = isDnsDegradableException(e, request);
            // Check degradation checker for failure-level degradation
            if (!isDegradable && degradationChecker != null) {
                isDegradable = degradationChecker.shouldDegradeOnFailure(e, host);
                if (isDegradable) {
                    NKLogger.i(TAG, "proceed: host=" + host + " degradation checker triggered degradation on failure.");
                }
            }
            if (isDegradable) {
                // Without an initialized resolver and manager, even a degradable failure is
                // rethrown unchanged.
                if (dnsImpl != null && dnsImpl.getDnsManager() != null) {
                    NKLogger.i(TAG, "Connection/certificate failure for " + host + ", starting degradation retry loop.");
                    return degradationRetry(chain, request, host, e, degradationChecker);
                }
            }
            throw e;
        }
    }

    /**
     * Degradation retry loop: create a fresh connection using the next degradation level
     * and retry the request. Keeps escalating if further failures occur, up to FALLBACK_IP.
     *
     * @param chain the interceptor chain
     * @param request the original request
     * @param host the failed host
     * @param initialException the exception that triggered degradation
     * @param degradationChecker optional external degradation checker to re-check responses
     * @return the successful response
     * @throws IOException if all degradation levels fail
     */
    private Response degradationRetry(Interceptor.Chain chain, Request request, 
            String host, IOException initialException, DnsDegradationChecker degradationChecker) throws IOException {
        // Each pass reads the host's current resolve method, stops with the initial exception once
        // that is the fallback-IP method or markNeedDegradation returns false, and otherwise
        // retries on a fresh connection. Retry IOExceptions and checker-flagged responses both
        // start another pass, so the pass count depends only on how often markNeedDegradation
        // returns true. Apart from unchecked exceptions, the only exception thrown is
        // initialException, never a later retry failure.
        while (true) {
            OkHttpDnsImpl.DnsResolveMethod currentMethod = dnsImpl.getCurrentResolveMethod(host);
            if (dnsImpl.isFallbackIpMethod(currentMethod)) {
                NKLogger.w(TAG, "proceed: host=" + host + " already using FALLBACK_IP, cannot degrade further.");
                throw initialException;
            }
            
            // A false return means the resolver could not move the host to another level, which
            // ends the loop.
            boolean degraded = dnsImpl.markNeedDegradation(host);
            if (!degraded) {
                NKLogger.w(TAG, "proceed: host=" + host + " cannot degrade further, throwing original exception.");
                throw initialException;
            }
            
            // Cancel the failed connection before creating the degraded one
            cancelConnection(chain);
            
            // Later failures are only logged; their messages appear in the log, but the exception
            // finally thrown stays the initial one.
            try {
                // Continue the chain with a fresh connection that uses the degraded IP source
                Response retryResponse = super.proceed(chain, request);
                
                // Check if the response itself indicates degradation is needed (e.g. TLS handshake failure)
                if (degradationChecker != null && degradationChecker.shouldDegradeOnResponse(retryResponse, host)) {
                    NKLogger.i(TAG, "degradationRetry: host=" + host 
                        + " degradation checker triggered further degradation.");
                    // The flagged response is never returned, so it is closed here before the next
                    // pass opens another.
                    retryResponse.close();
                    // Continue loop to next degradation level
                    continue;
                }
                
                // Persist the successful resolve result
                dnsImpl.persistResolveResult(host);
                NKLogger.i(TAG, "proceed: host=" + host + " degradation retry success.");
                return retryResponse;
            } catch (IOException retryException) {
                NKLogger.w(TAG, "proceed: host=" + host + " degradation retry failed: " + retryException.getMessage());
                // Continue loop to next degradation level
            }
        }
    }
    
    /**
     * Cancel the current RealConnection to release resources before degradation retry.
     */
    private void cancelConnection(Interceptor.Chain chain) {
        // Uses the same RealCall lookup as the busy-server retry; any exception is logged and
        // swallowed, so degradation continues even when no connection could be cancelled.
        try {
            Call call = chain.call();
            if (call instanceof RealCall) {
                RealConnection realConnection = ((RealCall) call).getConnection();
                if (realConnection != null) {
                    realConnection.cancel();
                }
            }
        } catch (Exception e) {
            NKLogger.w(TAG, "Could not get RealConnection for degradation retry.");
        }
    }
    /**
     * check the exception,
     * if exception is instance of ConnectException, return true;
     * if exception is instance of SocketTimeoutException with a "failed to connect to" message, return true;
     * if exception is instance of SSLPeerUnverifiedException and the certificate does not match
     * the top private domain, return true.
     *
     * @param e IOException
     * @param request origin request
     * @return result
     */
    private boolean isDnsDegradableException(IOException e, Request request) {
        // For example, a SocketTimeoutException with message "Failed to connect to host" matches
        // because the message is lower-cased first, while one with message "timeout" does not and
        // falls through to return false.
        if (e instanceof ConnectException) {
            return true;
        }
        if (e instanceof SocketTimeoutException &&
            matchExceptionMessage(e.getMessage())) {
                return true;
        }
        if (e instanceof SSLPeerUnverifiedException &&
            notMatchCertificateWithTopDomain(e.getMessage(), request.url().topPrivateDomain())) {
            return true;
        }
        return false;
    }
    
    /**
     * A null message never matches; only the message is lower-cased, which works because the
     * constant is already lower case.
     */
    private boolean matchExceptionMessage(String message) {
        return message != null && message
            .toLowerCase(Locale.ROOT)
            .contains(SOCKET_TIMEOUT_EXCEPTION_SPECIAL_MESSAGE);
    }
    
    /**
     * Only the text from the first "certificate" onward is searched, so a domain named before that
     * word does not count, and the search is case-sensitive. For example, a message "Hostname
     * api.a.test not verified: certificate: ... CN=*.b.test" with top domain "a.test" gives a
     * substring without "a.test", so it counts as a mismatch and is degradable.
     */
    private boolean notMatchCertificateWithTopDomain(String message, String topDomain) {
        if (message == null || topDomain == null) {
            return false;
        }
        // If "certificate" is absent, indexOf returns -1 and the message is not treated as a
        // mismatch.
        int certificateIndex = message.indexOf("certificate");
        if (certificateIndex < 0) {
            return false;
        }
        String certSubStr = message.substring(certificateIndex);
        // topPrivateDomain() can return null, for example for an IP-literal host; that case is
        // not treated as a mismatch.
        return !certSubStr.contains(topDomain);
    }
    
    /**
     * The provider builds a new one-entry map on each call, pairing EVENT_DATA_DNS_VERSION with a
     * fixed version string.
     */
    private void addStrategyReportInfo() {
        ReportManager.getInstance().addReportInfoProvider(() -> {
            Map<String, Object> settings = new HashMap<>();
            settings.put(EVENT_DATA_DNS_VERSION, "1.11.2");
            return settings;
        });
    }

    /**
     * dns 策略配置项。
     */
    public static class DnsConfig {
        /**
         * Null means proceed relies only on its built-in exception checks.
         */
        private DnsDegradationChecker degradationChecker;
        /**
         * Default 60 seconds; setTTL ignores zero or negative values, but the JSON reader stores
         * whatever it reads.
         */
        private long ttl = 60;
        /**
         * Stays null until a listener is added or a list is set, so getDnsEventListeners can
         * return null.
         */
        private List<DnsEventListener> dnsEventListeners;
        /**
         * Final, and handed out directly by getDnsServicesConfig, so callers change this same
         * list.
         */
        private final List<DnsServiceConfig> dnsServicesConfig = new ArrayList<>();
        private boolean cacheEnabled = true;
        private int ipPriority = IP_PRIORITY_DEFAULT;
        private String[] whiteArray; // 白名单主机数组
        private String[] preloadHosts; // 预加载的主机数组
        private DnsReportConfig reportConfig;
        /**
         * setLocalDnsResolveType maps null to ADDR, and the JSON reader passes ADDR as the
         * fallback to fromValue.
         */
        private ResolveType localDnsResolveType = ResolveType.ADDR;

        private boolean httpPriority;

        /**
         * Off by default; gates the single busy-server retry in proceed.
         */
        private boolean retryWhenServerBusy;

        private boolean enableIpRace; // 是否启用ip竞速
        /**
         * Stored in minutes and 0 unless set; setIpRaceTime converts from the caller's unit.
         */
        private long ipRaceTime; // ip竞速时间（分钟）

        /**
         * 备用IP，可以由服务器下发。
         * 但特殊情况下，本地可以使用备用IP，弃用本地缓存的IP。
         */
        private Map<String, Collection<String>> alternateIps;
        
        /** 默认的IP优先值 */
        public static final int IP_PRIORITY_DEFAULT = 0;
        /** 优先IPV4 */
        public static final int IP_PRIORITY_IP_V4 = 1;
        /** 优先IPV6 */
        public static final int IP_PRIORITY_IP_V6 = 2;

        /**
         * Keeps every declared default and configures no DNS services.
         */
        public DnsConfig() {
        }
        /**
         * 构造一个 DnsConfig。一般配置从服务端下发。
         * The server is generally configured.
         * @param configJson 配置json
         */
        public DnsConfig(JSONObject configJson) {
            readFromConfigJson(configJson);
        }

        /**
         * Every key is read with an opt* call, so absent keys give defaults. The whole read sits
         * in one try, so an exception part-way, such as from a null configJson, leaves the later
         * fields at their declared defaults and is only logged.
         */
        private void readFromConfigJson(JSONObject configJson) {
            try {
                httpPriority = configJson.optBoolean("httpPriority", false);
                whiteArray = jsonArrayToArray(configJson.optJSONArray("whiteList"));
                // ttl takes precedence over localTTL; if neither key is present, optLong returns
                // 0, so such a JSON config gets ttl 0 rather than 60.
                ttl = configJson.optLong("ttl", configJson.optLong("localTTL"));
                preloadHosts = jsonArrayToArray(configJson.optJSONArray("preloadHosts"));
                ipPriority = configJson.optInt("ipPriority", IP_PRIORITY_DEFAULT);
                localDnsResolveType = ResolveType.fromValue(
                    configJson.optString("localDnsResolveType"), ResolveType.ADDR);
                cacheEnabled = configJson.optBoolean("cacheEnabled", true);
                // Services are added in array order. Entries that are not objects, have no
                // serviceName or name an unrecognized service are skipped, and repeated names are
                // all kept.
                JSONArray servicesConfigList = configJson.optJSONArray("servicesConfig");
                if (servicesConfigList != null) {
                    for (int i = 0; i < servicesConfigList.length(); i++) {
                        JSONObject tmpConfig = servicesConfigList.optJSONObject(i);
                        if (tmpConfig == null) {
                            continue;
                        }
                        String serviceName = tmpConfig.optString("serviceName", "");
                        if (TextUtils.isEmpty(serviceName)) {
                            continue;
                        }
                        DnsServiceConfig serviceConfig = null;
                        switch (serviceName) {
                            case "localDns":
                                serviceConfig = LocalDnsConfig.fromJson(tmpConfig);
                                break;
                            case "honorDns":
                                serviceConfig = HonorDnsConfig.fromJson(tmpConfig);
                                break;
                            case "tencentDns":
                                serviceConfig = com.hihonor.hm.networkkit.strategies.config.channel.TencentDnsConfig
                                    .fromJson(tmpConfig);
                                break;
                            default:
                                // ignore
                        }
                        // A null result from fromJson is dropped rather than added.
                        if (serviceConfig != null) {
                            addDnsServiceConfig(serviceConfig);
                        }
                    }
                }
                // The presence of reportConfig decides whether a report config is built, but
                // intervalDays (default 10) and collectUrl are read from the top-level object.
                if (configJson.has("reportConfig")) {
                    int reportInterval = configJson.optInt("intervalDays", 10);
                    String reportUrl = configJson.optString("collectUrl");
                    reportConfig = new DnsReportConfig(reportInterval, reportUrl);
                }
                this.enableIpRace = configJson.optBoolean("enableIpRace", false);
                this.ipRaceTime = configJson.optLong("ipRaceTimeMinutes", 0);
                // alternateIps is replaced only when the array is non-empty; each element needs a
                // non-empty host and an ips array, and a repeated host keeps its last entry.
                JSONArray altIpArray = configJson.optJSONArray("alternateIps");
                if (altIpArray != null) {
                    int count = altIpArray.length();
                    if (count > 0) {
                        // Capacity (count / 0.75) + 1 holds all entries without a rehash at the
                        // default load factor; for example, 3 entries give 5.
                        Map<String, Collection<String>> ips = new HashMap<>((int) (count / 0.75f) + 1);
                        for(int i = 0; i < count; i++) {
                            JSONObject jsonObject = altIpArray.optJSONObject(i);
                            if (jsonObject != null) {
                                String host = jsonObject.optString("host", "");
                                if (!TextUtils.isEmpty(host)) {
                                    JSONArray ipsArray = jsonObject.optJSONArray("ips");
                                    if (ipsArray != null) {
                                        // Arrays.asList returns a fixed-size list, so these IP
                                        // collections cannot be added to or removed from.
                                        ips.put(host, Arrays.asList(jsonArrayToArray(ipsArray)));
                                    }
                                }
                            }
                        }
                        this.alternateIps = ips;
                    }
                }
            } catch (Exception ex) {
                NKLogger.e(TAG, "getDnsConfig error:" + ex.getMessage());
            }
        }

        /**
         * Never returns null: a null or empty array gives a zero-length result, so parsed
         * whiteList and preloadHosts are non-null, unlike values passed to the setters.
         */
        private String[] jsonArrayToArray(JSONArray array) {
            if (array == null || array.length() == 0) {
                return new String[0];
            }
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.optString(i, "");
            }
            return result;
        }

        /**
         * 获取降级检测器。
         * Get degradation checker. 
         * @return 降级检测器
         */
        public DnsDegradationChecker getDegradationChecker() {
            return degradationChecker;
        }

        /**
         * 获取预加载主机。
         *
         * @return 预加载主机
         */
        public String[] getPreloadHosts() {
            return preloadHosts;
        }
        /**
         * 获取上报配置。
         *
         * @return 上报配置，包含上报的地址等
         */
        public DnsReportConfig getReportConfig() {
            return reportConfig;
        }

        /**
         * 获取白名单主机。
         *
         * @return 白名单主机
         */
        public String[] getWhiteArray() {
            return whiteArray;
        }

        /**
         * 获取dns结果缓存时间（秒）。
         *
         * @return dns结果缓存时间（秒）
         */
        public long getTTL() {
            return ttl;
        }

        /** 是否可使用HTTP连接 */
        public boolean isHttpPriority() {
            return httpPriority;
        }

        /**
         * 是否启用ip竞速。
         *
         * @return 是否启用ip竞速
         */
        public boolean isIpRaceEnabled() {
            return this.enableIpRace;
        }

        /**
         * 获取ip竞速的时间周期（分钟）。
         *
         * @return ip竞速的时间周期（分钟）
         */
        public long getIpRaceTime() {
            return ipRaceTime;
        }

        /**
         * 获取备用IP。
         *
         * @return 主机到备用IP的映射
         */
        public Map<String, Collection<String>> getAlternateIps() {
            return alternateIps;
        }

        /**
         * 设置备用IP。
         *
         * @param alternateIps 主机到备用IP的映射
         * @return this
         */
        public DnsConfig setAlternateIps(Map<String, Collection<String>> alternateIps) {
            this.alternateIps = alternateIps;
            return this;
        }

        /**
         * 是否启用结果缓存。
         *
         * @return 是否启用结果缓存
         */
        public boolean isCacheEnabled() {
            return cacheEnabled;
        }

        /**
         * 获取IP优先值。
         *
         * @return IP优先值
         */
        public int getIpPriority() {
            return ipPriority;
        }

        /**
         * 获取解析主机的返回类型。
         *
         * @return 解析主机的返回类型。
         */
        public ResolveType getLocalDnsResolveType() {
            return localDnsResolveType;
        }

        /**
         * 添加Dns服务的配置 {@link DnsServiceConfig} 实例，用来构建对应服务的DnsService。
         * @param serviceConfig Dns服务配置对象
         * @return this
         */
        public DnsConfig addDnsServiceConfig(DnsServiceConfig serviceConfig) {
            dnsServicesConfig.add(serviceConfig);
            return this;
        }

        /**
         * 移除指定Dns服务的配置 {@link DnsServiceConfig} 实例 ，将不再使用该服务。
         * @param serviceName Dns服务名
         * @return this
         */
        public DnsConfig removeDnsServiceConfig(String serviceName) {
            // Removes only the first config with a matching name; the break right after remove
            // stops the for-each over the list it just changed, which would otherwise throw
            // ConcurrentModificationException.
            for (DnsServiceConfig config : dnsServicesConfig) {
                if (config.getServiceName().equals(serviceName)) {
                    dnsServicesConfig.remove(config);
                    break;
                }
            }
            return this;
        }

        /**
         * 获取Dns服务的配置的集合。
         * @return Dns服务的配置 {@link DnsServiceConfig} 的集合。
         */
        public List<DnsServiceConfig> getDnsServicesConfig() {
            return this.dnsServicesConfig;
        }

        /**
         * The list is created on first add, and the same listener can be added more than once.
         */
        public DnsConfig addDnsEventListener(DnsEventListener eventListener) {
            if (dnsEventListeners == null) {
                dnsEventListeners = new ArrayList<>();
            }
            dnsEventListeners.add(eventListener);
            return this;
        }

        public List<DnsEventListener> getDnsEventListeners() {
            return dnsEventListeners;
        }

        /**
         * List.remove drops only the first occurrence of the listener.
         */
        public DnsConfig removeDnsEventListener(DnsEventListener eventListener) {
            if (dnsEventListeners != null) {
                dnsEventListeners.remove(eventListener);
            }
            return this;
        }

        /**
         * Keeps the caller's list itself, so later add and remove calls change that list; null
         * returns the field to its unset state.
         */
        public DnsConfig setDnsEventListeners(List<DnsEventListener> eventListeners) {
            this.dnsEventListeners = eventListeners;
            return this;
        }

        /**
         * 设置网络请求降级检测器。
         * 用于根据HTTP响应或错误判断是否需要进行域名降级（如TLS握手失败）。
         *
         * @param checker 降级检测器，传null则不使用外部检测
         * @return this
         */
        public DnsConfig setDegradationChecker(DnsDegradationChecker checker) {
            this.degradationChecker = checker;
            return this;
        }
        /**
         * Adds a further service entry on each call rather than replacing an earlier Tencent
         * config.
         */
        @Deprecated
        public DnsConfig setTencentDnsConfig(
                com.hihonor.hm.networkkit.strategies.config.channel.TencentDnsConfig config) {
            return addDnsServiceConfig(config);
        }

        @Deprecated
        public DnsConfig setTencentDnsConfig(TencentDnsConfig config) {
            return addDnsServiceConfig(config);
        }

        /**
         * 设置dns结果缓存时间（秒）。
         * <p>
         *     默认为 60秒。
         * </p>
         * @param ttl dns结果缓存时间（秒）
         * @return this
         */
        public DnsConfig setTTL(long ttl) {
            // Zero or negative values leave the previous TTL in place.
            if (ttl > 0) {
                this.ttl = ttl;
            }
            return this;
        }

        /**
         * 设置白名单主机。
         *
         * @param whiteArray 白名单主机
         * @return this
         */
        public DnsConfig setWhiteArray(String[] whiteArray) {
            this.whiteArray = whiteArray;
            return this;
        }

        /**
         * 设置预加载主机。
         * @param preloadHosts 预加载主机
         * @return this
         */
        public DnsConfig setPreloadHosts(String[] preloadHosts) {
            this.preloadHosts = preloadHosts;
            return this;
        }
        /**
         * 是否可使用HTTP连接。
         * @param httpPriority http连接
         */
        public DnsConfig setHttpPriority(boolean httpPriority) {
            this.httpPriority = httpPriority;
            return this;
        }

        /**
         * 设置IP优先值。
         * @param ipPriority IP优先值
         * @see {@link #IP_PRIORITY_DEFAULT}、{@link #IP_PRIORITY_IP_V4}、{@link #IP_PRIORITY_IP_V6}
         */
        public DnsConfig setIpPriority(int ipPriority) {
            this.ipPriority = ipPriority;
            return this;
        }


        /**
         * 设置是否启用ip竞速，优化选择出最优的IP。
         * @param enabled 是否启用
         */
        public DnsConfig setIpRaceEnabled(boolean enabled) {
            this.enableIpRace = enabled;
            return this;
        }

        /**
         * 设置ip竞速的时间周期。
         * <p>
         *     {@link #isIpRaceEnabled} 为启用时，该配置才会生效。
         * </p>
         * @param duration 竞速的时间周期
         */
        public DnsConfig setIpRaceTime(long duration, TimeUnit timeUnit) {
            // Zero or negative durations are ignored; toMinutes truncates, so 90 seconds becomes 1
            // minute and 30 seconds becomes 0.
            if (duration > 0) {
                this.ipRaceTime = timeUnit.toMinutes(duration);
            }
            return this;
        }

        /**
         * 设置是否启用dns缓存。
         * @param enabled 是否启用dns缓存
         * @return this
         */
        public DnsConfig setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        /**
         * 设置解析主机的返回类型。
         * @param localDnsResolveType 解析主机的返回类型。
         */
        public DnsConfig setLocalDnsResolveType(ResolveType localDnsResolveType) {
            this.localDnsResolveType = localDnsResolveType == null ? ResolveType.ADDR : localDnsResolveType;
            return this;
        }

        @Deprecated
        public DnsConfig setLocalTTL(long ttl) {
            return setTTL(ttl);
        }

        public DnsConfig setReportConfig(DnsReportConfig reportConfig) {
            this.reportConfig = reportConfig;
            return this;
        }
        /**
         * 设置服务器繁忙（429/503 且带 Retry-After）时，是否改用备用IP重试请求。
         */
        public DnsConfig setRetryWhenServerBusy(boolean retryWhenServerBusy) {
            this.retryWhenServerBusy = retryWhenServerBusy;
            return this;
        }


        /**
         * 获取服务器繁忙（429/503 且带 Retry-After）时是否改用备用IP重试请求。
         * @return true 开启 retry
         * @return false 关闭 retry
         */
        public boolean isRetryWhenServerBusy() {
            return this.retryWhenServerBusy;
        }

        /**
         * Returns the first service config named tencentDns, cast to the channel TencentDnsConfig
         * type, or null if none exists.
         */
        @Deprecated
        public com.hihonor.hm.networkkit.strategies.config.channel.TencentDnsConfig getTencentDnsConfig() {
            for (DnsServiceConfig serviceConfig : dnsServicesConfig) {
                if (serviceConfig.getServiceName().equals("tencentDns")) {
                    return (com.hihonor.hm.networkkit.strategies.config.channel.TencentDnsConfig) serviceConfig;
                }
            }
            return null;
        }
        /**
         * Its constructors only forward to the channel TencentDnsConfig, so instances go through
         * the same addDnsServiceConfig path as any other service config.
         */
        @Deprecated
        public static class TencentDnsConfig extends com.hihonor.hm.networkkit.strategies.config.channel.TencentDnsConfig {
            public TencentDnsConfig(String accountId, String secret, String token, int weight) {
                super(accountId, secret, token, weight);
            }

            public TencentDnsConfig(String accountId, String secret, int weight) {
                super(accountId, secret, weight);
            }

            public TencentDnsConfig(String accountId, int weight) {
                super(accountId, weight);
            }

            public TencentDnsConfig(String accountId, String secret) {
                super(accountId, secret);
            }
        }

    }
}
