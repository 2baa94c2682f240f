/*
 * Receives events from the HttpDns library's listener hook, which HttpDnsHolder registers on its
 * DNS configuration. It writes each event type and its message map to the debug log and ignores
 * the DnsData argument.
 */
package com.hihonor.adsdk.base.net.dns;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.httpdns.sa.EventType;

import java.util.Map;

import com.hihonor.adsdk.common.log.Logger;

/**
 * The log that monitors dns events.
 */
public class HnDnsEventLogger implements DnsEventListener {
    private static final String TAG = "HnDnsEventListener";

    @Override
    public void onEvent(EventType eventType, DnsData data, Map<String, Object> message) {
        Logger.debug(TAG, "eventType: " + eventType.name() + ", message = " + message);
    }
}
