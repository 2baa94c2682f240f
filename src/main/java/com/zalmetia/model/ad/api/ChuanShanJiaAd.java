/*
 * Holds static constants and reports the SDK version string from TTAdSdk's ad manager; AdSlot uses
 * it for Csj AdVersion conditions.
 */
package com.zalmetia.model.ad.api;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class ChuanShanJiaAd {
    public static final String APPID = "YOUR_CSJ_APP_ID";
    public static final int TIME_OUT = 60 * 60 * 1000;

    public static String getAdVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }
}
