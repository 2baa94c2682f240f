/*
 * Opens an app market page for an ad in up to two attempts, both run inside one TaskExecutor2
 * task. The first attempt views the bean's market url; if its page index is nonzero, a
 * start-status event is reported and a second attempt views a details url built from the package
 * name. Both attempts go through startActivityForDefault, which turns an empty url into a failure
 * result and otherwise builds a view intent for startIntent. That intent is pinned to the bean's
 * market package only when the package is installed, and each result goes to handleResult with the
 * caller's listener.
 */
package com.hihonor.adsdk.base.activeresult;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.report.event.EventReporter;
import com.hihonor.adsdk.base.report.event.ReportBuilder;
import com.hihonor.adsdk.base.startapp.remote.RemoteConfig;
import com.hihonor.adsdk.base.util.PackageUtils;
import com.hihonor.adsdk.base.util.StartResultUtils;
import com.hihonor.adsdk.base.util.UrlPrintUtil;
import com.hihonor.adsdk.base.report.event.params.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.thread.TaskExecutor2;

import java.util.Objects;

public class StartAppMarketImpl extends StartAppSimpleBase {
    private static final String tag = "StartAppMarketImpl";

    private static final String marketDetailsPrefix = "market://details?id=";

    public StartAppMarketImpl(StartAppBean startApp) {
        super(startApp);
    }

    @Override
    protected String getTag() {
        return tag;
    }

    /**
     * Returns no result: the market flow has no separate fallback launch, and its retry happens
     * inside start() with the details url.
     */
    @Override
    protected RemoteConfig startFallback() {
        return null;
    }

    @Override
    public String getLoadUrl2() {
        if (Objects.isNull(startAppBean)) {
            Logger.warn(tag, "getLoadUrl()...mStartAppBean is null.");
            return "";
        }

        return startAppBean.getMarketUrl();
    }

    private String getDefaultUrl2() {
        if (Objects.isNull(startAppBean)) {
            Logger.warn(tag, "getDefaultUrl()...mStartAppBean is null.");
            return "";
        }

        String pkgName = startAppBean.getPkgName();
        if (TextUtils.isEmpty(pkgName)) {
            Logger.warn(tag, "getDefaultUrl()...pkgName is null.");
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(marketDetailsPrefix);
        sb.append(pkgName);
        return sb.toString();
    }

    private String getMarketPackage() {
        if (Objects.isNull(startAppBean)) {
            return "";
        }
        return startAppBean.getMarketPackage();
    }

    @Override
    public void start(RemoteResultListener callback) {
        TaskExecutor2.execute(() -> {
            RemoteConfig config1 = startActivityForDefault(false);
            Logger.info(getTag(),
                    "=====> Call Default end. code= " + config1.getPageIndex() + ", msg= " + config1.getMessage());
            int start1ResultCode = config1.getPageIndex();
            //fallback default fail -> open market protocol
            handleResult(config1, callback, start1ResultCode == 0);
            if (start1ResultCode != 0) {
                String msg = "Start default fail, fallback to market protocol, code: " + start1ResultCode
                        + ", msg: " + config1.getMessage();
                Logger.info(getTag(), msg);
                // The status event is sent before the retry, so it is reported whether or not the
                // retry succeeds.
                reportMarketStart();
                RemoteConfig startStatusDefaultMarket = startActivityForDefault(true);
                //report call market result
                handleResult(startStatusDefaultMarket, callback, true);
            }
        });
    }

    /**
     * Unlike the deep-link flow, the result code here also takes the bean's deep link into
     * account, and the reported fallback url is the built details url; nothing is sent when the
     * bean is null.
     */
    private void reportMarketStart() {
        if (Objects.nonNull(startAppBean)) {
            int resultCode = StartResultUtils
                    .computeResultCode(startAppBean.getStartTime(), startAppBean.getEndTime(),
                            startAppBean.getDeepLink());
            EventReporter.EventContext eventContext = AdInfoUtil.getEventContext(startAppBean);
            new ReportBuilder(startAppBean.getAdId(), startAppBean.getSlotId(), eventContext)
                    .setResultCode(resultCode)
                    .setStartStatus(0)
                    .setFallbackUrl(getDefaultUrl2())
                    .report();
        }
    }

    /**
     * Starts the app market with the load url, or with the default market url when isDefault is true.
     * If the url is empty, a failure result is returned.
     *
     * @param isDefault whether to use the default market url.
     * @return start result
     */
    @Override
    protected RemoteConfig startActivityForDefault(boolean isDefault) {
        // Get and judge url.
        String deeplinkUrl = isDefault ? getDefaultUrl2() : getLoadUrl2();
        Logger.info(getTag(),
                "Start app market for Default. isDefault:" + isDefault + ", deeplink="
                        + UrlPrintUtil.getPrintUrl2(deeplinkUrl));
        // An empty url returns page index 1001 at once, with page size 1004 for the market url or
        // 1003 for the details url, so the page size shows which url was empty.
        int defaultCommand = 1004;
        if (TextUtils.isEmpty(deeplinkUrl)) {
            if (isDefault) {
                defaultCommand = 1003;
            }
            String message = "start activity for app market fail, cause by deeplink is null.";
            Logger.info(getTag(), message);
            return new RemoteConfig.Builder()
                    .pageIndex(1001)
                    .pageSize(defaultCommand)
                    .label(message)
                    .status(0)
                    .build();
        }
        final Uri deeplinkUri = Uri.parse(deeplinkUrl);
        Intent defaultIntent = new Intent(Intent.ACTION_VIEW, deeplinkUri);
        // Target the market package only when it is installed.
        try {
            String marketPackage = getMarketPackage();
            if (!TextUtils.isEmpty(marketPackage)) {
                boolean installed = PackageUtils.isPackageInstalled(HnAds.get().getContext(), marketPackage);
                if (installed) {
                    defaultIntent.setPackage(marketPackage);
                    Logger.info(getTag(), "Start app market with marketPackage: " + marketPackage);
                } else {
                    Logger.info(getTag(), "marketPackage not installed: " + marketPackage + ", skip setPackage");
                }
            }
        } catch (Exception e) {
            Logger.error(getTag(), "Start app market for Default: " + e.getMessage());
        }
        // Android requires this flag when an activity is started from a context that is not an
        // Activity.
        defaultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RemoteConfig result = startIntent(defaultIntent, isDefault,
                1004,
                1001);
        Logger.info(getTag(), "startAppMarket:deeplink = " + UrlPrintUtil.getPrintUrl2(deeplinkUrl));
        // Page index 0 is the success case; the result is returned either way so start() can
        // decide on the retry.
        if (result.getPageIndex() == 0) {
            Logger.info(getTag(), "Start app market Success isDefault:" + isDefault);
        } else {
            Logger.info(getTag(), "Start app market Fail code=" + result.getPageIndex()
                    + ", msg=" + result.getMessage() + ", command=" + result.getPageSize() + " isDefault:" + isDefault);
        }
        return result;
    }
}
