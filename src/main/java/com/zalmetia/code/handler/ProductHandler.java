/*
 * Moves product data between Product or Isbn objects, Android Bundles and Intents, and builds
 * store search links. getProductBundle and getIsbnBundle both write the ten product keys that
 * getProductIntent needs to rebuild a Product. The barcode travels under its own key, which
 * getBarcodeIntent reads. search turns a keyword into a store URL through getSellerUrl and hands
 * it to UrlHandler.openUrl.
 */
package com.zalmetia.code.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalmetia.code.detail.Isbn;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.detail.SellerType;

import java.net.URLEncoder;

public class ProductHandler {

	/**
	 * 商品详情信息转换bundle数据对象
	 * 
	 * @param product 商品详细信息
	 * @return bundle数据对象
	 * 
	 */
	public Bundle getProductBundle(String barcode, Product product){
		
		Bundle bundle = new Bundle();
		
		// The barcode is written only when it is not blank; the product keys below do not depend
		// on it.
		if(barcode != null && barcode.trim().length() > 0) {
			
			bundle.putString("barcode", barcode);
		}
		
		if(product != null){
			
			// Keys are put even when a field is null, so containsKey in getProductIntent still
			// finds them.
			bundle.putString("name", product.name);
			bundle.putString("price", product.price);
			bundle.putString("manu", product.manu);
			bundle.putString("country", product.country);
			bundle.putString("manuShort", product.manuShortCode);
			bundle.putBoolean("productStatus", product.productStatus);
			bundle.putString("standard", product.standard);
			bundle.putString("address", product.address);
			bundle.putString("unit", product.unit);
			bundle.putString("brand", product.brand);
		}
		return bundle;
	}
	
	/**
	 * Fills the keys an Isbn lacks with empty strings and false, so the bundle passes the ten-key
	 * check in getProductIntent. With a null isbn, only the barcode is written, and only if
	 * present.
	 */
	public Bundle getIsbnBundle(String barcode, Isbn isbn) {
		
		Bundle bundle = new Bundle();
		
		if(barcode != null && barcode.trim().length() > 0) {
			
			bundle.putString("barcode", barcode);
		}
		
		if(isbn != null){
			
			bundle.putString("name", isbn.name);
			bundle.putString("price", isbn.price);
			bundle.putString("manu", isbn.manu);
			
			bundle.putString("country", "");
			bundle.putString("manuShort", "");
			bundle.putBoolean("productStatus", false);
			bundle.putString("standard", "");
			bundle.putString("unit", "");
			bundle.putString("address", "");
			bundle.putString("brand", "");
		}
		return bundle;
	}
	
	public String getBarcodeIntent(Intent intent){
		
		// Returns null when the intent, its extras or the barcode key is missing.
		if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("barcode")){
			
			return intent.getExtras().getString("barcode");
		}
		
		return null;
	}
	
	public Product getProductIntent(Intent intent){
		
		if(intent != null && intent.getExtras() != null) {
			
			// All ten keys must be present, or null is returned. A bundle built by either method
			// above from a non-null object passes this check.
			if(intent.getExtras().containsKey("name") && intent.getExtras().containsKey("price") && intent.getExtras().containsKey("manu")
					&& intent.getExtras().containsKey("country") && intent.getExtras().containsKey("manuShort") && intent.getExtras().containsKey("productStatus")
					&& intent.getExtras().containsKey("standard")
					&& intent.getExtras().containsKey("brand")
					&& intent.getExtras().containsKey("unit") && intent.getExtras().containsKey("address")){
				
				String name = intent.getExtras().getString("name");
				String price = intent.getExtras().getString("price");
				String manu = intent.getExtras().getString("manu");
				String country = intent.getExtras().getString("country");
				String manuShortCode = intent.getExtras().getString("manuShort");
				boolean productStatus = intent.getExtras().getBoolean("productStatus");
				String standard = intent.getExtras().getString("standard");
				String address = intent.getExtras().getString("address");
				String unit = intent.getExtras().getString("unit");
				String brand = intent.getExtras().getString("brand");
				
				// The two empty strings and the two trailing nulls fill constructor slots that no
				// bundle key carries.
				return new Product(name, "", "", price, manu, country, manuShortCode, standard, unit, brand, address, productStatus, null, null);// 返回产品信息
			}
		}
		
		return null;
	}
	
	/**
	 * Returns an empty string if encoding throws, for example when both name and defaultName are
	 * null.
	 */
	public String getSellerUrl(SellerType type, String name, String defaultName) {
		
		String search = "";
		try {
			
			String keyword = name;
			// A null or blank name falls back to defaultName. After encoding, a keyword such as
			// "green tea" becomes "green+tea".
			if(keyword == null || keyword.trim().length() <= 0) {
				
				keyword = defaultName;
			}
			
			String key = URLEncoder.encode(keyword, "utf-8");
			if(type == SellerType.jd) {
				
				search = "http://so.m.jd.com/ware/search.action?keyword="+key;
			}
			else if(type == SellerType.dangdang) {
				
				search = "http://search.m.dangdang.com/search.php?keyword="+key;
			}
			else if(type == SellerType.amazon){
				
				search="http://www.amazon.cn/gp/search?ie=UTF8&camp=536&creative=3200&index=aps&keywords=" + key + "&linkCode=ur2&tag=YOUR_AMAZON_TAG";
			}
			else if(type == SellerType.suning){
				
				search="http://union.suning.com/aas/open/vistorAd.action?userId=YOUR_SUNING_USER_ID&webSiteId=0&adInfoId=0&adBookId=0&channel=10&vistURL=https://m.suning.com/search/"+key+"/";
			}
			else if(type == SellerType.haodian){
				
				search="http://search.m.yhd.com/search/?req.keyword=" + key + "&ut=YOUR_YHD_UT";
			}
			else if(type == SellerType.fanke){
				
				search="http://m.vancl.com/Product/ProductList?keyWord=" + key + "&source=YOUR_VANCL_SOURCE&sourcesuninfo=ad-0-4-0-0-2";
			}
			else if(type == SellerType.guomei) {
				
				search="http://m.gome.com.cn/category.html?key_word=" + key + "&cmpid=cps_YOUR_GOME_SID_YOUR_GOME_WID_&sid=YOUR_GOME_SID&wid=YOUR_GOME_WID";
			}
			else {
				
				// Any other type, including tmall and null, gets this default template.
				search="http://ai.m.taobao.com/search.html?q="+key+"&pid=YOUR_TAOBAO_PID";
			}
		}
		catch(Throwable e) {
			
		}
		
		return search;
	}
		
	/**
	 * keyword is tried first, with barcode as the fallback. If the URL comes back empty, openUrl
	 * shows its empty-URL message and returns false.
	 */
	public boolean search(Context context, SellerType type, String keyword, String barcode) {

		UrlHandler urlHandler = new UrlHandler();
		return urlHandler.openUrl(context, getSellerUrl(type, keyword, barcode));
	}
}
