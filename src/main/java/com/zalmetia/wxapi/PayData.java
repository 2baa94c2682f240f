/*
 * Carries the payment kind and order id parsed from a payment response.
 */
package com.zalmetia.wxapi;

public class PayData {

	public String type;
	
	public String orderId;
	
}
