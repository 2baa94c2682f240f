/*
 * Plain settings bean for loading third-party ads. It holds size, count, orientation, render and
 * load type, background color, reward name and amount, an ad context string, a timeout, a video
 * pre-cache flag and a third-party platform id. Nothing is validated, and any field never set
 * reads as 0, 0.0, false or null.
 */
package com.hihonor.adsdk.base.agg.api;

public class AggAdLoadParam {
    private String adContext;

    private int adCount;

    private int backgroundColor;

    private int height;

    private int loadType;

    private int orientation;

    private int renderType;

    private double rewardAmount;

    private String rewardName;

    /**
     * 超时时间，单位毫秒
     */
    private long timeOutMillis;

    private int width;

    /**
     * 是否先预加载视频
     */
    private boolean isPreCacheVideo;

    private String thirdPlatformId;

    public String getAdContext() {
        return adContext;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getHeight() {
        return height;
    }

    public int getLoadType() {
        return loadType;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getRenderType() {
        return renderType;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getThirdPlatformId() {
        return thirdPlatformId;
    }

    /**
     * Returned as given to setTimeOutMillis; no unit conversion or bounds check happens here, and
     * an unset value reads as 0.
     */
    public long getTimeOutMillis() {
        return timeOutMillis;
    }

    public int getWidth() {
        return width;
    }


    public boolean isPreCacheVideo() {
        return isPreCacheVideo;
    }

    public void setAdContext(String adContext) {
        this.adContext = adContext;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Writes the isPreCacheVideo field; the getter keeps the "is" prefix while this setter drops
     * it.
     */
    public void setPreCacheVideo(boolean preCacheVideo) {
        isPreCacheVideo = preCacheVideo;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setRewardAmount(double rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setThirdPlatformId(String thirdPlatformId) {
        this.thirdPlatformId = thirdPlatformId;
    }

    public void setTimeOutMillis(long timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
