/*
 * Stores chosen by ProductHandler.getSellerUrl; tmall uses its default search template.
 */
package com.zalmetia.code.detail;

public enum SellerType {
	jd,
	tmall,
	dangdang,
	amazon,
	suning,
	haodian,
	fanke,
	guomei,
}
