package com.hihonor.hm.networkkit.listener;

import com.hihonor.hm.networkkit.listener.model.Metrics;

/**
 * Receives one Metrics result per finished request.
 */
public interface RequestMetricsListener {

    /**
     * 请求度量结果回调
     *
     * @param metrics {@link Metrics}
     */
    void onMetricsObtained(Metrics metrics);
}
