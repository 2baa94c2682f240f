/*
 * Wraps one shared DnsManager in a process-wide singleton that resolves host names to IP addresses
 * through local or remote DNS and a cache. init must run first. It picks an application context,
 * builds the manager over a database cache (or an in-memory cache if that fails), then applies the
 * optional config and preloads hosts. Every lookup, refresh and config method checks that init has
 * run before delegating to the manager, and the lookup methods also validate the host. newManager
 * builds a separate manager that the singleton does not keep, while Config, built through its
 * Builder, and LookupOptions tune how the manager resolves.
 */
package com.hihonor.hm.httpdns;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.hihonor.hm.httpdns.data.cache.DatabaseCache;
import com.hihonor.hm.httpdns.data.cache.IDnsCache;
import com.hihonor.hm.httpdns.data.cache.MemoryCache;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.dns.IDns;
import com.hihonor.hm.httpdns.dns.IpsHandler;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.httpdns.sa.IDataReporter;
import com.hihonor.hm.httpdns.utils.DnsLog;
import com.hihonor.hm.httpdns.utils.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDns {
    private static final String TAG = "HttpDns";
    private Context mContext;
    /**
     * Set to true only after mDnsManager is assigned in init, so a true value means the manager
     * can be used.
     */
    private final AtomicBoolean mIsInit = new AtomicBoolean();

    /**
     * Created once by init; every delegating instance method forwards to it.
     */
    private DnsManager mDnsManager;

    private HttpDns() {
    }

    /**
     * Makes use before init fail fast with IllegalStateException instead of reaching a null
     * manager.
     */
    private void assertInit() {
        if (!mIsInit.get()) {
            throw new IllegalStateException(
                "HttpDns is not initialized, call HttpDns.getInstance().init() first.");
        }
    }

    /**
     * A null host passes unchecked and is handed on to the manager; only non-null hosts that Utils
     * rejects throw IllegalArgumentException.
     */
    private void checkHost(String host) {
        if (host != null && !Utils.checkHostValid(host)) {
            throw new IllegalArgumentException("The host: [" + host + "] is invalid.");
        }
    }

    /**
     * Activities and services are swapped for their application context so the long-lived
     * singleton does not hold them; any other context, including null, is returned unchanged.
     */
    private static Context ensureAppContext(Context context) {
        if (context instanceof Activity || context instanceof Service) {
            return context.getApplicationContext();
        }

        return context;
    }

    /**
     * Prefers the persistent database cache; if creating it throws, the message is logged and the
     * in-memory cache is used, so lookups still work without a database.
     */
    private static IDnsCache getDnsCache(Context context) {
        try {
            return DatabaseCache.getInstance(context);
        } catch (Exception e) {
            DnsLog.w(TAG, "[getDnsCache]:" + e.getMessage());
            return MemoryCache.getInstance();
        }
    }

    /**
     * Holder-class idiom: the instance is created on first access to InnerClass, and class loading
     * makes that thread-safe without locking.
     */
    public static HttpDns getInstance() {
        return InnerClass.INSTANCE;
    }

    public static DnsManager newManager(Context context) {
        return newManager(context, null);
    }

    /**
     * Builds an independent manager with its own cache, optional config and preloaded hosts;
     * unlike init it neither sets the init flag nor validates hosts, yet it overwrites the
     * singleton's stored context.
     */
    public static DnsManager newManager(Context context, Config config, String... hosts) {
        getInstance().mContext = ensureAppContext(context);
        DnsManager dnsManager = new DnsManager(getDnsCache(getInstance().mContext));

        if (config != null) {
            dnsManager.setConfig(config);
        }

        if (hosts != null && hosts.length > 0) {
            dnsManager.preload(hosts);
        }

        return dnsManager;
    }

    /**
     * All hosts are validated before any preloading, so one invalid entry throws and nothing is
     * preloaded; null entries pass the check.
     */
    private void preLookupIps(String[] hosts) {
        if (hosts != null) {
            for (String host : hosts) {
                checkHost(host);
            }
        }
        mDnsManager.preload(hosts);
    }

    public DnsData getCacheDnsData(String host) {
        assertInit();
        return mDnsManager.getCacheDnsData(host);
    }

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        init(context, null);
    }

    public synchronized void init(Context context, Config config, String... hosts) {
        // init runs only once, and the flag is set only after the manager exists; later calls,
        // even with a different context, config or hosts, are ignored, so use updateConfig to
        // change settings afterwards.
        if (!mIsInit.get()) {
            mContext = ensureAppContext(context);
            mDnsManager = new DnsManager(getDnsCache(mContext));
            mIsInit.set(true);
            // Must come after the flag is set, because updateConfig calls assertInit and would
            // otherwise throw.
            updateConfig(config, hosts);
        }

    }

    public boolean isInit() {
        return mIsInit.get();
    }

    public DnsData lookupDnsDataByLocalDns(String host) {
        assertInit();
        checkHost(host);
        return mDnsManager.lookupDnsDataByLocalDns(host);
    }

    public DnsData lookupDnsDataByRemoteDns(String host) {
        assertInit();
        checkHost(host);
        return mDnsManager.lookupDnsDataByRemoteDns(host);
    }

    public String lookupIp(String host) {
        return lookupIp(host, null);
    }

    /**
     * options may be null, as the one-argument overload passes; how null is treated is left to the
     * manager.
     */
    public String lookupIp(String host, LookupOptions options) {
        assertInit();
        checkHost(host);
        return mDnsManager.lookupIp(host, options);
    }

    public String lookupIpByLocalDns(String host) {
        assertInit();
        checkHost(host);
        return mDnsManager.lookupIpByLocalDns(host);
    }

    public String lookupIpByRemoteDns(String host) {
        assertInit();
        checkHost(host);
        return mDnsManager.lookupIpByRemoteDns(host);
    }

    public List<String> lookupIps(String host) {
        return lookupIps(host, null);
    }

    public List<String> lookupIps(String host, LookupOptions options) {
        assertInit();
        checkHost(host);
        return mDnsManager.lookupIps(host, options);
    }

    public List<String> lookupIpsByLocalDns(String host) {
        assertInit();
        checkHost(host);
        return mDnsManager.lookupIpsByLocalDns(host);
    }

    public List<String> lookupIpsByRemoteDns(String host) {
        assertInit();
        checkHost(host);
        return mDnsManager.lookupIpsByRemoteDns(host);
    }

    public Config obtainConfig() {
        assertInit();
        return mDnsManager.getConfig();
    }

    public void refreshCache() {
        assertInit();
        mDnsManager.refreshCache();
    }

    /**
     * force and host go straight to the manager without the host validation the lookup methods
     * apply; refreshCacheSync behaves the same way.
     */
    public void refreshCacheAsync(boolean force, String host) {
        assertInit();
        mDnsManager.refreshCacheAsync(force, host);
    }

    public boolean refreshCacheSync(String host) {
        assertInit();
        return mDnsManager.refreshCacheSync(host);
    }

    /**
     * Returns the input unchanged when no IP is found or on any failure, such as a malformed URL,
     * a missing init or an invalid host, since every exception is caught and logged.
     */
    public String replaceUrl(String url) {
        try {
            URL currentUrl = new URL(url);
            String host = currentUrl.getHost();
            String ip = lookupIp(host);
            if (ip != null) {
                // The first literal occurrence of the host in the whole URL string is replaced,
                // so a host matching earlier text such as the scheme or user info is swapped
                // there instead.
                String address = ip.indexOf(':') >= 0 ? "[" + ip + "]" : ip;
                return currentUrl.toString().replaceFirst(Pattern.quote(host),
                    Matcher.quoteReplacement(address));
            } else {
                return url;
            }
        } catch (Exception e) {
            DnsLog.e(TAG, e.getMessage(), e);
            return url;
        }
    }

    /**
     * Replaces the manager's config on every call, even when config is null; hosts are only
     * validated and preloaded when at least one is given.
     */
    public void updateConfig(Config config, String... hosts) {
        assertInit();
        mDnsManager.setConfig(config);
        if (hosts != null && hosts.length > 0) {
            preLookupIps(hosts);
        }
    }

    static class InnerClass {
        private static final HttpDns INSTANCE = new HttpDns();
    }

    /**
     * Settings read by the manager; the fields are final, but the lists are the builder's own
     * references, not copies.
     */
    public static class Config {
        private final boolean httpPriority;
        private final IDataReporter dataReporter;
        private final List<IDns> dnsServices;
        private final List<String> whiteList;
        private final long ttl;
        private final IpsHandler ipsHandler;
        private final IpPriority ipPriority;
        private final ResolveType localDnsResolveType;
        private final List<DnsEventListener> dnsEventListeners;

        private Config(Builder builder) {
            this.httpPriority = builder.httpPriority;
            this.dataReporter = builder.dataReporter;
            this.dnsEventListeners = builder.dnsEventListeners;
            this.dnsServices = builder.dnsServices;
            this.whiteList = builder.whiteList;
            this.ttl = builder.ttl;
            this.ipsHandler = builder.ipsHandler;
            this.ipPriority = builder.ipPriority;
            this.localDnsResolveType = builder.localDnsResolveType;
        }

        /**
         * Pushes this config to the singleton with no hosts, so it throws if init has not run.
         */
        @Deprecated
        public void apply() {
            HttpDns.getInstance().updateConfig(this);
        }

        public IDataReporter getDataReporter() {
            return dataReporter;
        }

        public List<DnsEventListener> getDnsEventListeners() {
            return dnsEventListeners;
        }

        public List<IDns> getDnsService() {
            return dnsServices;
        }

        public IpPriority getIpPriority() {
            return ipPriority;
        }

        public IpsHandler getIpsHandler() {
            return ipsHandler;
        }

        public ResolveType getLocalDnsResolveType() {
            return localDnsResolveType;
        }

        @Deprecated
        public long getLocalTTL() {
            return getTTL();
        }

        /**
         * Seconds, as converted by Builder.setTTL; 0 unless set.
         */
        public long getTTL() {
            return ttl;
        }

        public List<String> getWhiteList() {
            return whiteList;
        }

        public boolean isHttpPriority() {
            return httpPriority;
        }

        /**
         * The new builder starts from this config's values and shares its list objects, so
         * additions made through it also show in this config.
         */
        public Builder newBuilder() {
            return new Builder(this);
        }

        public static class Builder {
            private boolean httpPriority;
            private IpPriority ipPriority;
            private IpsHandler ipsHandler;
            private IDataReporter dataReporter;
            private List<IDns> dnsServices;
            private List<String> whiteList;
            private long ttl;
            /**
             * Defaults to ADDR; setLocalDnsResolveType keeps a null argument from clearing it.
             */
            private ResolveType localDnsResolveType = ResolveType.ADDR;
            private List<DnsEventListener> dnsEventListeners;

            public Builder() {
            }

            Builder(Config config) {
                this.httpPriority = config.httpPriority;
                this.dataReporter = config.dataReporter;
                this.dnsEventListeners = config.dnsEventListeners;
                this.dnsServices = config.dnsServices;
                this.whiteList = config.whiteList;
                this.ttl = config.ttl;
                this.ipsHandler = config.ipsHandler;
                this.ipPriority = config.ipPriority;
                this.localDnsResolveType = config.localDnsResolveType;
            }

            /**
             * Appends to any existing list, creating one if needed; unlike setDnsEventListener,
             * null elements are kept, and a null array throws NullPointerException from
             * Arrays.asList.
             */
            public Builder addDnsEventListener(DnsEventListener... listener) {
                if (this.dnsEventListeners == null) {
                    this.dnsEventListeners = new ArrayList<>();
                }
                this.dnsEventListeners.addAll(Arrays.asList(listener));
                return this;
            }

            /**
             * Null services are ignored; otherwise the service is appended, and the list is
             * created on first use.
             */
            public Builder addDnsService(IDns dns) {
                if (dns == null) {
                    return this;
                }

                if (dnsServices != null) {
                    dnsServices.add(dns);
                } else {
                    dnsServices = new ArrayList<>();
                    dnsServices.add(dns);
                }
                return this;
            }

            public Config build() {
                return new Config(this);
            }

            @Deprecated
            public Builder setDataReporter(IDataReporter dataReporter) {
                this.dataReporter = dataReporter;
                return this;
            }

            /**
             * Replaces the list with a fresh one holding only the non-null elements; a null array
             * clears it to null.
             */
            public Builder setDnsEventListener(DnsEventListener... listener) {
                if (listener == null) {
                    this.dnsEventListeners = null;
                } else {
                    ArrayList<DnsEventListener> list = new ArrayList<>(listener.length);
                    for (DnsEventListener dns : listener) {
                        if (dns != null) {
                            list.add(dns);
                        }
                    }
                    this.dnsEventListeners = list;
                }
                return this;
            }

            /**
             * Stores the given list itself, so later changes to it show in this builder and in any
             * config built from it.
             */
            public Builder setDnsEventListeners(List<DnsEventListener> dnsEventListeners) {
                this.dnsEventListeners = dnsEventListeners;
                return this;
            }

            /**
             * Same rules as setDnsEventListener: a null array clears the services, otherwise null
             * entries are dropped into a fresh list.
             */
            public Builder setDnsService(IDns... dnsServices) {
                if (dnsServices == null) {
                    this.dnsServices = null;
                } else {
                    ArrayList<IDns> list = new ArrayList<>(dnsServices.length);
                    for (IDns dns : dnsServices) {
                        if (dns != null) {
                            list.add(dns);
                        }
                    }
                    this.dnsServices = list;
                }
                return this;
            }

            public Builder setHttpPriority(boolean httpPriority) {
                this.httpPriority = httpPriority;
                return this;
            }

            public Builder setIpPriority(IpPriority ipPriority) {
                this.ipPriority = ipPriority;
                return this;
            }

            public Builder setIpsHandler(IpsHandler ipsHandler) {
                this.ipsHandler = ipsHandler;
                return this;
            }

            public Builder setLocalDnsResolveType(ResolveType type) {
                this.localDnsResolveType = type == null ? ResolveType.ADDR : type;
                return this;
            }

            @Deprecated
            public Builder setLocalTTL(long ttl, TimeUnit unit) {
                return setTTL(ttl, unit);
            }

            @Deprecated
            public Builder setRemoteDns(IDns... remoteDns) {
                return setDnsService(remoteDns);
            }

            /**
             * Converts to whole seconds by truncation, so 1500 milliseconds becomes 1 and 500
             * milliseconds becomes 0; a null unit throws NullPointerException.
             */
            public Builder setTTL(long ttl, TimeUnit unit) {
                this.ttl = unit.toSeconds(ttl);
                return this;
            }

            /**
             * Every host is validated before anything is stored, so one invalid host throws and
             * the previous list stays; the stored list is a fixed-size view backed by the passed
             * array.
             */
            public Builder setWhiteList(String[] whiteList) {

                if (whiteList == null) {
                    this.whiteList = null;
                } else {
                    for (String host : whiteList) {
                        if (!Utils.checkHostValid(host)) {
                            throw new IllegalArgumentException(
                                "The host: [" + host + "] is invalid."
                            );
                        }
                    }
                    this.whiteList = Arrays.asList(whiteList);
                }

                return this;
            }
        }
    }

    /**
     * Per-call switches: the cache is on by default and HTTP priority off, and the manager
     * interprets them.
     */
    public static class LookupOptions {
        public boolean cacheEnabled = true;
        public boolean httpPriority;
    }

    public enum IpPriority {
        DEFAULT(0),
        IP_V4(1),
        IP_V6(2);
        final int value;

        IpPriority(int value) {
            this.value = value;
        }

        /**
         * Maps a stored code back to its constant; any unknown code, such as 5, gives DEFAULT
         * instead of null.
         */
        public static IpPriority getByValue(int code) {
            for (IpPriority item : values()) {
                if (item.value == code) {
                    return item;
                }
            }
            return IpPriority.DEFAULT;
        }
    }
}
