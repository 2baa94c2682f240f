/*
 * Reports a blocked click as a pressure-cheat event named click_frequency_exceeded, with the click
 * blocking rule's settings as string params, and logs the outcome.
 */
package com.hihonor.adsdk.base.intercept.report;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.net.resp.ConfigResp;
import com.hihonor.adsdk.base.report.event.BaseEvent;
import com.hihonor.adsdk.base.report.event.PressureCheatEvent;
import com.hihonor.adsdk.base.report.event.entity.context.AdEventReportContext;
import com.hihonor.adsdk.base.report.event.util.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;

public final class ClickInterceptReporter {
    private static final String TAG = "AdsIntercept";

    private static final String CLICK_EVENT_NAME = "click_frequency_exceeded";

    private ClickInterceptReporter() {
    }

    public static void reportClick(BaseAd ad, ConfigResp.AdClickBlockingRule rule) {
        // Catches every Throwable so a failed report never reaches the caller's click handling;
        // the failure is only logged.
        try {
            // A null ad still yields an event, with an empty slot id and the default context.
            String slotId = ad != null ? ad.getAdUnitId() : "";
            AdEventReportContext context = ad != null
                    ? AdInfoUtil.getAdEventContext(ad)
                    : AdInfoUtil.getDefaultEventContext();
            PressureCheatEvent event = new PressureCheatEvent(
                    slotId,
                    3,
                    context,
                    0.0F,
                    0.0F,
                    null, null, null,
                    CLICK_EVENT_NAME);
            fillParams(event, rule);
            event.report();
            Logger.d(TAG, "Reported click intercept, slot=" + slotId);
        } catch (Throwable t) {
            Logger.e(TAG, "Report click failed: " + t.getMessage());
        }
    }

    private static void fillParams(BaseEvent event, ConfigResp.AdClickBlockingRule rule) {
        // With a null rule the event is still sent, just without rule params.
        if (rule == null) {
            return;
        }
        // Numeric rule fields are turned into strings; the text fields below are passed through
        // without conversion.
        event.putParam("time_window", String.valueOf(rule.timeWindow));
        event.putParam("intercept_click_times", String.valueOf(rule.clickTimes));
        event.putParam("click_rate", String.valueOf(rule.clickRate));
        event.putParam("logical_operators", rule.logicalOperators);
        event.putParam("rule_id", rule.ruleId);
        event.putParam("action", rule.action);
    }
}
