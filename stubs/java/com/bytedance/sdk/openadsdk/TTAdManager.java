// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager
{
    public TTAdNative createAdNative(Context context)
    {
        return new TTAdNative();
    }

    public String getSDKVersion()
    {
        // Fixed "0" here, not the SDK's own version.
        return "0";
    }
}
