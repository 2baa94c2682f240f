/*
 * Reads the app id and CP package name from the SDK-wide config held by HnAds. When no config is
 * set it logs a warning and returns an empty string. It also builds a per-package config key from
 * the CP package name.
 */
package com.hihonor.adsdk.base.util;

import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.common.log.Logger;

public final class CpInfoProvider {
    private static final String TAG = "HnAdConfigUtils";

    public static String getConfigKey() {
        String packageName = getCpPackageName();
        // An empty name, including the no-config case, falls back to the host context's package
        // name, so the key becomes the prefix plus that name.
        if (TextUtils.isEmpty(packageName)) {
            packageName = AppUtils.getPackageName(HnAds.get().getContext());
        }
        return "honor_ad_config_" + packageName;
    }

    public static String getAppId() {
        HnAdConfig config = HnAds.get().getCfg();
        if(config == null) {
            Logger.warn(TAG, "getAppId cfg is null");
            return "";
        }
        return config.getAppId();
    }

    public static String getCpPackageName() {
        HnAdConfig config = HnAds.get().getCfg();
        if(config == null) {
            Logger.warn(TAG, "getCpPackageName cfg is null");
            return "";
        }
        return config.getCpPackageName();
    }
}
