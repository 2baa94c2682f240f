/*
 * Exposes a single static method that takes no input and returns an empty string.
 */
package com.pridelin.barcode.ctrl;

public class UtilData {
	public static String intToString() {
		return "";
	}

}
