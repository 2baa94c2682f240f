/*
 * Base for classes that report errors: each subclass supplies an event type, and reportEvent
 * builds an error event in the default event context and sends it.
 */
package com.hihonor.adsdk.base.info;

import com.hihonor.adsdk.base.report.event.ErrorReportEvent;
import com.hihonor.adsdk.base.report.event.util.AdInfoUtil;

public abstract class EventReporter {

    public abstract int getEventType();

    protected void reportEvent(int errorCode, String errorMessage) {
        ErrorReportEvent event = new ErrorReportEvent("", AdInfoUtil.getDefaultEventContext(), getEventType(), errorCode, errorMessage);
        event.report();
    }
}
