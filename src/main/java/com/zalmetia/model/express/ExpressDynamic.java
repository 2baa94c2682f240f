/*
 * Query record for one barcode, adding the barcode to the base dynamic record.
 */
package com.zalmetia.model.express;

import com.zalmetia.model.DataDynamic;

public class ExpressDynamic extends DataDynamic {

    public String Barcode;
}
