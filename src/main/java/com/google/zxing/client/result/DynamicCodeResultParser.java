/*
 * Accepts QR text that, after trimming and dropping a leading URL: or URI: marker, matches the
 * whole of pattern. It returns the cleaned text along with the captured id.
 */
package com.google.zxing.client.result;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态条码
 * 
 *
 */
public final class DynamicCodeResultParser extends ResultParser {

	private final Pattern pattern = Pattern.compile("^https?://m.code.example/dynamic\\?id=(\\S+)$");
	
	@Override
	public DynamicCodeParsedResult parse(Result result) {
		BarcodeFormat format = result.getBarcodeFormat();
		if (format != BarcodeFormat.QR_CODE) {// 只解析二维码
			return null;
		}
		String rawText = getMassagedText(result).trim();

		if(rawText.startsWith("URL:") || rawText.startsWith("URI:")){
			// substring(4) removes the four-character marker, and the second trim drops any space
			// that follows it.
			rawText = rawText.substring(4).trim();
		}
		
		Matcher m = pattern.matcher(rawText);
		if (m.matches()) {
			// Group 1 is everything after id= up to the end of the text and can hold no
			// whitespace.
			String id = m.group(1);
			return new DynamicCodeParsedResult(rawText, id);
		}else{
			return null;
		}
	}

}
