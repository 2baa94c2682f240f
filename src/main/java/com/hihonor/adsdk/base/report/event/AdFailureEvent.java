package com.hihonor.adsdk.base.report.event;

/**
 * 广告请求失败事件
 *
 */

public class AdFailureEvent extends BaseEvent {

    /**
     * 广告请求失败事件
     *
     * @param eventTime 事件时间
     * @param context   事件上下文
     * @param msg       错误信息
     */
    public AdFailureEvent(String eventTime, EventReporter.EventContext context, String msg) {
        super(eventTime, context);
        // Only msg is added; the type key is set only by the state-info form.
        eventParams.put("msg", msg);
    }

    /**
     * 广告请求失败事件
     *
     * @param stateInfo 状态信息
     * @param eventTime 事件时间
     * @param context   事件上下文
     */
    public AdFailureEvent(AdStateInfo stateInfo, String eventTime, EventReporter.EventContext context) {
        super(eventTime, context);
        // The type key is filled from the state info's sort type.
        eventParams.put("type", stateInfo.getSortType());
        eventParams.put("msg", stateInfo.getMsg());
    }

    @Override
    public String getEventId() {
        return "8817000024";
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
