// Stand-in for the Douyin OpenSDK's DouYinOpenApi: the Douyin app is not there, so no intent carries its answer.
package com.bytedance.sdk.open.douyin;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public class DouYinOpenApi
{
    public boolean handleIntent(Intent intent, IApiEventHandler handler)
    {
        // Always reports an error intent and returns false, unlike the SDK, which hands Douyin
        // answers to onResp.
        handler.onErrorIntent(intent);
        return false;
    }
}
