package com.zalmetia.http.request;

/**
 * cookie 可用算法
 */
public class CookieAvailableRequest extends CookieRequest {
    //cookie 繁忙字符串
    public String busyCookiesString;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Extends the parent's signature by inserting busyCookiesString before the timestamp.
        return cookieType + '-' + cookieScene + '-' + busyCookiesString + '-' + timestamp;
    }
}
