/*
 * Adds the data of one book lookup to the inherited status field. Every field is public and there
 * is no constructor, so any list left unassigned stays null and a reader must check it first.
 */
package com.zalmetia.code.response;

import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Isbn;
import com.zalmetia.code.detail.PsSeller;
import com.zalmetia.code.detail.Seller;
import com.zalmetia.code.setting.ProductSettings;

import java.util.List;

/**
 * 图书 网络请求相应：图书信息与各接口的查询记录
 *
 */
public class IsbnResponse extends HttpResponse
{
    public Isbn isbn;// 图书
    public List<DynamicDetail> dynamicDetails;// 各接口的查询记录
    public long responseTime;// 查询用时（毫秒）
    public List<Seller> sellers;
    public List<PsSeller> psSellers;
    public List<ProductSettings> productSettings;
}
