/*
 * Carries a dynamic-code URL read from a QR code, together with the id captured from it.
 * parseResult returns the first non-null result from PARSERS, whose one parser builds these
 * objects. getDisplayResult shows only the URL and leaves the id to getId.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;

/**
 * 动态条码
 * 
 *
 */
public final class DynamicCodeParsedResult extends ParsedResult {

	private static final ResultParser[] PARSERS = { new DynamicCodeResultParser() };
	private final String url;
	private final String id;
    public static ParsedResult parseResult(Result result) {
        for (ResultParser parser : PARSERS) {
            ParsedResult parsedResult = parser.parse(result);
            if (parsedResult != null) {
                return parsedResult;
            }
        }
        return null;
    }
    
    public DynamicCodeParsedResult(String url,String id){
    	super(ParsedResultType.DYNAMICCODE);
    	this.url = url;
    	this.id =id;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

	@Override
	public String getDisplayResult() {
		// 30 is only the starting capacity; the builder grows when the URL is longer.
		StringBuilder result = new StringBuilder(30);
	    maybeAppend(url, result);
	    return result.toString();
	}
}
