package com.hihonor.adsdk.base.aggregate;

import com.hihonor.adsdk.base.agg.api.AggAdErrorListener;
import com.hihonor.adsdk.base.agg.api.AggAdLoadParam;
import com.hihonor.adsdk.base.api.AdApiConfig;

/**
 * 封装聚合广告平台信息回调
 */
public interface AggAdPlatform {
    /**
     * 实例名称
     */
    String getName();

    /**
     * 请求广告
     *
     * @param codeId      广告pid
     * @param AdType      广告类型
     * @param aggAdParams 广告加载参数
     */
    String requestAd(String codeId, int AdType, AggAdLoadParam aggAdParams);

    /**
     * 聚合广告请求错误回调
     *
     * @param codeId      广告源pid
     * @param aggErrorListener 聚合广告请求错误回调
     */
    void setAdListener(String codeId, AggAdErrorListener aggErrorListener);

    /**
     * 获取聚合广告配置
     */
    AdApiConfig.AggConfig getAdConfig();
}
