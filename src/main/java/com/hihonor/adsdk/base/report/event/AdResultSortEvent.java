package com.hihonor.adsdk.base.report.event;

/**
 * 广告结果排序事件
 *
 */
public class AdResultSortEvent extends BaseEvent {

    /**
     * 广告结果排序事件
     *
     * @param adCount   广告数量
     * @param dataCount 数据数量
     * @param sort      排序
     * @param result    排序结果
     * @param eventTime 事件时间
     * @param context   事件上下文
     */
    public AdResultSortEvent(int adCount, int dataCount, String sort,
                             String result, String eventTime, EventReporter.EventContext context) {
        super(eventTime, context);
        eventParams.put("ad_count", String.valueOf(adCount));
        eventParams.put("data_count", String.valueOf(dataCount));
        // sort and result are stored as given, including null.
        eventParams.put("sort", sort);
        eventParams.put("result", result);
    }

    @Override
    public String getEventId() {
        return "8817000054";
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
