/*
 * A ReportEvent that also carries the date its aggregated statistics belong to; its name equals
 * its id.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

public class DailyReportEvent extends ReportEvent {

    private final String dateStr;

    public DailyReportEvent(String dateStr, String eventId, Map<String, ?> customData) {
        super(eventId, customData);
        this.dateStr = dateStr;
    }

    public String getDateStr() {
        return dateStr;
    }
}
