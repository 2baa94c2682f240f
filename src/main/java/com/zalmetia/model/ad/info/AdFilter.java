/*
 * Holds a URL together with a piece of JavaScript content.
 */
package com.zalmetia.model.ad.info;

public class AdFilter {
    public String Url;
    public String JsContent;
}
