/*
 * History query over an optional date range and keyword, signed with empty strings for missing
 * values.
 */
package com.zalmetia.http.request;

import com.zalmetia.convert.DataConvert;

import java.util.Date;

/**
 * 动态二维码发布历史请求
 */
public class DynamicCodeHistoryRequest implements BaseData {
    //开始时间
    public Date startDate;
    //结束时间
    public Date endDate;
    //关键字
    public String keyword;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Null dates and keyword become empty strings, so with all three null and timestamp 5 the
        // result is "---5".
        return (startDate == null ? "" : DataConvert.convertToDate(startDate)) + '-' + (endDate == null ? "" : DataConvert.convertToDate(endDate)) + '-' + (keyword == null ? "" : keyword) + '-' + timestamp;
    }
}
