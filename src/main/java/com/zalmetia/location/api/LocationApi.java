/*
 * Settings for a location API: a type name that defaults to Location, a timeout of 10000 and a
 * radius of 1000.
 */
package com.zalmetia.location.api;

public class LocationApi extends BaseApi {
    public String ApiType = LocationType.Location.name();
    public long Timeout = 10000;
    public int Radius = 1000;
}
