/*
 * Common fields shared by product types: name, price, two image fields, maker, info number, items
 * on sale and sellers. Subclasses must supply toString(Context), which overloads Object.toString
 * and does not override it.
 */
package com.zalmetia.code.detail;

import android.content.Context;

import java.util.List;

public abstract class BaseProduct {

	/**商品名称**/
	public String name;

	/**商品价格**/
	public String price;

	/**商品图片**/
	public String image;

	/**商品图片**/
	public String img;

	/**生产公司**/
	public String manu;

	/**商品信息编号**/
	public String pkid;

	/**在售商品**/
	public List<TaoBaoProduct> products;
	
	/**在售商家**/
	public List<Seller> sellers;
	
	
	
	/**商品详细信息**/
	abstract public String toString(Context context);
}
