/*
 * Delivers one DNS event, as a Runnable, to a list of listeners and to an optional legacy
 * reporter. run builds a single map holding the current network type and passes that same instance
 * to every listener, in list order. After the listeners it merges the map into the reporter's
 * parameters. When a reporter is present, oldVersionReport maps the event onto the older
 * categories and chooses which DnsData fields to send.
 */
package com.hihonor.hm.httpdns.sa;

import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.net.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event task
 *
 */
public class EventTask implements Runnable {

    /**
     * The listener list is stored as given, so later changes to it by the caller are seen when run
     * executes.
     */
    private final List<DnsEventListener> mListeners;
    private final IDataReporter mReporter;
    private final EventType mEventType;
    private final DnsData mDnsData;

    public EventTask(
        List<DnsEventListener> listeners,
        IDataReporter reporter,
        EventType type,
        DnsData dnsData) {
        this.mListeners = listeners;
        this.mReporter = reporter;
        this.mEventType = type;
        this.mDnsData = dnsData;
    }

    /**
     * Without a reporter, run notifies only the listeners and never calls oldVersionReport.
     */
    public static EventTask create(EventType type, DnsData dnsData, List<DnsEventListener> listeners) {
        return new EventTask(listeners, null, type, dnsData);
    }

    public static EventTask create(EventType type, DnsData dnsData, List<DnsEventListener> listeners,
        IDataReporter reporter) {
        return new EventTask(listeners, reporter, type, dnsData);
    }

    /**
     * Type 1 matches LocalDns.DNS_TYPE. For example, DNS_SERVICE_FAILURE with data of type 2
     * becomes REQUEST_FAILURE, and DNS_SERVICE_SUCCESS with type 1 becomes LOCAL.
     */
    private void oldVersionReport(Map<String, Object> otherParams) {
        Map<String, Object> params = new HashMap<>();
        EventType eventType;
        switch (mEventType) {
            case DNS_SERVICE_SUCCESS:
                if (mDnsData.getType() == 1) {
                    eventType = EventType.LOCAL;
                } else {
                    eventType = EventType.REQUEST;
                }
                break;

            case DNS_SERVICE_FAILURE:
                if (mDnsData.getType() == 1) {
                    eventType = EventType.LOCAL_FAILURE;
                } else {
                    eventType = EventType.REQUEST_FAILURE;
                }
                break;

            // Every other event type is reported as ANALYSIS, which the next switch treats as a
            // success.
            default:
                eventType = EventType.ANALYSIS;
                break;
        }
        // The success categories add the IPs, TTL and server IP. The failure categories send only
        // the success flag, type, host and cache flag.
        switch (eventType) {
            case LOCAL:
            case REQUEST:
            case ANALYSIS:
                params.put(Constants.KEY_IS_SUCCESS, 1);
                params.put(Constants.KEY_ANALYSIS_TYPE, mDnsData.getType());
                params.put(Constants.KEY_HOST, mDnsData.getHost());
                params.put(Constants.KEY_ANALYSIS_IP, mDnsData.getIps());
                params.put(Constants.KEY_TTL, mDnsData.getTtl());
                params.put(Constants.KEY_DNS_SERVER, mDnsData.getServerIp());
                params.put(Constants.KEY_IS_CACHE, mDnsData.getFromCacheInt());
                break;

            case LOCAL_FAILURE:
            case REQUEST_FAILURE:
            default:
                params.put(Constants.KEY_IS_SUCCESS, 0);
                params.put(Constants.KEY_ANALYSIS_TYPE, mDnsData.getType());
                params.put(Constants.KEY_HOST, mDnsData.getHost());
                params.put(Constants.KEY_IS_CACHE, mDnsData.getFromCacheInt());
                break;
        }
        // The shared parameters, currently just the network type, are merged last, so they would
        // overwrite a field key of the same name.
        params.putAll(otherParams);
        mReporter.onEvent(eventType, params);
    }

    @Override
    public void run() {
        // With neither target present the network type is never queried.
        if (mListeners == null && mReporter == null) {
            return;
        }

        Map<String, Object> otherParams = new HashMap<>();
        // The network type is computed once per run and shared by every listener and the reporter.
        otherParams.put(Constants.KEY_NETWORK_TYPE, NetworkUtils.getNetworkType(HttpDns.getInstance().getContext()));

        if (mListeners != null) {
            for (DnsEventListener dnsEventListener : mListeners) {
                // Every listener receives the same map instance, so an entry one listener adds is
                // visible to the listeners after it and to the report.
                dnsEventListener.onEvent(mEventType, mDnsData, otherParams);
            }
        }

        if (mReporter != null) {
            oldVersionReport(otherParams);
        }
    }
}
