/*
 * Top-level reverse-geocode reply: a status code and one RegeocodeResult.
 */
package com.zalmetia.location.tencent;

public class RegeocodeResponse {
    public int status;
    public RegeocodeResult result;
}
