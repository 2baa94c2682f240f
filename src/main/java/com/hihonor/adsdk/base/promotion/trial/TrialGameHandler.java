/*
 * Starts a trial-play promotion for an ad by opening its deeplink, and reports the outcome both to
 * the caller's callback and to event and monitoring reporters. startInternal first reports an
 * event of type 3, then picks a context. With an Activity it launches the deeplink directly
 * through startTrialGame; with any other context it starts OpenTrialGamePageActivity with the ad
 * in a Bundle. startTrialGame relies on launchTrialGame, which builds an ACTION_VIEW intent
 * carrying source package names, a reward flag and a callback binder from TrialGameManager. On
 * success it publishes the activation reward and sends deeplink success reports; on failure it
 * reports the start failure and notifies TrialGameManager.
 */
package com.hihonor.adsdk.base.promotion.trial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.adsdk.base.AdsContextHolder;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.activeresult.ActivateResultDispatch;
import com.hihonor.adsdk.base.api.AdEventReporter;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.bean.ResultBean;
import com.hihonor.adsdk.base.bean.TrackUrl;
import com.hihonor.adsdk.base.promotion.PromotionHandler;
import com.hihonor.adsdk.base.stat.monitor.url.FailReport;
import com.hihonor.adsdk.base.stat.monitor.url.SuccessReport;
import com.hihonor.adsdk.base.stat.report.event.DeeplinkReport;
import com.hihonor.adsdk.base.report.event.EventReporter;
import com.hihonor.adsdk.base.report.event.ReportBuilder;
import com.hihonor.adsdk.base.stat.report.event.TrialStartReport;
import com.hihonor.adsdk.base.stat.report.util.AdInfoUtil;
import com.hihonor.adsdk.base.util.ActivityLauncher;
import com.hihonor.adsdk.base.util.AdStatusHelper;
import com.hihonor.adsdk.base.util.CpInfoProvider;
import com.hihonor.adsdk.base.util.PackageUtils;
import com.hihonor.adsdk.common.log.Logger;

import java.util.List;

/**
 * Promotion handler for promotion type 103 that declares no default path, so handleDefaultFailure
 * only logs.
 */
public class TrialGameHandler extends PromotionHandler {

    private static final String LOG_TAG = "TrialGameHandler";

    public TrialGameHandler(BaseAd baseAd) {
        super(baseAd);
    }

    @Override
    public String getHandlerName() {
        return LOG_TAG;
    }

    @Override
    protected int getPromotionType() {
        return 103;
    }

    @Override
    protected boolean isSupportDefault() {
        return false;
    }

    /**
     * A missing ad returns without ever calling the callback. Otherwise the type 3 event is
     * reported before the context check, so it is sent even when the start later fails.
     */
    @Override
    protected void startInternal(Callback callback) {
        Logger.info(getHandlerName(), "start trial game internal.");
        if (!hasBaseAd()) {
            Logger.info(getHandlerName(), "Unable to start trial game. Cause by baseAd is null.");
            return;
        }

        EventReporter.EventContext context = AdInfoUtil.buildEventContext(ad);
        new ReportBuilder(ad.getItemPosition(), ad.getAdUnitId(), context)
                .setEventType(3)
                .setDeeplinkUrl(ad.getDeeplinkUrl())
                .addParam("ad_special", String.valueOf(ad.getSpecialAd()))
                .report();

        Context availableContext = getAvailableContext();
        if (availableContext == null) {
            Logger.info(LOG_TAG, "startInternal context is null");
            // With no context at all, the callback gets code 30218 through dispatchResult, and
            // reportStartFail records a message that adds the cause.
            dispatchResult(false, 30218, 0,
                    "start trial game fail.", callback);
            ResultBean resultBean = new ResultBean(30218,
                    "start trial game fail. context is null");
            reportStartFail(resultBean, ad);
            return;
        }

        Logger.info(LOG_TAG, "startTrialGame context = " + availableContext);
        // An Activity can start the deeplink intent itself, so the result of startTrialGame goes
        // straight to the callback, with code 0 counted as success.
        if (availableContext instanceof Activity) {
            ResultBean result = startTrialGame((Activity) availableContext, ad);
            Logger.info(LOG_TAG,
                    "context is instanceof Activity code:" + result.getCode() + ",msg=" + result.getMsg());
            notifyResult(result.getCode() == 0, result.getCode(), 0,
                    result.getMsg(),
                    callback);
            return;
        }

        // 非 Activity 上下文，通过承接页拉起试玩
        Bundle bundle = new Bundle();
        // The ad travels as a Parcelable extra. The callback here reflects only whether the
        // landing page started, not whether the game launched.
        bundle.putParcelable(OpenTrialGamePageActivity.EXTRA_AD_INFO, ad);
        ResultBean result = ActivityLauncher.startActivity(availableContext,
                OpenTrialGamePageActivity.class, bundle);
        Logger.info(LOG_TAG,
                "start trial game Activity code:" + result.getCode() + ",msg=" + result.getMsg());
        notifyResult(result.getCode() == 0, result.getCode(), 0, result.getMsg(),
                callback);
    }

