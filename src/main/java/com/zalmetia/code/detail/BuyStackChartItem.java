/*
 * Adds a highest and a lowest price to each purchase chart entry.
 */
package com.zalmetia.code.detail;

public class BuyStackChartItem extends BuyChartItem {

	/**最高价格**/
	public float maxPrice;
	/**最低价格**/
	public float minPrice;
}
