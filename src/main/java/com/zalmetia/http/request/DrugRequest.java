package com.zalmetia.http.request;

/**
 * 药品编号请求
 */
public class DrugRequest implements BaseData {

    //药品编号
    public String drugId;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Signs drugId and the timestamp.
        return drugId + '-' + timestamp;
    }
}
