/*
 * Kinds of item; the constant name is sent as the type parameter.
 */
package com.zalmetia.social;

public enum SocialType {
    Product,
    Isbn,
    Url,
    Trace,
    Drug,
    Ems,
    Card,
    Calendar,
    Email,
    Price,
    Geo,
    Sms,
    Tel,
    Wifi,
    Text,
    Exposure,
    None
}
