package com.zalmetia.model.drug;

import com.zalmetia.model.DataDynamic;

/**
 * 药品动态
 *
 */
public class DrugDynamic extends DataDynamic {
    //#region 附加内容

    /**
     * 药品Id
     */
    public String DrugId;
    //#endregion
}
