/*
 * Holds one string value, cmpcFeature, which is read and written through a plain getter and
 * setter.
 */
package com.hihonor.adsdk.base.net.request;

public class RtData {
    private String cmpcFeature;

    public String getCmpcFeature() {
        return cmpcFeature;
    }

    public void setCmpcFeature(String cmpcFeature) {
        this.cmpcFeature = cmpcFeature;
    }
}
