/*
 * Builds the exception report event. It carries the exception message, class name and stack trace,
 * and returns a report type that differs from the click and show events.
 */
package com.hihonor.adsdk.base.report.event;

/**
 * 异常事件
 *
 */
public class ExceptionEvent extends BaseEvent {

    /**
     * 异常事件
     *
     * @param eventTime            事件时间
     * @param context              事件上下文
     * @param exceptionMessage     异常信息
     * @param exceptionClassName   异常类名
     * @param exceptionStacktrance 异常堆栈
     */
    public ExceptionEvent(String eventTime, EventReporter.EventContext context,
                          String exceptionMessage, String exceptionClassName, String exceptionStacktrance) {
        super(eventTime, context);
        eventParams.put("exception_message", exceptionMessage);
        eventParams.put("exception_class_name", exceptionClassName);
        // The stack trace is stored under the shared "msg" key, not under an exception-specific
        // key.
        eventParams.put("msg", exceptionStacktrance);
    }

    @Override
    public String getEventId() {
        return "8817000064";
    }

    @Override
    public int getStorageType() {
        return 1;
    }

    @Override
    public int getReportType() {
        // Report type 1, while most of the click and show events here return 0.
        return 1;
    }

}
