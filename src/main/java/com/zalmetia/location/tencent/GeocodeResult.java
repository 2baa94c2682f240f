/*
 * One geocode match: its address text, its title and its GeocodeLocation coordinates.
 */
package com.zalmetia.location.tencent;

public class GeocodeResult {
    public String address;
    public String title;
    public GeocodeLocation location;
}
