package com.zalmetia.model.vip;

/**
 * 会员商品
 */
public class VipProduct {

    /**
     * 商品 Id
     */
    public String ProductId;

    /**
     * 商品名称
     */
    public String ProductName;

    /**
     * 商品促销短语
     */
    public String ProductPromotion;

    /**
     * 商品价格
     */
    public Double ProductPrice;

    /**
     * 商品促销价格
     */
    public Double PromotionPrice;

    /**
     * 商品价格货币类型
     */
    public String ProductPriceCurrency;

    /**
     * 支付货币类型
     */
    public String PayCurrency;

    /**
     * 时长
     */
    public long TimeSpan;
}
