/*
 * Configuration for parsing a trace source: a URL format with its fields, texts to reject, regex
 * fields for the page, and an item regex with fields for list entries, plus app version bounds.
 * Each list is stored as JSON text, parsed on its first getter call and then cached. Because the
 * cache is never cleared, changing a JSON string after that first call does not change the list
 * returned.
 */
package com.zalmetia.model.trace;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.Field;
import com.zalmetia.model.RegexField;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品溯源配置文件
 */
public class TraceConfig {

    /**
     * URL配置
     */
    public String UrlFormat;
    public String UrlFieldJson;
    private List<Field> UrlFields;
    public List<Field> getUrlFields(){
        // Parsed once; later calls return the same list instance.
        if (UrlFields == null) {
            if (Validation.isBlank(UrlFieldJson)) {
                UrlFields = new ArrayList<>();
            } else {
                UrlFields = JsonManager.fromJson(UrlFieldJson, new TypeToken<List<Field>>(){});
                // If the JSON parses to null, the getter falls back to an empty list, so callers
                // can iterate without null checks.
                if (UrlFields == null) {
                    UrlFields = new ArrayList<>();
                }
            }
        }
        return UrlFields;
    }

    public String InvalidTextJson;
    private List<String> InvalidTexts;
    public List<String> getInvalidTexts() {
        if (InvalidTexts == null) {
            if (Validation.isBlank(InvalidTextJson)) {
                InvalidTexts = new ArrayList<>();
            } else {
                InvalidTexts = JsonManager.fromJson(InvalidTextJson, new TypeToken<List<String>>(){});
                if (InvalidTexts == null) {
                    InvalidTexts = new ArrayList<>();
                }
            }
        }
        return InvalidTexts;
    }
    public boolean isValidText(String text) {
        for (String invalidText : getInvalidTexts()) {
            // The match ignores case: with invalid texts ["N/A"], "n/a" is rejected. An empty list
            // accepts every text, and a null text never matches, so it counts as valid.
            if (invalidText.equalsIgnoreCase(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 解析配置
     */
    public String RegexFieldJson;
    private List<RegexField> RegexFields;
    public List<RegexField> getRegexFields() {
        if (RegexFields == null) {
            if (Validation.isBlank(RegexFieldJson)) {
                RegexFields = new ArrayList<>();
            } else {
                // Blank or null-parsing JSON yields an empty list, just as it does for the URL
                // fields.
                RegexFields = JsonManager.fromJson(RegexFieldJson, new TypeToken<List<RegexField>>(){});
                if (RegexFields == null) {
                    RegexFields = new ArrayList<>();
                }
            }
        }
        return RegexFields;
    }


    /**
     * 列表单项
     */
    public String ItemRegex;
    public String ItemRegexFieldJson;
    private List<RegexField> ItemRegexFields;
    public List<RegexField> getItemRegexFields() {
        if (ItemRegexFields == null) {
            if (Validation.isBlank(ItemRegexFieldJson)) {
                ItemRegexFields = new ArrayList<>();
            } else {
                // Parsed separately from RegexFieldJson, so list entries and the whole page can
                // use different field sets.
                ItemRegexFields = JsonManager.fromJson(ItemRegexFieldJson, new TypeToken<List<RegexField>>(){});
                if (ItemRegexFields == null) {
                    ItemRegexFields = new ArrayList<>();
                }
            }
        }
        return ItemRegexFields;
    }

    /**
     * 版本相关
     */
    public Integer AppMinVersion;
    public Integer AppMaxVersion;
}
