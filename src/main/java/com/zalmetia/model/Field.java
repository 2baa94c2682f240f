/*
 * Named field with an optional date pattern. convertToDate parses text with that pattern, or picks
 * a pattern from the text's length when none is set.
 */
package com.zalmetia.model;

import com.zalmetia.validation.Validation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Field {
    public String Name;
    public String Format;

    public Field(String name) {
        this.Name = name;
    }

    public Field(String name, String format) {
        this.Name = name;
        this.Format = format;
    }

    //转换日期类型
    public Date convertToDate(String dateString) {
        try {
            String format = Format;
            if (Validation.isBlank(format)) {
                // Length picks the pattern: 10 characters gives yyyy-MM-dd, 16 adds hours and
                // minutes, and any other length assumes seconds as well.
                int length = dateString.length();
                if (length == 10) {
                    format = "yyyy-MM-dd";
                } else if (length == 16) {
                    format = "yyyy-MM-dd HH:mm";
                } else {
                    format = "yyyy-MM-dd HH:mm:ss";
                }
            }
            // Parsing uses the default locale and time zone, because the formatter is built
            // without either.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.parse(dateString);
        } catch (Throwable e) {
            return null;
        }
    }
}
