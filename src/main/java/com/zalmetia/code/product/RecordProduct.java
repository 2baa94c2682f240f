/*
 * Fills gaps in a scanned product from a remote record lookup. loadProduct decides whether a
 * lookup is needed, downloads JSON for the barcode, maps it with Gson onto a RecordProduct and
 * passes it to fullProduct. fullProduct copies each non-empty field into both the caller's product
 * and a fresh DynamicDetail, but only where those are still blank. The only exceptions are a price
 * that reads as zero, which is replaced, and a false productStatus, which is raised to true. The
 * DynamicDetail flags tell the caller whether the source was queried (isUsed), returned data
 * (isNull), timed out, or failed with a message.
 */
package com.zalmetia.code.product;

import com.google.gson.Gson;
import com.zalmetia.code.detail.BaseProduct;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.http.HttpHelper;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

// 已备案的商品信息
public class RecordProduct {

	/**
	 * Gson fills these fields from JSON keys of the same names; any key missing from the response
	 * leaves its field null, or false for productStatus.
	 */
	public String		price;
	public String		img;
	public String		name;
	public String		manu;
	public String		address;
	public String		country;
	public String		manuShortCode;
	public String		unit;
	public String		standard;
	public String		brand;
	public boolean		productStatus;

	/**
	 * 用获取到的商品信息补全原有商品信息中为空的字段
	 */
	public void fullProduct(final String barcode, BaseProduct product, DynamicDetail retProduct, int timeout) {
		// A name equal to the barcode itself carries no information, so it is not copied.
		if (name != null && name.length() > 0 && !name.equals(barcode)) {
			if (product.name == null || product.name.trim().length() <= 0) {
				product.name = name;
			}
			if (retProduct.name == null || retProduct.name.trim().length() <= 0)
				retProduct.name = name;
		}
		// The image URL must pass a network check using the given timeout before it is used, which
		// adds one request per call; a URL that fails the check is dropped.
		if (img != null && img.length() > 0 && HttpHelper.existsUrl(img, timeout)) {
			if (product.img == null || product.img.trim().length() <= 0) {
				product.img = img;
			}
			if (retProduct.img == null || retProduct.img.trim().length() <= 0)
				retProduct.img = img;
		}
		// Prices such as "0", "0.00", "￥" or "￥0.0" count as no price; only other strings are
		// offered for copying.
		if (price != null && price.length() > 0 && !price.equals("0") && !price.equals("0.0") && !price.equals("0.00")
				&& !price.equals("￥") && !price.equals("￥0") && !price.equals("￥0.0") && !price.equals("￥0.00")) {
			// Unlike the other fields, a target price that reads as zero is treated as blank and
			// replaced. For example, a product.price of "￥0" becomes "12.50" when the record has
			// "12.50".
			if (product.price == null || product.price.trim().length() <= 0 || product.price.equals("0")
					|| product.price.equals("0.0") || product.price.equals("0.00") || product.price.equals("￥")
					|| product.price.equals("￥0") || product.price.equals("￥0.0") || product.price.equals("￥0.00")) {
				product.price = price;
			}
			if (retProduct.price == null || retProduct.price.trim().length() <= 0 || retProduct.price.equals("0")
					|| retProduct.price.equals("0.0") || retProduct.price.equals("0.00") || retProduct.price.equals("￥")
					|| retProduct.price.equals("￥0") || retProduct.price.equals("￥0.0") || retProduct.price.equals("￥0.00")) {
				retProduct.price = price;
			}
		}
		if (manu != null && manu.length() > 0) {
			if (product.manu == null || product.manu.trim().length() <= 0) {
				product.manu = manu;
			}
			if (retProduct.manu == null || retProduct.manu.trim().length() <= 0)
				retProduct.manu = manu;
		}
		// The remaining fields exist only on the Product subtype; other BaseProduct kinds get
		// name, img, price and manu at most.
		if (product instanceof Product) {
			Product p = (Product) product;
			if (address != null && address.length() > 0) {
				if (p.address == null || p.address.trim().length() <= 0) {
					p.address = address;
				}
				if (retProduct.address == null || retProduct.address.trim().length() <= 0)
					retProduct.address = address;
			}
			if (country != null && country.length() > 0) {
				if (p.country == null || p.country.trim().length() <= 0) {
					p.country = country;
				}
				if (retProduct.country == null || retProduct.country.trim().length() <= 0)
					retProduct.country = country;
			}
			if (manuShortCode != null && manuShortCode.length() > 0) {
				if (p.manuShortCode == null || p.manuShortCode.trim().length() <= 0) {
					p.manuShortCode = manuShortCode;
				}
				if (retProduct.manuShortCode == null || retProduct.manuShortCode.trim().length() <= 0)
					retProduct.manuShortCode = manuShortCode;
			}
			if (unit != null && unit.length() > 0) {
				if (p.unit == null || p.unit.trim().length() <= 0) {
					p.unit = unit;
				}
				if (retProduct.unit == null || retProduct.unit.trim().length() <= 0)
					retProduct.unit = unit;
			}
			if (standard != null && standard.length() > 0) {
				if (p.standard == null || p.standard.trim().length() <= 0) {
					p.standard = standard;
				}
				if (retProduct.standard == null || retProduct.standard.trim().length() <= 0)
					retProduct.standard = standard;
			}
			if (brand != null && brand.length() > 0) {
				if (p.brand == null || p.brand.trim().length() <= 0) {
					p.brand = brand;
				}
				if (retProduct.brand == null || retProduct.brand.trim().length() <= 0)
					retProduct.brand = brand;
			}
			// productStatus is only ever raised to true here; a false record leaves the existing
			// flags untouched.
			if (productStatus) {
				p.productStatus = productStatus;
				retProduct.productStatus = productStatus;
			}
		}
	}

