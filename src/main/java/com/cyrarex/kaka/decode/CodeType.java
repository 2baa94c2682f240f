/*
 * Integer codes for barcode symbologies; apart from QR at zero they are distinct powers of two,
 * matching the subType values that KakaDecode maps to ZXing formats.
 */
package com.cyrarex.kaka.decode;

public interface CodeType {

	public final static int QR 		= 0;
	public final static int EAN13 	= 1;
	public final static int EAN8 	= 2;
	public final static int UPCA 	= 4;
	public final static int UPCE 	= 8;
	public final static int CODE39 	= 0x10;
	public final static int CODE128 = 0x20;

}
