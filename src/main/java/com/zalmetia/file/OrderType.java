/*
 * Sort direction, ascending or descending, as FileOrderDialog reports it.
 */
package com.zalmetia.file;

public enum OrderType {
    asc, desc
}
