/*
 * Builds the ad exposure report event from a BaseAd. It records position, expiry, cache, quick-app
 * and unlock details. It adds shake or gyroscope thresholds only when the ad's action type string
 * contains the matching digit. It also adds the silent-download degradation rule when one is set.
 */
package com.hihonor.adsdk.base.report.event;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.download.degradation.DegradationRuleManager;
import com.hihonor.adsdk.base.net.resp.ConfigResp;
import com.hihonor.adsdk.base.report.tracking.info.FoldStatusHelper;
import com.hihonor.adsdk.base.util.AdStatusHelper;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.StringUtils;

/**
 * 广告曝光事件
 *
 */
public class AdShowSuccessEvent extends BaseEvent {

    /**
     * 广告曝光事件
     *
     * @param baseAd    广告
     * @param eventTime 事件时间
     * @param context   事件上下文
     */
    public AdShowSuccessEvent(BaseAd baseAd, String eventTime, EventReporter.EventContext context) {
        super(eventTime, context);

        // A null ad is logged and the constructor returns early. The object still exists, with
        // only what the base constructor set and none of the ad keys.
        if (baseAd == null) {
            Logger.error("AdEventShowSuccess", "BaseAd is null");
            return;
        }
        eventParams.put("item_pos", String.valueOf(baseAd.getSequence()));
        // 广告在广告位位置
        eventParams.put("index", String.valueOf(baseAd.getItemPosition()));
        // The expiry verdict comes from AdStatusHelper using the expiration time, and the next
        // line sends that raw time too, so both the result and its input are recorded.
        eventParams.put("is_ad_expired", String.valueOf(AdStatusHelper.isExpired(baseAd.getExpirationTime())));
        eventParams.put("ad_expiration_time", String.valueOf(baseAd.getExpirationTime()));
        eventParams.put("fold_status", FoldStatusHelper.getFoldStatus());
        eventParams.put("is_cache", String.valueOf(baseAd.isCachedData()));
        eventParams.put("ad_special", String.valueOf(baseAd.getSpecialAd()));
        eventParams.put("quick_app_type", String.valueOf(baseAd.getQuickAppType()));
        eventParams.put("rpk_package", baseAd.getRpkPackage());
        eventParams.put("app_id", baseAd.getAppId());
        eventParams.put("need_unlock_check", String.valueOf(baseAd.isNeedUnlockCheck()));
        String actionType = baseAd.getActionType();
        /*
            摇一摇参数
         */
        if (StringUtils.contains(actionType, "3")) {
            eventParams.put("shake_angle", String.valueOf(baseAd.getShakeAngle()));
            eventParams.put("shake_acc", String.valueOf(baseAd.getShakeAcc()));
            eventParams.put("shake_duration", String.valueOf(baseAd.getShakeDuration()));
        }
        if (StringUtils.contains(actionType, "4")) {
            // 陀螺仪偏移角度
            eventParams.put("axis_angle_x", String.valueOf(baseAd.getAxisAngleX()));
            eventParams.put("axis_angle_y", String.valueOf(baseAd.getAxisAngleY()));
            eventParams.put("axis_angle_z", String.valueOf(baseAd.getAxisAngleZ()));
        }
        // The rule is read when the event is built. If there is no rule, the six rule keys are
        // left out completely.
        ConfigResp.SilentDownloadDegradationRule rule = DegradationRuleManager.getInstance().getRule();
        if (rule != null) {
            eventParams.put("action", rule.action);
            eventParams.put("time_Window_1", String.valueOf(rule.timeWindow1));
            eventParams.put("download_Times", String.valueOf(rule.downloadTimes));
            eventParams.put("rule_id", rule.ruleId);
            eventParams.put("time_Window_2", String.valueOf(rule.timeWindow2));
            eventParams.put("logical_operators", rule.logicalOperators);
        }
    }

    @Override
    public String getEventId() {
        return "8817000005";
    }

    @Override
    public int getStorageType() {
        return 1;
    }

    @Override
    public int getReportType() {
        return 0;
    }

}
