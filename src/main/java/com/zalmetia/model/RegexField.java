/*
 * Field whose value is pulled from page content by a regular expression and a capture group index.
 * HTML tags are removed unless KeepHtml is true.
 */
package com.zalmetia.model;

import com.zalmetia.validation.Validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//正则字段
public class RegexField extends Field {
    public String Regex;
    public int Index;
    public Boolean KeepHtml;

    public RegexField(String name, String regex, int index) {
        super(name);
        Regex = regex;
        Index = index;
    }

    public RegexField(String name, String format, String regex, int index) {
        super(name, format);
        Regex = regex;
        Index = index;
    }

    //获取值
    public String getFieldValue(String content) {
        // The pattern is compiled again on every call, and only the first match is used.
        Pattern pattern = Pattern.compile(Regex);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            // Index must name a group in the pattern, or group throws. Group 0 gives the whole
            // match, and a group that did not take part gives null.
            String value = matcher.group(Index);
            if (value == null) {
                return null;
            }
            // A null KeepHtml counts as false, so tags are stripped by default.
            if (KeepHtml == null || !KeepHtml) {
                value = Validation.removeHtmlTags(value);
            }
            return value.trim();
        }
        return null;
    }
}
