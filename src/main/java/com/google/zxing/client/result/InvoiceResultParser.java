/*
 * Turns the text of a QR code into an InvoiceParsedResult using regex rules taken from the
 * OperatorInfo singleton. Each rule's pattern is tried in list order against the massaged text.
 * The first rule that matches anywhere in the text decides the outcome: its configured groups are
 * copied into the result, optionally trimmed to a substring. The invoice type code is then mapped
 * to a display name. A field that fails conversion makes the whole parse return null, and no other
 * rule is tried after that.
 */
package com.google.zxing.client.result;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.invoice.InvoiceManager;
import com.zalmetia.model.invoice.InvoiceParserApi;
import com.zalmetia.model.invoice.InvoiceRegexField;
import com.zalmetia.validation.Validation;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发票识别结果解析类
 *
 */
public final class InvoiceResultParser extends ResultParser {

    /**
     * 解析二维码识别出来的发票信息
     */
    @Override
    public InvoiceParsedResult parse(Result result) {
        // Only QR codes are considered. Any other barcode format is declined immediately, so the
        // caller can go on to other parsers.
        if (result.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
            return null;
        }

        InvoiceParsedResult invoiceResult = new InvoiceParsedResult();
        String rawText = getMassagedText(result);

        // The order of this list is the priority order: an earlier rule shadows a later one
        // whenever both would match.
        List<InvoiceParserApi> apis = OperatorInfo.getInstance().getInvoiceParserApis();
        for (int i = 0; i < apis.size(); i++) {
            InvoiceParserApi api = apis.get(i);
            // find() accepts a match anywhere in the text, so the pattern does not have to cover
            // the whole string. Each pattern is compiled again on every parse.
            Matcher matcher = Pattern.compile(api.Regex).matcher(rawText);
            if (matcher.find()) {
                //按字段配置的分组取值，并根据起止位置截取

                List<InvoiceRegexField> fields = api.getRegexFields();
                for (int j = 0; j < fields.size(); j++) {
                    InvoiceRegexField field = fields.get(j);
                    // field.Index selects the capture group. A blank or non-participating group is
                    // skipped, which leaves that field null in the result.
                    String resultValue = matcher.group(field.Index);
                    if (!Validation.isBlank(resultValue)) {

                        boolean isStartNull = field.Start == null;
                        boolean isEndNull = field.End == null;
                        // Start and End trim the group text as substring bounds, with End
                        // exclusive. For example, "ABCDEF" with Start 2 and End 4 yields "CD".
                        // With only Start set it yields "CDEF", and with only End 4 it yields
                        // "ABCD".
                        if (isStartNull && isEndNull) {
                            // A false return from setFieldValue (a bad fee or date) ends the parse
                            // with null, even though a later rule might have matched.
                            if (!invoiceResult.setFieldValue(field, resultValue))
                                return null;
                        }
                        else if(isEndNull)
                        {
                            if(!invoiceResult.setFieldValue(field, resultValue.substring(field.Start)))
                                return null;
                        }
                        else if(isStartNull)
                        {
                            if(!invoiceResult.setFieldValue(field, resultValue.substring(0, field.End)))
                                return null;
                        }
                        else{
                            if(!invoiceResult.setFieldValue(field, resultValue.substring(field.Start, field.End)))
                                return null;
                        }
                    }
                }

                //设置发票类型
                String invoiceCode = invoiceResult.getInvoiceType();
                if (!Validation.isBlank(invoiceCode)) {
                    // The rule's own type map takes precedence. When it has no name for this code,
                    // InvoiceManager.getInvoiceType supplies one.
                    String typeName = api.getTypeMaps().get(invoiceCode);
                    if (Validation.isBlank(typeName)) {
                        invoiceResult.setInvoiceTypeName(InvoiceManager.getInvoiceType(invoiceCode));
                    } else {
                        invoiceResult.setInvoiceTypeName(typeName);
                    }
                }

                // The first matching rule's result is returned even if some of its fields were
                // left unset.
                return invoiceResult;
            }
        }
        // The call reaches here when no configured rule's pattern occurs in the text.
        return null;
    }

}
