package com.zalmetia.http.request;

/**
 * Supplies the plain text that DataRequest encrypts into the request's sign field.
 */
public interface BaseData {
    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    String getSignKey(long timestamp);
}
