/*
 * Runs a caller's action for an ad. When the ad asks for an unlock check and the lock screen is
 * showing, it first asks the system to dismiss the keyguard. The KeyguardManager is looked up once
 * from the application context and kept in a volatile static field built with double-checked
 * locking. handleWithUnlockCheck runs the action directly whenever the check does not apply. While
 * locked, it reports type 1 and then, on API 26 and above, leaves the action to the dismiss
 * callback, which reports 2 on success, 3 on error and 4 on cancel.
 */
package com.hihonor.adsdk.base.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.report.event.EventReport;
import com.hihonor.adsdk.base.report.data.params.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.ActivityStateHelper;

/**
 * 锁屏工具
 *
 */
public final class ScreenLockUtils {
    private static final String TAG = "ScreenLockUtils";

    /**
     * Filled once from the application context, so the shared instance holds no Activity.
     */
    private static volatile KeyguardManager keyguardManager;

    private ScreenLockUtils() {
    }

    /**
     * 检查是否锁屏
     *
     * @param context Context
     * @return true -- 锁屏
     */
    public static boolean isDeviceLocked(Context context) {
        // Any Throwable, including one from a null context, gives false, which
        // handleWithUnlockCheck treats as unlocked.
        try {
            KeyguardManager km = getKeyguardManager(context);
            return km != null && km.isKeyguardLocked();
        } catch (Throwable th) {
            Logger.error(TAG, "isKeyguardLocked error: " + th.getMessage());
        }
        return false;
    }

    /**
     * 获取锁屏服务
     *
     * @param context Context
     * @return KeyguardManager
     */
    public static KeyguardManager getKeyguardManager(Context context) {
        // The volatile read and the second null check inside the lock let exactly one thread
        // publish the manager. The context is used only on the first successful lookup and is
        // ignored after that.
        if (keyguardManager == null) {
            synchronized (ScreenLockUtils.class) {
                if (keyguardManager == null) {
                    keyguardManager = (KeyguardManager) context.getApplicationContext()
                            .getSystemService(Context.KEYGUARD_SERVICE);
                }
            }
        }
        return keyguardManager;
    }

    /**
     * Sends an EventReport with the ad unit id, the ad info and the numeric type as a "type"
     * param. Failures are only logged.
     */
    private static void reportUnlockEvent(BaseAd baseAd, int type) {
        try {
            EventReport eventReport = new EventReport(baseAd.getAdUnitId(),
                    AdInfoUtil.getAdInfo(baseAd));
            eventReport.addParam("type", String.valueOf(type)).report();
        } catch (Throwable th) {
            Logger.error(TAG, "reportUnlock error: " + th.getMessage());
        }
    }

    /**
     * 处理锁屏校验逻辑
     *
     * @param baseAd   BaseAd
     * @param activity Activity
     * @param action   Runnable
     */
    public static void handleWithUnlockCheck(BaseAd baseAd, Activity activity, Runnable action) {
        if (action == null) {
            Logger.error(TAG, "handleWithUnlockCheck action is null");
            return;
        }

        // The action runs immediately when there is no ad or the ad does not request the check.
        if (baseAd == null || !baseAd.isNeedUnlockCheck()) {
            Logger.info(TAG, "handleWithUnlockCheck ad is null or no need unlock check");
            action.run();
            return;
        }

        // An invalid activity cannot host the dismiss request, so the action runs without it.
        if (!ActivityStateHelper.isValid(activity)) {
            Logger.error(TAG, "handleWithUnlockCheck: activity is invalid, skip lock check");
            action.run();
            return;
        }

        if (!isDeviceLocked(activity)) {
            Logger.info(TAG, "handleWithUnlockCheck: device unlocked, skip lock check");
            action.run();
            return;
        }

        Logger.info(TAG, "handleWithUnlockCheck: device locked, request dismiss keyguard");
        reportUnlockEvent(baseAd, 1);
        try {
            KeyguardManager km = getKeyguardManager(activity);
            if (km == null) {
                Logger.error(TAG, "requestDismissKeyguard KeyguardManager is null");
                action.run();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only onDismissSucceeded runs the action. On error or cancel the action is never
                // run, and only the outcome is reported.
                km.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissError() {
                        Logger.error(TAG, "onDismissError");
                        reportUnlockEvent(baseAd, 3);
                    }

                    @Override
                    public void onDismissSucceeded() {
                        Logger.info(TAG, "onDismissSucceeded");
                        action.run();
                        reportUnlockEvent(baseAd, 2);
                    }

                    @Override
                    public void onDismissCancelled() {
                        Logger.info(TAG, "onDismissCancelled");
                        reportUnlockEvent(baseAd, 4);
                    }
                });
            } else {
                // requestDismissKeyguard exists only from API 26, so older levels run the action
                // while still locked.
                Logger.info(TAG, "handleWithUnlockCheck: API < 26, fallback to execute directly");
                action.run();
            }
        } catch (Throwable th) {
            // If the dismiss request throws, the error is only logged and the action does not run.
            Logger.warn(TAG, "requestDismissKeyguard exception: " + th);
        }
    }
}
