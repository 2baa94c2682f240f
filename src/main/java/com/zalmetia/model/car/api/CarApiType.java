/*
 * Enumerates car API types; it holds a single constant.
 */
package com.zalmetia.model.car.api;

public enum CarApiType {
    Uquba,

    ;
}
