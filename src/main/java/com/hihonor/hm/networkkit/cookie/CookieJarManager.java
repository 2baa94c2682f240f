package com.hihonor.hm.networkkit.cookie;

import java.util.List;
import java.util.Objects;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import retrofit2.internal.EverythingIsNonNull;

/**
 * 自定义cookie jar的实现
 */
public class CookieJarManager implements CookieJar {
    private final CookieStore cookieStore;

    /**
     * 设置新的cookie存储
     *
     * @param cookieStore cookie 存储器对象
     */
    public CookieJarManager(CookieStore cookieStore) {
        // A null store is rejected here, so every later call can use cookieStore without a null
        // check; the failure happens at construction, not on the first request.
        this.cookieStore = Objects.requireNonNull(
                cookieStore,
                "cookieStore can NOT be NULL.");
    }

    /**
     * 获取基本的cookie存储器对象
     *
     * @return CookieStore  cookie 储存器对象
     */
    public CookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * 根据请求地址获取对应的cookie
     *
     * @param url url
     * @return List<Cookie>
     */
    @EverythingIsNonNull
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // OkHttp sends whatever list comes back as the Cookie header, so the store must return an
        // empty list rather than null when nothing matches.
        return cookieStore.getCookies(url);
    }

    /**
     * 保存响应头携带的cookies到对应的存储器中
     *
     * @param url     url
     * @param cookies List<Cookie>
     */
    @EverythingIsNonNull
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Called once per response that carries cookies; the store decides how the whole list is
        // persisted.
        cookieStore.saveCookies(url, cookies);
    }
}
