/*
 * Reverse-geocoding result split into address parts, from the country down to street number and
 * named place.
 */
package com.zalmetia.http.response;

/**
 * 地理位置返回格式
 */
public class RegeocodeResponse {

    public String country;
    public String province;
    public String city;
    public String district;
    public String town;
    public String village;
    public String street;
    public String streetNum;
    public String poiName;
    public String aoiName;
}
