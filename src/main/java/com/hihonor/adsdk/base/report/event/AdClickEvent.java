package com.hihonor.adsdk.base.report.event;

import java.util.LinkedHashMap;

/**
 * 广告点击事件
 *
 */
public class AdClickEvent extends BaseEvent {

    /**
     * 广告点击事件
     *
     * @param behaviorEventParams 已有的上报参数
     * @param itemPos             广告位位置
     * @param clickType           点击类型
     * @param subClickType        子点击类型
     * @param type                广告类型
     * @param eventTime           事件时间
     * @param context             事件上下文
     */
    public AdClickEvent(LinkedHashMap<String, String> behaviorEventParams,
                        int itemPos, int clickType, int subClickType, int type, String eventTime, EventReporter.EventContext context) {
        super(eventTime, context);
        // Caller-supplied parameters are copied first, so the four keys below overwrite any
        // entries of the same name.
        eventParams.putAll(behaviorEventParams);
        eventParams.put("item_pos", String.valueOf(itemPos));
        eventParams.put("click_type", String.valueOf(clickType));
        eventParams.put("type", String.valueOf(type));
        eventParams.put("click_sub_type", String.valueOf(subClickType));
    }

    /**
     * 广告点击事件
     *
     * @param stateInfo 状态信息
     * @param eventTime 事件时间
     * @param context   事件上下文
     */
    public AdClickEvent(AdStateInfo stateInfo, String eventTime, EventReporter.EventContext context) {
        super(eventTime, context);
        // This form always reports type as "1" and sets no click_sub_type.
        eventParams.put("item_pos", stateInfo.getItemPosition());
        eventParams.put("click_type", stateInfo.getClickType());
        eventParams.put("type", String.valueOf(1));
    }

    @Override
    public String getEventId() {
        return "8817000011";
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
