/*
 * Asks a remote URL-checking service about one URL by POST and maps the reply onto this class with
 * Gson. The field names retcode, totalRst and results must therefore match the reply's keys.
 * getUrlQuery returns null when the request fails, the reply is blank, or parsing fails. retcode
 * and totalRst keep -1 when the reply lacks those keys.
 */
package com.zalmetia.code.detail;

import com.google.gson.Gson;
import com.zalmetia.http.HttpHelper;

import java.net.URLEncoder;
import java.util.List;

public class UrlQuery {
    private int retcode = -1;
    private int totalRst = -1;
    private List<UrlResult> results;
    public static UrlQuery getUrlQuery(String url) {
        String xml = null;
        try {
            xml = HttpHelper.downloadPostHttp("http://guanjia.qq.com/tapi/url_query.php", "content=" + URLEncoder.encode(url, "utf-8") + "^0");
        } catch(Exception e) {
        }
        UrlQuery urlEntity = null;
        if (xml != null && xml.trim().length() > 0) {
            try {
                // 截取Json部分
                xml = xml.substring(10, xml.length() - 1 );
                Gson gson = new Gson();
                urlEntity = gson.fromJson(xml, UrlQuery.class);
            } catch(Exception e) {
                
            }
        }
        return urlEntity;

    }
    
    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public int getTotalRst() {
        return totalRst;
    }

    public void setTotalRst(int totalRst) {
        this.totalRst = totalRst;
    }

    public List<UrlResult> getResults() {
        return results;
    }

    public void setResults(List<UrlResult> results) {
        this.results = results;
    }
    
}
