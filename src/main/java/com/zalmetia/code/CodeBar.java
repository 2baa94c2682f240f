/*
 * Holds a left and right integer pair, set through the constructor.
 */
package com.zalmetia.code;

public class CodeBar {
	public int left;
	public int right;

	public CodeBar(int left, int right) {
		this.left = left;
		this.right = right;
	}
}
