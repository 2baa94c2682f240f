/*
 * Singleton that reads channel and risk info from the platform adapters and fills request device
 * data. fillDeviceData branches on the ROM check: on those devices it records the ads-kit and MMS
 * plugin version names plus risk info, and elsewhere a fixed SDK version plus risk info in the
 * separate SDK field.
 */
package com.hihonor.adsdk.base.info;

import com.hihonor.adsdk.base.net.request.DeviceData;
import com.hihonor.adsdk.base.platform.PlatformAdapterFactory;
import com.hihonor.adsdk.base.util.PluginVersionRouter;

public class SdkInfo {
    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class initialization
     * creates the instance lazily and only once.
     */
    private static final class SingletonHolder {
        private static final SdkInfo INSTANCE = new SdkInfo();
    }

    public static SdkInfo getInstance() {
        return SdkInfo.SingletonHolder.INSTANCE;
    }

    private SdkInfo() {

    }

    public static void fillDeviceData(DeviceData.Builder builder) {

        if (PlatformAdapterFactory.isHonorRomDevice()) {
            builder.setAdsKitVersionName(PluginVersionRouter.getAdsKitVersionName());
            builder.setMmsVersionName(PluginVersionRouter.getMmsVersionName());
            builder.setRiskInfo(getInstance().getRiskInfo());
        } else {
            // A hard-coded literal, unlike the plugin versions read through the router.
            builder.setSdkVersion("10.2.0.300");
            builder.setSdkRiskInfo(getInstance().getRiskInfo());
        }
    }

    public String getChannelInfo2() {
        return PlatformAdapterFactory.getInstance().getChannelAdapter().getChannelInfo();
    }

    public String getRiskInfo() {
        return PlatformAdapterFactory.getInstance().getRiskInfoAdapter().getRiskInfo();
    }

    /**
     * Refreshes risk info first, then channel info, both through the shared factory instance.
     */
    public void refresh() {
        PlatformAdapterFactory.getInstance().getRiskInfoAdapter().refresh();
        PlatformAdapterFactory.getInstance().getChannelAdapter().refresh();
    }

}
