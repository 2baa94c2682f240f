package com.zalmetia.http.request;

/**
 * 用户所有动态二维码内容总大小
 */
public class DynamicCodeSizeRequest implements BaseData {
    //编号
    public String id;
    //大小
    public long size;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Example: a null id with size 2048 gives "-2048-1000".
        return (id == null ? "" : id) + '-' + size + '-' + timestamp;
    }
}
