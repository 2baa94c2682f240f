package com.hihonor.adsdk.base.valtetra;

import com.hihonor.adsdk.base.bean.UserInfo;
import com.hihonor.adsdk.base.platform.PlatformAdapterFactory;

/**
 * datapulsecontroller
 */
public class ValteTraController {
    private static final String TAG = "ValteTraController";

    /**
     * Written by setEnabled and read by isEnabled only; volatile so a flag set on one thread is
     * seen by readers on another without locking.
     */
    private static volatile boolean enabled;

    private ValteTraController() {
        // 防止实例化
    }

    /**
     * 释放资源，后需要重新init
     */
    public static void release() {
        PlatformAdapterFactory.getInstance().getValteTraAdapter().release();
    }

    /**
     * 是否开启dataPulse
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 开启或停止dataPulse
     */
    public static void setEnabled(boolean enabled) {
        // The local flag is stored before the adapter is told, so isEnabled already reports the
        // new state while activateValteTra runs.
        ValteTraController.enabled = enabled;
        PlatformAdapterFactory.getInstance().getValteTraAdapter().activateValteTra(enabled);
    }

    /**
     * 获取用户信息
     */
    public static void fetchUserInfo(UserInfo userInfo, ValteTraCallback callback) {
        PlatformAdapterFactory.getInstance().getValteTraAdapter().getUserInfo(userInfo, callback);
    }
}
