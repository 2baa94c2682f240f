package com.hihonor.hm.networkkit.interfaces;

import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 定义客户端配置接口，方便为应用定义专属客户端时设置
 */
@Deprecated
public interface INetworkClientConfig extends INetworkClient.Builder<INetworkClient> {
    /**
     * 添加拦截器
     *
     * @param index       位置
     * @param interceptor 拦截器
     */
    void addInterceptor(int index, Interceptor interceptor);

    /**
     * 添加网络策略
     *
     * @param networkMapStrategies 网络策略列表
     */
    void addNetworkMapStrategies(List<IStrategy> networkMapStrategies);

    /**
     * 添加网络策略
     *
     * @param networkStrategy 网络策略
     */
    void addNetworkStrategy(IStrategy networkStrategy);

    /**
     * 新增{@link IRetrofitHandler}
     *
     * @param retrofitHandler {@link IRetrofitHandler}
     */
    void addRetrofitHandler(IRetrofitHandler retrofitHandler);

    /**
     * 获取网络策略
     *
     * @return 网络策略列表
     */
    List<IStrategy> getNetworkStrategies();

    /**
     * 设置BaseURL
     *
     * @param baseUrl 基础地址
     */
    void setBaseUrl(String baseUrl);

    /**
     * 设置{@link okhttp3.OkHttpClient.Builder},允许替换默认{@link OkHttpClient}
     *
     * @param builder httpClient 构建器
     */
    void setOkhttpBuilder(OkHttpClient.Builder builder);
}
