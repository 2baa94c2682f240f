/*
 * Per-barcode query record with a list of per-API request items.
 */
package com.zalmetia.model.express;

import com.zalmetia.model.AppData;

import java.util.ArrayList;
import java.util.List;

public class ExpressCompanyDynamic extends AppData {
    public Long RequestTime = 0L;
    /**
     * Defaults to 1, like each item's IsNull.
     */
    public Integer IsNull = 1;
    public String Barcode;
    /**
     * Starts empty rather than null, so callers can add items straight away.
     */
    public List<ExpressCompanyDynamicItem> items = new ArrayList<>();
}