	public static DynamicDetail loadProduct(final String barcode, String userKey, ProductSettings setting, BaseProduct product, int imgTimeout) {
		DynamicDetail retProduct = new DynamicDetail();
		try {
			// Without the priority setting, a product that already has a name or an image, plus a
			// price other than "0" or "0.0", skips the lookup. It gets back an empty result with
			// isUsed still false.
			if (!setting.priority
					&& ((product.name != null && product.name.trim().length() > 0) || (product.image != null && product.image.trim().length() > 0))
					&& product.price != null && product.price.trim().length() > 0 && !product.price.equals("0") && !product.price.equals("0.0")) {
				return retProduct;
			}
			retProduct.isUsed = true;
			String url = "http://www.barcode-service.example/ProductService.svc/getRecord?barcode=" + barcode;
			// The p parameter is always present, empty when no user key is given.
			url += "&p=";
			if (userKey != null && userKey.length() > 0)
				url += userKey;
			CharSequence html = HttpHelper.downloadViaHttp(url, HttpHelper.ContentType.JSON, setting.timeout);
			if (html != null && html.toString().trim().length() > 0) {
				Gson gsonResult = new Gson();
				RecordProduct record = gsonResult.fromJson(html.toString(), RecordProduct.class);
				if (record != null) {
					// isNull is cleared as soon as the JSON maps to an object, even if every
					// mapped field turns out empty.
					retProduct.isNull = false;
					record.fullProduct(barcode, product, retProduct, imgTimeout);
				}
			}
		} catch (Throwable t) {
			// Every failure, including JSON parse errors, ends here. Only socket and connect
			// timeouts set isTimeOut, and the message is kept for the caller.
			if (t instanceof SocketTimeoutException || t instanceof ConnectTimeoutException) {
				retProduct.isTimeOut = true;
			}
			if (t != null) {
				retProduct.error = t.getMessage();
			}
		}
		return retProduct;
	}
}
