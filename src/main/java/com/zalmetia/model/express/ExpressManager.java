/*
 * Checks whether a scanned barcode counts as an express number, using the operator's scanning
 * setting.
 */
package com.zalmetia.model.express;

import com.zalmetia.model.OperatorInfo;
import com.zalmetia.validation.Validation;

import java.util.regex.Pattern;

public class ExpressManager {

    /**
     * A blank EmsValidRegex accepts every barcode. Otherwise the whole barcode must match,
     * case-insensitive, because matches() is used rather than find(). The setting is read and
     * compiled on each call.
     */
    public static boolean isExpress(String barcode) {
        String regex = OperatorInfo.getInstance().getScanningSetting().EmsValidRegex;
        if (Validation.isBlank(regex)) {
            return true;
        }
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(barcode).matches();
    }
}
