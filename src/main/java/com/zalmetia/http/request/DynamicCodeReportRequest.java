/*
 * Scan report query for one code over a date range and length, all of them included in the
 * signature.
 */
package com.zalmetia.http.request;

import com.zalmetia.convert.DataConvert;

import java.util.Date;

/**
 * 动态二维码扫码报表请求
 */
public class DynamicCodeReportRequest implements BaseData {
    //编号
    public String codeId;
    //开始时间
    public Date startDate;
    //结束时间
    public Date endDate;
    //日期长度
    public int dateLength;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Both dates must be set, because they go to DataConvert.convertToDate without the null
        // substitution the history request uses.
        return codeId + '-' + DataConvert.convertToDate(startDate) + '-' + DataConvert.convertToDate(endDate) + '-' + dateLength + '-' + timestamp;
    }
}
