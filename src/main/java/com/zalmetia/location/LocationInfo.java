package com.zalmetia.location;

/**
 * Plain position holder; hasAltitude and hasAccuracy treat a value of exactly 0 as absent.
 */
public class LocationInfo {
    public double latitude;
    public double longitude;
    public double altitude;
    public double accuracy;
    public long time;
    public String provider;

    public boolean hasAltitude() {
        return altitude != 0;
    }

    public boolean hasAccuracy() {
        return accuracy != 0;
    }
}
