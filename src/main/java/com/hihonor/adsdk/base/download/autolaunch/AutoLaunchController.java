/*
 * Tracks downloads whose apps should open automatically once installed, keyed by package name in
 * one process-wide instance. register adds an entry for an eligible DownloadAdInfo, and
 * markInstalling flags it before installation. onInstallCompleted launches the app through
 * AppLauncher only for a flagged entry, removing the entry first; clearAutoLaunch drops an entry.
 * Stale entries are purged lazily: a register call may sweep entries older than the configured
 * expiry, at most once per configured clean interval. Times come from SystemClock.elapsedRealtime,
 * so wall-clock changes do not affect them.
 */
package com.hihonor.adsdk.base.download.autolaunch;

import android.os.SystemClock;

import com.hihonor.adsdk.base.AdConfig;
import com.hihonor.adsdk.base.activeresult.AppLauncher;
import com.hihonor.adsdk.base.download.DownloadAdInfo;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.safe.SafeHashMap;

import java.util.Iterator;
import java.util.Objects;

/*
 * 安装完成后自动拉起应用的注册表
 */
public class AutoLaunchController {
    private static final String TAG = "AutoLaunchControl";
    /**
     * Both config values are read once, when the singleton is built; later config changes are not
     * seen here.
     */
    private final long cleanIntervalMs = AdConfig.AUTO_LAUNCH_CLEAN_INTERVAL.getValue();//仓库巡检周期
    private final long expireMs = AdConfig.AUTO_LAUNCH_EXPIRE_TIME.getValue();//垃圾回收时长
    private final SafeHashMap<String, AutoOpenInfo> autoOpenMap = new SafeHashMap<>();//使用包名作Key
    /**
     * Starts at construction, so the first sweep can happen only after one full interval.
     */
    private long lastCleanTime = SystemClock.elapsedRealtime();

    private AutoLaunchController() {
    }

    /**
     * 定期清理注册表
     */
    private void cleanExpired() {
        final long now = SystemClock.elapsedRealtime();
        // Example: with an interval of 60000 ms, a last clean at 10000 and now at 50000, 40000 <
        // 60000, so it returns without scanning.
        if (now - lastCleanTime < cleanIntervalMs) {
            return;
        }
        // The timestamp moves before the emptiness check, so a sweep over an empty map still
        // restarts the interval.
        lastCleanTime = now;
        if (autoOpenMap.isEmpty()) {
            return;
        }

        Iterator<AutoOpenInfo> iterator = autoOpenMap.values().iterator();

        while (iterator.hasNext()) {
            AutoOpenInfo current = iterator.next();
            // Age is measured from registration, so an entry expires even while it is flagged as
            // installing.
            if (now - current.updateTime > expireMs) {
                iterator.remove();
            }
        }
    }

    public static AutoLaunchController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 写入注册表
     */
    public void register(final DownloadAdInfo adDIInfo) {
        // The sweep runs before the eligibility check, so even a rejected call can purge old
        // entries.
        cleanExpired();
        Logger.info(TAG, "registerAutoLauncher:" + describe(adDIInfo));
        if (shouldSkipRegister(adDIInfo)) {
            return;
        }
        final String packageName = adDIInfo.getPackageName();
        AutoOpenInfo info = new AutoOpenInfo(adDIInfo);
        // Registering the same package again replaces the entry, which resets its age and clears
        // its installing flag.
        autoOpenMap.put(packageName, info);
    }

    /**
     * 是否跳过注册自动跳转
     */
    private boolean shouldSkipRegister(DownloadAdInfo info) {
        if (info == null) {
            Logger.info(TAG, "interruptRegister, adDIInfo is null");
            return true;
        }

        if (!info.isAutoOpen()) {
            Logger.info(TAG, "interruptRegister, adDIInfo is not auto open");
            return true;
        }

        final int status = info.getStatus();
        Logger.info(TAG, "interruptRegister,adDIInfo status: " + status);
        // Registration goes ahead only when the status is -1, 2008 or 2006, the values
        // isInterruptStatus accepts; any other status returns true here and is skipped.
        return !isInterruptStatus(status);
    }

