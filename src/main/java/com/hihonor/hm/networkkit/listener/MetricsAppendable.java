package com.hihonor.hm.networkkit.listener;

import com.hihonor.hm.networkkit.listener.model.Metrics;

import okhttp3.Call;

/**
 * Lets metrics worked out elsewhere be attached to the Call they describe.
 */
public interface MetricsAppendable {

    /**
     * 设置请求度量结果
     *
     * @param call {@link Call}
     * @param metrics {@link Metrics}
     */
    void appendMetrics(Call call, Metrics metrics);
}
