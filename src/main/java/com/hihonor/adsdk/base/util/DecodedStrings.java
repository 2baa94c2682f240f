/*
 * Holds three fixed encoded strings; each getter decodes its constant through StringDecoder.decode
 * on every call, with no caching.
 */
package com.hihonor.adsdk.base.util;

import com.hihonor.adsdk.common.util.StringDecoder;

public class DecodedStrings {

    public static String getDecodedKeyword() {
        return StringDecoder.decode("aHVhd2Vp");
    }

    public static String getDecodedTag() {
        return StringDecoder.decode("ZW11aQ");
    }

    public static String getDecodedLabel() {
        return StringDecoder.decode("RW11aQ");
    }

}
