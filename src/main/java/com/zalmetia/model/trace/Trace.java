/*
 * Holds a product trace result: the scan count, key/value trace entries and social info.
 * setFieldValue applies one parsed field by name and reports whether it stored a value. toString
 * renders the count and entries as a single line.
 */
package com.zalmetia.model.trace;

import com.zalmetia.http.response.SocialResponse;
import com.zalmetia.model.Field;
import com.zalmetia.validation.Validation;

import java.util.List;

/**
 * 商品溯源
 */
public class Trace {

    /**
     * 扫描人数
     */
    public Integer scanCount;

    /**
     * 溯源信息
     */
    public List<TraceItem> traces;

    /**
     * 社交信息
     */
    public SocialResponse socialResponse;

    /**
     * 设置字段值
     */
    public boolean setFieldValue(Field field, String fieldValue) {
        if ("scanCount".equals(field.Name)) {
            // Blank or non-numeric text leaves scanCount unchanged and returns false, as does any
            // field name other than "scanCount".
            if (!Validation.isBlank(fieldValue) && Validation.isNumber(fieldValue)) {
                scanCount = Integer.parseInt(fieldValue);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (scanCount != null) {
            stringBuilder.append("扫描人数：").append(scanCount).append("；");
        }
        if (traces != null && !traces.isEmpty()) {
            for (int i = 0; i < traces.size(); i++) {
                // Example: count 5 and one entry with key "产地" and value "X" give "扫描人数：5；产地：X；";
                // a null value prints as "null".
                stringBuilder.append(traces.get(i).key).append("：").append(traces.get(i).value).append("；");
            }
        }
        return stringBuilder.toString();
    }
}
