// Stand-in for Huawei HMS Location's LocationRequest: takes the request's settings (the stand-in answers with the last known location whatever they are).
package com.huawei.hms.location;

public class LocationRequest
{
    public LocationRequest setPriority(int priority)
    {
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates)
    {
        return this;
    }

    public LocationRequest setNeedAddress(boolean needAddress)
    {
        return this;
    }

    public LocationRequest setCoordinateType(int coordinateType)
    {
        return this;
    }

    public LocationRequest setLanguage(String language)
    {
        return this;
    }
}
