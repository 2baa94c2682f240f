package com.zalmetia.code.detail;

/**
 * isNull starts true, so a new instance reads as empty until a caller clears that flag.
 */
public class DynamicDetail {
	public String version = "";
	public String barcode;
	public boolean isNull = true;
	public String address;
	public String country;
	public String error;
	public boolean isSave;
	public boolean isUsed;
	/**型号**/
	public String standard;
	/**单位**/
	public String unit;
	/**商品名称**/
	public String name;
	/**商品价格**/
	public String price;
	/**商标**/
	public String brand;
	/**商品图片**/
	public String img;
	/**生产公司**/
	public String manu;
	/**品牌简码**/
	public String manuShortCode;
	/**商品状态**/
	public boolean productStatus;
	/**商品信息编号**/
	public String pkid;
	/**商品信息产地**/
	public String productCode;
	/**保存次数**/
	public int saveNum;
	/**响应时间**/
	public int responseTime;
	/**商家登记日期**/
	public String RegisterDate;
	/**登录有效时间**/
	public String FirmLoginDate;
	/**登录到期时间**/
	public String FirmValidDate;
	/**联系人**/
	public String FirmContactMan;
	/**联系电话**/
	public String FirmContactPhone;
	/**是否超时**/
	public boolean isTimeOut;
}
