/*
 * Holds one drug lookup result; full fills the inherited fields from a DataApi first and then
 * copies its ApiCode onto this item.
 */
package com.zalmetia.model.drug;

import com.zalmetia.model.DataApi;
import com.zalmetia.model.DataDynamicItem;

public class DrugDynamicItem extends DataDynamicItem {

    /**
     * 中药追溯码
     */
    public String DrugId;

    /**
     * 中药编号
     */
    public String ApiCode;

    /**
     * 中药网络数据
     */
    public Drug drug;

    @Override
    public void full(DataApi dataApi) {
        super.full(dataApi);
        ApiCode = dataApi.ApiCode;
    }
}
