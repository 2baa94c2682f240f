/*
 * Keeps a cache of installed package names, capped at a configured count and refreshed in the
 * background. getRawPkgInfoList fetches the list from the package manager (non-system apps only)
 * or from the media's custom controller, depending on the configured source, then refills the
 * cache and stamps the refresh time. getPackageNames returns a read-only snapshot of the cache.
 * When the stamp is older than four hours it schedules one asynchronous refresh, so the caller
 * gets the previous contents, which are empty before the first refresh. The instance is a lazily
 * created singleton.
 */
package com.hihonor.adsdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.adsdk.base.AdConfig;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.bean.InstalledAppInfo;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.HnCustomController;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.safe.list.SafeArrayList;
import com.hihonor.adsdk.common.thread.TaskExecutor2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Get all installed package-info
 */
public class InstalledPkgManager {
    private static final String TAG = "InstalledPkgManager";

    private static final long CACHE_EXPIRE_MS = 4 * 60 * 60 * 1000L; // 4 hours

    private final SafeArrayList<String> cachedPackageNames = new SafeArrayList<>();

    /**
     * Starts at 0, so the first getPackageNames call always finds the cache expired. It is
     * volatile because the refresh writes it from a background thread.
     */
    private volatile long lastRefreshTime;

    /**
     * Set while an asynchronous refresh is scheduled or running, so at most one refresh runs at a
     * time.
     */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Returns null when there is no config, no custom controller, or the controller throws;
     * getRawPkgInfoList treats null as an empty list.
     */
    private List<InstalledAppInfo> fetchFromMedia(){
        try {
            HnAdConfig cfg = HnAds.get().getCfg();
            if (cfg == null) {
                return null;
            }
            HnCustomController customController = cfg.getCustomController();
            if (customController == null) {
                return null;
            }
            return customController.getAppList();
        } catch (Exception e) {
            Logger.error(TAG, "fetchFromMedia failed: " + e.getMessage());
            return null;
        }
    }

    private List<InstalledAppInfo> fetchFromPm() {
        try {
            Context context = HnAds.get().getContext();
            if (context == null) {
                return null;
            }
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pkgInfoList = packageManager.getInstalledPackages(0);
            Logger.info(TAG, "fetchFromPm raw apps=" + pkgInfoList.size());
            List<InstalledAppInfo> pkgList = new ArrayList<>();
            for (PackageInfo packageInfo : pkgInfoList) {
                if (isSystemApp(packageInfo)) {
                    continue;
                }
                InstalledAppInfo appInfo = new InstalledAppInfo();
                appInfo.setPackageName(packageInfo.packageName);
                appInfo.setVersionName(packageInfo.versionName);
                pkgList.add(appInfo);
            }
            return pkgList;
        } catch (Exception e) {
            Logger.error(TAG, "fetchFromPm failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Apps that are system apps or updated system apps both count as system. If the check throws,
     * the package is treated as system and left out of the list.
     */
    private boolean isSystemApp(PackageInfo packageInfo) {
        try {
            int flags = packageInfo.applicationInfo.flags;
            return (flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        } catch (Exception e) {
            Logger.warn(TAG, "isSystemApp check failed, treat as system app: " + e.getMessage());
            return true;
        }
    }

    private InstalledPkgManager() {
    }

    /**
     * The holder class is loaded on first use, so the singleton is created lazily and the class
     * loader makes that creation thread-safe.
     */
    private static class Holder {
        static final InstalledPkgManager INSTANCE = new InstalledPkgManager();
    }

    public static InstalledPkgManager getInstance() {
        return Holder.INSTANCE;
    }

    private int getMaxCount() {
        return AdConfig.INSTALLED_PKG_MAX_COUNT.getValue().intValue();
    }

    private boolean isCacheExpired() {
        return System.currentTimeMillis() - lastRefreshTime > CACHE_EXPIRE_MS;
    }

    public List<String> getPackageNames() {
        // Only the caller that wins compareAndSet schedules the refresh. The finally block clears
        // the flag even if the refresh fails, so a later call can retry.
        if (isCacheExpired() && refreshing.compareAndSet(false, true)) {
            Logger.info(TAG, "cache expired, trigger async refresh");
            TaskExecutor2.executeAsync(() -> {
                try {
                    getRawPkgInfoList();
                } finally {
                    refreshing.set(false);
                }
            });
        }
        // Copying before wrapping keeps callers from seeing or changing the live cache.
        List<String> copy = new ArrayList<>(cachedPackageNames);
        return Collections.unmodifiableList(copy);
    }

    public List<InstalledAppInfo> getRawPkgInfoList() {
        Logger.info(TAG, "getRawPkgInfoList enter");
        try {
            List<InstalledAppInfo> pkgList;
            // read the list from the package manager or ask the media's controller for it
            if (InstalledPkgSource.isFromPackageManager()) {
                pkgList = fetchFromPm();
            } else {
                pkgList = fetchFromMedia();
            }
            if (pkgList == null) {
                pkgList = new ArrayList<>();
            }
            int maxCount = getMaxCount();
            cachedPackageNames.clear();
            // Stops as soon as the cache reaches maxCount. Null entries and null names are skipped
            // and do not count, e.g. maxCount 2 with [a, null, b, c] caches [a, b].
            for (int index = 0; index < pkgList.size() && cachedPackageNames.size() < maxCount; index++) {
                InstalledAppInfo installedAppInfo = pkgList.get(index);
                if (installedAppInfo == null || installedAppInfo.getPackageName() == null) {
                    continue;
                }
                cachedPackageNames.add(installedAppInfo.getPackageName());
            }
            // Only reached on success. If an exception occurs, the stamp stays old and the next
            // getPackageNames call triggers another refresh.
            lastRefreshTime = System.currentTimeMillis();
            Logger.info(TAG, "getRawPkgInfoList done, count=" + pkgList.size()
                    + ", maxCount=" + maxCount + ", cachedCount=" + cachedPackageNames.size());
            // Returns the full fetched list, not limited by maxCount, unlike the cache.
            return pkgList;
        } catch (Exception e) {
            Logger.error(TAG, "getRawPkgInfoList failed: " + e.getMessage());
        }
        return new ArrayList<>();
    }
}
