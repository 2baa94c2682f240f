/*
 * Operator names that Conditional matches against its Compare string via name().
 */
package com.zalmetia.model.ad.api;

public enum CompareType {
    Equal, NotEqual, Greater, Less, In, NotIn
}
