/*
 * Membership order request: product, price, currency, payment, trade and status fields added to
 * AppData, with a signing key built from some of them.
 */
package com.zalmetia.model.vip;

import androidx.annotation.NonNull;

import com.zalmetia.http.request.BaseData;
import com.zalmetia.model.AppData;

/**
 * 会员订单数据
 */
public class VipOrder extends AppData implements BaseData {

    /**
     * 商品 Id
     */
    public String ProductId;

    /**
     * 商品名称
     */
    public String ProductName;

    /**
     * 商品价格
     */
    public Double ProductPrice;

    /**
     * 商品价格货币类型
     */
    public String ProductPriceCurrency;

    /**
     * 商品数量
     */
    public int ProductCount;

    /**
     * 用户类型
     */
    public String UserType;

    /**
     * 支付应用 Id
     */
    public String PayAppId;

    /**
     * 支付方式
     */
    public String PayType;

    /**
     * 订单支付货币类型
     */
    public String PayCurrency;

    /**
     * 订单交易类型
     */
    public String TradeType;

    /**
     * 订单支付状态
     */
    public String PayStatus;

    /**
     * 时长
     */
    public long TimeSpan;

    /**
     * Only ProductId, PayAppId, AppId, the inherited CreateUserId and timeSpan enter the key,
     * hyphen-joined in that order. Price, count, currency and status do not, so changing them
     * leaves the key the same. A null field appears as "null".
     */
    @NonNull
    @Override
    public String getSignKey(long timeSpan) {
        return ProductId + "-" + PayAppId + "-" + AppId + "-" + CreateUserId + "-" + timeSpan;
    }
}
