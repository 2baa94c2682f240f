package com.zalmetia.model.scan;

/**
 * 评估类型
 */
public class EvaluationType {
    /**
     * 指数
     */
    public static final int Exponent = 0;
    /**
     * 翻倍
     */
    public static final int Doubled = 1;
    /**
     * 固定
     */
    public static final int Fixed = 2;
}
