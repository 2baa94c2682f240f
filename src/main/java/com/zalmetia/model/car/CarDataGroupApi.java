/*
 * Empty marker type implemented by both list-shaped and single-entry car data groups.
 */
package com.zalmetia.model.car;

public interface CarDataGroupApi {
}
