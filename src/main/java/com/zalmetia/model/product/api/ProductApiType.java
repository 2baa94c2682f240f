/*
 * Enum constants naming product API sources, several paired with a Web-suffixed variant.
 */
package com.zalmetia.model.product.api;

public enum ProductApiType {
    Uquba,
    DouBan,
    DouBanWeb,
    Api68,
    Api68Web,
    Bon,
    GouXin,
    GouXinWeb,
    ShanDong,
    ShanDongWeb,
    GdsImport,
    GdsImportWeb,
    Xun,
    XunWeb
}
