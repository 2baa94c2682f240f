/*
 * Sends events for one service tag through an analytics instance registered under that tag. The
 * constructor reuses an instance already registered for the tag; otherwise it builds one with the
 * given collect URL and sets the framework app id on it. onEvent queues an event, onEventNow sends
 * it at once and submitNow asks for the queue to be flushed. Each of these does nothing when no
 * instance could be obtained.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hm.common.log.CommonLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description: 指标/属性上报类,支持sdk的多tag特性
 */
public class TrackReporter {
    private static final String TAG = "TrackReporter";

    private static final String FRAMEWORK_APP_ID = "com.hihonor.hm";
    private static final int REPORT_TYPE = 0;
    private final String mServiceTag;
    private HiAnalyticsInstance mHaInstance;

    /**
     * Package-private, so reporters are created only inside this package, such as by
     * TrackReporterProvider, which caches one per tag.
     */
    TrackReporter(Context context, String serviceTag, String url) {
        mServiceTag = serviceTag;
        mHaInstance = HiAnalyticsManager.getInstanceByTag(serviceTag);
        if (mHaInstance == null) {
            HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(url)
                    .build();
            mHaInstance = new HiAnalyticsInstance.Builder(context)
                    .setOperConf(config)
                    .create(serviceTag);
            // The app id is set only on a newly created instance; one found by tag is used as it
            // is.
            if (mHaInstance != null) {
                mHaInstance.setAppid(FRAMEWORK_APP_ID);
            }
        }
    }

    /**
     * 将Map<String,?>转为Map<String,String>
     *
     */
    private LinkedHashMap<String, String> convertToHaData(Map<String, ?> customData) {
        // Values become strings through String.valueOf, so {"n": 3, "x": null} becomes {"n": "3",
        // "x": "null"}. A null map gives an empty one, and entries follow the source map's
        // iteration order.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        if (customData == null) {
            return data;
        }
        for (Map.Entry<String, ?> entry : customData.entrySet()) {
            data.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return data;
    }

    /**
     * 经过平台队列上报，使用缓存
     */
    public void onEvent(IReportEvent event) {
        if (mHaInstance != null) {
            mHaInstance.onEvent(REPORT_TYPE, event.getEventId(), convertToHaData(event.getCustomData()));
        }
    }

    /**
     * @description: 直接上报，不走缓存
     */
    public void onEventNow(IReportEvent event) {
        if (mHaInstance != null) {
            mHaInstance.onStreamEvent(REPORT_TYPE, event.getEventId(), convertToHaData(event.getCustomData()));
        }
    }

    /**
     * 调用该接口表示开发者要求立即上报。
     */
    public void submitNow() {
        if (mHaInstance != null) {
            mHaInstance.onReport(REPORT_TYPE);
        }
    }

    void updateCollectUrl(String url) {
        try {
            HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(url)
                    .build();
            if (mHaInstance != null) {
                CommonLogger.d(TAG, "updateCollectUrl: service_tag=" + mServiceTag + ", newUrl=" + url);
                mHaInstance.refresh(REPORT_TYPE, config);
            }
        } catch (Exception e) {
            CommonLogger.d(TAG, "updateCollectUrl exception, newUrl=" + url);
            e.printStackTrace();
        }
    }
}
