package com.hihonor.hm.networkkit.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 自定义Cookie存储器
 */
public interface CookieStore {
    /**
     * 存储cookie
     *
     * @param url    向下走的路径
     * @param cookie cookie 信息
     */
    void saveCookie(HttpUrl url, Cookie cookie);

    /**
     * 批量存储cookies
     *
     * @param url     向下走的路径
     * @param cookies 要保存的cookie 列表
     */
    void saveCookies(HttpUrl url, List<Cookie> cookies);

    /**
     * 获取指定地址的cookie信息
     *
     * @param url 请求地址
     * @return List<Cookie> 对应地址的cookie信息
     */
    List<Cookie> getCookies(HttpUrl url);

    /**
     * 获取所有的cookie
     *
     * @return List<Cookie> 所有的cookie信息
     */
    List<Cookie> getAllCookie();

    /**
     * 移除指定连接的cookie
     *
     * @param url 需要清除cookie的地址
     * @return 移除是否成功
     */
    boolean removeCookie(HttpUrl url);

    /**
     * 移除所有的cookie
     */
    void removeAllCookie();
}
