// Stand-in for the Baidu Location SDK's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation
{
    // the kinds of fix that carry a position
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final int locType;

    public BDLocation(double latitude, double longitude, int locType)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public int getLocType()
    {
        return locType;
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
