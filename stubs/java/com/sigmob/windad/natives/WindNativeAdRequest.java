// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad.natives;

import java.util.Map;

public class WindNativeAdRequest
{
    /**
     * The placement and options are dropped here, while the SDK's request carries them into the
     * load.
     */
    public WindNativeAdRequest(String placementId, String userId, Map<String, Object> options)
    {
    }
}
