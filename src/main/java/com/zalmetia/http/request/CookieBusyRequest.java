package com.zalmetia.http.request;

/**
 * cookie 繁忙请求
 */
public class CookieBusyRequest implements BaseData {
    //cookie类型
    public String cookieType;
    //cookie 忙
    public String busyCookiesString;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Signs the type, the busy string and the timestamp. cookieScene is not part of this
        // request.
        return cookieType + '-' + busyCookiesString + '-' + timestamp;
    }
}
