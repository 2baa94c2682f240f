/*
 * Immutable event holder whose constructors all chain into the three-argument one.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * @description: 属性上报
 */
public class ReportEvent implements IReportEvent{

    private final String eventId;

    private final String eventName;

    private final Map<String, ?> customData;

    /**
     * The name defaults to the id. The custom data defaults to null, which the reporters send as
     * an empty map.
     */
    public ReportEvent(String eventId) {
        this(eventId, eventId);
    }

    @Override
    public Map<String, ?> getCustomData() {
        return customData;
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    public ReportEvent(String eventId, String eventName) {
        this(eventId, eventName, null);
    }

    public ReportEvent(String eventId, Map<String, ?> customData) {
        this(eventId, eventId, customData);
    }

    public ReportEvent(String eventId, String eventName, Map<String, ?> customData) {
        this.eventId = eventId;
        this.eventName = eventName;
        // The map is stored as given, not copied, so later changes by the caller are visible
        // through getCustomData.
        this.customData = customData;
    }
}
