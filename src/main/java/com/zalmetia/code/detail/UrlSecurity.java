/*
 * Looks up a domain through a web-scan HTTP API and parses the JSON reply into this class with
 * Gson. The field names resultcode, reason, result and error_code must therefore match the reply's
 * keys. The nested result maps to UrlSecurityResult, which in turn holds UrlSecurityData. Any
 * network or parse exception is swallowed, and the method then returns null, as it does for an
 * empty or blank reply.
 */
package com.zalmetia.code.detail;

import com.google.gson.Gson;
import com.zalmetia.http.HttpHelper;

import java.net.URLEncoder;

public class UrlSecurity {
    private String resultcode;
    private String reason;
    private UrlSecurityResult result;
    private String error_code;
    public static UrlSecurity getUrlSecurity(String url) {
        CharSequence xml = null;
        try {
            // The argument is URL-encoded as a query value, so callers pass the domain as it
            // stands.
            xml = HttpHelper.downloadViaHttp("http://apis.juhe.cn/webscan/?domain=" + URLEncoder.encode(url, "utf-8") + "&key=YOUR_API_KEY", HttpHelper.ContentType.JSON);
        } catch(Exception e) {
        }
        UrlSecurity urlEntity = null;
        if (xml != null && xml.toString().trim().length() > 0) {
            try {
                Gson gson = new Gson();
                urlEntity = gson.fromJson(xml.toString(), UrlSecurity.class);
            } catch(Exception e) {
                
            }
        }
        return urlEntity;

    }
    
    
    public String getResultcode() {
        return resultcode;
    }
    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }
    public String getReason() {
        return reason;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
    public UrlSecurityResult getResult() {
        return result;
    }
    public void setResult(UrlSecurityResult result) {
        this.result = result;
    }
    public String getError_code() {
        return error_code;
    }
    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    
}
