/*
 * Trade kinds; only APP is defined.
 */
package com.zalmetia.model.pay;

public enum TradeType {
	APP
}
