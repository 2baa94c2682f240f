/*
 * Builds the click-download report event in one of two ways. The first constructor reads every
 * field from a BaseAd, adds the current fold status and, if one is set, the silent-download
 * degradation rule. The second starts from a parameter map the caller has already built and lays
 * the click fields over it. Both return the same event id, storage type and report type to the
 * base event.
 */
package com.hihonor.adsdk.base.report.event;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.download.degradation.DegradationRuleManager;
import com.hihonor.adsdk.base.net.resp.ConfigResp;
import com.hihonor.adsdk.base.report.tracking.info.FoldStatusHelper;

import java.util.LinkedHashMap;

/**
 * 广告点击下载事件
 *
 */
public class AdClickDownloadEvent extends BaseEvent {

    /**
     * 广告点击下载事件
     *
     * @param ad              广告
     * @param eventTime       事件时间
     * @param context         事件上下文
     * @param clickType       点击类型
     * @param clickSubType    子点击类型
     * @param isInteractClick 是否交互点击
     */
    public AdClickDownloadEvent(BaseAd ad, String eventTime, EventReporter.EventContext context, int clickType, int clickSubType, boolean isInteractClick) {
        // The ad is used without a null check, so callers must pass a non-null ad.
        super(eventTime, context);
        // item_pos takes the ad's sequence, while index takes its item position, so the two keys
        // hold different positions.
        eventParams.put("item_pos", String.valueOf(ad.getSequence()));
        eventParams.put("click_type", String.valueOf(clickType));
        eventParams.put("click_sub_type", String.valueOf(clickSubType));
        eventParams.put("index", String.valueOf(ad.getItemPosition()));
        eventParams.put("interaction_download_mode", String.valueOf(ad.getInteractionDownloadMode()));
        eventParams.put("graphic_download_mode", String.valueOf(ad.getGraphicDownLoadModel()));
        eventParams.put("button_download_mode", String.valueOf(ad.getButtonDownLoadModel()));
        eventParams.put("title_desc_download_mode", String.valueOf(ad.getTitleDescDownLoadModel()));
        eventParams.put("icon_download_mode", String.valueOf(ad.getIconDownLoadModel()));
        eventParams.put("fold_status", FoldStatusHelper.getFoldStatus());
        eventParams.put("shake_mode", String.valueOf(ad.getShakeMode()));
        eventParams.put("is_cache", String.valueOf(ad.isCachedData()));
        // The isInteractClick flag is sent under is_fake_click, so an interactive click is
        // reported as "true".
        eventParams.put("is_fake_click", String.valueOf(isInteractClick));
        eventParams.put("ad_special", String.valueOf(ad.getSpecialAd()));
        eventParams.put("quick_app_type", String.valueOf(ad.getQuickAppType()));
        // These two values are stored as returned and are not passed through String.valueOf like
        // the fields around them.
        eventParams.put("rpk_package", ad.getRpkPackage());
        eventParams.put("app_id", ad.getAppId());
        eventParams.put("need_unlock_check", String.valueOf(ad.isNeedUnlockCheck()));
        // The rule is read from the manager singleton when the event is built. If no rule is set,
        // all six rule keys are left out of the event instead of being sent empty.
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

    /**
     * 广告点击下载事件
     *
     * @param behaviorEventParams 广告点击下载事件上报的参数
     * @param itemPos             广告位位置
     * @param clickType           点击类型
     * @param eventTime           事件时间
     * @param context             事件上下文
     * @param clickSubType        子点击类型
     */
    public AdClickDownloadEvent(LinkedHashMap<String, String> behaviorEventParams,
                                int itemPos, int clickType, String eventTime, EventReporter.EventContext context, int clickSubType) {
        super(eventTime, context);
        // The caller's parameters are copied first, so the item_pos, click_type, click_sub_type
        // and fold_status puts below replace any keys of the same name.
        eventParams.putAll(behaviorEventParams);
        eventParams.put("item_pos", String.valueOf(itemPos));
        eventParams.put("click_type", String.valueOf(clickType));
        eventParams.put("click_sub_type", String.valueOf(clickSubType));
        // Fold status is read at construction time, not taken from the caller's map.
        eventParams.put("fold_status", FoldStatusHelper.getFoldStatus());
    }

    @Override
    public String getEventId() {
        return "8817000006";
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
