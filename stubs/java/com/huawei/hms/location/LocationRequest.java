// Stand-in for Huawei HMS Location's LocationRequest: holds the request's settings.
package com.huawei.hms.location;

public class LocationRequest
{
    private int priority;
    private int numUpdates = Integer.MAX_VALUE;
    private boolean needAddress;
    private int coordinateType;
    private String language;

    public LocationRequest setPriority(int priority)
    {
        this.priority = priority;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates)
    {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setNeedAddress(boolean needAddress)
    {
        this.needAddress = needAddress;
        return this;
    }

    public LocationRequest setCoordinateType(int coordinateType)
    {
        this.coordinateType = coordinateType;
        return this;
    }

    public LocationRequest setLanguage(String language)
    {
        this.language = language;
        return this;
    }
}
