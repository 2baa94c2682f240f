package com.hihonor.adsdk.base.report.event;

import com.hihonor.adsdk.base.api.BaseAd;

/**
 * 广告点击结果事件
 *
 */
public class AdClickResultEvent extends BaseEvent {

    /**
     * 广告点击结果事件
     *
     * @param baseAd    广告
     * @param eventTime 事件时间
     * @param context   事件上下文
     */
    public AdClickResultEvent(BaseAd baseAd, String eventTime, EventReporter.EventContext context) {
        super(eventTime, context);
        // This form always reports click type "1".
        eventParams.put("click_type", String.valueOf(1));
        eventParams.put("index", String.valueOf(baseAd.getItemPosition()));
    }

    /**
     * 广告点击结果事件
     *
     * @param baseAd    广告
     * @param eventTime 事件时间
     * @param context   事件上下文
     * @param clickType 点击类型
     * @param msg       错误消息
     */
    public AdClickResultEvent(BaseAd baseAd, String eventTime, EventReporter.EventContext context, String clickType, String msg) {
        super(eventTime, context);
        // String.valueOf on a String keeps a null clickType as null rather than turning it into
        // "null".
        eventParams.put("click_type", String.valueOf(clickType));
        eventParams.put("msg", msg);
        eventParams.put("index", String.valueOf(baseAd.getItemPosition()));
    }

    /**
     * 广告点击结果事件
     *
     * @param stateInfo 状态信息
     * @param eventTime 事件时间
     * @param context   事件上下文
     */
    public AdClickResultEvent(AdStateInfo stateInfo, String eventTime, EventReporter.EventContext context) {
        super(eventTime, context);
        // This form carries no index; only the ad-based forms add one.
        eventParams.put("click_type", stateInfo.getClickType());
        eventParams.put("msg", stateInfo.getMsg());
    }

    @Override
    public String getEventId() {
        return "8817000023";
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
