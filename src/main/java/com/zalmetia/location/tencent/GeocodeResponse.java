/*
 * Top-level geocode reply: a status code and an array of GeocodeResult entries.
 */
package com.zalmetia.location.tencent;

public class GeocodeResponse {
    public int status;
    public GeocodeResult[] data;
}
