/*
 * Holds a code bitmap together with its code width and height as integers.
 */
package com.zalmetia.code;

import android.graphics.Bitmap;

public class CodeCreateResult {

	public Bitmap image;

	public int codeWidth;

	public int codeHeight;
}
