/*
 * Immutable verdict of one fake-click check, with its reason, the formatted stack, the strategy id
 * and the time taken; every field is public final and set once in the constructor.
 */
package com.hihonor.adsdk.base.fakeclick;

/**
 * 假点击检测结果
 */
public class DetectResult {

    // 是否检测为虚假点击
    public final boolean detected;

    // 检测原因描述
    public final String reason;

    // 堆栈跟踪信息（格式化为字符串，便于数据上报）
    public final String stackTrace;

    // 使用的策略类型
    public final int strategy;

    // 检测耗时（毫秒）
    public final long costMs;

    public DetectResult(boolean detected, String reason, String stackTrace,
                        int strategy, long costMs) {
        this.detected = detected;
        this.reason = reason;
        this.stackTrace = stackTrace;
        this.strategy = strategy;
        this.costMs = costMs;
    }

    /**
     * 创建一个表示"未检测到虚假点击"的结果
     */
    public static DetectResult notDetected() {
        // Strategy -1 and cost 0 mark a result produced without running any strategy.
        return new DetectResult(false, "not_detected", "", -1, 0);
    }
}
