/*
 * Separates a position lookup from a reverse-geocode lookup; LocationApi stores its name.
 */
package com.zalmetia.location.api;

public enum LocationType {
    //位置
    Location,
    //逆地址
    Regeocode
}
