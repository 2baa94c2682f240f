// Stand-in for Huawei HMS Location's LocationSettingsResponse.
package com.huawei.hms.location;

public class LocationSettingsResponse
{
    private final LocationSettingsStates states;

    LocationSettingsResponse(LocationSettingsStates states)
    {
        this.states = states;
    }

    public LocationSettingsStates getLocationSettingsStates()
    {
        return states;
    }
}
