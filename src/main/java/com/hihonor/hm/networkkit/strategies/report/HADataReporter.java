/*
 * Listens for DNS events through onEvent and records them as count statistics via the StatReporter
 * base's newCommitter chain. Successful service lookups and cache hits share the analysis event
 * and are told apart by the Source stat, while service failures use a separate event. Each record
 * reads the network type from the appData key network_type.
 */
package com.hihonor.hm.networkkit.strategies.report;

import android.content.Context;

import com.hihonor.hm.common.report.StatReporter;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.net.NetworkUtils;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.httpdns.sa.EventType;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.util.Map;

/**
 * dns 数据上报器
 */
public class HADataReporter extends StatReporter implements DnsEventListener {

    /**
     * Interval the single-argument constructor passes on.
     */
    public static final int DEFAULT_INTERVAL_DAYS = 10;

    private static final String TAG = "HADataReporter";
    /**
     * Shared by cache hits and fresh service results; Source holds Cache or DnsService.
     */
    private static final String EVENT_DNS_ANALYSIS = "885601011017";
    private static final String EVENT_DNS_SERVICE_FAIL = "885601011018";
    private static final String SERVICE_TAG = "DnsStrategy";

    public HADataReporter(Context context) {
        this(context, DEFAULT_INTERVAL_DAYS);
    }

    public HADataReporter(Context context, int intervalDays) {
        this(context, intervalDays, null);
    }

    public HADataReporter(Context context, int intervalDays, String routePageId) {
        super(context, routePageId);
    }

    private void commitAnalysis(DnsData data, Map<String, Object> appData) {
        // Fresh results are skipped here and left to commitServiceSuccess, so only cache hits are
        // recorded with Source Cache.
        if (!data.isFromCache()) {
            return;
        }
        NKLogger.d(TAG, "[commitAnalysis]: record dns analysis: " + data.getHost());
        Object object = appData.get("network_type");
        // Stays Unknown unless network_type is an Integer, e.g. for a missing key or a Long value.
        String networkType = "Unknown";
        if (object instanceof Integer) {
            networkType = NetworkUtils.getNetworkNameByType((int) object);
        }
        // DnsService records the type as text through string concatenation.
        newCommitter(EVENT_DNS_ANALYSIS).addCountStat("Host", data.getHost())
                .addCountStat("Source", "Cache")
                .addCountStat("DnsService", data.getType() + "")
                .addCountStat("ServiceIp", data.getServerIp())
                .addCountStat("NetworkType", networkType)
                .commit();
    }

    private void commitServiceFailure(DnsData data, Map<String, Object> appData) {
        NKLogger.d(TAG, "[commitServiceFailure]: record dns service fail, host=" + data.getHost() + ", type=" + data.getType());
        // NetworkType here is the raw value as text, so Integer 1 gives 1 and a missing key gives
        // null; Host_Service joins host and type with an underscore.
        newCommitter(EVENT_DNS_SERVICE_FAIL).addCountStat("Host", data.getHost())
                .addCountStat("DnsService", data.getType() + "")
                .addCountStat("Host_Service", data.getHost() + "_" + data.getType())
                .addCountStat("NetworkType", appData.get("network_type") + "")
                .commit();
    }

    private void commitServiceSuccess(DnsData data, Map<String, Object> appData) {
        // Cache hits are skipped, the reverse of commitAnalysis.
        if (data.isFromCache()) {
            return;
        }
        NKLogger.d(TAG, "[commitAnalysis]: record dns from service: " + data.getHost());
        Object object = appData.get("network_type");
        String networkType = "Unknown";
        if (object instanceof Integer) {
            networkType = NetworkUtils.getNetworkNameByType((int) object);
        }
        newCommitter(EVENT_DNS_ANALYSIS).addCountStat("Host", data.getHost())
                .addCountStat("Source", "DnsService")
                .addCountStat("Host_Service", data.getHost() + "_" + data.getType())
                .addCountStat("DnsService", data.getType() + "")
                .addCountStat("ServiceIp", data.getServerIp())
                .addCountStat("NetworkType", networkType)
                .commit();
    }

    /**
     * @deprecated 空实现, 不需要调用, 统一使用 DnsEventListener 上报
     */
    @Deprecated
    public void reportNow() {
    }

    /**
     * Tag handed to the base reporter.
     */
    @Override
    protected String getServiceTag() {
        return SERVICE_TAG;
    }

    @Override
    public void onEvent(EventType eventType, DnsData dnsData, Map<String, Object> appData) {
        // Both helpers read dnsData and appData, so an event missing either is dropped without a
        // report.
        if (dnsData == null || appData == null) {
            return;
        }
        switch (eventType) {
            // 服务解析成功
            case DNS_SERVICE_SUCCESS:
                commitServiceSuccess(dnsData, appData);
                break;

            // 服务解析失败
            case DNS_SERVICE_FAILURE:
                commitServiceFailure(dnsData, appData);
                break;

            // 缓存命中
            case ANALYSIS:
                commitAnalysis(dnsData, appData);
                break;

            // Other event types produce no statistics.
            default:
                break;
        }
    }

}
