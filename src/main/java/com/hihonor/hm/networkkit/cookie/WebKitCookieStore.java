/*
 * Backs an OkHttp cookie store with Android's WebView CookieManager singleton, so the HTTP client
 * and WebViews read and write one shared store. Saving writes each cookie's Set-Cookie form
 * through setCookie and then flushes. Reading fetches the header-style string CookieManager
 * returns for a URL and parses it back into Cookie objects scoped to the URL's host. Removing one
 * URL's cookies reuses that parser and overwrites each name with an expired value, while listing
 * all cookies is not supported and yields an empty list.
 */
package com.hihonor.hm.networkkit.cookie;

import android.webkit.CookieManager;

import com.hihonor.hm.networkkit.util.NKLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * WebView的CookieManager底层是持久化实现的，app可以在此基础上可以管理复杂的业务逻辑
 * WebView cookie 持久化存储是根据域名进行存储的，注意:不同域名的cookie信息是分开存储的
 */
public class WebKitCookieStore implements CookieStore {
    private static final String TAG = "WebKitCookieStore";

    private final CookieManager mCookieManager;

    public WebKitCookieStore() {
        // The singleton is captured once and used by saveCookies; the other methods fetch it
        // again, but both refer to the same process-wide instance.
        mCookieManager = CookieManager.getInstance();
    }

    /**
     * 解析 cookies，按 ";" 和 "=" 拆分
     * 例如: cookie 存储format : name1=xxx; name2=xxx;
     *
     * @param domain domain
     * @param cookies cookie 字符串
     * @return List<Cookie>
     */
    private List<Cookie> parseCookie(String domain, String cookies) {
        if (cookies == null) {
            // removeCookie passes CookieManager's result straight in, so a URL with no cookies
            // arrives here as null and yields an empty list instead of failing.
            return Collections.emptyList();
        }

        String[] pairs = cookies.split(";");
        ArrayList<Cookie> cookieList = new ArrayList<>();
        for (String pair : pairs) {
            String regex = "=";
            // A limit of 2 splits only at the first '=', so " b=x=y" gives name "b" and value
            // "x=y"; a fragment with no '=' at all, such as " c", has length 1 and is skipped.
            String[] keyValue = pair.split(regex, 2);
            if (keyValue.length == 1) {
                continue;
            }
            try {
                // Only name, value and domain are known from CookieManager's string, so every
                // other attribute is left at the builder's default.
                Cookie cookie = new Cookie.Builder()
                        .name(keyValue[0].trim())
                        .value(keyValue[1].trim())
                        .domain(domain)
                        .build();
                cookieList.add(cookie);
            } catch (Exception e) {
                // A pair the builder rejects is logged and dropped, so one bad entry does not
                // discard the rest; for "a=1; b=x=y; c" the result holds a=1 and b=x=y.
                NKLogger.w(TAG, "The cookie is invalid: " + pair, e);
            }

        }
        return cookieList;
    }

    /**
     * 暂时不支持这个方法，现在没有办法从webView 获取所有的cookie，
     *
     * @return List<Cookie> 空
     */
    @Override
    public List<Cookie> getAllCookie() {
        NKLogger.w(TAG, "Can not get all cookie from WebKit's CookieManager, so return EmptyList");
        return Collections.emptyList();
    }

    /**
     * 获取指定地址储存的cookie
     *
     * @param url url
     * @return List<Cookie>
     */
    @Override
    public List<Cookie> getCookies(HttpUrl url) {
        // The full URL is passed so that CookieManager applies its own domain and path matching
        // before anything is parsed here.
        String cookies = CookieManager.getInstance().getCookie(url.toString());
        NKLogger.d(TAG, "[getCookies] url:" + url.toString() + ", cookies: " + cookies);
        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyList();
        } else {
            // The host becomes each cookie's domain, so a cookie stored for a parent domain is
            // returned scoped to this exact host.
            return parseCookie(url.host(), cookies);
        }
    }

    /**
     * 移除所有的cookie
     */
    @Override
    public void removeAllCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // A null callback means the caller is not told when removal finishes; the flush that
        // follows asks CookieManager to persist the cleared state.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * 移除指定的cookie
     *
     * @param url 需要清除cookie的地址
     * @return 移除是否成功
     */
    @Override
    public boolean removeCookie(HttpUrl url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url.toString());
        for (Cookie cookie : parseCookie(url.host(), cookies)) {
            // Overwrite each stored cookie with an already expired one so CookieManager drops it.
            cookieManager.setCookie(url.toString(), cookie.name() + "=; Max-Age=0");
        }
        cookieManager.flush();
        // Returns true no matter how many cookies were found, including none.
        return true;
    }

    /**
     * 保存cookie
     *
     * @param url    url
     * @param cookie Cookie信息
     */
    @Override
    public void saveCookie(HttpUrl url, Cookie cookie) {
        // Wraps the single cookie in a one-element list so saving and flushing go through
        // saveCookies.
        saveCookies(url, Collections.singletonList(cookie));
    }

    /**
     * 将 cookie 存储到本地
     *
     * @param url     url
     * @param cookies List<Cookie>
     */
    @Override
    public void saveCookies(HttpUrl url, List<Cookie> cookies) {
        NKLogger.d(TAG, "[saveCookies] url: " + url.toString() + ", cookie size: " + cookies.size());
        if (cookies.isEmpty()) {
            // Returns before any setCookie or flush call, so an empty response causes no write.
            return;
        } else {
            NKLogger.d(TAG, "[saveCookies] cookies:" + Arrays.toString(cookies.toArray()));
        }

        for (Cookie cookie : cookies) {
            // Cookie.toString yields Set-Cookie syntax with the cookie's own attributes, and the
            // response URL is used as the origin CookieManager stores it under.
            mCookieManager.setCookie(url.toString(), cookie.toString());
        }
        // Flushed once after the whole batch rather than after each cookie.
        mCookieManager.flush();
    }
}
