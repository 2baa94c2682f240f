/*
 * Security-check result for one address: whitelist and danger codes, risk wording, owner and ICP
 * serial, which Url.toString renders as text.
 */
package com.zalmetia.model.url;

public class UrlResult {

    /**
     * 域名
     */
    public String url;

    /**
     * 概要
     */
    public String words;

    /**
     * 白名单类型
     */
    public int whitetype;

    /**
     * 危险类型
     */
    public int eviltype;

    /**
     * 风险提示
     */
    public String Wording;

    /**
     * 风险提示标题
     */
    public String WordingTitle;

    /**
     * 所属单位
     */
    public String Orgnization;

    /**
     * ICP号
     */
    public String ICPSerial;

    /**
     * 网页是否安全
     */
    public boolean isSafe() {
        // Returns false only for whitetype 13, 2 and 2001; every other value, including 3, 4 and
        // 0, counts as safe.
        return whitetype != 13 && whitetype != 2 && whitetype != 2001;
    }
}
