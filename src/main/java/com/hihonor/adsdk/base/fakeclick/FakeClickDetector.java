/*
 * Static entry point for fake-click detection. detect returns a not-detected result when the
 * feature flag is off. Otherwise it runs the strategy matching FAKE_CLICK_STRATEGY_TYPE, building
 * a new one whenever the configured type differs from the cached one. Any exception from selection
 * or detection is logged and turned into a not-fake result.
 */
package com.hihonor.adsdk.base.fakeclick;

import com.hihonor.adsdk.base.AdConfig;
import com.hihonor.adsdk.common.log.Logger;

/**
 * 假点击检测工具类
 *
 * 通过堆栈分析检测虚假点击，支持多种策略：
 * - STRATEGY_ORIGINAL(0): 原始策略，遍历全部堆栈
 * - STRATEGY_DEPTH_LIMITED(1): 深度限制策略，只遍历配置的前若干帧
 *
 */
public class FakeClickDetector {
    private static final String TAG = "FakeClickDetector";

    // 策略枚举常量
    // 策略0：原始策略，遍历全部堆栈
    public static final int STRATEGY_ORIGINAL = 0;
    // 策略1：深度限制策略，只遍历配置的前若干帧
    public static final int STRATEGY_DEPTH_LIMITED = 1;

    // 当前使用的策略实例（volatile保证可见性）
    private static volatile FakeClickStrategy strategy;

    // 当前策略类型
    private static volatile int strategyType = -1;

    private FakeClickDetector() {

    }

    /**
     * 重置检测器状态。
     */
    public static void reset() {
        // Before the first detect call no strategy exists, so this does nothing.
        if (strategy != null) {
            strategy.reset();
        }
    }

    /**
     * 检测是否为虚假点击
     *
     * @return 检测结果，detected=true表示虚假点击
     */
    public static DetectResult detect() {
        Logger.debug(TAG, (Object) "Detecting fake click...");

        if (!AdConfig.FAKE_CLICK_DETECT_ENABLED.getValue()) {
            return DetectResult.notDetected();
        }

        try {
            FakeClickStrategy currentStrategy = getStrategy();
            return currentStrategy.detect();
        } catch (Exception e) {
            // 通用兜底
            Logger.error(TAG, "Detect error: " + e.getMessage());
            // strategyType can still be -1 here if the failure came before any strategy was
            // cached.
            return new DetectResult(false, "detect_error", "", strategyType, 0);
        }
    }

    /**
     * 获取当前策略实例，支持运行时切换策略（双检锁实现）
     *
     * @return 当前策略实例
     */
    private static FakeClickStrategy getStrategy() {
        // The config is read on every call, so a runtime change takes effect on the next detect.
        int configType = AdConfig.FAKE_CLICK_STRATEGY_TYPE.getValue();

        // 快速路径：策略类型未变化，直接返回缓存的策略
        if (strategy != null && strategyType == configType) {
            return strategy;
        }

        // 慢速路径：策略可能已切换，需要加锁重新创建
        synchronized (FakeClickDetector.class) {
            // Checked again under the lock so that threads racing past the fast path build only
            // one new instance for the same type.
            if (strategy != null && strategyType == configType) {
                return strategy;
            }

            strategy = createStrategy(configType);
            // An unknown type such as 5 is cached as 5 with an OriginalStrategy, so later calls
            // take the fast path instead of rebuilding it.
            strategyType = configType;

            Logger.debug(TAG, (Object) ("Strategy switched to: " + configType));

            return strategy;
        }
    }

    /**
     * 根据策略类型创建策略实例
     *
     * @param type 策略类型（0-原始策略，1-深度限制策略）
     * @return 策略实例
     */
    private static FakeClickStrategy createStrategy(int type) {
        switch (type) {
            // 策略0：原始策略，遍历全部堆栈
            case STRATEGY_ORIGINAL:
                return new OriginalStrategy();
            // 策略1：深度限制策略，只遍历配置的前若干帧
            case STRATEGY_DEPTH_LIMITED:
                return new DepthLimitedStrategy();
            // 未知类型，降级为原始策略
            default:
                // Results from this fallback are still tagged STRATEGY_ORIGINAL by the strategy
                // itself.
                Logger.warn(TAG, "Unknown strategy type: " + type + ", fallback to OriginalStrategy");
                return new OriginalStrategy();
        }
    }
}
