package com.zalmetia.code;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.code.database.CodeWordAlign;

/**
 * Options used when drawing a generated code image.
 */
public class CodeCreateParam {
	
	public int width; // 宽
	
	public int height; // 高

	public int padding; // 内边距

	public int color; // 前景色

	/**
	 * Second foreground color, used alongside color.
	 */
	public int color1; // 第二个前景色

	public int bgColor; // 背景色

	public Bitmap bgImage; // 背景图片

	public Bitmap logo; // Logo

	public CodeLogoType logoType; // Logo 类型

	/**
	 * QR error correction level, the share of damaged symbol that can still be read.
	 */
	public ErrorCorrectionLevel level; // 容错级别

	public SymbolShapeHint symbolShape; // Data Matrix 的形状

	public CodeAngleStyle angleStyle; // 二维码的角的样式

	public Typeface wordTypeface; // 文字字体

	public CodeWordAlign wordAlign; // 文字的对齐样式

	public boolean isShowLabel; // 是否显示标签

	public boolean isShowWord; //是否显示文字

	public int wordSize; // 文字大小

	public int wordPadding; // 文字与二维码之间的间距
}
