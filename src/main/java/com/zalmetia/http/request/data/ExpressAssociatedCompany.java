/*
 * Name and code pair for one courier company, filled from request data.
 */
package com.zalmetia.http.request.data;

/**
 * 关联快递公司的对象
 */
public class ExpressAssociatedCompany {
    public String Name;//快递公司名字
    public String Code;//快递公司编号
}
