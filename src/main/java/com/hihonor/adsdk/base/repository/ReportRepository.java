/*
 * Reports the outcome of a quick app add, which counts only when running inside the quick engine
 * package. quickAppAdd checks in order: a null context gives HA error 30156, and a different host
 * package gives 30157. Otherwise it sends a raw report of the inputs, and an empty CP package name
 * then gives 30158. With a package name, reportAddResult sends an HA report and an EventInfo
 * upload. Every call goes through the one shared instance.
 */
package com.hihonor.adsdk.base.repository;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.bean.EventInfo;
import com.hihonor.adsdk.base.init.oaid.OaidController;
import com.hihonor.adsdk.base.report.event.HaReport;
import com.hihonor.adsdk.base.report.event.RawReport;
import com.hihonor.adsdk.base.report.upload.task.EventReporter;
import com.hihonor.adsdk.common.log.Logger;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRepository {
    private static final String QUICK_APP_ADD_PACKAGE_NAME = "com.hihonor.quickengine";
    private static final String TAG = "ReportRepository";
    /**
     * Event type reported for a successful add.
     */
    private static final int NTYPE_SUCCESS = 50;
    /**
     * Event type reported for a failed add.
     */
    private static final int NTYPE_FAILURE = 51;

    private static final class ReportHolder {
        private static final ReportRepository INSTANCE = new ReportRepository();
    }

    public static ReportRepository getInstance() {
        return ReportHolder.INSTANCE;
    }

    /**
     * Maps the caller's code to report values: 0 gives error code 0 and type 50, and any other
     * code, e.g. -1, gives error code 30155 and type 51.
     */
    private void reportAddResult(int quickAddResultCode, String cpPkgName, String channelInfo, String extraJson) {
        int resultCode;
        int nType;
        String errorMsg;
        Logger.info(TAG, "quickAppAddInternal...");
        if (quickAddResultCode == 0) {
            resultCode = 0;
            nType = 50;
            errorMsg = "quick app add success";
        } else {
            resultCode = 30155;
            nType = 51;
            errorMsg = "quick app add failed";
        }
        // on failure the caller's result code is reported alongside the 30155 error code
        reportHa(quickAddResultCode, cpPkgName, channelInfo, extraJson, resultCode, errorMsg);
        // Builds a single upload event with the channel info, extra JSON, current OAID, CP package
        // and current time.
        EventInfo eventInfo = new EventInfo();
        eventInfo.setPpsChannelInfo(channelInfo);
        eventInfo.setExtraJson(extraJson);
        eventInfo.setNType(nType);
        eventInfo.setOaid(OaidController.getOaid());
        eventInfo.setPkgName(cpPkgName);
        eventInfo.setTime(System.currentTimeMillis());
        new EventReporter(Collections.singletonList(eventInfo)).send();
    }

    private void reportRawResult(int quickAddResultCode, String cpPkgName, String channelInfo, String extraJson) {
        // If a put throws, the error is logged and the raw report is still sent with the fields
        // added so far.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("quick_add_result_code", quickAddResultCode);
            jSONObject.put("cp_pkg_name", cpPkgName);
            jSONObject.put("channel_info", channelInfo);
            jSONObject.put("extra_json", extraJson);
        } catch (JSONException e) {
            Logger.error(TAG, "quickAppAdd, JSONObject put parameter exception, JSONException: " + e.getMessage());
        }
        // Sent before the CP package check, so a call with an empty package name is still recorded
        // raw.
        new RawReport(2, jSONObject.toString()).send();
    }

    private ReportRepository() {
    }

    public void quickAppAdd(int quickAddResultCode, String cpPkgName, String channelInfo, String extraJson) {
        Logger.info(TAG, "quickAppAdd...");
        Context context = HnAds.get().getContext();
        // Without a context the host package cannot be checked, so only an HA error is reported.
        if (context == null) {
            Logger.info(TAG, "quickAppAdd, context is null");
            reportHa(quickAddResultCode, cpPkgName, channelInfo, extraJson, 30156, "quick app add env error context is null");
            return;
        }
        String packageName = context.getPackageName();
        Logger.info(TAG, "quickAppAdd, packageName: " + packageName);
        // TextUtils.equals accepts null, so a null package name also fails this check.
        if (!TextUtils.equals(QUICK_APP_ADD_PACKAGE_NAME, packageName)) {
            reportHa(quickAddResultCode, cpPkgName, channelInfo, extraJson, 30157, "quick app add env error package name is not quick engine");
            return;
        }
        // Sent for every call that passes the environment checks, whatever the result code.
        reportRawResult(quickAddResultCode, cpPkgName, channelInfo, extraJson);
        Logger.info(TAG, "quickAppAdd, resultCode is success: " + (quickAddResultCode == 0) + ", cpPkgName: " + cpPkgName);
        // TextUtils.isEmpty rejects null and "", but a name of only spaces passes.
        if (TextUtils.isEmpty(cpPkgName)) {
            Logger.info(TAG, "quickAppAdd, cpPkgName isEmpty");
            reportHa(quickAddResultCode, cpPkgName, channelInfo, extraJson, 30158, "quick app add param error cp pkg name is empty");
            return;
        }
        Logger.debug(TAG, (Object) ("quickAppAdd, channelInfo: " + channelInfo + ", extraJson: " + extraJson));
        reportAddResult(quickAddResultCode, cpPkgName, channelInfo, extraJson);
    }

    /**
     * Every HA report carries all four inputs plus the chosen error code and message, and the
     * debug log repeats them.
     */
    private void reportHa(int quickAddResultCode, String cpPkgName, String channelInfo, String extraJson, int errorCode, String errorMsg) {
        Logger.debug(TAG, (Object) ("reportHa() called with: quickAddResultCode = [" + quickAddResultCode + "], cpPkgName = [" + cpPkgName + "], channelInfo = [" + channelInfo + "], extraJson = [" + extraJson + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]"));
        new HaReport(quickAddResultCode, cpPkgName, channelInfo, extraJson, errorCode, errorMsg).send();
    }
}
