package com.hihonor.hm.networkkit.interfaces;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 定义网络客户端接口
 */
public interface INetworkClient {

    /**
     * 获取{@link OkHttpClient}
     *
     * @return {@link OkHttpClient}
     */
    OkHttpClient getHttpClient();

    /**
     * 获取{@link Retrofit}
     *
     * @return {@link Retrofit}
     */
    Retrofit getRetrofit();

    /**
     * 定义构建
     *
     * @param <T> 目标类型
     */
    @Deprecated
    interface Builder<T extends INetworkClient> {

        /**
         * 构建
         *
         * @return 目标对象
         */
        T build();
    }
}
