package com.hihonor.adsdk.base.activeresult;

/**
 * 回调对象提供者
 */
public interface ActivateCallbackProvider {

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    void setListener(RemoteResultListener listener);

    /**
     * 获取广告key
     *
     * @return 广告key
     */
    String getAdKey();
}
