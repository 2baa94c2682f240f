/*
 * Turns CODE_128, CODE_39 or CODE_93 scans into an EmsParsedResult when Validation.isEms accepts
 * the text. Other formats, or rejected text, return null.
 */
package com.google.zxing.client.result;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.validation.Validation;

/**
 * Parses EMS barcodes.
 * 
 *
 */
public final class EmsResultParser extends ResultParser {

    @Override
    public EmsParsedResult parse(Result result) {
    	BarcodeFormat format = result.getBarcodeFormat();
    	if(format != BarcodeFormat.CODE_128 && format != BarcodeFormat.CODE_39 && format != BarcodeFormat.CODE_93 ){//只解析这三种格式
    		return null;
    	}
		// The text goes to the check as it is; nothing is trimmed here.
		String emsNu = getMassagedText(result);
    	if(Validation.isEms(emsNu)){
			return new EmsParsedResult(emsNu);
		}else{
			return null;
		}
    	
    }
    
}
