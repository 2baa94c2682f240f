/*
 * Hands a request blocking rule from the code that detects a block to later code on the same
 * thread. It uses a per-thread slot that consumeRule reads once and then empties.
 */
package com.hihonor.adsdk.base.intercept;

import com.hihonor.adsdk.base.net.resp.ConfigResp;

/**
 * 广告请求拦截规则持有者 — 通过 ThreadLocal 传递规则数据。
 */
public final class BlockingRuleHolder {

    private static final ThreadLocal<ConfigResp.AdRequestBlockingRule> ruleHolder = new ThreadLocal<>();

    private BlockingRuleHolder() {
    }

    /**
     * 设置当前线程的拦截规则。
     */
    public static void setRule(ConfigResp.AdRequestBlockingRule rule) {
        ruleHolder.set(rule);
    }

    /**
     * 获取并清除当前线程的拦截规则。
     */
    public static ConfigResp.AdRequestBlockingRule consumeRule() {
        ConfigResp.AdRequestBlockingRule rule = ruleHolder.get();
        // Removing the rule right after reading it stops a later task on a reused thread from
        // seeing a rule left over from an earlier request.
        ruleHolder.remove();
        return rule;
    }

    /**
     * 清除当前线程的拦截规则。
     */
    public static void clearRule() {
        ruleHolder.remove();
    }
}
