/*
 * Upload payload for an express company's record; the signature covers only the barcode and the
 * timestamp.
 */
package com.zalmetia.http.request;

import com.zalmetia.model.express.ExpressCompanyDynamic;

/**
 * 快递公司明细
 */
public class ExpressCompanyDynamicRequest implements BaseData {
    //单号
    public String barcode;
    //公司动态
    public ExpressCompanyDynamic companyDynamic;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // companyDynamic is not part of the signed string.
        return barcode + '-' + timestamp;
    }
}
