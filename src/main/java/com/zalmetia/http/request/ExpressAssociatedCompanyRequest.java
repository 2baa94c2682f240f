/*
 * Associates a list of express companies with a company type; the signature uses the type and the
 * first company's Code.
 */
package com.zalmetia.http.request;

import com.zalmetia.http.request.data.ExpressAssociatedCompany;

import java.util.List;

/**
 * 快递关联公司请求
 */
public class ExpressAssociatedCompanyRequest implements BaseData {
    //公司类型
    public String companyType;
    //快递公司列表
    public List<ExpressAssociatedCompany> companys;

    /**
     * 对数据签名，如果需要二次签名时，请将该接口的数据提升为公共的数据，然后新请求中也添加一个新的公共数据接口。
     *
     * @param timestamp 时间戳,毫秒
     * @return 签名
     */
    @Override
    public String getSignKey(long timestamp) {
        // companys must hold at least one element, or get(0) throws.
        return companyType + '-' + companys.get(0).Code + '-' + timestamp;
    }
}
