/*
 * Holds one DnsManager from the HttpDns library and routes host lookups through it. The instance
 * is built on the first getInstance call through the holder idiom. Building it reads the base URL
 * host and the asset key parts to configure the manager, and if the library is absent dnsManager
 * stays null. resolve uses HttpDns while the static enabled flag is true and a manager exists,
 * reporting success or failure events, and otherwise uses the system resolver. getDns supplies the
 * OkHttp adapter that calls back into resolve.
 */
package com.hihonor.adsdk.base.net.dns;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.net.url.BaseUrlProvider;
import com.hihonor.adsdk.base.report.event.ErrorEvent;
import com.hihonor.adsdk.base.report.event.EventReporter.EventContext;
import com.hihonor.adsdk.base.report.core.util.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.hm.httpdns.DnsManager;
import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.tencent.TencentDns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.Dns;

/**
 * HttpDns Holder
 */
public final class HttpDnsHolder {
    private static final String TAG = "HttpDnsHolder";
    /**
     * resolve reads this on every call, so a change made with setEnabled applies from the next
     * lookup.
     */
    private static boolean enabled = true;

    private Dns dnsAdapter;

    /**
     * Stays null when the HttpDns library cannot be loaded, and resolve checks for this before
     * using it.
     */
    private DnsManager dnsManager;

    /**
     * enableHttpDns
     *
     * @param enable Whether to enable httpdns
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
        Logger.info(TAG, "enableHttpDns enable=" + enable);
    }

    /**
     * SingletonHolder
     *
     * @return HttpDnsHolder
     */
    public static HttpDnsHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initDnsManager() {
        Context context = HnAds.get().getContext();
        // Catching Throwable also covers NoClassDefFoundError when the HttpDns library is absent;
        // the early return then leaves dnsManager null and skips setConfig.
        try {
            String host = getHost();

            // With a base URL host the manager is created for that host; otherwise it is created
            // without one.
            if (!TextUtils.isEmpty(host)) {
                dnsManager = HttpDns.newManager(context, null, host);
            } else {
                dnsManager = HttpDns.newManager(context, null);
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "initDnsManager: No dependency on HttpDns");
            return;
        }
        HttpDns.Config.Builder builder = new HttpDns.Config.Builder();
        builder.setDnsEventListener(new HnDnsEventLogger());
        // A missing asset, a malformed key or an absent TencentDns class all land in this catch.
        // The manager is still configured, only without this DNS service.
        try {
            String[] keyParts = AssetKeyLoader.loadKeyParts(HnAds.get().getContext().getResources());
            // The parts are passed in the order 0, 2, 1, not in array order.
            builder.setDnsService(TencentDns.createByHttp(keyParts[0], keyParts[2], keyParts[1]));
        } catch (Throwable e) {
            EventContext eventContext = AdInfoUtil.getEventContext();
            new ErrorEvent("", eventContext, 30096, "No dependency on TencentDns.").report();
            Logger.warn(TAG, "initDnsManager: No dependency on TencentDns.");
        }
        dnsManager.setConfig(builder.build());
        Logger.info(TAG, "initDnsManager HttpDns End.");
    }

    /**
     * Private, so SingletonHolder is the only creator and all initialization runs in that class's
     * static initializer.
     */
    private HttpDnsHolder() {
        initDnsManager();
    }

    /**
     * enabled
     *
     * @return enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * dnsManager
     *
     * @return dnsManager
     */
    public DnsManager getDnsManager() {
        return dnsManager;
    }

    /**
     * dnsAdapter
     *
     * @return dnsAdapter
     */
    public Dns getDns() {
        // Created on the first call and reused afterwards.
        if (Objects.isNull(dnsAdapter)) {
            dnsAdapter = new HnDnsResolver();
        }
        return dnsAdapter;
    }

    /**
     * httpDns Lookup
     *
     * @param hostname hostname
     * @return httpDns Lookup
     * @throws UnknownHostException UnknownHostException
     * @see Dns
     */
    public List<InetAddress> resolve(String hostname) throws UnknownHostException {
        Logger.debug(TAG, "lookup hostname:%s, enableHttpDns:%s, dnsManager:%s", hostname, enabled, (Objects.nonNull(dnsManager)));
        // Both checks are needed: enabled lets callers switch HttpDns off, and a null manager
        // means the library was missing at startup.
        if (enabled && dnsManager != null) {
            Logger.info(TAG, "lookup enableHttpDns && dnsManager not null");
            String hostIp = null;
            try {
                // Any error thrown inside the library is treated like a missing answer, so it
                // leads to the same failure event and exception.
                hostIp = dnsManager.lookupIp(hostname);
            } catch (Throwable e) {
                Logger.error(TAG, "dnsManager lookup failed, error = " + e);
            }
            EventContext eventContext = AdInfoUtil.getEventContext();
            if (hostIp == null) {
                Logger.info(TAG, "lookup failure.");
                new ErrorEvent("", eventContext, 30112, hostname).report();
                // Throwing UnknownHostException lets HnDnsResolver fall back to the configured
                // host.
                throw new UnknownHostException("Lookup IP address is null." + hostname);
            }

            Logger.info(TAG, "lookup succeed.");
            new ErrorEvent("", eventContext, 30111, hostIp).report();
            // getAllByName turns the returned string into addresses, and an address literal is
            // parsed without a further lookup.
            return Arrays.asList(InetAddress.getAllByName(hostIp));
        } else {
            // HttpDns disabled or unavailable
            return Dns.SYSTEM.lookup(hostname);
        }
    }

    /**
     * getHost
     *
     * @return host
     */
    public static String getHost() {
        String baseUrl = BaseUrlProvider.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            Logger.info(TAG, "getHost()...baseUrl is null.");
            return null;
        }
        Uri uri = Uri.parse(baseUrl);
        String host = uri.getHost();
        Logger.info(TAG, "getHost()...host = " + host);
        return host;
    }

    private static final class SingletonHolder {
        private static final HttpDnsHolder INSTANCE = new HttpDnsHolder();
    }
}
