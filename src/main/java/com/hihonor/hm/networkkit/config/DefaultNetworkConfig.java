/*
 * Adapts INetworkClientConfig calls onto one DefaultNetworkKitClient.Builder that lives as long as
 * this object. Each add or set call forwards to that builder, and build() returns a client made
 * from whatever the builder holds at that moment. Null strategies, null interceptors and empty
 * strategy lists are dropped before they reach the builder.
 */
package com.hihonor.hm.networkkit.config;

import android.content.Context;

import com.hihonor.hm.networkkit.client.DefaultNetworkKitClient;
import com.hihonor.hm.networkkit.interfaces.INetworkClientConfig;
import com.hihonor.hm.networkkit.interfaces.IRetrofitHandler;
import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Default implementation of INetworkClientConfig
 */
@Deprecated
public class DefaultNetworkConfig implements INetworkClientConfig {
    /**
     * Created once in the constructor, so every call on this object adds to the same builder.
     */
    private final DefaultNetworkKitClient.Builder clientBuilder;

    public DefaultNetworkConfig(Context mContext) {
        this.clientBuilder = new DefaultNetworkKitClient.Builder(mContext);
    }

    @Override
    public void addInterceptor(int index, Interceptor interceptor) {
        // A null interceptor is dropped without error. A non-null one is handed to the builder's
        // addStrategy.
        if (interceptor != null) {
            this.clientBuilder.addStrategy(interceptor);
        }
    }

    @Override
    public void addNetworkMapStrategies(List<IStrategy> networkStrategysFromConfig) {
        // A null or empty list is skipped, so the builder never receives an empty batch.
        if (networkStrategysFromConfig != null && !networkStrategysFromConfig.isEmpty()) {
            this.clientBuilder.addStrategies(networkStrategysFromConfig);
        }
    }

    @Override
    public void addNetworkStrategy(IStrategy strategy) {
        if (strategy != null) {
            this.clientBuilder.addStrategy(strategy);
        }
    }

    @Override
    public void addRetrofitHandler(IRetrofitHandler filter) {
        // Unlike the strategy adders, this has no null check, so a null filter is passed to the
        // builder as given.
        this.clientBuilder.setRetrofitBuildingFilter(filter);
    }

    @Override
    public List<IStrategy> getNetworkStrategies() {
        // Reads the builder's current list, so it reflects every strategy added up to this call.
        return this.clientBuilder.listStrategy();
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.clientBuilder.setBaseUrl(baseUrl);
    }

    @Override
    public void setOkhttpBuilder(OkHttpClient.Builder okhttpBuilder) {
        this.clientBuilder.setOkHttpBuilder(okhttpBuilder);
    }

    @Override
    public DefaultNetworkKitClient build() {
        return this.clientBuilder.build();
    }
}
