// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a load reports no fill.
package com.qumeng.advlib.api;

import android.os.Handler;
import android.os.Looper;

import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdRequest;

public class AiClkAdManager
{
    /**
     * The SDK's failure answer: a JSON text with err_code and err_msg.
     */
    private static final String NO_AD = "{\"err_code\":1,\"err_msg\":\"没有广告\"}";
    private static final AiClkAdManager manager = new AiClkAdManager();

    public static AiClkAdManager getInstance()
    {
        return manager;
    }

    public static String getSdkVersion()
    {
        // This is a fixed "0" here, not the SDK's own version.
        return "0";
    }

    /**
     * Every request answers no fill, later on the main thread as the SDK would.
     */
    public IMultiAdRequest createAdRequest()
    {
        return param ->
        {
            AdRequestParam.ADLoadListener listener = param.getAdLoadListener();
            if (listener != null)
            {
                new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(NO_AD));
            }
        };
    }
}
