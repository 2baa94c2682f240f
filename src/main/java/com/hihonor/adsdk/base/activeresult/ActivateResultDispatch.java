/*
 * Keeps one shared list of activation-result observers and fans each StartAppResult out to them.
 * The publishActivateReward overloads build an ad key from a BaseAd or from a StartAppBean's unit
 * id, type and ad id. They record status 5 for that key through AdEventReporter, then call the
 * matching dispatchActivateResult. That method acts only when the source has status 8: it posts a
 * task that builds the result and hands it to dispatchResult on the single instance. The observer
 * list is the only state shared across calls.
 */
package com.hihonor.adsdk.base.activeresult;

import com.hihonor.adsdk.base.api.AdEventReporter;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.util.AdStatusHelper;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.safe.list.SafeArrayList;
import com.hihonor.adsdk.common.thread.TaskExecutor2;

import java.util.List;

/**
 * 激活多pkg结果回调
 */
public final class ActivateResultDispatch {
    private static final String TAG = "ActivateResultDispatch";
    private final List<ActivateResultObserver> observers;

    /**
     * The nested class is initialized only on the first getInstance call, and class initialization
     * runs once, so every caller receives the same dispatcher.
     */
    private static class SingletonHolder {
        private static final ActivateResultDispatch INSTANCE = new ActivateResultDispatch();
    }

    public static ActivateResultDispatch getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ActivateResultDispatch() {
        observers = new SafeArrayList<>();
    }

    /**
     * 注册观察者
     */
    public void registerObserver(ActivateResultObserver resultObserver) {
        if (resultObserver == null) {
            Logger.warn(TAG, "registerObserver failed, observer is null");
            return;
        }

        // The contains check means registering the same observer twice keeps a single entry, so it
        // is notified once per result.
        if (!observers.contains(resultObserver)) {
            observers.add(resultObserver);
            Logger.info(TAG, "registerObserver, size = " + observers.size());
        }
    }

    /**
     * 解注册观察者
     */
    public void unregisterObserver(ActivateResultObserver resultObserver) {
        if (resultObserver == null) {
            return;
        }
        // Removing an observer that was never registered leaves the list unchanged; the size is
        // logged either way.
        observers.remove(resultObserver);
        Logger.info(TAG, "unregisterObserver, size = " + observers.size());
    }


    /**
     * 启动App结果通知调用方
     *
     * @param baseAd 广告对象
     * @param firstTag first tag
     * @param resultCode result code
     * @param secondTag second tag
     */
    public static void publishActivateReward(BaseAd baseAd, int resultCode, String firstTag, String secondTag) {
        if (baseAd == null) {
            Logger.warn(TAG, "publishActivateReward baseAd is null");
            return;
        }
        String adKey = AdStatusHelper.buildAdKey(baseAd);
        // Status 5 is recorded before dispatching, so it is set even when dispatchActivateResult
        // later skips the notification because status 8 is absent.
        AdEventReporter.getInstance().updateStatus(adKey, 5);
        dispatchActivateResult(baseAd, resultCode, firstTag, secondTag);
    }

    /**
     * 启动App结果通知调用方
     *
     * @param startAppBean 广告对象
     * @param firstTag first tag
     * @param resultCode result code
     * @param secondTag second tag
     */
    public static void publishActivateReward(StartAppBean startAppBean, int resultCode, String firstTag, String secondTag) {
        if (startAppBean == null) {
            Logger.warn(TAG, "publishActivateReward startAppBean is null");
            return;
        }
        String adKey = AdStatusHelper.buildAdKey(startAppBean.getAdUnitId(), startAppBean.getAdType(), startAppBean.getAdId());
        AdEventReporter.getInstance().updateStatus(adKey, 5);
        dispatchActivateResult(startAppBean, resultCode, firstTag, secondTag);
    }

    /**
     * 回调结果
     */
    public void dispatchResult(StartAppResult startAppResultContext) {
        if (startAppResultContext == null) {
            Logger.warn(TAG, "dispatchResult failed, startAppResultContext or result is null");
            return;
        }
        // Observers are called in list order with the same StartAppResult object; a throwing
        // observer is logged and skipped, so the ones after it still receive the result.
        for (ActivateResultObserver observer : observers) {
            if (observer == null) {
                Logger.warn(TAG, "notify observer failed, observer is null");
                continue;
            }
            try {
                observer.onActivateResult(startAppResultContext);
            } catch (Throwable throwable) {
                Logger.error(TAG, "notify observer error: " + throwable.getMessage());
            }
        }
    }

    /**
     * 分发多pkg激活结果回调
     *
     * @param baseAd 物料
     * @param resultCode 激活结果码
     */
    public static void dispatchActivateResult(BaseAd baseAd, int resultCode, String firstTag, String secondTag) {
        // Nothing is posted unless the ad has status 8, so observers hear only about those ads.
        if (AdStatusHelper.hasStatus(baseAd, 8)) {
            TaskExecutor2.postTask(() -> {
                // The message is built when the posted task runs, so the promotion purpose is read
                // then. Tags "open" and "ok" with purpose p give "open ok p"; a null tag becomes
                // the text "null".
                String message = firstTag + " " + secondTag + " " + baseAd.getPromotionPurpose();
                StartAppResult startAppResultContext = new StartAppResult(message, resultCode);
                ActivateResultDispatch.getInstance().dispatchResult(startAppResultContext);
            });
        }
    }

    /**
     * 分发多pkg激活结果回调
     *
     * @param startAppBean 物料
     * @param resultCode 激活结果码
     */
    public static void dispatchActivateResult(StartAppBean startAppBean, int resultCode, String firstTag, String secondTag) {
        // This overload rejects a null bean before it is read, while the BaseAd overload has no
        // such check.
        if (startAppBean == null) {
            Logger.warn(TAG, "dispatchActivateResult startAppBean is null");
            return;
        }
        if (AdStatusHelper.hasStatus(startAppBean, 8)) {
            TaskExecutor2.postTask(() -> {
                String message = firstTag + " " + secondTag + " " + startAppBean.getPromotionPurpose();
                StartAppResult startAppResultContext = new StartAppResult(message, resultCode);
                ActivateResultDispatch.getInstance().dispatchResult(startAppResultContext);
            });
        }

    }

}
