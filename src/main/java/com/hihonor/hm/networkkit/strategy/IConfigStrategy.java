package com.hihonor.hm.networkkit.strategy;

import okhttp3.OkHttpClient;

/**
 * 策略配置和构造OKHTTP相关交互接口
 */
public interface IConfigStrategy extends IStrategy {

    /**
     * 初始化构造client的构造器
     *
     * @param builder builder
     */
    void initClient(OkHttpClient.Builder builder);
}
