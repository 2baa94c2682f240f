/*
 * Field with nullable Index, Start and End values, listed by InvoiceParserApi next to its Regex.
 */
package com.zalmetia.model.invoice;

import com.zalmetia.model.Field;

public class InvoiceRegexField extends Field{
    public InvoiceRegexField(String val){
        super(val);
    }
    public InvoiceRegexField(String val, String value){
        super(val, value);
    }

    public Integer Index;
    public Integer Start;
    public Integer End;
}
