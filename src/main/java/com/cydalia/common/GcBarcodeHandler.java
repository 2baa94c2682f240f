package com.cydalia.common;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.UnsupportedEncodingException;

public class GcBarcodeHandler {
	/**
	 * @describe 目前接口只支持3个参数
	 * <p>
	 * 1，{@link #BARCODE}      一维码
	 * 2，{@link #QR}           QR二维码
	 * 3, {@link #ALL}      	
	 * 
	 */
	
	public static final int BARCODE = 1 << 0;
	public static final int QR = 1 << 1;
	/**
	 * ALL equals BARCODE | QR, so 3 asks for both kinds.
	 */
	public static final int ALL = 3;

	public Result decode(Context context, byte[] underpix, int imgWidth, int imgHeight,int requestIdClass){
		Result oneResult = null;
		// When the native library did not load, no decode is tried and null is returned.
		if (GcBarcode.isLibOk) {
			GcBarcode gcBarcode =null;
			GcResult gcResult = null;
			try{
				 // Passes the application context, because the singleton keeps whichever context
				 // it first receives.
				 gcBarcode = GcBarcode.getInstance(context.getApplicationContext());
				 gcResult = gcBarcode.decode(underpix, imgWidth, imgHeight,requestIdClass);
				
				if(gcResult != null){				
					// The decoded bytes become the text. Result points and raw bytes are left
					// null.
					oneResult = new Result(convertByteToString(gcResult.result), null, null, getBarcodeFormat(gcResult.type));				
				}
			}catch(Throwable t){
			}
		}
		return	oneResult;
	}
	/**
	 * 
	 * @describe 将原码字节转换成UTF-8编码.
	 * @param  @param data 要转换的二进制流 
	 * @param  @return 转换之后的字符串
	 */
	public String convertByteToString(byte[] data) throws UnsupportedEncodingException {
		String readstr="";
		readstr = new String(data,0,data.length,"UTF-8"); 
		return readstr;
	}
	/**
	 * 
	 * @describe 获得二维码对应的条形码格式
	 * @param  @param type 条码类型
	 * @param  @return 二维码枚举使用的条形码格式
	 */
	public  BarcodeFormat getBarcodeFormat(int type) {
		// Unknown type codes fall back to QR_CODE. Codes 13 and 14 both map to EAN_13.
		BarcodeFormat format = BarcodeFormat.QR_CODE;
		
	
		switch (type) {
		case 8:// JAN/EAN-8 ok
            format = BarcodeFormat.EAN_8;
			break;
		case 12:// UPC-A
            format = BarcodeFormat.UPC_A;
            break;
		case 9:// UPC-E ok
            format = BarcodeFormat.UPC_E;
            break;
		case 13:// JAN/EAN-13 ok
            format = BarcodeFormat.EAN_13;
            break;
		case 14:// ISBN-13 ok
            format = BarcodeFormat.EAN_13;
            break;
		case 39:// CODE39
			format = BarcodeFormat.CODE_39;
			break;
		case 130:// DATA MATRIX
			format = BarcodeFormat.DATA_MATRIX;
			break;
		case 64:// 二维码
			format = BarcodeFormat.QR_CODE;
			break;
		case 128:// CODE128
            format = BarcodeFormat.CODE_128;
            break;
		default:
			format = BarcodeFormat.QR_CODE;
			break;
		}
		return format;
	}


	
}
