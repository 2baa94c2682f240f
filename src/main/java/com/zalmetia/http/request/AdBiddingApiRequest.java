/*
 * Payload whose signature input joins appId, appVersion, apiVersion and the timestamp with
 * hyphens.
 */
package com.zalmetia.http.request;

public class AdBiddingApiRequest implements BaseData {
    public String appId;
    public int appVersion;
    public int apiVersion;

    /**
     * 对数据签名
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        return appId + '-' + appVersion + '-' + apiVersion + '-' + timestamp;
    }
}
