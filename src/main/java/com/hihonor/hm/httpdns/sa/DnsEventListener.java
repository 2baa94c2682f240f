package com.hihonor.hm.httpdns.sa;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.Map;

/**
 * DnsEventListener
 *
 */
public interface DnsEventListener {
    /**
     * DNS事件回调
     *
     * @param eventType eventType
     * @param dnsData dnsData
     * @param params params
     */
    void onEvent(EventType eventType, DnsData dnsData, Map<String, Object> params);
}
