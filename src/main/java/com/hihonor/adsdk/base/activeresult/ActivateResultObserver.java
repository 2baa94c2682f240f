package com.hihonor.adsdk.base.activeresult;

/**
 * 激活多pkg结果回调
 */
public interface ActivateResultObserver {

    /**
     * 激活多pkg结果回调
     *
     * @param startAppResultContext 回调结果 见：{@link StartAppResult}
     */
    void onActivateResult(StartAppResult startAppResultContext);
}