    /**
     * 安装完毕回调
     */
    public void onInstallCompleted(final String packageName) {
        AutoOpenInfo info = autoOpenMap.get(packageName);
        Logger.info(TAG, "completeInstalled,packageName = %s ; info = %s", packageName, Objects.toString(info));
        // An entry not marked installing is left in place, so no launch happens and it stays until
        // cleared or expired.
        if (info != null && info.isInstalling()) {
            // Removed before launching, so a repeated completion callback for the same package
            // finds nothing and cannot launch twice.
            autoOpenMap.remove(packageName);
            info.launchApp();
        }
    }

    /**
     * 安装前回调
     */
    public void markInstalling(final String packageName) {
        AutoOpenInfo info = autoOpenMap.get(packageName);
        Logger.info(TAG, "markInstalling,packageName = %s ; info = %s", packageName, Objects.toString(info));

        // Unknown packages are ignored.
        if (info != null) {
            info.setInstalling(true);
        }
    }

    /**
     * Returns an empty string for null so the register log line can still be built.
     */
    private String describe(DownloadAdInfo info) {
        if (info == null) {
            return "";
        }
        return "requestId=" + info.getRequestId()
                + ", adId=" + info.getAdId()
                + ", packageName=" + info.getPackageName()
                + ", status=" + info.getStatus()
                + ", autoOpen=" + info.isAutoOpen();
    }

    /**
     * 删除注册表
     */
    public void clearAutoLaunch(final String packageName) {
        // Removing an absent package does nothing; the log then shows the info as "null".
        final AutoOpenInfo info = autoOpenMap.remove(packageName);
        Logger.info(TAG, "clearAutoLauncher,packageName = %s ; info = %s", packageName, Objects.toString(info));
    }

    private boolean isInterruptStatus(int status) {
        return status == -1 || status == 2008 ||
                status == 2006;
    }

    /**
     * Registered entry: scene and clickSubType are read from the DownloadAdInfo at registration,
     * info keeps the reference for launching and logging, and updateTime is the registration time
     * used for expiry.
     */
    private static final class AutoOpenInfo {
        private final DownloadAdInfo info;
        private boolean installing;
        private final long updateTime;
        private final int scene;
        private final int clickSubType;

        public AutoOpenInfo(DownloadAdInfo info) {
            this.info = info;
            this.installing = false;
            this.updateTime = SystemClock.elapsedRealtime();
            this.scene = info.getScene();
            this.clickSubType = info.getClickSubType();
        }

        /**
         * The launch uses the stored DownloadAdInfo, is marked as auto-open and as coming from
         * auto launch, and passes the scene and click subtype captured at registration.
         */
        public void launchApp() {
            //已安装自动跳转
            AppLauncher.with(info)
                    .setAutoOpen(true)
                    .fromAutoLaunch()
                    .setScene(scene)
                    .setClickSubType(clickSubType)
                    .start();
        }

        @Override
        public String toString() {
            return "AutoOpenInfo{"
                    + " requestId=" + info.getRequestId()
                    + ", adnId=" + info.getAdId()
                    + ", packageName=" + info.getPackageName()
                    + ", scene=" + scene
                    + ", clickSubType=" + clickSubType
                    + ", install=" + installing
                    + ", updateTime=" + updateTime
                    + "}";
        }

        public boolean isInstalling() {
            return installing;
        }

        public void setInstalling(boolean installing) {
            this.installing = installing;
        }
    }

    /**
     * INSTANCE is created on first getInstance call; JVM class initialization makes that creation
     * happen once.
     */
    private static class SingletonHolder {
        private static final AutoLaunchController INSTANCE = new AutoLaunchController();
    }
}
