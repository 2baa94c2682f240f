// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest
{
    /**
     * Nothing is kept here, while the SDK's request carries the placement, user and options into
     * the load.
     */
    public WindSplashAdRequest(String placementId, String userId, Map<String, String> options)
    {
    }

    public void setDisableAutoHideAd(boolean disable)
    {
    }

    public void setFetchDelay(int seconds)
    {
    }
}
