/*
 * Lists the tracking service interfaces the program can query, one constant per interface variant.
 */
package com.zalmetia.model.express.api;

public enum ExpressApiType {
    Uquba,
    /// 快递100
    KuaiDi100,
    /// 快递100-V2(Web)
    KuaiDi100Web2,
    /// 淘宝
    TaoBao,
    /// 淘宝接口3
    TaoBaoWeb3,
    Track17,
    Track17Web2,
    Track123,
    Track123Web
}
