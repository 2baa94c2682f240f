// Stand-in for Huawei HMS Location's LocationCallback.
package com.huawei.hms.location;

public abstract class LocationCallback
{
    public void onLocationResult(LocationResult result)
    {
    }
}
