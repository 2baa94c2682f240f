/*
 * Carries the app id and a version number per ad format; only appId and the timestamp form the
 * signature input, so the version fields are not part of it.
 */
package com.zalmetia.http.request;

public class AdSlotRequest implements BaseData {
    public String appId;
    public int appVersion;
    public int bannerVersion;
    public int expressSmallVersion;
    public int expressVersion;
    public int nativeVersion;
    public int nativeGridVersion;
    public int splashVersion;
    public int rewardVersion;

    /**
     * 对数据签名
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        return appId + '-' + timestamp;
    }
}
