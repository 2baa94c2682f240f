/*
 * Holds a manufacturer's code, name and address and takes values one field at a time.
 * setFieldValue returns whether a value was accepted, so callers can tell stored input from
 * rejected input.
 */
package com.zalmetia.model.product;

import com.zalmetia.model.Field;
import com.zalmetia.validation.Validation;

import java.io.Serializable;

public class ProductFirm implements Serializable {
    public String FirmCode;
    public String FirmName;
    public String FirmAddress;

    /**
     * Dispatches on field.Name; unknown names and rejected values return false and change nothing.
     */
    public boolean setFieldValue(Field field, String stringValue, Product product, String barcode)
    {
        if ("FirmCode".equals(field.Name))
        {
            // A firm code is accepted only as a prefix of a 13-character barcode, e.g. 6901234
            // against 6901234567892, and it is also written to the product.
            if (!Validation.isBlank(stringValue) && barcode.length() == 13 && barcode.startsWith(stringValue))
            {
                this.FirmCode = stringValue;
                product.FirmCode = stringValue;
                return true;
            }
            else if (!Validation.isBlank(stringValue) && barcode.length() == 14 && barcode.substring(1).startsWith(stringValue))
            {
                this.FirmCode = stringValue;
                product.FirmCode = stringValue;
                return true;
            }
        }
        else if ("FirmName".equals(field.Name))
        {
            // Name and address must pass isValidProductText and are stored only on this firm, not
            // on the product.
            if (Validation.isValidProductText(stringValue))
            {
                this.FirmName = stringValue;
                return true;
            }
        }
        else if ("FirmAddress".equals(field.Name))
        {
            if (Validation.isValidProductText(stringValue))
            {
                this.FirmAddress = stringValue;
                return true;
            }
        }
        return false;
    }
}
