/*
 * Turns a CODE_128 scan into a DrugParsedResult when Validation.isDrug accepts its text. Any other
 * format, or text that fails the check, yields null, which parseResult loops treat as no match.
 */
package com.google.zxing.client.result;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.validation.Validation;

/**
 * Parses drug barcodes.
 * 
 *
 */
public final class DrugResultParser extends ResultParser {

    @Override
    public DrugParsedResult parse(Result result) {
    	BarcodeFormat format = result.getBarcodeFormat();
    	if(format != BarcodeFormat.CODE_128){//只解析这一种格式
    		return null;
    	}
		String emsNu = getMassagedText(result);
    	if(Validation.isDrug(emsNu)){
			return new DrugParsedResult(emsNu);
		}else{
			return null;
		}
    	
    }
    
}
