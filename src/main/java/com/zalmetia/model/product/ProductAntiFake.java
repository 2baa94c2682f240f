/*
 * Pairs a barcode with its anti-fake text and is serializable.
 */
package com.zalmetia.model.product;

import java.io.Serializable;

public class ProductAntiFake implements Serializable {
	public String Barcode;
	public String AntiFake;
}
