/*
 * Carries the payment and product fields of an order for a Space amount and supplies the sign key
 * that BaseData requires.
 */
package com.zalmetia.model.dynamic;

import com.zalmetia.http.request.BaseData;
import com.zalmetia.model.AppData;

public class SpaceOrder extends AppData implements BaseData {

    public String PayCurrency;

    public String PayType;

    public String TradeType;

    public String PayAppId;

    public String ProductId;

    public String ProductName;

    public Double ProductPrice;

    public String ProductPriceCurrency;

    public int ProductCount;

    public String UserType;

    public String PayStatus;

    public long Space;

    /**
     * Joins ProductId, PayAppId, the inherited CreateUserId and the timestamp with hyphens, as in
     * "P1-A2-U3-42"; a null field appears as "null".
     */
    @Override
    public String getSignKey(long timestamp) {
        StringBuilder builder = new StringBuilder();
        builder.append(ProductId);
        builder.append("-");
        builder.append(PayAppId);
        builder.append("-");
        builder.append(CreateUserId);
        builder.append("-");
        builder.append(timestamp);
        return builder.toString();
    }

}
