/*
 * Drops the query string of a URL: "a/b?x=1" becomes "a/b", a URL without '?' is returned
 * unchanged, and null stays null.
 */
package com.hihonor.hm.common.report;

/**
 * @description: 上报相关工具类
 */

public final class ReportUtils {

    /**
     * url去掉GET请求参数 ‘？’以及之后的字符串
     */
    public static String removeUrlParams(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf("?");
        if (index == -1) {
            return url;
        }
        return url.substring(0, index);
    }

}
