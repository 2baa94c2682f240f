// Stand-in for Huawei HMS Location's LocationSettingsStates.
package com.huawei.hms.location;

public class LocationSettingsStates
{
    private final boolean locationUsable;

    LocationSettingsStates(boolean locationUsable)
    {
        this.locationUsable = locationUsable;
    }

    public boolean isLocationUsable()
    {
        return locationUsable;
    }
}
