/*
 * Mutable latitude/longitude pair whose public fields are set by the constructor and may be
 * changed afterwards.
 */
package com.zalmetia.location;

/**
 * 经纬度位置
 */
public class Location
{
    public double latitude;
    public double longitude;

    public Location(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
