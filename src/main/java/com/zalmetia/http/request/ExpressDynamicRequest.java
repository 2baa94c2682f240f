package com.zalmetia.http.request;

import com.zalmetia.model.express.ExpressDynamic;

/**
 * 快递单号详情上传记录
 */
public class ExpressDynamicRequest implements BaseData {
    //单号
    public String barcode;
    //上传数据
    public ExpressDynamic expressDynamic;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Only the barcode is signed. The uploaded expressDynamic is not covered.
        return barcode + '-' + timestamp;
    }
}
