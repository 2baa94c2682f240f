/*
 * Reports the installed app list in batches. The constructor only keeps the groups. The report
 * override then sends one report for each non-empty group, each with its own copy of the shared
 * parameters plus that group serialized as JSON.
 */
package com.hihonor.adsdk.base.report.event;

import com.hihonor.adsdk.base.bean.InstalledAppInfo;
import com.hihonor.adsdk.base.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 已安装应用列表事件
 *
 */
public class InstalledAppListEvent extends BaseEvent {

    /**
     * 已安装应用列表每组已安装应用列表
     */
    private final List<List<InstalledAppInfo>> installedAppGroups;

    /**
     * 已安装应用列表事件
     *
     * @param installedAppGroups 已安装应用列表
     * @param eventTime          事件时间
     * @param context            事件上下文
     */
    public InstalledAppListEvent(List<List<InstalledAppInfo>> installedAppGroups, String eventTime, EventReporter.EventContext context) {
        super(eventTime, context);
        this.installedAppGroups = installedAppGroups;
    }

    @Override
    public void report() {
        // The outer list is iterated directly, so it must be non-null.
        for (List<InstalledAppInfo> installedApps : installedAppGroups) {
            // Null or empty groups are skipped, so groups [[a, b], [], [c]] produce exactly two
            // reports.
            if (installedApps == null || installedApps.isEmpty()) {
                continue;
            }
            // A fresh copy for each group keeps one batch's install_list out of eventParams and
            // out of the next batch.
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(eventParams);
            linkedHashMap.put("install_list", JsonUtil.toJson(installedApps));
            super.doReport(linkedHashMap);
        }
    }

    @Override
    public String getEventId() {
        return "8817000025";
    }

    @Override
    public int getStorageType() {
        return 0;
    }

    @Override
    public int getReportType() {
        return 0;
    }
}
