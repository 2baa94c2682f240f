/*
 * Gson maps a JSON reply from a barcode lookup onto the public fields of KuaiPaiProduct, and
 * fullProduct then fills gaps in the caller's BaseProduct and in a fresh DynamicDetail from those
 * fields. loadProduct is the entry point: it decides whether a lookup is needed, downloads and
 * parses the reply, calls fullProduct, and reports attempt, emptiness, timeout and error through
 * the DynamicDetail it returns. Text targets are only written when blank, or for price when
 * holding a zero form, so values already present take precedence. Where several source fields feed
 * one target, the first usable one in code order wins.
 */
package com.zalmetia.code.product;

import com.google.gson.Gson;
import com.zalmetia.code.detail.BaseProduct;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Isbn;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.http.HttpHelper;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class KuaiPaiProduct {
	public String name;// 商品名
	public String price;// 价格
	public String onlineprice;
	public String img;// 商品图片
	public String content;// 商品描述
	public String manu; // 厂商
	public String manuAddr; // 厂商地址
	public String country;   // 国家
	public String specification; // 规格尺寸
	public String manuShortCode; // 厂商简码
	public String supplier;  // 制造商
	public String publish; // 出版商
	public String author;  //作者
	public String brandname;  //品牌
	public String imageurl; // 图片
	public String proIntro; //商品描述
	/**
	 * Only the value 1 counts as active in fullProduct; a missing JSON field leaves it at 0.
	 */
	public int productStatus; // 商品状态
	
	/**
	 * code is the scanned barcode, and a name equal to it is treated as no name. Each copy goes to
	 * product and dynamicDetail separately, so one can be filled while the other keeps its own
	 * earlier value.
	 */
	public void fullProduct(String code, BaseProduct product, DynamicDetail dynamicDetail, int imgTimeout) {	
		if (name != null && name.length() > 0 && !name.equals(code)) {
			if(product.name == null || product.name.trim().length() <= 0){
				product.name = name;
			}
			if(dynamicDetail.name == null || dynamicDetail.name.trim().length() <= 0){
				dynamicDetail.name = name;
			}
		}
		// A source price is ignored if empty or one of the zero forms 0, 0.0, 0.00, ￥, ￥0, ￥0.0,
		// ￥0.00, and the same forms on a target count as missing; e.g. a target of "￥0" is
		// replaced by a source "12.50". The source is not trimmed, so " 0" passes as a price.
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
		// Runs after price, so onlineprice only lands on a target that price did not already fill
		// with a usable value.
		if(onlineprice != null && onlineprice.length() > 0 
				&& !onlineprice.equals("0") && !onlineprice.equals("0.0") && !onlineprice.equals("0.00")
				&& !onlineprice.equals("￥") && !onlineprice.equals("￥0") && !onlineprice.equals("￥0.0") && !onlineprice.equals("￥0.00")){
			if(product.price == null || product.price.trim().length() <= 0 
					|| product.price.equals("0") || product.price.equals("0.0") || product.price.equals("0.00")
					|| product.price.equals("￥") || product.price.equals("￥0") || product.price.equals("￥0.0") || product.price.equals("￥0.00")){
				product.price = onlineprice;
			}
			if(dynamicDetail.price == null || dynamicDetail.price.trim().length() <= 0
					|| dynamicDetail.price.equals("0") || dynamicDetail.price.equals("0.0") || dynamicDetail.price.equals("0.00")
					|| dynamicDetail.price.equals("￥") || dynamicDetail.price.equals("￥0") || dynamicDetail.price.equals("￥0.0") || dynamicDetail.price.equals("￥0.00")){
				dynamicDetail.price = onlineprice;
			}
		}
		// manu, supplier and publish all compete for the single manu target; by order manu wins,
		// then supplier, then publish.
		if(manu != null && manu.length() > 0){
			if(product.manu == null || product.manu.trim().length() <= 0){
				product.manu = manu;
			}
			if(dynamicDetail.manu == null || dynamicDetail.manu.trim().length() <= 0){
				dynamicDetail.manu = manu;
			}
		}
		if(supplier != null && supplier.length() > 0){
			if(product.manu == null || product.manu.trim().length() <= 0){
				product.manu = supplier;
			}
			if(dynamicDetail.manu == null || dynamicDetail.manu.trim().length() <= 0){
				dynamicDetail.manu = supplier;
			}
		}
		if(publish != null && publish.length() > 0){
			if(product.manu == null || product.manu.trim().length() <= 0){
				product.manu = publish;
			}
			if(dynamicDetail.manu == null || dynamicDetail.manu.trim().length() <= 0){
				dynamicDetail.manu = publish;
			}
		}
		// existsUrl is called before the blank check, so the network probe runs even when both
		// targets already hold an image. imageurl below is only a fallback for an img that was
		// empty or failed the probe.
		if(img != null && img.length() > 0 && HttpHelper.existsUrl(img, imgTimeout)){
			if(product.img == null || product.img.trim().length() <= 0){
				product.img = img;
			}
			if(dynamicDetail.img == null || dynamicDetail.img.trim().length() <= 0){
				dynamicDetail.img = img;
			}
		}
		if(imageurl != null && imageurl.length() > 0 && HttpHelper.existsUrl(imageurl, imgTimeout)){
			if(product.img == null || product.img.trim().length() <= 0){
				product.img = imageurl;
			}
			if(dynamicDetail.img == null || dynamicDetail.img.trim().length() <= 0){
				dynamicDetail.img = imageurl;
			}
		}
		// Product-only fields; specification and proIntro both feed standard, with specification
		// taking priority.
		if(product instanceof Product){
			Product p = (Product)product;
			if(manuAddr != null && manuAddr.length() > 0){
				if(p.address == null || p.address.trim().length() <= 0){
					p.address = manuAddr;
				}
				if(dynamicDetail.address == null || dynamicDetail.address.trim().length() <= 0){
					dynamicDetail.address = manuAddr;
				}
			}
			if(country != null && country.length() > 0){
				if(p.country == null || p.country.trim().length() <= 0){
					p.country = country;
				}
				if(dynamicDetail.country == null || dynamicDetail.country.trim().length() <= 0){
					dynamicDetail.country = country;
				}
			}
			if(manuShortCode != null && manuShortCode.length() > 0){
				if(p.manuShortCode == null || p.manuShortCode.trim().length() <= 0){
					p.manuShortCode = manuShortCode;
				}
				if(dynamicDetail.manuShortCode == null || dynamicDetail.manuShortCode.trim().length() <= 0){
					dynamicDetail.manuShortCode = manuShortCode;
				}
			}
			if(specification != null && specification.length() > 0){
				if(p.standard == null || p.standard.trim().length() <= 0){
					p.standard = specification;
				}
				if(dynamicDetail.standard == null || dynamicDetail.standard.trim().length() <= 0){
					dynamicDetail.standard = specification;
				}
			}
			if(proIntro != null && proIntro.length() > 0){
				if(p.standard == null || p.standard.trim().length() <= 0){
					p.standard = proIntro;
				}
				if(dynamicDetail.standard == null || dynamicDetail.standard.trim().length() <= 0){
					dynamicDetail.standard = proIntro;
				}
			}
			if(brandname != null && brandname.length() > 0){
				if(p.brand == null || p.brand.trim().length() <= 0){
					p.brand = brandname;
				}
				if(dynamicDetail.brand == null || dynamicDetail.brand.trim().length() <= 0){
					dynamicDetail.brand = brandname;
				}
			}
			// A source can mark the item active but never inactive: any value other than 1 leaves
			// both flags as they were.
			boolean b = productStatus == 1 ? true : false;
			if(b){
				p.productStatus = b;
				dynamicDetail.productStatus = b;
			}
		}else if(product instanceof Isbn){
			Isbn p = (Isbn)product;
			if(p.author == null || p.author.trim().length() <= 0){
				if(author != null && author.length() > 0){
					p.author = author;
				}
			}
			if(p.summary == null || p.summary.trim().length() <= 0){
				if(content != null && content.length() > 0){
					p.summary = content;
				}
			}
		}
	}
	
	/**
	 * A lookup runs when setting.priority is set, when the product has neither name nor image, or
	 * when its price is null, blank, "0" or "0.0"; other zero forms such as "0.00" do not trigger
	 * it here. isNull is cleared only when the reply parsed to a non-null object.
	 */
	public static DynamicDetail loadProduct(String info, ProductSettings setting, BaseProduct product, int imgTimeout) {
		DynamicDetail dynamicDetail = new DynamicDetail();
		try {
			if(setting.priority || ((product.name == null || product.name.trim().length() <= 0) 
					&& (product.image == null || product.image.trim().length() <= 0)) 
					|| product.price == null || product.price.trim().length() <= 0 
					|| product.price.equals("0") || product.price.equals("0.0")){
				dynamicDetail.isUsed = true;
				// A null or blank reply returns a DynamicDetail with only isUsed set.
				CharSequence content = HttpHelper.downloadViaHttp("http://qrk.kuaipai.cn/loganal/base/scan/show-json-advert.action?code=" + info, 
						HttpHelper.ContentType.JSON, setting.timeout);
	  			if (content != null && content.toString().trim().length() > 0) {
	  				Gson gson = new Gson();
	  				KuaiPaiProduct kuaiPai = gson.fromJson(content.toString(), KuaiPaiProduct.class);
	  				if(kuaiPai != null){
	  					dynamicDetail.isNull = false;
	  					kuaiPai.fullProduct(info, product, dynamicDetail, imgTimeout);
	  				}
	  			}
			}
  		} catch (Throwable e) {
  			// Any Throwable, parse errors included, is caught here, so callers always get a
  			// DynamicDetail; both read and connect timeouts set isTimeOut, and every failure
  			// stores its message in error.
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
