package com.zalmetia.code.detail;

/**
 * Prices and volume are kept as strings, exactly as received.
 */
public class TaoBaoProduct {
	/**销售量**/
	public String volume;
	/**促销价**/
	public String promotion_price;
	/**卖家编号**/
	public String open_iid;
	/**卖家名称**/
	public String nick;
	/**宝贝标题**/
	public String title;
	/**宝贝url**/
	public String url;
	/**宝贝图片**/
	public String pic_url;
	/**宝贝价格**/
	public String price;
}