    /**
     * Prefers the Activity context held by AdsContextHolder and falls back to the SDK's global
     * context; null results only if both are null.
     */
    private Context getAvailableContext() {
        Context context = AdsContextHolder.getInstance().getActivityContext();
        if (context == null) {
            Logger.info(LOG_TAG, "getAvailableContext context is null, use global context");
            // 使用全局 context
            context = HnAds.get().getContext();
        }
        return context;
    }

    @Override
    public void handleDefaultFailure() {
        Logger.info(LOG_TAG, "start trial game default fail. not default.");
    }

    /**
     * 启动试玩
     */
    static ResultBean startTrialGame(Activity activity, BaseAd baseAd) {
        // A result code of 0 publishes the activation reward tagged TrialGameHandler and sends the
        // deeplink success reports. Any other code sends the start-failure reports and passes the
        // message to TrialGameManager, so each launch ends in exactly one of these two branches.
        ResultBean resultBean = launchTrialGame(activity, baseAd);
        if (resultBean.getCode() == 0) {
            ActivateResultDispatch.publishActivateReward(
                    baseAd, resultBean.getCode(), resultBean.getMsg(), "TrialGameHandler");
            reportStartDeeplinkSuccess(resultBean, baseAd);
        } else {
            reportStartFail(resultBean, baseAd);
            TrialGameManager.notifyFailure(baseAd, resultBean.getMsg());
        }
        return resultBean;
    }

    /**
     * 拉起试玩，通过 deeplink 调用系统 startActivity
     */
    private static ResultBean launchTrialGame(Activity activity, BaseAd ad) {

        // An empty or null deeplink fails early with code 30218, before any intent is built.
        String deeplinkUrl = ad.getDeeplinkUrl();
        if (TextUtils.isEmpty(deeplinkUrl)) {
            Logger.info(LOG_TAG, "launchTrialGame deeplinkUrl is empty.");
            return new ResultBean(30218, "start trial game fail.");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl));
        String appPackage = ad.getAppPackage();
        // Binding the intent to the ad's package is optional. An empty package leaves any handler
        // of the URI eligible, and an exception from setPackage is only logged, so the launch
        // still goes ahead.
        if (!TextUtils.isEmpty(appPackage)) {
            try {
                intent.setPackage(appPackage);
            } catch (Exception e) {
                Logger.error(LOG_TAG, "setPackage exception: " + e.getMessage());
            }
        }

        intent.putExtras(buildTrialBundle(ad));

