/*
 * Response body holding a DynamicCode result together with a password string.
 */
package com.zalmetia.http.response;

import com.zalmetia.model.dynamic.DynamicCode;

/**
 * 动态列表格式
 */
public class DynamicCodeResponse {
    public DynamicCode code;//处理动态内容数据
    public String password;
}
