/*
 * Looks up an ISBN in a remote book API and merges the result into the caller's product record.
 * loadProduct decides whether a lookup is worth making, downloads the JSON body and maps the whole
 * of it onto a DouBanProduct with Gson. fullProduct then fills blank name, image, price and
 * publisher fields on both the BaseProduct and the returned DynamicDetail, and the publication
 * date, summary and author on an Isbn record only. Errors are caught and recorded on the detail.
 */
package com.zalmetia.code.product;

import com.google.gson.Gson;
import com.zalmetia.code.detail.BaseProduct;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Isbn;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.http.HttpHelper;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class DouBanProduct {
	public String title;//图书名称  
	public String subtitle;//副标题  
	public String author;//作者
	public String pubdate;//出版时间
	public String summary;//内容简介
	public String image;//图片
	public String price;//价格
	public String publisher; //出版社
	public void fullProduct(String code, BaseProduct baseProduct,
			DynamicDetail detail, int maxImageTimeOut) {
		// A title equal to the code is ignored; the title is written before the subtitle, so the
		// subtitle only supplies a name when the title gave none.
		if (title != null && title.length() > 0 && !title.equals(code)) {
			if (baseProduct.name == null || baseProduct.name.trim().length() <= 0) {
				baseProduct.name = title;
			}
			if (detail.name == null || detail.name.trim().length() <= 0) {
				detail.name = title;
			}
		}
		if (subtitle != null && subtitle.length() > 0 && !subtitle.equals(code)) {
			if (baseProduct.name == null || baseProduct.name.trim().length() <= 0) {
				baseProduct.name = subtitle;
			}
			if (detail.name == null || detail.name.trim().length() <= 0) {
				detail.name = subtitle;
			}
		}
		// The image is used only if HttpHelper.existsUrl accepts it within maxImageTimeOut.
		if (image != null && image.length() > 0 && HttpHelper.existsUrl(image, maxImageTimeOut)) {
			if (baseProduct.img == null || baseProduct.img.trim().length() <= 0) {
				baseProduct.img = image;
			}
			if (detail.img == null || detail.img.trim().length() <= 0) {
				detail.img = image;
			}
		}
		// Zero-like prices such as "0.00" or "￥0" are never copied, and unlike the other fields an
		// existing zero-like price is treated as blank and replaced.
		if (price != null && price.length() > 0 && !price.equals("0") && !price.equals("0.0") && !price.equals("0.00")
				&& !price.equals("￥") && !price.equals("￥0") && !price.equals("￥0.0") && !price.equals("￥0.00")) {
			if (baseProduct.price == null || baseProduct.price.trim().length() <= 0 || baseProduct.price.equals("0") || baseProduct.price.equals("0.0") || baseProduct.price.equals("0.00")
					|| baseProduct.price.equals("￥") || baseProduct.price.equals("￥0") || baseProduct.price.equals("￥0.0") || baseProduct.price.equals("￥0.00")) {
				baseProduct.price = price;
			}
			if (detail.price == null || detail.price.trim().length() <= 0 || detail.price.equals("0") || detail.price.equals("0.0") || detail.price.equals("0.00")
					|| detail.price.equals("￥") || detail.price.equals("￥0") || detail.price.equals("￥0.0") || detail.price.equals("￥0.00")) {
				detail.price = price;
			}
		}
		if (publisher != null && publisher.length() > 0) {
			if (baseProduct.manu == null || baseProduct.manu.trim().length() <= 0) {
				baseProduct.manu = publisher;
			}
			if (detail.manu == null || detail.manu.trim().length() <= 0) {
				detail.manu = publisher;
			}
		}
		// Publication date, summary and author go only to an Isbn record, never into detail.
		if (baseProduct instanceof Isbn) {
			Isbn isbn = (Isbn) baseProduct;
			if (isbn.pubdate == null || isbn.pubdate.trim().length() <= 0) {
				if (pubdate != null && pubdate.length() > 0) {
					isbn.pubdate = pubdate;
				}
			}
			if (isbn.summary == null || isbn.summary.trim().length() <= 0) {
				if (summary != null && summary.length() > 0) {
					isbn.summary = summary;
				}
			}
			if (isbn.author == null || isbn.author.trim().length() <= 0) {
				if (author != null && author.length() > 0) {
					isbn.author = author;
				}
			}
		}

	}
	public static DynamicDetail loadProduct(String code,
			ProductSettings productSettings, BaseProduct baseProduct, int maxImageTimeOut) {
		DynamicDetail detail = new DynamicDetail();
		try {
			// Requests when priority is set, when name and image are both blank, or when the price
			// is blank, "0" or "0.0"; the price check alone is enough to trigger a lookup.
			if (productSettings.priority || ((baseProduct.name == null || baseProduct.name.trim().length() <= 0)
					&& (baseProduct.image == null || baseProduct.image.trim().length() <= 0)
					|| (baseProduct.price == null || baseProduct.price.trim().length() <= 0) || baseProduct.price.equals("0") || baseProduct.price.equals("0.0")
					)) {
				detail.isUsed = true;
				CharSequence content = HttpHelper.downloadViaHttp("https://api.douban.com/v2/book/isbn/"+code, HttpHelper.ContentType.JSON, productSettings.timeout);
				if (content != null && content.toString().trim().length() > 0) {
					Gson gson = new Gson();
					DouBanProduct douBanProduct = gson.fromJson(content.toString(), DouBanProduct.class);
					if (douBanProduct != null) {
						detail.isNull = false;
						// isNull turns false once the body maps to an object, even if no value
						// passes the checks in fullProduct.
						douBanProduct.fullProduct(code, baseProduct, detail, maxImageTimeOut);
					}
				}
			} 
		} catch (Throwable e) {
			// Only socket and connect timeouts set isTimeOut; every caught error stores its
			// message.
			if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
				detail.isTimeOut = true;
			}
			if (e != null) {
				detail.error = e.getMessage();
			}
			
		}
		return detail;
	}
}
