/*
 * Callback pair that reports either an AggAdResult on success or an integer code and message on
 * failure.
 */
package com.hihonor.adsdk.base.agg.api;

import com.hihonor.adsdk.base.agg.bean.AggAdResult;

/**
 * 第三方平台广告获取结果回调监听器
 */
public interface AggAdResultListener {
    void onSuccess(AggAdResult aggAdResult);

    void onError(int code, String msg);
}
