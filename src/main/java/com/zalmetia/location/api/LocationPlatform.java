/*
 * Names each location, geocode and reverse-geocode source as a constant.
 */
package com.zalmetia.location.api;

public enum LocationPlatform {
    Tencent,
    HuaWei,
    Android,
    TencentGeocode,
    AndroidGeocode,
    TencentRegeocode,
    HuaWeiRegeocode,
    AndroidRegeocode,
    UqubaRegeocode
}
