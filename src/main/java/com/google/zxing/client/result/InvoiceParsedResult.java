/*
 * Holds the fields read from an invoice QR code and converts them to and from strings by field
 * name. InvoiceResultParser creates an empty instance, fills it through setFieldValue for each
 * configured regex group, and then sets the type name. Readers get values either through the typed
 * getters or through getFieldValue, which looks up the same fields by name. parseResult is the
 * static entry point; it runs the registered parsers and returns the first result that is not
 * null.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;
import com.zalmetia.model.Field;
import com.zalmetia.validation.Validation;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发票识别结果
 *
 */
public final class InvoiceParsedResult extends ParsedResult {

    /**
     * parseResult tries these parsers in array order. With a single entry, whatever
     * InvoiceResultParser returns is the result.
     */
    private static final ResultParser[] PARSERS = {
            new InvoiceResultParser()
    };


    /**
     * 发票类型-代码
     */
    private String invoiceType;
    /**
     * 发票代码
     */
    private String code;
    /**
     * 发票号码
     */
    private String number;

    /**
     * 纳税人识别号
     */
    private String taxNumber;

    /**
     * 金额
     */
    private Double fee;


    /**
     * 开票日期
     */
    private Date time;

    /**
     * 验证码
     */
    private String checkCode;
    /**
     * 省信息码
     */
    private String addressCode;
    /**
     * 购货方识别号
     */
    private String govCode;
    /**
     * 行业信息码
     */
    private String industryCode;

    /**
     * 发票类型name
     */
    private String invoiceTypeName;

    /**
     * 发票二维码解析结果
     */
    InvoiceParsedResult() {
        // The constructor is package-private, so instances come from parsers in this package.
        // Every field starts as null and is filled later through setFieldValue.
        super(ParsedResultType.INVOICE);
    }

    /**
     * 根据内置的规则进行解析
     */
    public static ParsedResult parseResult(Result result) {
        // The loop stops at the first parser that yields a result. It returns null only when every
        // parser declines.
        for (ResultParser parser : PARSERS) {
            ParsedResult parsedResult = parser.parse(result);
            if (parsedResult != null) {
                return parsedResult;
            }
        }
        return null;
    }

    /**
     * 根据提供的字段名，获取字段值
     * @param field 字段名
     */
    public String getFieldValue(Field field) {
        // Lookup goes by field.Name through a chain of exact, case-sensitive string comparisons,
        // and the first match wins.
        if ("invoiceType".equals(field.Name)) {
            return invoiceType;
        }
        if ("code".equals(field.Name)) {
            return code;
        }
        if ("number".equals(field.Name)) {
            return number;
        }
        if ("taxNumber".equals(field.Name)) {
            return taxNumber;
        }
        // When fee is null this branch is skipped and the call falls through to null. Otherwise
        // Double.toString renders the value, so 12.5 gives "12.5" and 100 gives "100.0".
        if ("fee".equals(field.Name) && fee != null) {
            return Double.toString(fee);
        }
        if ("time".equals(field.Name) && time != null) {

            // A blank field.Format falls back to the yyyyMMdd pattern. Any other value is used as
            // a SimpleDateFormat pattern, and a new formatter is built on each call.
            if (Validation.isBlank(field.Format))
                return new SimpleDateFormat("yyyyMMdd").format(time);
            else
                return new SimpleDateFormat(field.Format).format(time);
        }
        if ("checkCode".equals(field.Name)) {
            return checkCode;
        }
        if ("addressCode".equals(field.Name)) {
            return addressCode;
        }
        if ("govCode".equals(field.Name)) {
            return govCode;
        }
        if ("industryCode".equals(field.Name)) {
            return industryCode;
        }

        // The call reaches here for an unknown name, and also for "fee" or "time" while that value
        // is still null.
        return null;
    }


    /**
     * 根据提供的字段名，设置字段值
     *
     * @param field 字段
     * @param value 字段值
     * @return 金额或开票日期无法转换时返回false，否则返回true
     */
    public boolean setFieldValue(Field field, String value) {
        // Names work as in getFieldValue. Names that are not recognised are ignored, and the call
        // still returns true.
        if ("invoiceType".equals(field.Name)) {
            invoiceType = value;
        } else if ("code".equals(field.Name)) {
            code = value;
        } else if ("number".equals(field.Name)) {
            number = value;
        } else if ("taxNumber".equals(field.Name)) {
            taxNumber = value;
        } else if ("fee".equals(field.Name)) {
            // A blank value or one that Validation.isDouble rejects returns false and leaves any
            // earlier fee untouched. InvoiceResultParser treats that false as a reason to abandon
            // the whole parse.
            if (Validation.isBlank(value) || !Validation.isDouble(value))
                return false;
            else
                fee = Double.parseDouble(value);
        } else if ("time".equals(field.Name)) {
            if (Validation.isBlank(value))
                return false;
            // Turning the string into a date is delegated to the field's own convertToDate. A null
            // from it counts as failure.
            Date tmp = field.convertToDate(value);
            if (tmp == null)
                return false;
            else
                time = tmp;
        } else if ("checkCode".equals(field.Name)) {
            checkCode = value;
        } else if ("addressCode".equals(field.Name)) {
            addressCode = value;
            // Values shorter than four characters are right-padded with zeros, so "11" becomes
            // "1100". Longer values and null are stored as given.
            if (value != null) {
                for (int i = value.length(); i < 4; i++) {
                    addressCode += "0";
                }
            }
        } else if ("govCode".equals(field.Name)) {
            govCode = value;
        } else if ("industryCode".equals(field.Name)) {
            industryCode = value;
        }

        // The call reaches here for every string field and for fee or time values that converted
        // successfully.
        return true;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceTypeName() {
        return invoiceTypeName;
    }

    public void setInvoiceTypeName(String invoiceTypeName) {
        this.invoiceTypeName = invoiceTypeName;
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public Double getFee() {
        return fee;
    }

    public Date getTime() {
        return time;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public String getGovCode() {
        return govCode;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    @Override
    public String getDisplayResult() {
        StringBuilder result = new StringBuilder();
        // The display text is the fee, code and number joined by full-width commas, for example
        // "12.5，0123，4567".
        result.append(fee).append("，").append(code)
                .append("，").append(number);
        return result.toString();
    }

}
