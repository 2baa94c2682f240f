/*
 * Event shape the reporters read: they send its id and custom data.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * @description: 上报事件
 */
public interface IReportEvent {
    Map<String, ?> getCustomData();

    String getEventId();

    String getEventName();
}
