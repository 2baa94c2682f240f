// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad.rewardVideo;

import java.util.Map;

public class WindRewardAdRequest
{
    /**
     * The placement and options are dropped here, while the SDK's request carries them into the
     * load.
     */
    public WindRewardAdRequest(String placementId, String userId, Map<String, String> options)
    {
    }

    public void setEnableKeepOn(boolean keepOn)
    {
    }
}
