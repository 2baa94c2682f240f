package com.zalmetia.model.express;

/**
 * @className CookieType
 * @description Cookie类型
 */
public enum CookieType {
    /// <summary>快递官网</summary>
    Express,

    /// <summary>快递公司</summary>
    ExpressCompany,

    /// <summary>药品</summary>
    Drug,

    /// <summary>未知</summary>
    UnKnow
}
