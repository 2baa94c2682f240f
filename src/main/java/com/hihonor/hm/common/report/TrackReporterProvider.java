/*
 * Hands out one TrackReporter per key, cached for the life of the process.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.adsdk.base.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: 多tag 直接上报提供者
 */
public final class TrackReporterProvider {
    private static final String TAG = "TrackReporterProvider";

    private static final Map<String, TrackReporter> SREPOTERS = new ConcurrentHashMap<>(10);

    /**
     * Default collect URL, read from resources on the first obtain and replaced by
     * updateCollectUrl; reporters created later use the current value.
     */
    private static String sCollectUrl;


    public static TrackReporter obtain(Context context, String key) {
        if (SREPOTERS.containsKey(key)) {
            TrackReporter reporter = SREPOTERS.get(key);
            if (reporter != null) {
                return reporter;
            }
        }
        if (sCollectUrl == null) {
            sCollectUrl = context.getString(R.string.collect_url);
        }
        TrackReporter reporter = new TrackReporter(context, key, sCollectUrl);
        SREPOTERS.put(key, reporter);
        return reporter;
    }

    /**
     * Existing reporters are refreshed in place, and the stored URL is updated so that reporters
     * created afterwards start with it.
     */
    public static void updateCollectUrl(String collectUrl) {
        sCollectUrl = collectUrl;
        for (TrackReporter reporter : SREPOTERS.values()) {
            reporter.updateCollectUrl(collectUrl);
        }
    }
}
