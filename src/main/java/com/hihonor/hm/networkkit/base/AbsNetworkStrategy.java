/*
 * Gives INetworkStrategy pass-through defaults. The request goes down the OkHttp chain unchanged
 * and the response comes back as received, so subclasses override only the hooks they need.
 */
package com.hihonor.hm.networkkit.base;

import com.hihonor.hm.networkkit.strategy.INetworkStrategy;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network strategy base class
 */
public abstract class AbsNetworkStrategy implements INetworkStrategy {
    @Override
    public Response proceed(Interceptor.Chain chain, Request request) throws IOException {
        return chain.proceed(request);
    }

    @Override
    public Request interceptRequest(Request original) throws IOException {
        return original;
    }

    @Override
    public Response interceptResponse(Response response) throws IOException {
        return response;
    }
}
