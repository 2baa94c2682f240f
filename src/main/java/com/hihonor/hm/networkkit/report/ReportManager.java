package com.hihonor.hm.networkkit.report;

import android.content.Context;
import android.os.Build;

import com.hihonor.hm.common.report.IReportEvent;
import com.hihonor.hm.common.report.TrackReporter;
import com.hihonor.hm.common.report.TrackReporterProvider;
import com.hihonor.hm.networkkit.util.DeviceUtils;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type Report manager.
 *
 */
@Deprecated
public class ReportManager {
    private static final String TAG = "ReportManager";
    private static final String SERVICE_TAG = "NetworkKit";
    /**
     * The constant EVENT_DATA_BATTERY_LEVEL.
     */
    private static final String EVENT_DATA_BATTERY_LEVEL = "battery_level";

    /**
     * The constant EVENT_DATA_SCREEN_BRIGHTNESS.
     */
    private static final String EVENT_DATA_SCREEN_BRIGHTNESS = "screen_brightness";

    /**
     * The constant EVENT_DATA_SIGNAL_STRENGTH.
     */
    private static final String EVENT_DATA_SIGNAL_STRENGTH = "signal_strength";

    /**
     * The constant EVENT_DATA_MODEL.
     */
    private static final String EVENT_DATA_MODEL = "model";

    /**
     * The constant EVENT_DATA_NETWORK_TYPE.
     */
    private static final String EVENT_DATA_NETWORK_TYPE = "network_type";

    private static ReportManager reportManager;
    /**
     * One shared map holds the provider entries. getReportInfo adds the device fields to a copy of
     * it, so a provider key that matches a device key is overridden only in that copy.
     */
    private Map<String, Object> reportInfoMap = new ConcurrentHashMap<>();

    private volatile TrackReporter mReporter;

    /**
     * The map is overwritten on every call, so the device values reflect the moment of the latest
     * getReportInfo call and not the moment of any event.
     */
    private void getDeviceInfo(Context context, Map<String, Object> reportInfoMap) {
        reportInfoMap.put(EVENT_DATA_BATTERY_LEVEL, DeviceUtils.getBatteryPercentage(context));
        reportInfoMap.put(EVENT_DATA_SCREEN_BRIGHTNESS, DeviceUtils.getScreenBrightness(context));
        reportInfoMap.put(EVENT_DATA_MODEL, Build.MODEL);
        reportInfoMap.put(EVENT_DATA_SIGNAL_STRENGTH, DeviceUtils.getSignalStrength(context));
        reportInfoMap.put(EVENT_DATA_NETWORK_TYPE, DeviceUtils.getNetWorkType(context));
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ReportManager getInstance() {
        // The field is not volatile, unlike the one in NetworkKitReporter, so this double check
        // relies on the class lock alone for visibility.
        if (reportManager == null) {
            synchronized (ReportManager.class) {
                if (reportManager == null) {
                    reportManager = new ReportManager();
                }
            }
        }
        return reportManager;
    }

    /**
     * Add collect info provider.
     *
     * @param reporter the report  iml class
     */
    public void addReportInfoProvider(IReportInfo reporter) {
        if (reporter == null) {
            return;
        }

        // The weak reference is read back at once while the caller still holds a strong reference,
        // so get() cannot return null here. The provider is queried once and is not kept.
        WeakReference<IReportInfo> weakInfo = new WeakReference<>(reporter);
        final IReportInfo strongInfo = weakInfo.get();
        if (strongInfo == null) {
            NKLogger.w(TAG, "IReportInfo object was garbage collected before use");
            return;
        }
        Map<String, Object> customReportInfo = strongInfo.getReportInfo();
        if (customReportInfo != null) {
            // Values are copied at registration time. Later changes inside the provider do not
            // show up, and when two providers use the same key, the later one wins.
            reportInfoMap.putAll(customReportInfo);
        } else {
            NKLogger.w(TAG, "getReportInfo() returned null");
        }
    }

    /**
     * Gets report info.
     *
     * @param context the context
     * @return the report info map
     */
    public Map<String, Object> getReportInfo(Context context) {
        // The device fields are added to a snapshot of the shared map, and that snapshot is
        // returned, so the shared map keeps only the provider entries.
        Map<String, Object> info = new ConcurrentHashMap<>(reportInfoMap);
        getDeviceInfo(context, info);
        return info;
    }

    /**
     * Gets strategy report info map.
     *
     * @return the strategy report info map
     */
    public Map<String, Object> getStrategyReportInfoMap() {
        return reportInfoMap;
    }

    /**
     * Init.
     *
     * @param context the context
     */
    public void init(Context context) {
        if (mReporter == null) {
            NKLogger.d(TAG, "[init]: The reporter is null, construct it.");
            // The lock is on the class object, the same lock getInstance uses, so init and
            // instance creation cannot run at the same moment.
            synchronized (ReportManager.class) {
                if (mReporter == null) {
                    mReporter = TrackReporterProvider.obtain(context, SERVICE_TAG);
                }
            }
        }
    }

    /**
     * On event.
     *
     * @param event the event
     */
    public void onEvent(IReportEvent event) {
        // init must have run first, because mReporter is only assigned there.
        mReporter.onEvent(event);
    }

    /**
     * On event now.
     *
     * @param event the event
     */
    public void onEventNow(IReportEvent event) {
        mReporter.onEventNow(event);
    }
}
