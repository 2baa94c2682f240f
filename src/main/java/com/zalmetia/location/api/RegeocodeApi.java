/*
 * Settings for a reverse-geocode API: the inherited code and default flag, plus a radius of 1000.
 */
package com.zalmetia.location.api;

public class RegeocodeApi extends BaseApi {
    public int Radius = 1000;
}
