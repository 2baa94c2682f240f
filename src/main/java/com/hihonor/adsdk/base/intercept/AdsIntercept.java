/*
 * Sends the request, click and download checks through one shared instance, and each check returns
 * whether the ad action should be blocked. The request and click checks ask their own recorder
 * first. A blocked call passes the matching rule on, while an allowed call counts the event so
 * later checks see it. Both of these checks catch any exception and answer false. The download
 * check hands the decision entirely to the download controller.
 */
package com.hihonor.adsdk.base.intercept;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.fakeclick.DetectResult;
import com.hihonor.adsdk.base.download.DownloadAdInfo;
import com.hihonor.adsdk.base.download.control.DownloadController;
import com.hihonor.adsdk.base.intercept.report.ClickInterceptReporter;
import com.hihonor.adsdk.common.log.Logger;

/**
 * 广告统一拦截入口 (请求 / 点击 / 下载)
 *
 */
public final class AdsIntercept {

    private static final String TAG = "AdsIntercept";
    private static volatile AdsIntercept instance;

    private AdsIntercept() {
    }

    /**
     * 获取单例实例
     */
    public static AdsIntercept getInstance() {
        if (instance == null) {
            synchronized (AdsIntercept.class) {
                if (instance == null) {
                    instance = new AdsIntercept();
                }
            }
        }
        return instance;
    }

    /**
     * 检查当前广告请求是否被拦截 (请求入口)
     */
    public boolean checkRequestIntercept(String slot) {
        try {
            AdRequestRecord record = AdRequestRecord.getInstance();
            if (record.shouldIntercept()) {
                Logger.warn(TAG, "Intercepted! type=request, slot=" + slot);
                // The rule is stored in the calling thread's holder, so later code on this same
                // thread can pick it up once with BlockingRuleHolder.consumeRule.
                BlockingRuleHolder.setRule(record.getBlockingRule());
                return true;
            }
            // The request is recorded only after the check passes, so a blocked request returns
            // before it reaches recordRequest.
            record.recordRequest();
            return false;
        } catch (Exception e) {
            // an error never blocks the normal flow
            Logger.error(TAG, "checkRequestIntercept error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查当前广告点击是否被拦截 (点击入口)
     */
    public boolean checkClickIntercept(BaseAd ad, DetectResult result) {
        try {
            ClickRecorder recorder = ClickRecorder.getInstance();
            if (recorder.shouldIntercept(result)) {
                Logger.warn(TAG, "Intercepted! type=click, slot="
                        + (ad != null ? ad.getAdUnitId() : null));
                ClickInterceptReporter.reportClick(ad, recorder.getClickRule());
                return true;
            }
            // The click is counted only after the check passes. This matches ClickRecorder, whose
            // frequency check predicts the count as the recorded clicks plus the one being
            // checked.
            recorder.recordClick();
            return false;
        } catch (Exception e) {
            // an error never blocks the normal flow
            Logger.error(TAG, "checkClickIntercept error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查当前广告下载是否被拦截 (下载入口)
     *
     * @param ad 基础广告对象
     * @param info 下载广告信息
     * @return 是否被拦截
     */
    public boolean checkDownloadIntercept(BaseAd ad,
            DownloadAdInfo info, int position) {
        return DownloadController.getInstance()
                .checkDownloadIntercept(ad, info, position);
    }
}
