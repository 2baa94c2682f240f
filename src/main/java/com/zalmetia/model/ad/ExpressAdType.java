/*
 * Two sizes of express ad, a large-image and a small-image layout.
 */
package com.zalmetia.model.ad;

public enum ExpressAdType
{
    /**
     *大图
     **/
    large,

    /**
     *小图
     **/
    small
}
