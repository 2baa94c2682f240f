/*
 * Describes a configured API by ApiCode. isValid accepts it only when ApiCode passes the
 * Validation.isBlank check and is a key of the supplied map.
 */
package com.zalmetia.location.api;

import com.zalmetia.validation.Validation;

import java.util.HashMap;

public class BaseApi {
    public String ApiCode;
    public int IsDefault = 1;

    public boolean isValid(HashMap<String, String> keys) {
        return !Validation.isBlank(ApiCode) && keys.containsKey(ApiCode);
    }
}
