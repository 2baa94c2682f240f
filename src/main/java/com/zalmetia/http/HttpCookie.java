/*
 * Converts between a Cookie header string and a map of OkHttp cookies keyed by name.
 */
package com.zalmetia.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * HTTP操作类
 */
public class HttpCookie {

    /**
     * 将Cookie字符串转换成列表
     */
    public Map<String, Cookie> stringToCookies(String url, String cookie) {

        Map<String, Cookie> result = new HashMap<>();
        HttpUrl httpUrl = HttpUrl.parse(url);

        // A URL that does not parse yields an empty map.
        if (httpUrl != null) {

            // Each "; "-separated piece is parsed against the URL. Pieces that do not parse are
            // skipped, and a repeated name keeps the last one.
            String[] cookieArray = cookie.split("; ");

            for (String item : cookieArray) {

                Cookie c = Cookie.parse(httpUrl, item);

                if (c != null) {
                    result.put(c.name(), c);
                }
            }
        }

        return result;
    }

    /**
     * 将Cookie列表转换成字符串
     */
    public String cookiesToString(Map<String, Cookie> cookies) {

        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, Cookie> item : cookies.entrySet()) {

            Cookie cookie = item.getValue();
            builder.append(cookie.name()).append("=").append(cookie.value()).append("; ");
        }

        int length = builder.length();

        // Drops the trailing "; ": cookies a=1 and b=2 give "a=1; b=2", and an empty map gives an
        // empty string.
        if (length > 2) {
            builder.delete(length - 2, length);
        }

        return builder.toString();
    }
}
