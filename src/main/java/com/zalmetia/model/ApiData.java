/*
 * Base for data records that DataApi.canLoad queries, one field name at a time, through
 * hasFieldValue.
 */
package com.zalmetia.model;

public abstract class ApiData {
    //是否有该属性的值
    public abstract int hasFieldValue(String fieldName);
}
