package com.zalmetia.model.app;

/**
 * App反馈类型枚举
 */
public enum FeedbackType {
    /**
     * 从用户
     */
    From,
    /**
     * 到用户
     */
    To,
}
