/*
 * Top-level holder whose data field carries UrlData and, through it, the UrlResult.
 */
package com.zalmetia.model.url;

public class UrlResponse {

    public UrlData data;
}
