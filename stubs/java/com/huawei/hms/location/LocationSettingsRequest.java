// Stand-in for Huawei HMS Location's LocationSettingsRequest: the requests whose settings are checked (the check looks at Android's providers alone).
package com.huawei.hms.location;

public class LocationSettingsRequest
{
    LocationSettingsRequest()
    {
    }

    public static final class Builder
    {
        public Builder addLocationRequest(LocationRequest request)
        {
            return this;
        }

        public LocationSettingsRequest build()
        {
            return new LocationSettingsRequest();
        }
    }
}
