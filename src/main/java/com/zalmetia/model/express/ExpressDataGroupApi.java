/*
 * Empty marker type implemented by both list-shaped and single-entry express data groups.
 */
package com.zalmetia.model.express;

public interface ExpressDataGroupApi {
}
