/*
 * Works out which aggregated ad providers are available and caches whether any are.
 * buildAggSupportInfo asks the single default provider, whose enablement comes from
 * AggAdapterFactory.injectTtAdapter. It then always runs AggAdapterFactory.initFromConfig and
 * stores whether the id string is non-empty. isAggSupported reads that flag and stays false until
 * buildAggSupportInfo has run.
 */
package com.hihonor.adsdk.base.agg.api;

import android.text.TextUtils;

import com.hihonor.adsdk.base.aggregate.AggAdapterFactory;

/**
 * 聚合广告支持类，用于管理和判断是否支持聚合广告功能。
 */
public class AggAdSupport {
    // 标志是否支持聚合广告功能
    private static volatile boolean hasAggSupport;

    // 构造一个字符串，其内容表示所支持的聚合广告平台列表。
    public static String buildAggSupportInfo() {
        StringBuilder builder = new StringBuilder();

        // 检查默认广告支持提供程序是否启用
        AggAdSupportProvider provider = new DefaultAggAdSupportProvider();
        if (provider.isEnabled()) {
            builder.append(provider.getProviderId());
        }

        // 初始化广告适配器，并返回构造的字符串
        AggAdapterFactory.initFromConfig();
        String ret = builder.toString();

        // 根据构造的字符串是否为空，设置是否支持聚合广告的标志
        hasAggSupport = !TextUtils.isEmpty(ret);
        return ret;
    }

    // 表示是否支持聚合广告功能的接口。
    interface AggAdSupportProvider {
        boolean isEnabled();

        String getProviderId();
    }

    // 默认的广告支持实现
    static class DefaultAggAdSupportProvider implements AggAdSupportProvider {

        @Override
        public boolean isEnabled() {
            return AggAdapterFactory.injectTtAdapter();
        }

        @Override
        public String getProviderId() {
            // Appended to the support string when the provider is enabled, so an enabled provider
            // always makes that string non-empty.
            return "2";
        }
    }

    // 查询是否支持聚合广告的方法。
    public static boolean isAggSupported() {
        return hasAggSupport;
    }

}
