/*
 * Holds one seller's info text and price, both kept as strings.
 */
package com.zalmetia.code.detail;

public class PsSeller {
	/**卖家信息**/
	public String bname;
	/**价格**/
	public String price;
}
