package com.hihonor.adsdk.base.report.event;

/**
 * 媒体广告请求错误事件
 *
 */
public class MediaRequestErrorEvent extends BaseEvent {

    /**
     * 媒体广告请求错误事件
     *
     * @param mediaRequestId 媒体广告请求id
     * @param errorCode      错误码
     * @param exTime         异常时间
     * @param msg            错误信息
     * @param eventTime      事件时间
     * @param context        事件上下文
     */
    public MediaRequestErrorEvent(String mediaRequestId, String errorCode, String exTime, String msg,
                                  String eventTime, EventReporter.EventContext context) {
        // All four values are stored as given, including null.
        super(eventTime, context);
        eventParams.put("media_request_id", mediaRequestId);
        eventParams.put("error_code", errorCode);
        eventParams.put("msg", msg);
        eventParams.put("ex_time", exTime);
    }

    @Override
    public String getEventId() {
        // Unlike most events here, this one uses storage type 0 and report type 1.
        return "8817000042";
    }

    @Override
    public int getStorageType() {
        return 0;
    }

    @Override
    public int getReportType() {
        return 1;
    }
}
