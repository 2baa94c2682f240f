package com.hihonor.adsdk.base.activeresult;

import com.hihonor.adsdk.base.startapp.remote.RemoteConfig;

/**
 * 远程结果回调监听
 */
public interface RemoteResultListener {

    /**
     * 接口调用结果回调
     *
     * @param remoteConfig 远程结果
     */
    void onRemoteResult(RemoteConfig remoteConfig);
}
