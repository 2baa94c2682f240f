// Stand-in for the Baidu Location SDK's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation
{
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    // the stand-in's fixes carry no address
    public String getAddrStr()
    {
        return null;
    }

    public String getCountry()
    {
        return null;
    }

    public String getProvince()
    {
        return null;
    }

    public String getCity()
    {
        return null;
    }

    public String getDistrict()
    {
        return null;
    }

    public String getStreet()
    {
        return null;
    }
}
