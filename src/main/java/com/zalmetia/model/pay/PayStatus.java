/*
 * The two stages of a payment: started and finished.
 */
package com.zalmetia.model.pay;

public enum PayStatus {
	Started, Finished
}
