/*
 * Takes the OAID from the media-supplied HnCustomController in the SDK config, checking the config
 * and the controller for null in turn, and reports strategy type 0. It also acts as its own init
 * provider.
 */
package com.hihonor.adsdk.base.init.oaid;

import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.HnCustomController;
import com.hihonor.adsdk.base.platform.InitStrategyProvider;
import com.hihonor.adsdk.common.log.Logger;

/**
 * OAID 策略：类型为 0，从 HnCustomController 获取 OAID
 */
public class OpenOaidStrategy implements OaidStrategy, InitStrategyProvider {

    private static final String TAG = "OpenOaidStrategy";

    @Override
    public String getOaid() {
        HnAdConfig adConfig = HnAds.get().getCfg();
        if (adConfig != null) {
            HnCustomController controller = adConfig.getCustomController();
            if (controller != null) {
                String oaid = controller.getDevOaid();
                // An empty string from the controller counts as missing and falls through to the
                // warning.
                if (!TextUtils.isEmpty(oaid)) {
                    Logger.info(TAG, "get OAID from HnCustomController");
                    return oaid;
                }
            }
        }
        Logger.warn(TAG, "no OAID from media, return empty");
        // Returns an empty string rather than null, so callers of this strategy never get null.
        return "";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public OaidStrategy getInitProvider() {
        return this;
    }
}
