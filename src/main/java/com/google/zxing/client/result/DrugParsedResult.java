/*
 * Holds a drug number decoded from a barcode and returns it from both getNu and getDisplayResult.
 * parseResult asks each entry of PARSERS in order and returns the first non-null result, or null
 * when none accepts the scan.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;

/**
 * <p>Encapsulates the result of decoding a Drug code.</p>
 *
 */
public final class DrugParsedResult extends ParsedResult {
	  
	  private static final ResultParser[] PARSERS = {
	      new DrugResultParser()
	  };
	
	private final String drugNumber;

	/**
	 * Package-private, so instances are made by DrugResultParser in the same package.
	 */
	DrugParsedResult(String nu) {
	    super(ParsedResultType.DRUG);
	    this.drugNumber = nu;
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
		return drugNumber;
	}

	@Override
	public String getDisplayResult() {
		return drugNumber;
	}

}
