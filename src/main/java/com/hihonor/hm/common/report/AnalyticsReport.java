/*
 * Keeps an older reporting entry point working by forwarding its calls to one TrackReporter
 * obtained under the fixed tag "default_config_tag". getInstance lazily creates the single
 * instance with the first Context passed in, and later contexts are ignored. onEvent queues events
 * and onReport flushes them, while onStreamEvent sends them at once.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.hm.common.log.CommonLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description: 老版本数据上报，已弃用，请使用 {@linkplain TrackReporter}
 */
@Deprecated
public class AnalyticsReport {
    private static final String TAG = "AnalyticsReport";

    private static AnalyticsReport analyticsReport = null;

    private final TrackReporter mReporter;
    /**
     * This is an instance field, but its initializer runs before the constructor body, so it is
     * already set when obtain reads it.
     */
    public final String DEFAULT_SERVICE_TAG="default_config_tag";

    private AnalyticsReport(Context mContext) {
        mReporter = TrackReporterProvider.obtain(mContext, DEFAULT_SERVICE_TAG);
    }

    public static AnalyticsReport getInstance(Context context) {
        if (analyticsReport == null) {
            analyticsReport = new AnalyticsReport(context);
        }
        return analyticsReport;
    }

    /**
     * 汇总上报接口
     * @param event 上报数据
     */
    public void onEvent(IReportEvent event) {
        try {
            mReporter.onEvent(event);
        } catch (Exception e) {
            CommonLogger.e(TAG, "onEvent: " + e.getMessage());
        }
    }

    /**
     * 立即上报缓存的数据
     *
     * @param resultType 未使用
     */
    public void onReport(int resultType) {
        try {
            mReporter.submitNow();
        } catch (Exception e) {
            CommonLogger.e(TAG, "onReport: " + e.getMessage());
        }
    }

    /**
     * 即时上报
     *
     * @param resultType 未使用
     */
    public void onStreamEvent(int resultType, String eventID, Map<String, Object> map) {
            // The event name is left empty, and the map is passed through as the custom data.
            mReporter.onEventNow(new ReportEvent(eventID,"",map));
    }

    /**
     * 即时上报
     *
     * @param resultType 未使用
     */
    public void onStreamEvent(int resultType, String eventID, LinkedHashMap<String, String> map) {
        mReporter.onEventNow(new ReportEvent(eventID, "", new HashMap<>(map)));
    }

    /**
     * This goes through TrackReporterProvider, so it changes the URL of every cached reporter, not
     * only this one.
     */
    public void updateCollectUrl(String collectUrl){
        TrackReporterProvider.updateCollectUrl(collectUrl);
    }

}
