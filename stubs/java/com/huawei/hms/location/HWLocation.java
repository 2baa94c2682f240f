// Stand-in for Huawei HMS Location's HWLocation: a position with its address parts.
package com.huawei.hms.location;

public class HWLocation
{
    private String provider;
    private double latitude, longitude, altitude;
    private float accuracy;
    private String countryName, state, city, county, street, featureName;

    HWLocation(String provider, double latitude, double longitude, double altitude, float accuracy)
    {
        this.provider = provider;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
    }

    void setAddress(String countryName, String state, String city, String county, String street, String featureName)
    {
        this.countryName = countryName;
        this.state = state;
        this.city = city;
        this.county = county;
        this.street = street;
        this.featureName = featureName;
    }

    public String getProvider()
    {
        return provider;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public double getAltitude()
    {
        return altitude;
    }

    public float getAccuracy()
    {
        return accuracy;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public String getState()
    {
        return state;
    }

    public String getCity()
    {
        return city;
    }

    public String getCounty()
    {
        return county;
    }

    public String getStreet()
    {
        return street;
    }

    public String getFeatureName()
    {
        return featureName;
    }
}
