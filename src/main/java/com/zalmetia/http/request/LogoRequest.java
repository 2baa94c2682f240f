/*
 * Carries one image as a base64 string plus its format, and signs with only the timestamp in
 * decimal.
 */
package com.zalmetia.http.request;

/**
 * 图片上传请求类
 */

public class LogoRequest implements BaseData {
    public String logo;// 图片的base64位字符串
    public String logoFormat;// 图片格式

    @Override
    public String getSignKey(long timestamp) {
        return Long.toString(timestamp);
    }
}
