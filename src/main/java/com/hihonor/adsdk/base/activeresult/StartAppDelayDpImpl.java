/*
 * Launches an ad's deep link and, when that fails, decides whether to fall back to a fallback url
 * through FallbackStartHelper, reporting start-status events along the way. start() hands the
 * whole job to the helper when the deep link is empty or equals fallbackDeepLinkKey. Otherwise it
 * stores the listener and defers to the parent start, which reaches the overridden
 * startActivityForDefault. There the deep link is tried first; a nonzero page index counts as
 * failure, triggers result handling and status reports, and ends in the helper's own default
 * start.
 */
package com.hihonor.adsdk.base.activeresult;

import android.text.TextUtils;

import com.hihonor.adsdk.base.report.event.params.AdInfoUtil;
import com.hihonor.adsdk.base.report.event.EventReporter;
import com.hihonor.adsdk.base.report.event.ReportBuilder;
import com.hihonor.adsdk.base.startapp.remote.RemoteConfig;
import com.hihonor.adsdk.base.util.StartResultUtils;
import com.hihonor.adsdk.common.log.Logger;

import java.util.Objects;

public class StartAppDelayDpImpl extends StartAppBase {
    private static final String tag = "StartAppDelayDpImpl";

    /**
     * A deep link equal to this literal is treated like an empty one, so start() skips the deep
     * link entirely.
     */
    public static final String fallbackDeepLinkKey = "honorFallbackDeepLink";

    private final FallbackStartHelper fallbackHelper;

    /**
     * Set only in start() on the deep-link path; startActivityForDefault has no listener parameter
     * and reads it from here, so it stays null when the helper took over.
     */
    private RemoteResultListener callback;

    public StartAppDelayDpImpl(StartAppBean startAppBean) {
        super(startAppBean);
        fallbackHelper = new FallbackStartHelper(startAppBean);
    }

    @Override
    protected String getTag() {
        return tag;
    }

    @Override
    public void start(RemoteResultListener remoteResultListener) {
        Logger.info(getTag(), "start()...");
        if (TextUtils.isEmpty(getLoadUrl2()) || TextUtils.equals(getLoadUrl2(), fallbackDeepLinkKey)) {
            // No usable deep link, hand over to the fallback helper directly
            fallbackHelper.start(remoteResultListener);
        } else {
            callback = remoteResultListener;
            super.start(remoteResultListener);
        }
    }

    /**
     * Get the ad deep link.
     *
     * @return deep link
     */
    @Override
    public String getLoadUrl2() {
        if (Objects.isNull(startAppBean)) {
            Logger.warn(getTag(), "getLoadUrl()...mStartAppBean is null.");
            return "";
        }
        return startAppBean.getDeepLink();
    }

    @Override
    protected RemoteConfig startActivityForDefault(boolean isBackupJump) {
        Logger.info(getTag(), "startActivityForDefault, isDefault = " + isBackupJump);
        // Attempt to launch the deeplink.
        RemoteConfig deeplinkRemoteResult = super.startActivityForDefault(isBackupJump);
        // A null result is passed back unchanged, with no reports and no fallback attempt.
        if (deeplinkRemoteResult == null) {
            Logger.error(getTag(), "startActivityForDefault, deeplinkRemoteResult is null.");
            return deeplinkRemoteResult;
        }
        Logger.info(getTag(), "startActivityForDefault, deeplinkRemoteResult code = " + deeplinkRemoteResult.getPageIndex()
            + ", msg = " + deeplinkRemoteResult.getMessage());

        // Page index 0 means the deep link opened, so nothing is reported and no fallback is
        // tried.
        if (deeplinkRemoteResult.getPageIndex() == 0) {
            return deeplinkRemoteResult;
        }
        // Report the attempt to launch the deeplink.
        handleResult(deeplinkRemoteResult, callback, false);

        // Check if fallback url should be launched.
        boolean isFallbackEnabled = startAppBean != null && startAppBean.isFallbackEnabled();
        boolean isDeepLinkFallback = startAppBean != null && startAppBean.isDeepLinkFallback();
        boolean shouldFallback = shouldFallback(isFallbackEnabled, isDeepLinkFallback);
        // Status 1 is reported before trying the fallback url and status 0 after it fails; when
        // fallback is not allowed, status 0 is reported at once. Either failing route ends in
        // fallbackHelper.startActivityForDefault.
        if (shouldFallback) {
            reportStartResult(1);
            // Attempt to launch the fallback url.
            RemoteConfig startAppResult = fallbackHelper.startFallback();
            Logger.info(getTag(), "startActivityForDefault, startAppResult code = " + startAppResult.getPageIndex()
                + ", msg = " + startAppResult.getMessage());
            if (startAppResult.getPageIndex() == 0) {
                // fallback url success, report nothing.
                return startAppResult;
            }
            // fallback url launched failed, report this state.
            handleResult(startAppResult, callback, false);
            reportStartResult(0);
        } else {
            // Hand over to the fallback helper's default start.
            reportStartResult(0);
            return fallbackHelper.startActivityForDefault(isBackupJump);
        }
        // Final step: hand over to the fallback helper's default start.
        return fallbackHelper.startActivityForDefault(isBackupJump);
    }

    /**
     * Sends one start-status event whose result code comes from the bean's start and end times and
     * which carries the helper's fallback url; nothing is sent when the bean is null.
     */
    private void reportStartResult(int status) {
        if (Objects.nonNull(startAppBean)) {
            int resultCode = StartResultUtils
                    .computeResultCode(startAppBean.getStartTime(), startAppBean.getEndTime());
            EventReporter.EventContext eventContext = AdInfoUtil.getEventContext(startAppBean);
            new ReportBuilder(startAppBean.getAdId(), startAppBean.getSlotId(), eventContext)
                    .setResultCode(resultCode)
                    .setStartStatus(status)
                    .setFallbackUrl(fallbackHelper.getFallbackUrl())
                    .report();
        }
    }
}
