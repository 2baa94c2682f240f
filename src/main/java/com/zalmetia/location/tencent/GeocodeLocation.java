/*
 * Latitude and longitude pair inside a geocode result, kept as plain public fields.
 */
package com.zalmetia.location.tencent;

public class GeocodeLocation {
    public double lat;
    public double lng;
}
