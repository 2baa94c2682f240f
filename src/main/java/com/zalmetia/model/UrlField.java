/*
 * Field tied to the page address. IsNullable stays null with the single-argument constructor;
 * otherwise it records whether the value may be absent.
 */
package com.zalmetia.model;

//地址字段
public class UrlField extends Field {
    public Boolean IsNullable;

    public UrlField(String name) {
        super(name);
    }

    public UrlField(String name, boolean isNullable) {
        super(name);
        IsNullable = isNullable;
    }

    public UrlField(String name, String format, boolean isNullable) {
        super(name, format);
        IsNullable = isNullable;
    }
}
