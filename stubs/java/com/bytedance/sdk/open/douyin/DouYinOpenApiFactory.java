// Stand-in for the Douyin OpenSDK's DouYinOpenApiFactory.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

public class DouYinOpenApiFactory
{
    public static DouYinOpenApi create(Activity activity)
    {
        return new DouYinOpenApi();
    }
}
