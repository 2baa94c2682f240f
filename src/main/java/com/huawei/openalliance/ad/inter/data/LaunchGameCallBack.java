/*
 * Reports the outcome of a mini-game launch started from a reward ad's deeplink, acting as the
 * launch engine's callback. The constructor stores the context, deeplink and reward ad, which both
 * callbacks later read. Each callback logs the result and sends one analytics event built by
 * reportDirectlyPlayAdResult. A failure also hands control back to the reward ad so it can react
 * to the failed launch.
 */
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.hms.ads.AdLogger;
import com.huawei.hms.ads.EventReporter;
import com.huawei.openalliance.ad.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.utils.JsonUtils;

import org.json.JSONObject;

public class LaunchGameCallBack implements FastSDKEngine.LaunchCallback {
    private static final String TAG = "LaunchGameCallBack";
    /**
     * 上下文
     */
    private Context context;
    /**
     * 广告跳转deeplink
     */
    private String deeplink;
    /**
     * 激励广告
     */
    private RewardAd rewardAd;

    public LaunchGameCallBack(Context context, String deeplink, RewardAd rewardAd) {
        this.context = context;
        this.deeplink = deeplink;
        this.rewardAd = rewardAd;
    }

    /**
     * Packs the result into an AnalysisEventReport, serialises it under analysis_info, and sends
     * the JSON text through EventReporter. Any exception is caught and only its class name is
     * logged, so a reporting error never escapes into the launch callback.
     */
    private void reportDirectlyPlayAdResult(Context context, String resultCode, String errorCode, String errorDesc, String deeplink) {
        try {
            AnalysisEventReport analysisEventReport = new AnalysisEventReport();
            analysisEventReport.setEventType("2100105");
            analysisEventReport.setResultCode(resultCode);
            analysisEventReport.setErrorCode(errorCode);
            analysisEventReport.setErrorDesc(errorDesc);
            analysisEventReport.setDeeplink(deeplink);
            JSONObject object = new JSONObject();
            object.put("analysis_info", JsonUtils.toJson(analysisEventReport));
            // Ad identifiers are added only when both the reward ad and its content data exist;
            // otherwise the event carries analysis_info alone.
            if (null != rewardAd) {
                AdContentData adContentData = rewardAd.getAdContentData();
                if (null != adContentData) {
                    object.put("content_id", adContentData.getContentId());
                    object.put("ad_content_data", JsonUtils.toJson(adContentData));
                    object.put("apiVer", adContentData.getApiVer());
                    object.put("templateId", adContentData.getTemplateId());
                    object.put("slotid", adContentData.getSlotId());
                    object.put("unique_id", adContentData.getUniqueId());
                }
            }
            EventReporter.report(context, object.toString());
        } catch (Exception e) {
            AdLogger.error(TAG, "reportDirectlyPlayAdResult error: " + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        AdLogger.info(TAG, "launchMiniGameByDeeplinkParams onFail, errorCode: %s, errorMsg: %s",
                errCode, errMsg);
        // Failure reports result "0" with the numeric code as text (errCode -1 becomes "-1"), plus
        // the message and the deeplink that failed.
        reportDirectlyPlayAdResult(context, "0", String.valueOf(errCode), errMsg, deeplink);
        // The reward ad is told of the failure after reporting; this step is skipped when no ad
        // was supplied.
        if (null != rewardAd) {
            rewardAd.handleLaunchFail(context);
        }
    }

    @Override
    public void onSuccess() {
        AdLogger.info(TAG, "launchMiniGameByDeeplinkParams onSuccess");
        // Success reports "1" with no error code, description or deeplink.
        reportDirectlyPlayAdResult(context, "1", null, null, null);
    }
}
