/*
 * Reports NetworkKit statistics through the StatReporter base, tagged with the service tag
 * "NetworkKit". A lazily created shared instance is available. getVersionDimension turns the
 * version entries that strategies register in ReportManager into count records, one record per
 * entry.
 */
package com.hihonor.hm.networkkit.report;

import android.content.Context;

import com.hihonor.hm.common.report.StatReporter;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The NetworkKit stat reporter.
 *
 */
public class NetworkKitReporter extends StatReporter {
    public static final String SERVICE_TAG = "NetworkKit";
    private static final String TAG = "NetworkKitReporter";
    private static volatile NetworkKitReporter sInstance;

    public NetworkKitReporter(Context context) {
        super(context);
    }

    public NetworkKitReporter(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static NetworkKitReporter getInstance(Context context) {
        // Double-checked locking on the volatile field creates a single instance. The context from
        // the first call is kept, and contexts passed on later calls are ignored.
        if (sInstance == null) {
            synchronized (NetworkKitReporter.class) {
                if (sInstance == null) {
                    sInstance = new NetworkKitReporter(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getServiceTag() {
        return SERVICE_TAG;
    }

    /**
     * Get the dimension of the version.
     *
     * @param eventId event id
     * @return statInfos dimension of the version
     */
    public List<StatInfo> getVersionDimension(String eventId) {
        // This reads the shared provider map, not the snapshot from getReportInfo, so it contains
        // no device fields.
        Map<String, Object> strategyReportInfoMap = ReportManager.getInstance()
                .getStrategyReportInfoMap();
        List<StatInfo> statInfos = new ArrayList<>();
        if (strategyReportInfoMap != null) {
            for (Map.Entry<String, Object> entry : strategyReportInfoMap.entrySet()) {
                // Each entry becomes one count record under the dimension "Version". For example,
                // key brotli_strategy_version with value 1.11.2 gives
                // "brotli_strategy_version_1.11.2". With no entries, the list is empty.
                statInfos.add(
                        StatInfo.newCount(SERVICE_TAG, eventId, "Version",
                                entry.getKey() + "_" + entry.getValue()));
            }
        }
        return statInfos;
    }
}
