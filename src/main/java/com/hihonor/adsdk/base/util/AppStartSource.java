/*
 * Process-wide singleton that tracks where the app was launched from and reports it.
 * onActivityCreate finds the launching package, first through Activity's private mReferrer field
 * and then through Activity.getReferrer(). If that package differs from the app's own, it stores
 * it as the SDK referrer. Both that path and setVisitSource send a VisitSourceEvent carrying both
 * stored values, tagged with call type 0 or 1 respectively. Reflection or referrer failures are
 * sent as ErrorEvents and never thrown.
 */
package com.hihonor.adsdk.base.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.adsdk.base.report.event.ErrorEvent;
import com.hihonor.adsdk.base.report.event.VisitSourceEvent;
import com.hihonor.adsdk.base.report.tracker.params.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;

import java.lang.reflect.Field;
import java.util.Objects;

public final class AppStartSource {
    /**
     * The name of the private Activity field that is read by reflection.
     */
    private static final String REFERRER_FIELD = "mReferrer";
    private static final String REFERRER_PACKAGE_NAME_KEY = "referrer_package_name";
    private static final String TAG = "AppStartSource";

    /**
     * Volatile so that values written on one thread are visible to reportReferrer and the getters
     * on others.
     */
    private volatile String visitSource;
    private volatile String sdkReferrer;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily, and thread-safely, on the first getInstance()
     * call.
     */
    private static class SingletonHolder {
        private static final AppStartSource INSTANCE = new AppStartSource();
    }

    private AppStartSource() {
    }

    public static AppStartSource getInstance() {
        return AppStartSource.SingletonHolder.INSTANCE;
    }

    public String getVisitSource() {
        return visitSource == null ? "" : visitSource;
    }

    /**
     * 获取拉起当前页面的来源包名，与当前包名不同时记录并上报
     *
     * @param activity 当前页面
     */
    public void onActivityCreate(Activity activity) {
        if (Objects.isNull(activity)) {
            Logger.w(TAG, "onActivityCreate#activity is null.");
            return;
        }
        String defaultReferrer = getActivityReferrer(activity);
        String activityPkgName = activity.getPackageName();
        Logger.i(TAG, "onActivityCreate#referrer: " + defaultReferrer
                + ", activityPackage:" + activityPkgName);
        // True only for a non-empty referrer that differs from this activity's package. A
        // self-launch or an unknown source is neither stored nor reported.
        if (isReferrerChanged(defaultReferrer, activityPkgName)) {
            setSdkReferrer(defaultReferrer);
            reportReferrer(0);
        } else {
            Logger.i(TAG, "onActivityCreate#isUpdateReferrer is false");
        }
    }

    public boolean isReferrerChanged(String referrer, String activityPkgName) {
        // An empty or null referrer counts as unchanged, so callers never store an empty source.
        if (TextUtils.isEmpty(referrer)) {
            Logger.w(TAG, "referrer is empty."
                    + "activityPkgName= " + activityPkgName
                    + ", referrer= " + referrer);
            return false;
        }

        return !TextUtils.equals(referrer, activityPkgName);
    }

    private String getActivityReferrer(Activity activity) {
        String defaultReferrer = "";
        try {
            Class<?> activityClass = Activity.class;
            // getDeclaredField only finds fields declared on Activity itself, not on its
            // subclasses, which is why Activity.class is used here rather than
            // activity.getClass().
            Field field = activityClass.getDeclaredField(REFERRER_FIELD);
            field.setAccessible(true);
            defaultReferrer = (String) field.get(activity);
            Logger.i(TAG, "getActivityReferrer#Referrer:" + defaultReferrer);
            if (TextUtils.isEmpty(defaultReferrer)) {
                Logger.i(TAG, "getActivityReferrer#Activity mReferrer is empty, "
                        + "call defaultReferrer");
                defaultReferrer = getDefaultReferrer(activity);
            }
        } catch (Throwable e) {
            String desc = "getActivityReferrer#Get activity referrer error. info:" + e.getMessage();
            new ErrorEvent("", AdInfoUtil.getAdInfo(), 30153, desc).send();
            Logger.e(TAG, desc);
            defaultReferrer = getDefaultReferrer(activity);
        }
        return defaultReferrer;
    }

    private String getDefaultReferrer(Activity activity) {
        String defaultReferrer = "";
        Uri defaultReferrerUri;
        try {
            // Activity.getReferrer() exists only from API 22, so older devices get no URI and
            // return "".
            defaultReferrerUri = (Build.VERSION.SDK_INT >= 22)
                    ? activity.getReferrer()
                    : null;

            if (defaultReferrerUri == null) {
                Logger.i(TAG, "getDefaultReferrer#No referrer URI found.");
                return defaultReferrer;
            }

            defaultReferrer = defaultReferrerUri.getQueryParameter(REFERRER_PACKAGE_NAME_KEY);

            if (TextUtils.isEmpty(defaultReferrer)) {
                defaultReferrer = defaultReferrerUri.getHost();
            }

            if (TextUtils.isEmpty(defaultReferrer)) {
                Logger.i(
                        TAG,
                        "getDefaultReferrer#No referrer package name found.");
                return "";
            }

            Logger.d(
                    TAG,
                    (Object) ("getDefaultReferrer#Referrer Package Name: " + defaultReferrer));
            return defaultReferrer;
        } catch (Throwable e) {
            String desc = "getDefaultReferrer#Get activity default referrer error. info:" + e.getMessage();
            new ErrorEvent("", AdInfoUtil.getAdInfo(), 30154, desc).send();
            Logger.e(TAG, desc);
            return "";
        }
    }

    /**
     * 设置用户渠道来源
     *
     * @param visitSource 渠道来源
     */
    public void setVisitSource(String visitSource) {
        Logger.d(TAG, (Object) ("setVisitSource: " + visitSource));
        // Stores the value as given, even when empty, and reports at once with call type 1
        // alongside the current SDK referrer.
        this.visitSource = visitSource;
        reportReferrer(1);
    }

    public String getSdkReferrer() {
        return sdkReferrer == null ? "" : sdkReferrer;
    }

    public void setSdkReferrer(String sdkVisitSrc) {
        Logger.i(TAG, "set SDK referrer. sdkVisitSrc=" + sdkVisitSrc);
        // Empty values are ignored, so an earlier non-empty referrer is kept.
        if (TextUtils.isEmpty(sdkVisitSrc)) {
            Logger.w(TAG, "set SDK referrer is empty.");
            return;
        }

        this.sdkReferrer = sdkVisitSrc;
    }

    private void reportReferrer(int reportType) {
        Logger.i(TAG, "Report referrer to HA");
        // Sends the raw fields, which may still be null, rather than the getters' empty-string
        // substitutes.
        new VisitSourceEvent("", AdInfoUtil.getAdInfo()).setVisitSource(visitSource)
                .setSdkVisitSrc(sdkReferrer)
                .setCallType(reportType)
                .send();
    }
}
