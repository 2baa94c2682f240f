/*
 * Wraps the UrlResult under the field results, inside UrlResponse.
 */
package com.zalmetia.model.url;

public class UrlData {

    public UrlResult results;
}
