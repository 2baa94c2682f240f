/*
 * HTTP response holder extended with a single Ems result field.
 */
package com.zalmetia.code.response;

import com.zalmetia.code.detail.Ems;

/**
 * 邮政EMS 网络请求相应
 *
 */
public class EmsResponse extends HttpResponse {
    public Ems ems;// 邮政EMS
}
