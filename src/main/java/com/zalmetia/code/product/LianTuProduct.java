/*
 * Fills a BaseProduct and a new DynamicDetail from a barcode service whose request carries a value
 * produced by UrlGet.getMa from the scanned code, not the code itself. loadProduct checks whether
 * a lookup is needed and whether UrlGet.isLibOk holds, fetches the JSON, parses it into
 * LianTuProduct, and fullProduct copies each usable field into blank targets. The literal 暂无数据 is
 * treated like an empty value for every text field except price.
 */
package com.zalmetia.code.product;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmetia.code.detail.BaseProduct;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.http.HttpHelper;
import com.pridelin.barcode.ctrl.UrlGet;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class LianTuProduct {
	public String name; // 名称
	public String country; // 国别
	public String price; // 价格
	public String productionCode; // 厂商简码
	public String production; // 厂商
	public String supplier; // 生产商
	public int isactive; // 商品状态
	public int status;
	public String place;
	
	public void fullProduct(Context context, String info, BaseProduct product, DynamicDetail dynamicDetail) {	
		// A name is skipped when empty, equal to 暂无数据, or equal to the scanned code info.
		if (name != null && name.length() > 0 && !name.equals("暂无数据") && name != "暂无数据" && !name.equals(info)) {
			if(product.name == null || product.name.trim().length() <= 0){
				product.name = name;
			}
			if(dynamicDetail.name == null || dynamicDetail.name.trim().length() <= 0){
				dynamicDetail.name = name;
			}
		}
		if(price != null && price.length() > 0 
				&& !price.equals("0") && !price.equals("0.0") && !price.equals("0.00")
				&& !price.equals("￥") && !price.equals("￥0") && !price.equals("￥0.0") && !price.equals("￥0.00")){
			if(product.price == null || product.price.trim().length() <= 0 
					|| product.price.equals("0") || product.price.equals("0.0") || product.price.equals("0.00")
					|| product.price.equals("￥") || product.price.equals("￥0") || product.price.equals("￥0.0") || product.price.equals("￥0.00")){
				product.price = price;
			}
			if(dynamicDetail.price == null || dynamicDetail.price.trim().length() <= 0
					|| dynamicDetail.price.equals("0") || dynamicDetail.price.equals("0.0") || dynamicDetail.price.equals("0.00")
					|| dynamicDetail.price.equals("￥") || dynamicDetail.price.equals("￥0") || dynamicDetail.price.equals("￥0.0") || dynamicDetail.price.equals("￥0.00")){
				dynamicDetail.price = price;
			}
		}
		// supplier is checked before production, so it wins the manu target when both are present.
		if(supplier != null && supplier.length() > 0 && !supplier.equals("暂无数据") && supplier != "暂无数据"){
			if(product.manu == null || product.manu.trim().length() <= 0){
				product.manu = supplier;
			}
			if(dynamicDetail.manu == null || dynamicDetail.manu.trim().length() <= 0){
				dynamicDetail.manu = supplier;
			}
		}
		if(production != null && production.length() > 0 && !production.equals("暂无数据") && production != "暂无数据"){
			if(product.manu == null || product.manu.trim().length() <= 0){
				product.manu = production;
			}
			if(dynamicDetail.manu == null || dynamicDetail.manu.trim().length() <= 0){
				dynamicDetail.manu = production;
			}
		}
		if(product instanceof Product){
			Product p = (Product)product;
			if(country != null && country.length() > 0 && !country.equals("暂无数据") && country != "暂无数据"){
				if(p.country == null || p.country.trim().length() <= 0){
					p.country = country;
				}
				if(dynamicDetail.country == null || dynamicDetail.country.trim().length() <= 0){
					dynamicDetail.country = country;
				}
			}
			if(productionCode != null && productionCode.length() > 0 && !productionCode.equals("暂无数据") && productionCode != "暂无数据"){
				if(p.manuShortCode == null || p.manuShortCode.trim().length() <= 0){
					p.manuShortCode = productionCode;
				}
				if(dynamicDetail.manuShortCode == null || dynamicDetail.manuShortCode.trim().length() <= 0){
					dynamicDetail.manuShortCode = productionCode;
				}
			}
			// Any positive isactive marks the item active; zero or negative, including a field
			// absent from the JSON (Gson leaves it 0), leaves both flags unchanged.
			boolean b = isactive > 0 ? true : false;
			if(b){
				p.productStatus = b;
				dynamicDetail.productStatus = b;
			}
		}
	}
		
	/**
	 * Same trigger as the other loaders. When UrlGet.isLibOk is false, isUsed is not set and no
	 * request is made.
	 */
	public static DynamicDetail loadProduct(Context context, String info, ProductSettings setting, BaseProduct product) {
		DynamicDetail dynamicDetail = new DynamicDetail();
		try {
			if(setting.priority || ((product.name == null || product.name.trim().length() <= 0) 
					&& (product.image == null || product.image.trim().length() <= 0)) 
					|| product.price == null || product.price.trim().length() <= 0 
					|| product.price.equals("0") || product.price.equals("0.0")){
				if(UrlGet.isLibOk){
      				dynamicDetail.isUsed = true;
					// A null or empty result from getMa ends the lookup with isUsed set but no
					// request sent.
					String ma = UrlGet.getMa(context, "" + info);
					if(ma != null && ma.length() > 0){
						CharSequence content = HttpHelper.downloadViaHttp("http://qrcode.tongbu.com/qrcode/bc/?ma=" + ma, 
								HttpHelper.ContentType.JSON, setting.timeout);
			  			if (content != null && content.toString().trim().length() > 0) {
			  				Gson gson = new Gson();
			  				LianTuProduct lianTu = gson.fromJson(content.toString(), LianTuProduct.class);
			  				if(lianTu != null){
			  					dynamicDetail.isNull = false;
			  					lianTu.fullProduct(context, info, product, dynamicDetail);
			  				}
			  			}
					}
      			}
			}
  		} catch (Throwable e) {
  			// Read and connect timeouts set isTimeOut; any caught failure stores its message in
  			// error and the DynamicDetail is still returned.
  			if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException){
  				dynamicDetail.isTimeOut = true;
  			}
  			if(e != null){
  				dynamicDetail.error = e.getMessage();
  			}
  		}
		return dynamicDetail;
	}
}
