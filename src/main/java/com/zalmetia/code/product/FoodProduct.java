/*
 * Looks up a barcode in a remote food register and merges the result into the caller's product
 * record. loadProduct posts the code as a form value, takes the "resultData" object from the JSON
 * reply and maps it onto a FoodProduct with Gson. fullProduct fills only blank fields: name and
 * manufacturer on any BaseProduct and detail, and address, model and brand only when the record is
 * a Product. No image is taken from this source.
 */
package com.zalmetia.code.product;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetia.code.detail.BaseProduct;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.http.HttpHelper;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class FoodProduct {
	public String productName;
	public String partyContactName;
	public String partyContactAddress;
	public String foodModel;  
	public String brandName;
	public void fullProduct(String code, BaseProduct baseProduct,
			DynamicDetail detail) {
		// A product name equal to the barcode itself is ignored.
		if (productName != null && productName.length() > 0 && !productName.equals(code)) {
			if (baseProduct.name == null || baseProduct.name.trim().length() <= 0) {
				baseProduct.name = productName;
			}
			if (detail.name == null || detail.name.trim().length() <= 0) {
				detail.name = productName;
			}
		}
		if (partyContactName != null && partyContactName.length() > 0) {
			if (baseProduct.manu == null || baseProduct.manu.trim().length() <= 0) {
				baseProduct.manu = partyContactName;
			}
			if (detail.manu == null || detail.manu.trim().length() <= 0) {
				detail.manu = partyContactName;
			}
		}
		// Address, model and brand exist only on Product, so other record types get just name and
		// manufacturer.
		if (baseProduct instanceof Product) {
			Product product = (Product) baseProduct;
			if (partyContactAddress != null && partyContactAddress.length() > 0) {
				if (product.address == null || product.address.trim().length() <= 0) {
					product.address = partyContactAddress;
				}
				if (detail.address == null || detail.address.trim().length() <= 0) {
					detail.address = partyContactAddress;
				}
			}
			if (foodModel != null && foodModel.length() > 0) {
				if (product.standard == null || product.standard.trim().length() <= 0) {
					product.standard = foodModel;
				}
				if (detail.standard == null || detail.standard.trim().length() <= 0) {
					detail.standard = foodModel;
				}
			}
			if (brandName != null && brandName.length() > 0) {
				if (product.brand == null || product.brand.trim().length() <= 0) {
					product.brand = brandName;
				}
				if (detail.brand == null || detail.brand.trim().length() <= 0) {
					detail.brand = brandName;
				}
			}
		}
	}
	public static DynamicDetail loadProduct(String code,
			ProductSettings productSettings, BaseProduct baseProduct) {
		DynamicDetail detail = new DynamicDetail();
		try {
			// Runs only for codes starting with "69", and then only when priority is set or the
			// product has neither a name nor an image.
			if (code.startsWith("69") && (productSettings.priority ||
					((baseProduct.name == null || baseProduct.name.trim().length() <= 0) && (baseProduct.image == null || baseProduct.image.trim().length() <= 0)))) {
				detail.isUsed = true;
				// The code is sent as the form body "bar_code=" plus the code; the same timeout
				// setting covers the request.
				CharSequence content = HttpHelper.downloadPostHttp("http://www.foods12331.cn/food/detail/getFoodBrandByBarCode.json", "bar_code="+code, 
						productSettings.timeout);
				if (content != null && content.toString().trim().length() > 0) {
					JsonParser jsonParser = new JsonParser();
					JsonObject jsonObject = jsonParser.parse(content.toString()).getAsJsonObject();
					// A reply without "resultData" skips mapping and leaves isNull unchanged; a
					// value that is not an object throws and ends in the catch below.
					if (jsonObject != null && jsonObject.has("resultData")  && !jsonObject.getAsJsonObject("resultData").isJsonNull()) {
						JsonObject resultObject = jsonObject.getAsJsonObject("resultData");
						Gson gson = new Gson();
						FoodProduct foodProduct = gson.fromJson(resultObject, FoodProduct.class);
						if (foodProduct != null) {
							detail.isNull = false;
							foodProduct.fullProduct(code, baseProduct, detail);
						}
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
