/*
 * Reads the OAID and strategy type from the IdInfoManager singleton on every call, and acts as its
 * own init provider so the platform factory can return it as the strategy.
 */
package com.hihonor.adsdk.base.init.oaid;

import com.hihonor.adsdk.base.init.IdInfoManager;
import com.hihonor.adsdk.base.platform.InitStrategyProvider;
import com.hihonor.adsdk.common.log.Logger;

/**
 * OAID 策略：从 IdInfoManager 获取 OAID 及策略类型
 */
public class HonorOaidStrategy implements OaidStrategy, InitStrategyProvider {

    private static final String TAG = "HonorOaidStrategy";

    @Override
    public int getType() {
        return IdInfoManager.getInstance().getStrategyType();
    }

    @Override
    public String getOaid() {
        String oaid = IdInfoManager.getInstance().getOaid();
        // Logs only where the OAID came from, not the value itself.
        Logger.info(TAG, "get OAID from IdInfoManager");
        return oaid;
    }

    @Override
    public OaidStrategy getInitProvider() {
        return this;
    }
}
