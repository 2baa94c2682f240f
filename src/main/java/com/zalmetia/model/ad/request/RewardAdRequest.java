/*
 * Adds caching flags to a reward ad request: isCaching starts true, and setCached records the load
 * result while ending the caching phase.
 */
package com.zalmetia.model.ad.request;

/**
 * 激励视频广告请求
 */
public class RewardAdRequest extends AdRequest {
    //是否正在缓存
    public boolean isCaching = true;
    //是否已缓存
    public boolean isCached = false;

    public RewardAdRequest(String slotId, String tagId) {
        super(slotId, tagId);
    }

    public void setCached(boolean cached) {
        isCached = cached;
        isCaching = false;
    }

    @Override
    public void destroy() {

    }

}
