/*
 * Create or edit payload for a dynamic code; the signature covers id, title, password and how many
 * detail rows there are.
 */
package com.zalmetia.http.request;

import com.zalmetia.http.request.data.DynamicData;

import java.util.Date;
import java.util.List;

/**
 * 动态二维码创建/编辑
 */
public class DynamicCodeRequest implements BaseData {
    //编号
    public String id;
    //标题
    public String title;
    //口令
    public String password;
    //限制时间
    public Date deadlineDate;
    //限制次数
    public Integer maxShowCount;
    //动态明细
    public List<DynamicData> datas;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // Null id, title and password become empty strings, and datas must not be null. With id
        // null, title "A", password null, two datas and timestamp 9, this gives "-A--2-9";
        // deadlineDate and maxShowCount are not part of the string.
        return (id == null ? "" : id) + '-' + (title == null ? "" : title) + '-' + (password == null ? "" : password) + '-' + datas.size() + '-' + timestamp;
    }
}
