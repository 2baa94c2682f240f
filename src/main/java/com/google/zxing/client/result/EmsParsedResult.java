/*
 * Holds an EMS number decoded from a barcode and returns it from both getNu and getDisplayResult.
 * parseResult asks each entry of PARSERS in order and returns the first non-null result, or null
 * when none accepts the scan.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;

/**
 * <p>Represents a parsed result that encodes a EMS number.</p>
 *
 */
public final class EmsParsedResult extends ParsedResult {
	  
	  private static final ResultParser[] PARSERS = {
	      new EmsResultParser()
	  };
	
	private final String emsNumber;

	/**
	 * Package-private, so instances are made by EmsResultParser in the same package.
	 */
	EmsParsedResult(String nu) {
	    super(ParsedResultType.EMS);
	    this.emsNumber = nu;
	  }
	
	public static ParsedResult parseResult(Result result) {
		ResultParser[] arrayOfResultParser = PARSERS;
		int i = arrayOfResultParser.length;
		for (int j = 0; j < i; j++) {
			ParsedResult localParsedResult = arrayOfResultParser[j]
					.parse(result);
			if (localParsedResult != null) {
				return localParsedResult;
			}
		}
		return null;
	}

	public String getNu() {
		return emsNumber;
	}

	@Override
	public String getDisplayResult() {
		return emsNumber;
	}

}
