/*
 * Configures and launches a promotion handler for one ad through chained setters. triggerStart
 * maps the handler type to a cache key, then either reuses the cached handler or builds a new one
 * with PromotionHandlerFactory. It then passes the scene to the handler, starts it and may report
 * a reward. The last started handler is kept so that delay notifications can reach it. release
 * clears the ad, which makes later triggers show a toast and drop notifications.
 */
package com.hihonor.adsdk.base.promotion;

import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.AdEventReporter;
import com.hihonor.adsdk.base.util.AdStatusHelper;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.safe.SafeHashMap;
import com.hihonor.adsdk.common.util.ToastUtils;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class PromotionManager {

    private static final String TAG = "PromotionManager";

    /**
     * 没有处理器
     */
    private static final int HANDLER_NONE = 0;

    /**
     * 默认跳转处理器
     */
    private static final int HANDLER_DEFAULT = 1;

    /**
     * 特殊跳转处理器
     */
    private static final int HANDLER_SPECIAL = 2;

    /**
     * Holds one handler per key from resolveHandlerKey (0, 1 or 2), so each handler category can
     * reuse its handler across triggers.
     */
    private final ConcurrentHashMap<Integer, PromotionHandler> handlerCache = new SafeHashMap<>();

    /**
     * default scene 0
     */
    private int scene = 0;

    /**
     * 是否上报奖励点
     */
    private boolean reportRewardPoint = true;

    /**
     * 处理器类型
     */
    private int handlerType = 3;

    /**
     * 推广目的
     */
    private int promotionPurpose = -1;

    private BaseAd baseAd;

    /**
     * Set by triggerStart; stays null until the first successful trigger, so the notifyDelay
     * methods do nothing before then.
     */
    private PromotionHandler promotionHandler;

    /**
     * last bean hashcode
     */
    private int lastAdHashCode;

    private PromotionManager(BaseAd baseAd) {
        this.baseAd = baseAd;
    }

    public PromotionManager() {

    }

    public static PromotionManager create() {
        return new PromotionManager();
    }

    public static PromotionManager create(BaseAd baseAd) {
        return new PromotionManager(baseAd);
    }

    /**
     * Runs after every successful start unless setReportRewardPoint(false) was called.
     */
    private void reportClickReward() {
        AdLog.info(TAG, "call reportClickReward mIsReportRewardPoint=" + reportRewardPoint);
        if (reportRewardPoint) {
            AdEventReporter.getInstance().reportReward(baseAd);
        }
    }

    /**
     * Also pushes the new ad into the current handler so delay notifications act on it; the cache
     * is left as is.
     */
    public PromotionManager setBaseAd(BaseAd baseAd) {
        this.baseAd = baseAd;
        if (Objects.nonNull(promotionHandler)) {
            promotionHandler.setBaseAd(baseAd);
        }
        return this;
    }

    public PromotionManager setScene(int scene) {
        this.scene = scene;
        return this;
    }

    public void triggerStart() {
        // Covers both a manager that never had an ad and one that has been released.
        if (Objects.isNull(baseAd)) {
            AdLog.error(TAG, "trigger start fail.Cause by baseAd is null.");
            ToastUtils.showToast(R.string.ads_page_unsupport);
            return;
        }
        int handlerKey = resolveHandlerKey();
        promotionHandler = handlerCache.get(handlerKey);
        AdLog.info(TAG, "triggerStart, handlerKey: " + handlerKey + ", mPromotionHandler is null: " + (promotionHandler == null));
        // An explicit purpose wins over the ad's own, and -1 means unset; after
        // setPromotionPurpose(2) the factory gets 2 whatever the ad says.
        int purpose = (promotionPurpose == -1) ? baseAd.getPromotionPurpose() : promotionPurpose;
        // A new handler is built when none is cached for the key, when an explicit purpose is set,
        // or when the ad's hash code differs from the last triggered ad. Triggering the same ad
        // twice with no explicit purpose reuses the handler.
        if (Objects.isNull(promotionHandler) || promotionPurpose != -1 || lastAdHashCode != baseAd.hashCode()) {
            promotionHandler = PromotionHandlerFactory.create(purpose, handlerType, baseAd);
            handlerCache.put(handlerKey, promotionHandler);
        }

        // Recorded after the handler is chosen so the next trigger compares against this ad.
        lastAdHashCode = baseAd.hashCode();
        // The scene is applied on every start, including to reused handlers.
        promotionHandler.setScene(scene);
        promotionHandler.start();

        reportClickReward();

        AdLog.info(TAG, "-----> [%s] triggerStart promotionPurpose=" + purpose + ", scene=" + scene + ", baseAdHashCode=" + baseAd.hashCode(),
            promotionHandler.getHandlerName());
    }

    /**
     * Only the ad is cleared; cached handlers remain.
     */
    public void release() {
        AdLog.info(TAG, "call release.");
        baseAd = null;
    }

    /**
     * 设置处理器类型
     */
    public PromotionManager setHandlerType(int handlerType) {
        this.handlerType = handlerType;
        return this;
    }

    public PromotionManager setReportRewardPoint(boolean reportRewardPoint) {
        this.reportRewardPoint = reportRewardPoint;
        return this;
    }

    public PromotionManager setPromotionPurpose(int promotionPurpose) {
        this.promotionPurpose = promotionPurpose;
        return this;
    }

    /**
     * 通知开始日志延迟
     *
     * @param time 延迟时间
     */
    public void notifyDelayStart(long time) {
        // After release, notifications are dropped even though a handler may still exist.
        if (Objects.isNull(baseAd)) {
            return;
        }

        if (Objects.nonNull(promotionHandler)) {
            promotionHandler.notifyDelayStart(time);
        }
    }

    /**
     * 通知结束日志延迟
     *
     * @param time 延迟时间
     */
    public void notifyDelayEnd(long time) {
        if (Objects.isNull(baseAd)) {
            return;
        }

        if (Objects.nonNull(promotionHandler)) {
            promotionHandler.notifyDelayEnd(time);
        }
    }

    /**
     * 解析key HANDLER_DEFAULT/HANDLER_NONE/HANDLER_SPECIAL
     *
     * @return int
     */
    private int resolveHandlerKey() {
        // Type 0 means no handler; any other type, including the default 3, is classed by
        // AdStatusHelper.
        if (handlerType == 0) {
            return HANDLER_NONE;
        }

        return AdStatusHelper.isSpecialHandlerType(handlerType) ? HANDLER_SPECIAL : HANDLER_DEFAULT;
    }
}
