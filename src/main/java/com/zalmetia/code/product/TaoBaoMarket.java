/*
 * Gson target for one seller offer; the price stays text until TaoBaoProduct parses it.
 */
package com.zalmetia.code.product;

// 和淘宝对接口
public class TaoBaoMarket {

	public String	price;

	public String	seller;

}
