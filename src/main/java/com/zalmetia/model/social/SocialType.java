package com.zalmetia.model.social;

/**
 * 社交类型
 */
public enum SocialType {

    /**
     * 网址
     */
    Url,

    /**
     * 产品
     */
    Product,
    /**
     * 条码
     */
    GS1,
    /**
     * 书籍
     */
    Isbn,
    /**
     * EMS物流
     */
    Ems,
    /**
     * 二维码
     */
    DynamicCode,
    /**
     * 药品
     */
    Drug,
    /**
     * 汽车
     */
    Car,
    /**
     * 发票
     */
    Invoice,
    /**
     * 商品溯源
     */
    Trace,

    /**
     * 卡类
     */
    Card,
    /**
     * 日历
     */
    Calendar,
    /**
     * Email
     */
    Email,
    /**
     * 价格
     */
    Price,
    /**
     * 地理位置
     */
    Geo,
    /**
     * 短信
     */
    Sms,
    /**
     * 电话
     */
    Tel,
    /**
     * WIFI
     */
    Wifi,
    /**
     * 文字
     */
    Text,

    /**
     * 点评
     */
    Comment,

    /**
     * none
     */
    None;
}
