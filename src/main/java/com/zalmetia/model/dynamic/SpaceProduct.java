/*
 * Plain data for one product offer: price, promotion price and text, currencies and a Space
 * amount.
 */
package com.zalmetia.model.dynamic;

public class SpaceProduct {

    public String ProductId;

    public String ProductName;

    public Double ProductPrice;

    public Double PromotionPrice;

    public String ProductPriceCurrency;

    public String PayCurrency;

    public long Space;

    public String ProductPromotion;

}
