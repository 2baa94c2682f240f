/*
 * Adapts the HttpDns-based lookup to OkHttp's Dns interface, and HttpDnsHolder.getDns hands out
 * instances of it.
 */
package com.hihonor.adsdk.base.net.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import com.hihonor.adsdk.common.log.Logger;

import okhttp3.Dns;

/**
 * Dns implementation
 */
public final class HnDnsResolver implements Dns {
    private static final String TAG = "HnDns";

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            // resolve uses HttpDns when it is enabled and available, and the system resolver
            // otherwise; either path can throw UnknownHostException.
            return HttpDnsHolder.getInstance().resolve(hostname);
        } catch (UnknownHostException | SecurityException exception) {
            Logger.error(TAG, "lookup()...exception = " + exception);
            // On failure the result is a single address for the host from getConfigValue, which is
            // the configured host or the built-in value. If that name also fails to resolve,
            // getByName throws UnknownHostException out of lookup.
            return Collections.singletonList(InetAddress.getByName(AssetKeyLoader.getConfigValue()));
        }
    }
}
