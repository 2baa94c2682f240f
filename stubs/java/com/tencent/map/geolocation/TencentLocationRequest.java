// Stand-in for the Tencent Location SDK's TencentLocationRequest: holds whether GPS may be used and takes the other settings.
package com.tencent.map.geolocation;

public class TencentLocationRequest
{
    private boolean allowGPS = true;

    public static TencentLocationRequest create()
    {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setLocMode(int locMode)
    {
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel)
    {
        return this;
    }

    /**
     * Asking for an address changes nothing here, since fixes never carry address parts, unlike
     * the SDK's fixes.
     */
    public TencentLocationRequest setFirstLocationNeedAddress(boolean need)
    {
        return this;
    }

    public TencentLocationRequest setAllowBLE(boolean allow)
    {
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allow)
    {
        this.allowGPS = allow;
        return this;
    }

    boolean isAllowGPS()
    {
        return allowGPS;
    }
}
