package com.hihonor.adsdk.base.report.event;

/**
 *  广告SDK来源埋点
 *
 */
public class VisitSourceEvent extends BaseEvent {

    /**
     * 广告SDK来源埋点
     *
     * @param eventTime    事件时间
     * @param context 事件上下文
     */
    public VisitSourceEvent(String eventTime, EventReporter.EventContext context) {
        // Parameters are added only through the chained setters below; if none is called, the
        // event carries only the base parameters.
        super(eventTime, context);
    }

    /**
     * 设置广告SDK来源
     *
     * @param sdkVisitSrc 广告SDK来源
     * @return VisitSourceEvent
     */
    public VisitSourceEvent setSdkVisitSrc(String sdkVisitSrc) {
        // Calling a setter again replaces the earlier value.
        this.eventParams.put("sdk_visit_src", sdkVisitSrc);
        return this;
    }

    /**
     * 设置广告SDK上报的来源信息
     *
     * @param visitSource 广告SDK上报的信息
     * @return VisitSourceEvent
     */
    public VisitSourceEvent setVisitSource(String visitSource) {
        this.eventParams.put("visit_source", visitSource);
        return this;
    }

    /**
     * 设置调用类型
     *
     * @param callType 调用类型
     * @return VisitSourceEvent
     */
    public VisitSourceEvent setCallType(int callType) {
        this.eventParams.put("call_type", String.valueOf(callType));
        return this;
    }

    @Override
    public String getEventId() {
        return "8817000066";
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
