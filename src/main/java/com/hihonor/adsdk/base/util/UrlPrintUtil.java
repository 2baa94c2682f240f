/*
 * Helps logging and reporting by handling URLs as strings. getPrintUrl2 parses a URL with
 * java.net.URI and replaces its host with "***" when the host contains HOST_KEYWORD. extractHost
 * and extractEventType work by plain index scanning, without parsing, and return "" on null or
 * empty input.
 */
package com.hihonor.adsdk.base.util;

import android.text.TextUtils;

import java.net.URI;

import com.hihonor.adsdk.common.log.Logger;

/**
 * url打印工具类
 *
 */
public class UrlPrintUtil {
    private static final String TAG = "UrlPrintUtil";

    private static final String HOST_KEYWORD = "honor";

    private static final String MASK = "***";

    /**
     * 屏蔽URL中域名
     *
     * @param preUrl 待处理的URL
     * @return 屏蔽域名后的URL
     */
    public static String getPrintUrl2(String preUrl) {
        try {
            if (TextUtils.isEmpty(preUrl)) {
                Logger.info(TAG, "getPrintUrl()...url is empty.");
                return "";
            }

            // URI.create throws on malformed input. That exception is caught below and gives ""
            // rather than the raw URL.
            URI createUrl = URI.create(preUrl);
            String host = createUrl.getHost();

            if (!TextUtils.isEmpty(host) && host.toLowerCase().contains(HOST_KEYWORD)) {
                return preUrl.replace(host, MASK);
            }

            return preUrl;

        } catch (Throwable th) {
            Logger.warn(TAG, "getPrintUrl()...error = " + th);
            return "";
        }
    }

    /**
     * 提取URL的HOST
     *
     * @param url url
     * @return  url
     */
    public static String extractHost(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        int start = 0;

        // 找到协议部分
        int idx = url.indexOf("://");
        if (idx >= 0) {
            start = idx + 3;
        }

        // 从start开始找到第一个?
        int last = url.indexOf('?', start);
        String hostPort = "";
        if (last >= 0) {
            hostPort = url.substring(start, last);
        } else {
            hostPort = url.substring(start);
        }

        // 找到第一个/
        int slash = hostPort.indexOf('/');
        if (slash >= 0) {
            return hostPort.substring(0, slash);
        }
        return hostPort.isEmpty() ? "" : hostPort;
    }

    /**
     * 提取URL中的eventType
     *
     * @param url url
     * @return  eventType
     */
    public static String extractEventType(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        // 从URL中提取eventType
        int start = url.indexOf("eventType=");
        // For example, "x?id=2&eventType=click&v=1" gives "click". A missing key or a value that
        // runs to the end is handled by the branches below.
        if (start >= 0) {
            start += 10; // "eventType=".length() = 10
            int end = url.indexOf('&', start);
            String eventType = "";
            if (end >= 0) {
                eventType = url.substring(start, end);
            } else {
                eventType = url.substring(start);
            }
            return eventType.isEmpty() ? "" : eventType;
        }
        return "";
    }
}
