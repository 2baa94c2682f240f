/*
 * Immutable holder for the reporting interval in days and the collection URL, both fixed at
 * construction and read through getters.
 */
package com.hihonor.hm.networkkit.strategies.config;

/**
 * dns 统计配置</br>
 * 该类型将作为统计上报时的配置</br>
 */
public class DnsReportConfig {

    public DnsReportConfig(int intervalDays, String collectUrl) {
        this.intervalDays = intervalDays;
        this.collectUrl = collectUrl;
    }

    private final String collectUrl;
    private final int intervalDays;

    public String getCollectUrl() {
        return collectUrl;
    }

    public int getIntervalDays() {
        return intervalDays;
    }

}
