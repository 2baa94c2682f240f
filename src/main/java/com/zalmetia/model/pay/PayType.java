/*
 * The two payment channels the app offers.
 */
package com.zalmetia.model.pay;

public enum PayType {
	WeiXin, Alipay
}
