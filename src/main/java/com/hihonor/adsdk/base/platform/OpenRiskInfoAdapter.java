/*
 * Collects risk info for the OPEN platform type through RiskInfoCollector and caches the string in
 * RiskInfoStore. initialize sets up the collector and runs a first refresh on the calling thread.
 * getRiskInfo returns the cached value at once and schedules a refresh on TaskExecutor, so a
 * caller may get the value from before that refresh. Each query outcome is reported as an
 * ErrorReportEvent carrying a result code.
 */
package com.hihonor.adsdk.base.platform;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.provider.risk.RiskInfoStore;
import com.hihonor.adsdk.base.report.core.util.AdInfoUtil;
import com.hihonor.adsdk.base.report.event.ErrorReportEvent;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.cloudservice.usm.skit.riskinfocollect.RiskInfoCollector;

public class OpenRiskInfoAdapter implements RiskInfoAdapter {
    
    private static final String LOG_TAG = "OpenRiskInfoAdapter";
    
    /**
     * Catches any Throwable, errors included, so a failing collector never propagates; that path
     * reports code 30110.
     */
    private void queryRiskInfo() {
        Logger.info(LOG_TAG, "query risk info via RiskInfoCollector.");
        try {
            Context context = HnAds.get().getContext();
            if (context == null) {
                Logger.error(LOG_TAG, "context is null, skip query.");
                return;
            }
            
            String riskinfo = RiskInfoCollector.getDeviceOrAppInfo(context);
            // Stored before the empty check, so an empty or null result still replaces the cached
            // value.
            RiskInfoStore.setRiskInfo(riskinfo);
            Logger.debug(LOG_TAG, "getDeviceOrAppInfo query success:" + riskinfo);
            
            if (TextUtils.isEmpty(riskinfo)) {
                reportRiskResult(30108, "sec info is null or empty.");
            } else {
                reportRiskResult(0, "success");
            }
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "RiskInfoCollector query exception: " + e.getMessage());
            reportRiskResult(30110, "riskinfocollect query exception.");
        }
    }
    
    /**
     * Synchronized on this adapter, so concurrent background refreshes run one at a time and each
     * re-checks needsRefresh.
     */
    private synchronized void refreshRiskInfo() {
        Logger.info(LOG_TAG, "open risk info refresh start.");
        if (RiskInfoStore.needsRefresh()) {
            queryRiskInfo();
        }
        Logger.info(LOG_TAG, "open risk info refresh end.");
    }
    
    @Override
    public void initialize() {
        Logger.info(LOG_TAG, "Open device: init risk info via RiskInfoCollector");
        try {
            Context context = HnAds.get().getContext();
            if (context != null) {
                RiskInfoCollector.init(context);
            }
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "RiskInfoCollector init exception: " + e.getMessage());
        }
        
        // Runs even if the context was null or init threw; queryRiskInfo catches its own failures.
        refreshRiskInfo();
    }
    
    @Override
    public String getRiskInfo() {
        Logger.info(LOG_TAG, "Open device: get risk info.");
        String info = RiskInfoStore.getRiskInfo();
        // The refresh is queued after the read, so this call returns the cached value, possibly
        // empty, without waiting for the collector.
        TaskExecutor.execute(this::refreshRiskInfo);
        return info;
    }
    
    private void reportRiskResult(int code, String errorMessage) {
        new ErrorReportEvent(
                "", 
                AdInfoUtil.getAdInfo(), 
                0, 
                code, 
                errorMessage
        ).report();
    }
}
