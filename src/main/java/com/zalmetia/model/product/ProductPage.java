/*
 * Enumerates two product page kinds, TaoBao and Seller.
 */
package com.zalmetia.model.product;

public enum  ProductPage {
    TaoBao,
    Seller
}
