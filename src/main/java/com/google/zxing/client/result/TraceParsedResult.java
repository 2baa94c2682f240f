/*
 * Holds a traceability code as a company code plus the full scanned text, which is stored as the
 * product code. TraceResultParser builds instances. The static parseResult runs the registered
 * parsers and returns the first result that is not null. getFieldValue gives name-based access to
 * the same two values.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;
import com.zalmetia.model.Field;

public class TraceParsedResult extends ParsedResult {

    private static final ResultParser[] PARSERS = {
            new TraceResultParser()
    };
    private final String companyCode;
    private final String productCode;

    /**
     * Both values are final and are set only here. The parser always passes the whole raw text as
     * productCode.
     */
    TraceParsedResult(String companyCode, String productCode) {
        super(ParsedResultType.TRACE);
        this.companyCode = companyCode;
        this.productCode = productCode;
    }

    public static ParsedResult parseResult(Result result) {
        // This returns the first result that is not null. With one registered parser, its answer
        // is the result.
        for (ResultParser parser : PARSERS) {
            ParsedResult parsedResult = parser.parse(result);
            if (parsedResult != null) {
                return parsedResult;
            }
        }
        return null;
    }


    /**
     *  根据提供的字段名，获取字段值
     * @param field 字段名
     * @return 识别结果
     */
    public String getFieldValue(Field field) {
        // Only "companyCode" and "productCode" are recognised. Any other name returns null.
        if ("companyCode".equals(field.Name)) {
            return companyCode;
        }
        if ("productCode".equals(field.Name)) {
            return productCode;
        }
        return null;
    }


    public String getCompanyCode() {
        return companyCode;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * The displayed text is the full scanned string, because that is what productCode holds.
     */
    @Override
    public String getDisplayResult() {
        return productCode;
    }
}
