/*
 * Upload payload for one drug record; only drugId and the timestamp are signed, and drugDynamic is
 * not part of the string.
 */
package com.zalmetia.http.request;

import com.zalmetia.model.drug.DrugDynamic;

/**
 * 药品动态上传请求
 */
public class DrugDynamicRequest implements BaseData {
    //药品编号
    public String drugId;
    public DrugDynamic drugDynamic;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        return drugId + '-' + timestamp;
    }

}
