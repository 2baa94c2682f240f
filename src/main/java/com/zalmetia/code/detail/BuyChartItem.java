/*
 * Chart entry that pairs a purchase-record label with its person count.
 */
package com.zalmetia.code.detail;

public class BuyChartItem {

	/**购买记录显示内容**/
	public String text;
	/**人次**/
	public int num;
}
