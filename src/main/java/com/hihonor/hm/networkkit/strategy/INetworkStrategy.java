package com.hihonor.hm.networkkit.strategy;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络策略拦截器，这里可以拦截request和response进行自定义处理
 *
 */
public interface INetworkStrategy extends IStrategy {

    /**
     * 拦截request，对request进行自定义处理
     *
     * @param request request
     * @return request
     * @throws IOException IO异常
     */
    Request interceptRequest(Request request) throws IOException;

    /**
     * 拦截response，对response进行自定义处理
     *
     * @param response response
     * @return response
     * @throws IOException IO异常
     */
    Response interceptResponse(Response response) throws IOException;

    /**
     * 拦截原有的okhttp请求
     *
     * @param chain   原拦截器链
     * @param request request
     * @return response
     * @throws IOException IO异常
     */
    Response proceed(Interceptor.Chain chain, Request request) throws IOException;

}
