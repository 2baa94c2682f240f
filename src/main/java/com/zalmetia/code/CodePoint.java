/*
 * Serializable x/y point; CodeHandler stores each scanned code's bounding-box centre in it.
 */
package com.zalmetia.code;

import java.io.Serializable;

public class CodePoint implements Serializable {

	public int x;

	public int y;

	public CodePoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
