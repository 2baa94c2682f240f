package com.zalmetia.http.request;

/**
 * 应用请求
 */
public class AppRequest implements BaseData {
    //应用 ID
    public String appId;
    //应用版本
    public int version;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Example: appId "a", version 5 and time 1000 give "a-5-1000".
        return appId + '-' + version + '-' + timestamp;
    }
}
