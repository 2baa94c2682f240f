package com.zalmetia.http.request;

/**
 * 条形码请求
 */
public class BarcodeRequest implements BaseData {
    //条形码
    public String barcode;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Only the barcode and the timestamp are signed. A null barcode becomes "null".
        return barcode + '-' + timestamp;
    }
}
