/*
 * Six named ad type constants that carry no data or behavior.
 */
package com.zalmetia.model.ad.info;

public enum AdType {
    Main,
    MExpress,
    Self,
    SExpress,
    Setting,
    Title
}
