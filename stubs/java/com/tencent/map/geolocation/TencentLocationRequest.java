// Stand-in for the Tencent Location SDK's TencentLocationRequest: holds the request's settings.
package com.tencent.map.geolocation;

public class TencentLocationRequest
{
    private int locMode;
    private int requestLevel;
    private boolean firstLocationNeedAddress;
    private boolean allowBLE;
    private boolean allowGPS = true;

    public static TencentLocationRequest create()
    {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setLocMode(int locMode)
    {
        this.locMode = locMode;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel)
    {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setFirstLocationNeedAddress(boolean need)
    {
        this.firstLocationNeedAddress = need;
        return this;
    }

    public TencentLocationRequest setAllowBLE(boolean allow)
    {
        this.allowBLE = allow;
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
