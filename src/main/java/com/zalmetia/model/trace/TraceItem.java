/*
 * A single key/value trace entry. setFieldValue stores a parsed value by field name and reports
 * whether it did.
 */
package com.zalmetia.model.trace;

import com.zalmetia.model.Field;
import com.zalmetia.validation.Validation;

/**
 * 溯源项
 */
public class TraceItem {

    public String key;
    public String value;

    public TraceItem() {}

    public TraceItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public boolean setFieldValue(Field field, String fieldValue) {
        if ("key".equals(field.Name)) {
            // A blank key is rejected and returns false, while "value" accepts anything, including
            // null or blank. Any other field name returns false.
            if (!Validation.isBlank(fieldValue)) {
                this.key = fieldValue;
                return true;
            }
        } else if ("value".equals(field.Name)) {
            this.value = fieldValue;
            return true;
        }
        return false;
    }

}
