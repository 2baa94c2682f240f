package com.zalmetia.http.request;

/**
 * 快递条形码请求
 */
public class ExpressBarcodeRequest implements BaseData {
    //单号
    public String barcode;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Signs the tracking number and the timestamp.
        return barcode + '-' + timestamp;
    }
}
