/*
 * Builds the channel exposure report event. The base event is created from the time and context,
 * and then the channel flag and the display duration are added to the inherited parameter map as
 * strings.
 */
package com.hihonor.adsdk.base.report.event;

/**
 * 广告频道曝光事件
 *
 */

public class AdChannelShowEvent extends BaseEvent {

    /**
     * 广告频道曝光事件
     *
     * @param eventTime      事件时间
     * @param context        事件上下文
     * @param channelReport  渠道上报标识
     * @param showTimeMillis 曝光时间展示时长
     */
    public AdChannelShowEvent(String eventTime, EventReporter.EventContext context, int channelReport
            , long showTimeMillis) {
        super(eventTime, context);
        // Both numbers are turned into decimal text, so a showTimeMillis of 1500 is stored as
        // "1500".
        eventParams.put("channel_report", String.valueOf(channelReport));
        eventParams.put("show_time", String.valueOf(showTimeMillis));
    }

    @Override
    public String getEventId() {
        return "8817000082";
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
