// Stand-in for Huawei HMS Location's LocationResult: the fixes of one update, oldest first.
package com.huawei.hms.location;

import java.util.List;

public class LocationResult
{
    private final List<HWLocation> locations;

    LocationResult(List<HWLocation> locations)
    {
        this.locations = locations;
    }

    public List<HWLocation> getHWLocationList()
    {
        return locations;
    }
}
