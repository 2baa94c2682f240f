package com.zalmetia.http.request;

/**
 * cookie 请求
 */
public class CookieRequest implements BaseData {
    //cookie类型
    public String cookieType;
    //cookie 使用场景
    public String cookieScene;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Subclasses override this method rather than appending to it.
        return cookieType + '-' + cookieScene + '-' + timestamp;
    }

}
