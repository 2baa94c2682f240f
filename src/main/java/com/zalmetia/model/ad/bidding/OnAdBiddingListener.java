package com.zalmetia.model.ad.bidding;

import android.os.HandlerThread;

/**
 * 对外暴露的广告竞价管理器埋点回调
 *
 */
public interface OnAdBiddingListener {
    /**
     * 加载成功
     * @param handlerThread 当前线程
     * @param adBidding 返回广告
     * @param isCache 是否缓存广告
     */
    void onLoad(HandlerThread handlerThread, AdBidding adBidding, boolean isCache);

    /**
     * 加载失败
     * @param handlerThread 当前线程
     * @param adBidding 返回广告
     * @param isCache 是否缓存广告
     * @param errorCode 错误码
     * @param errorMsg 报错信息
     */
    void onLoadError(HandlerThread handlerThread, AdBidding adBidding, boolean isCache, int errorCode, String errorMsg);

    /**
     * 展示
     */
    void onShow();

    /**
     * 点击
     */
    void onClick();

    /**
     * 加载超时
     * @param adBidding 返回广告
     */
    void onTimeout(AdBidding adBidding);

}