        // Any exception from startActivity, such as no app handling the URI, becomes code 30218
        // with the exception message, so callers get a ResultBean rather than a throw.
        try {
            activity.startActivity(intent);
            Logger.info(LOG_TAG, "launchTrialGame: deeplink = " + deeplinkUrl + ", pkg=" + appPackage);
            return new ResultBean(0, "success");
        } catch (Exception e) {
            Logger.error(LOG_TAG, "launchTrialGame exception: " + e.getMessage());
            return new ResultBean(30218,
                    "launch trial game exception: " + e.getMessage());
        }
    }

    /**
     * 构造试玩启动附加 Bundle
     */
    private static Bundle buildTrialBundle(BaseAd ad) {
        // Both source package names are read at launch time: the CP package from CpInfoProvider
        // and the media package from the SDK's global context.
        String srcCpPackageName = CpInfoProvider.getCpPackageName();
        String srcMediaPackageName = PackageUtils.getPackageName(HnAds.get().getContext());

        Bundle bundle = new Bundle();
        bundle.putString("SRC_CP_PACKAGE_NAME", srcCpPackageName);
        bundle.putString("SRC_MEDIA_PACKAGE_NAME", srcMediaPackageName);
        // 广告标记不含 9 时传 1，否则传 0
        int adFlags = AdStatusHelper.getAdFlags(ad);
        // The reward value is 1 when hasFlag reports flag 9 absent from the ad's flags and 0 when
        // it is present; for example, flags without 9 give trial_play_extras = 1.
        boolean reward = !AdEventReporter.hasFlag(adFlags, 9);
        bundle.putInt("trial_play_extras", reward ? 1 : 0);
        // Puts into the intent extras a binder that TrialGameManager creates for this ad's trial
        // id.
        bundle.putBinder("trial_callback", TrialGameManager.createCallbackBinder(AdStatusHelper.getTrialId(ad)));

        return bundle;
    }

    /**
     * 上报试玩启动失败
     *
     * @param resultBean 启动试玩结果
     * @param baseAd 广告资源
     */
    private static void reportStartFail(ResultBean resultBean, BaseAd baseAd) {
        // Null inputs only log, and neither report is sent.
        if (resultBean == null || baseAd == null) {
            Logger.info(LOG_TAG,
                    "Unable to call reportStartFail method,Cause by resultBean or baseAd is null.");
            return;
        }

        // 上报端侧打点
        EventReporter.EventContext eventContext = AdInfoUtil.buildEventContext(baseAd);
        // The event info carries event type 3, the ad's sequence and its deeplink.
        // TrialStartReport then sends it with status 0 together with the result code and message.
        EventReporter.EventInfo eventInfo = new EventReporter.EventInfo();
        eventInfo.setEventType(String.valueOf(3));
        eventInfo.setSequence(String.valueOf(baseAd.getSequence()));
        eventInfo.setDeeplinkUrl(baseAd.getDeeplinkUrl());
        new TrialStartReport(baseAd.getAdUnitId(), eventContext, eventInfo, resultBean.getCode(),
                resultBean.getMsg()).setStatus(0)
                .addParam("ad_special", String.valueOf(baseAd.getSpecialAd()))
                .report();

        // A second, monitor-side failure report is sent with the same code and message, tied to
        // the ad's current status from AdStatusHelper.
        new FailReport(resultBean.getCode(), resultBean.getMsg(), 3,
                0).report(baseAd, AdStatusHelper.getAdStatus(baseAd));
    }

    /**
     * Returns the ad's dpSuccess tracking URLs, or null when the ad or its TrackUrl is missing.
     */
    private static List<String> getDpSuccessUrls(BaseAd baseAd) {
        if (baseAd == null) {
            return null;
        }
        TrackUrl trackUrl = baseAd.getTrackUrl();
        if (trackUrl == null) {
            return null;
        }
        return trackUrl.getDpSuccess();
    }

    /**
     * 上报 deeplink 拉起成功
     *
     * @param resultBean 启动结果
     * @param baseAd 广告资源
     */
    private static void reportStartDeeplinkSuccess(ResultBean resultBean, BaseAd baseAd) {
        if (resultBean == null || baseAd == null) {
            Logger.info(LOG_TAG,
                    "Unable to call reportStartDeeplinkSuccess method,Cause by resultBean or baseAd is null.");
            return;
        }

        // 上报端侧打点
        EventReporter.EventContext eventContext = AdInfoUtil.buildEventContext(baseAd);
        // DeeplinkReport is sent with the ad's sequence, event type 3 and status 0. SuccessReport
        // then reports to the dpSuccess URLs from getDpSuccessUrls, which may be null.
        new DeeplinkReport(baseAd, baseAd.getAdUnitId(), eventContext, baseAd.getSequence(),
                3)
                .setDeeplinkUrl(baseAd.getDeeplinkUrl())
                .setStatus(0)
                .addParam("ad_special", String.valueOf(baseAd.getSpecialAd()))
                .report();

        // 上报广告的 deeplink 成功监测
        new SuccessReport(3, 0).report(baseAd,
                getDpSuccessUrls(baseAd));
    }
}
