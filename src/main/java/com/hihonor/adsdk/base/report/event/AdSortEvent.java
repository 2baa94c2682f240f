/*
 * Builds the ad sorting report event by copying five fields from an AdStateInfo into the parameter
 * map. The state info must be non-null, because it is read without a check.
 */
package com.hihonor.adsdk.base.report.event;

/**
 * 广告排序事件
 *
 */
public class AdSortEvent extends BaseEvent {

    /**
     * 广告排序事件
     *
     * @param stateInfo 状态信息
     * @param eventTime 事件时间
     * @param context   事件上下文
     */
    public AdSortEvent(AdStateInfo stateInfo, String eventTime, EventReporter.EventContext context) {
        super(eventTime, context);
        // same_show and ad_count are turned into strings by joining them with an empty string. The
        // other three getters already return strings.
        eventParams.put("same_show", stateInfo.getSameShow() + "");
        eventParams.put("sort_type", stateInfo.getSortType());
        eventParams.put("sort_result", stateInfo.getSortResult());
        eventParams.put("ad_count", stateInfo.getAdCount() + "");
        eventParams.put("code", stateInfo.getCode());
    }

    @Override
    public String getEventId() {
        return "8817000048";
    }

    @Override
    public int getStorageType() {
        return 1;
    }

    @Override
    public int getReportType() {
        return 0;
    }
}
