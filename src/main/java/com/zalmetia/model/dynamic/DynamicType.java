package com.zalmetia.model.dynamic;

/**
 * @className DynamicType
 * @description 异步内容类型
 */
public enum DynamicType {
    // <summary>Text文本
    Text,

    // <summary>Images图片集
    Images
}
