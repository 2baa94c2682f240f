/*
 * Fills gaps in a scanned product from a remote product lookup, following the same pattern as the
 * record lookup but adding registration and firm contact details. loadProduct decides whether a
 * lookup is needed, downloads JSON for the barcode from the getProduct endpoint, maps it with Gson
 * onto an UqubaProduct and passes it to fullProduct. fullProduct copies each non-empty field into
 * both the caller's product and a fresh DynamicDetail, but only where those are still blank;
 * zero-like prices also count as blank. The DynamicDetail flags report whether the lookup ran,
 * returned data, timed out or failed.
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

public class UqubaProduct {

	/**
	 * Gson fills these from JSON keys of exactly these names, including capitalised ones such as
	 * RegisterDate; keys missing from the response stay null.
	 */
	public String	price;
	public String	img;
	public String	name;
	public String	manu;
	public String	address;
	public String	diffYearsMonthsDays;
	public String	RegisterDate;
	public String	FirmContactMan;
	public String	FirmContactPhone;
	public String	FirmLoginDate;
	public String	FirmValidDate;
	public String	country;
	public String	manuShortCode;
	public String	unit;
	public String	standard;
	public String	brand;
	public boolean	productStatus;

	/**
	 * 用获取到的商品信息补全原有商品信息中为空的字段
	 */
	public void fullProduct(final String barcode, BaseProduct product, DynamicDetail retProduct, int imgTimeout) {
		// A name equal to the barcode is not taken as a name.
		if (name != null && name.length() > 0 && !name.equals(barcode)) {
			if (product.name == null || product.name.trim().length() <= 0) {
				product.name = name;
			}
			if (retProduct.name == null || retProduct.name.trim().length() <= 0)
				retProduct.name = name;
		}
		// The image URL must pass a network check using imgTimeout before it is copied, so each
		// call with an image costs one extra request.
		if (img != null && img.length() > 0 && HttpHelper.existsUrl(img, imgTimeout)) {
			if (product.img == null || product.img.trim().length() <= 0) {
				product.img = img;
			}
			if (retProduct.img == null || retProduct.img.trim().length() <= 0)
				retProduct.img = img;
		}
		// Zero-like strings such as "0.00" or "￥0" are not offered as prices. A target holding one
		// of them is overwritten, while any other existing price is kept.
		if (price != null && price.length() > 0 && !price.equals("0") && !price.equals("0.0") && !price.equals("0.00")
				&& !price.equals("￥") && !price.equals("￥0") && !price.equals("￥0.0") && !price.equals("￥0.00")) {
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
		// Address and every field below are written only when the product is a Product; other
		// BaseProduct kinds get name, img, price and manu at most.
		if (product instanceof Product) {
			Product p = (Product) product;
			if (address != null && address.length() > 0) {
				if (p.address == null || p.address.trim().length() <= 0) {
					p.address = address;
				}
				if (retProduct.address == null || retProduct.address.trim().length() <= 0)
					retProduct.address = address;
			}
			// diffYearsMonthsDays is copied to the product only; the DynamicDetail result never
			// receives it here.
			if (diffYearsMonthsDays != null && diffYearsMonthsDays.length() > 0) {
				if (p.diffYearsMonthsDays == null || p.diffYearsMonthsDays.trim().length() <= 0) {
					p.diffYearsMonthsDays = diffYearsMonthsDays;
				}
			}
			// Registration and firm fields follow the usual rule: copy when the source is
			// non-empty and the target is null or blank after trimming.
			if (RegisterDate != null && RegisterDate.length() > 0) {
				if (p.RegisterDate == null || p.RegisterDate.trim().length() <= 0) {
					p.RegisterDate = RegisterDate;
				}
				if (retProduct.RegisterDate == null || retProduct.RegisterDate.trim().length() <= 0)
					retProduct.RegisterDate = RegisterDate;
			}
			if (FirmContactMan != null && FirmContactMan.length() > 0) {
				if (p.FirmContactMan == null || p.FirmContactMan.trim().length() <= 0) {
					p.FirmContactMan = FirmContactMan;
				}
				if (retProduct.FirmContactMan == null || retProduct.FirmContactMan.trim().length() <= 0)
					retProduct.FirmContactMan = FirmContactMan;
			}
			if (FirmContactPhone != null && FirmContactPhone.length() > 0) {
				if (p.FirmContactPhone == null || p.FirmContactPhone.trim().length() <= 0) {
					p.FirmContactPhone = FirmContactPhone;
				}
				if (retProduct.FirmContactPhone == null || retProduct.FirmContactPhone.trim().length() <= 0)
					retProduct.FirmContactPhone = FirmContactPhone;
			}
			if (FirmLoginDate != null && FirmLoginDate.length() > 0) {
				if (p.FirmLoginDate == null || p.FirmLoginDate.trim().length() <= 0) {
					p.FirmLoginDate = FirmLoginDate;
				}
				if (retProduct.FirmLoginDate == null || retProduct.FirmLoginDate.trim().length() <= 0)
					retProduct.FirmLoginDate = FirmLoginDate;
			}
			if (FirmValidDate != null && FirmValidDate.length() > 0) {
				if (p.FirmValidDate == null || p.FirmValidDate.trim().length() <= 0) {
					p.FirmValidDate = FirmValidDate;
				}
				if (retProduct.FirmValidDate == null || retProduct.FirmValidDate.trim().length() <= 0)
					retProduct.FirmValidDate = FirmValidDate;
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
			// A true productStatus is propagated to both targets; false never clears a flag that
			// is already set.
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
			// price other than "0" or "0.0", is left alone. The returned detail then has isUsed
			// false.
			if (!setting.priority
					&& ((product.name != null && product.name.trim().length() > 0) || (product.image != null && product.image.trim().length() > 0))
					&& product.price != null && product.price.trim().length() > 0 && !product.price.equals("0") && !product.price.equals("0.0")) {
				return retProduct;
			}
			retProduct.isUsed = true;
			// The p parameter is always appended, empty when no user key is given; for example,
			// barcode 6901234567892 without a key ends in "&p=".
			String url = "http://www.barcode-service.example/ProductService.svc/getProduct?barcode=" + barcode;
			url += "&p=";
			if (userKey != null && userKey.length() > 0)
				url += userKey;
			CharSequence html = HttpHelper.downloadViaHttp(url, HttpHelper.ContentType.JSON, setting.timeout);
			if (html != null && html.toString().trim().length() > 0) {
				Gson gsonResult = new Gson();
				// A body that is not valid JSON makes Gson throw, and the catch below turns that
				// into an error message.
				UqubaProduct uquba = gsonResult.fromJson(html.toString(), UqubaProduct.class);
				if (uquba != null) {
					// isNull is cleared once the body maps to an object, before and regardless of
					// which fields fullProduct copies.
					retProduct.isNull = false;
					uquba.fullProduct(barcode, product, retProduct, imgTimeout);
				}
			}
		} catch (Throwable t) {
			// Only socket and connect timeouts set isTimeOut. Every other failure, including a
			// null setting or product, is reported only through the error message.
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
