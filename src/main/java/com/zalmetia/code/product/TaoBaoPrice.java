/*
 * A parsed offer price and a spread score, which TaoBaoProduct accumulates to choose a central
 * price.
 */
package com.zalmetia.code.product;

// 和淘宝对接口
public class TaoBaoPrice {

	public double	price;

	public double	range;

	public TaoBaoPrice(double price, double range) {
		this.price = price;
		this.range = range;
	}

}
