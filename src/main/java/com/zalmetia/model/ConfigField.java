/*
 * Holds one configuration field's key, start, end and name strings as public mutable fields, all
 * set together by the constructor.
 */
package com.zalmetia.model;

public class ConfigField {

    public String FieldKey;
    public String FieldStart;
    public String FieldEnd;
    public String FieldName;

    public ConfigField(String fieldKey, String fieldStart, String fieldEnd, String fieldName) {
        FieldKey = fieldKey;
        FieldStart = fieldStart;
        FieldEnd = fieldEnd;
        FieldName = fieldName;
    }
}
