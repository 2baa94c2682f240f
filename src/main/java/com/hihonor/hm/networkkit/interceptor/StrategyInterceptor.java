/*
 * Hands each OkHttp call to a strategy in three steps: the strategy rewrites the request, then
 * runs it with the chain, then rewrites the response returned to the chain.
 */
package com.hihonor.hm.networkkit.interceptor;

import com.hihonor.hm.networkkit.strategy.INetworkStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 策略拦截器：由网络策略拦截请求、执行请求并拦截响应
 */
public class StrategyInterceptor implements Interceptor {
    private static final String TAG = "StrategyInterceptor";
    private final INetworkStrategy networkStrategy;

    /**
     * 构造函数
     *
     * @param networkStrategy 策略
     */
    public StrategyInterceptor(INetworkStrategy networkStrategy) {
        this.networkStrategy = networkStrategy;
    }

    /**
     * 拦截操作
     *
     * @param chain 请求链
     * @return 响应
     * @throws IOException 抛出IO异常
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        NKLogger.d(TAG, "strategy name:" + networkStrategy.getName());
        // Only the request returned by the strategy is passed on, so a rewritten request replaces
        // the original for the rest of the chain.
        Request request = networkStrategy.interceptRequest(chain.request());
        Response response = networkStrategy.proceed(chain, request);
        return networkStrategy.interceptResponse(response);
    }
}
