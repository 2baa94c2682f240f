// Stand-in for Huawei HMS Location's GetFromLocationRequest: a point to look up and how many answers.
package com.huawei.hms.location;

public class GetFromLocationRequest
{
    final double latitude;
    final double longitude;
    final int maxResults;

    public GetFromLocationRequest(double latitude, double longitude, int maxResults)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.maxResults = maxResults;
    }
}
