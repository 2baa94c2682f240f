/*
 * Models a product that is looked up by barcode, fetched from a server and merged into a local
 * copy. getProduct posts the barcode from a ProductResponse and decodes the reply into a Product.
 * It then calls fullProduct on that Product to fill blanks in the response's product and in a
 * fresh ProductDynamicItem, which also records error and timeout flags. hasFieldValue,
 * getFieldValue and setFieldValue map field names to members, so Field-driven code can check, read
 * and validate values. toString builds a labelled summary from localized strings. The fields are
 * public and filled by JSON decoding, so any of them may be null.
 */
package com.zalmetia.model.product;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.BarcodeRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.SocialResponse;
import com.zalmetia.http.response.UserPriceResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ApiData;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.Field;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ProductResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

import java.io.Serializable;
import java.util.List;

public class Product extends ApiData implements Serializable {
	public String Barcode;
	public String ProductName;
	public String ProductKeyword;
	public String CountryCode;
	/**
	 * toString and fullProduct treat the price as set only when it is non-null and above zero, but
	 * hasFieldValue counts any non-null value.
	 */
	public Double ProductPrice;
	public String ProductPriceCurrency;
	public String ProductPicture;
	public String ProductSpecification;
	public String ProductPackaging;
	public String ProductBrand;
	/**
	 * Kept apart from firm.FirmCode; fullProduct writes both together.
	 */
	public String FirmCode;
	public String ProductDescription;
	public String ProductAuthor;
	public ProductCountry country;
	public ProductFirm firm;
	public ProductAntiFake antiFake;
	public UserPriceResponse userPriceResponse;
	public List<ProductShopSale> productShopSales;
	public List<ProductSellerSale> productSellerSales;
	/**
	 * fullProduct copies HidePage and IsHide as they are, even when null.
	 */
	public String HidePage;
	public Integer IsHide;
	public SocialResponse socialResponse;
	/**
	 * Joins each non-blank part as a label, a full-width colon and the value, with full-width
	 * commas between parts; it checks the length first so that no comma leads. Example: name Tea
	 * and price 3.5 in CNY give name label：Tea，price label：CNY3.5. A price of zero or below is
	 * left out, and the result is empty when nothing is set.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (!Validation.isBlank(ProductName)) {
			sb.append(MainApplication.getResString(R.string.product_name)).append("：").append(ProductName);
		}
		if (ProductPrice != null && ProductPrice > 0) {
			if (sb.length() > 0) {
				sb.append("，");
			}
			sb.append(MainApplication.getResString(R.string.product_price)).append("：");
			if (!Validation.isBlank(ProductPriceCurrency)) {
				sb.append(ProductPriceCurrency);
			}
			sb.append(ProductPrice);
		}
		if (!Validation.isBlank(ProductSpecification)) {
			if (sb.length() > 0) {
				sb.append("，");
			}
			sb.append(MainApplication.getResString(R.string.product_standard)).append("：").append(ProductSpecification);
		}
		if (!Validation.isBlank(ProductPackaging)) {
			if (sb.length() > 0) {
				sb.append("，");
			}
			sb.append(MainApplication.getResString(R.string.product_package)).append("：").append(ProductPackaging);
		}
		if (!Validation.isBlank(ProductBrand)) {
			if (sb.length() > 0) {
				sb.append("，");
			}
			sb.append(MainApplication.getResString(R.string.product_brand)).append("：").append(ProductBrand);
		}
		// Firm name, code and address are each added only when non-blank, and a null firm adds
		// none of them.
		if (firm != null) {
			if (!Validation.isBlank(firm.FirmName)) {
				if (sb.length() > 0) {
					sb.append("，");
				}
				sb.append(MainApplication.getResString(R.string.product_manu)).append("：").append(firm.FirmName);
			}
			if (!Validation.isBlank(firm.FirmCode)) {
				if (sb.length() > 0) {
					sb.append("，");
				}
				sb.append(MainApplication.getResString(R.string.product_manu_number)).append("：").append(firm.FirmCode);
			}
			if (!Validation.isBlank(firm.FirmAddress)) {
				if (sb.length() > 0) {
					sb.append("，");
				}
				sb.append(MainApplication.getResString(R.string.product_manu_address)).append("：").append(firm.FirmAddress);
			}
		}
		if (country != null && !Validation.isBlank(country.CountryName)) {
			if (sb.length() > 0) {
				sb.append("，");
			}
			sb.append(MainApplication.getResString(R.string.product_country)).append("：").append(country.CountryName);
		}
		return sb.toString();
	}
	/**
	 * Returns 1 when the named member holds a value, 0 when it is blank or null, and -1 for a name
	 * this method doesn't check, such as FirmCode or CountryCode. Strings count as empty when
	 * Validation.isBlank says so; ProductPrice, firm and country are judged only by null.
	 */
	@Override
	public int hasFieldValue(String fieldName) {
		if ("Barcode".equals(fieldName)) {
			return Validation.isBlank(Barcode) ? 0 : 1;
		}
		if ("ProductName".equals(fieldName)) {
			return Validation.isBlank(ProductName) ? 0 : 1;
		}
		if ("ProductKeyword".equals(fieldName)) {
			return Validation.isBlank(ProductKeyword) ? 0 : 1;
		}
		if ("ProductPrice".equals(fieldName)) {
			return ProductPrice == null ? 0 : 1;
		}
		if ("ProductPriceCurrency".equals(fieldName)) {
			return Validation.isBlank(ProductPriceCurrency) ? 0 : 1;
		}
		if ("ProductPicture".equals(fieldName)) {
			return Validation.isBlank(ProductPicture) ? 0 : 1;
		}
		if ("ProductSpecification".equals(fieldName)) {
			return Validation.isBlank(ProductSpecification) ? 0 : 1;
		}
		if ("ProductPackaging".equals(fieldName)) {
			return Validation.isBlank(ProductPackaging) ? 0 : 1;
		}
		if ("ProductBrand".equals(fieldName)) {
			return Validation.isBlank(ProductBrand) ? 0 : 1;
		}
		if ("ProductDescription".equals(fieldName)) {
			return Validation.isBlank(ProductDescription) ? 0 : 1;
		}
		if ("ProductAuthor".equals(fieldName)) {
			return Validation.isBlank(ProductAuthor) ? 0 : 1;
		}
		if ("firm".equals(fieldName)) {
			return firm == null ? 0 : 1;
		}
		if ("country".equals(fieldName)) {
			return country == null ? 0 : 1;
		}
		return -1;
	}
	/**
	 * Returns the named member as text, or null when it is unset or the name is unknown. The price
	 * goes through Double.toString, so 12 becomes 12.0. Unlike hasFieldValue, it knows FirmCode
	 * and CountryCode but not firm or country. field must not be null.
	 */
	public String getFieldValue(Field field) {
		if ("Barcode".equals(field.Name)) {
			return Barcode;
		}
		if ("ProductName".equals(field.Name)) {
			return ProductName;
		}
		if ("ProductKeyword".equals(field.Name)) {
			return ProductKeyword;
		}
		if ("ProductPrice".equals(field.Name)) {
			return ProductPrice == null ? null : Double.toString(ProductPrice);
		}
		if ("ProductPriceCurrency".equals(field.Name)) {
			return ProductPriceCurrency;
		}
		if ("ProductPicture".equals(field.Name)) {
			return ProductPicture;
		}
		if ("ProductSpecification".equals(field.Name)) {
			return ProductSpecification;
		}
		if ("ProductPackaging".equals(field.Name)) {
			return ProductPackaging;
		}
		if ("ProductBrand".equals(field.Name)) {
			return ProductBrand;
		}
		if ("ProductDescription".equals(field.Name)) {
			return ProductDescription;
		}
		if ("ProductAuthor".equals(field.Name)) {
			return ProductAuthor;
		}
		if ("FirmCode".equals(field.Name)) {
			return FirmCode;
		}
		if ("CountryCode".equals(field.Name)) {
			return CountryCode;
		}
		return null;
	}
	/**
	 * Validates value for the named field and stores it, returning true only when it is stored. A
	 * rejected value or an unknown name leaves the members unchanged and returns false. barcode is
	 * used only for CountryCode, and productWebConfig only for ProductPicture.
	 */
	public boolean setFieldValue(Field field, String value, String barcode, ProductWebConfig productWebConfig) {
		if ("Barcode".equals(field.Name)) {
			if (!Validation.isBlank(value) && Validation.isProductBarcode(value)) {
				// The stored barcode is the form returned by getValidProductBarcode, which may
				// differ from value.
				Barcode = Validation.getValidProductBarcode(value); return true;
			}
		} else if ("CountryCode".equals(field.Name)) {
			// The code must prefix a 13-character barcode, or a 14-character one after its first
			// character. Example: value 690 passes for 6901234567892, and for 16901234567892,
			// where 6901234567892 is checked.
			if (!Validation.isBlank(value) && ((barcode.length() == 13 && barcode.startsWith(value)) ||
					(barcode.length() == 14 && barcode.substring(1).startsWith(value)))) {
				CountryCode = value; return true;
			}
		} else if ("ProductName".equals(field.Name)) {
			if (Validation.isValidProductText(value)) {
				ProductName = value; return true;
			}
		} else if ("ProductKeyword".equals(field.Name)) {
			if (Validation.isValidProductText(value)) {
				ProductKeyword = value; return true;
			}
		} else if ("ProductPrice".equals(field.Name)) {
			if (!Validation.isBlank(value) && Validation.isDouble(value)) {
				double price = Double.parseDouble(value);
				// Zero and negative prices are rejected even though they parse.
				if (price > 0) {
					ProductPrice = price; return true;
				}
			}
		} else if ("ProductPriceCurrency".equals(field.Name)) {
			if (!Validation.isBlank(value)) {
				ProductPriceCurrency = value; return true;
			}
		} else if ("ProductPicture".equals(field.Name)) {
			if (!Validation.isBlank(value)) {
				// Stores the URL returned by productWebConfig, which may differ from value; a null
				// result rejects the value.
				String url = productWebConfig.getValidImageUrl(value);
				if (url != null) {
					ProductPicture = url; return true;
				}
			}
		} else if ("ProductSpecification".equals(field.Name)) {
			if (Validation.isValidProductText(value)) {
				ProductSpecification = value; return true;
			}
		} else if ("ProductPackaging".equals(field.Name)) {
			if (Validation.isValidProductText(value)) {
				ProductPackaging = value; return true;
			}
		} else if ("ProductBrand".equals(field.Name)) {
			// Brand text containing 公司 is rejected here and in fullProduct alike.
			if (Validation.isValidProductText(value) && !value.contains("公司")) {
				ProductBrand = value; return true;
			}
		} else if ("ProductDescription".equals(field.Name)) {
			if (Validation.isValidProductText(value)) {
				ProductDescription = value; return true;
			}
		} else if ("ProductAuthor".equals(field.Name)) {
			if (Validation.isValidProductText(value)) {
				ProductAuthor = value; return true;
			}
		}
		return false;
	}
	/**
	 * Copies the valid values of this product into the given product and dynamic item
	 * where those are missing (or lack Chinese text for names).
	 */
	public void fullProduct(Product product, ProductDynamicItem productDynamicItem) {
		// Every accepted source value sets productDynamicItem.IsNull to 0, even when neither
		// target changes, so IsNull stays unchanged only when this product offers nothing usable.
		boolean hasCHZN;
		// The assignment strips product.Barcode out of this object's own ProductName before
		// validating, so this object keeps the stripped text; for example, with barcode 123 the
		// name 123Tea is checked and kept as Tea. product.Barcode must be non-null.
		if (!Validation.isBlank(ProductName) && Validation.isValidProductText(ProductName = ProductName.replace(product.Barcode, ""))) {
			hasCHZN = Validation.isHasCHZN(ProductName);
			// Text with Chinese characters replaces target text without them, so a target name Tea
			// gives way to 茶, but 茶 is never replaced by Tea.
			if (Validation.isBlank(product.ProductName) || (hasCHZN && !Validation.isHasCHZN(product.ProductName))) {
				product.ProductName = ProductName;
			}
			if (Validation.isBlank(productDynamicItem.ProductName) || (hasCHZN && !Validation.isHasCHZN(productDynamicItem.ProductName))) {
				productDynamicItem.ProductName = ProductName;
			}
			productDynamicItem.IsNull = 0;
		}
		if (!Validation.isBlank(ProductKeyword) && Validation.isValidProductText(ProductKeyword = ProductKeyword.replace(product.Barcode, ""))) {
			hasCHZN = Validation.isHasCHZN(ProductKeyword);
			if (Validation.isBlank(product.ProductKeyword) || (hasCHZN && !Validation.isHasCHZN(product.ProductKeyword))) {
				product.ProductKeyword = ProductKeyword;
			}
			if (Validation.isBlank(productDynamicItem.ProductKeyword) || (hasCHZN && !Validation.isHasCHZN(productDynamicItem.ProductKeyword))) {
				productDynamicItem.ProductKeyword = ProductKeyword;
			}
			productDynamicItem.IsNull = 0;
		}
		// Price and currency move together, so a target without a price takes this currency even
		// when it is null.
		if (ProductPrice != null && ProductPrice > 0) {
			if (product.ProductPrice == null || product.ProductPrice <= 0) {
				product.ProductPrice = ProductPrice;
				product.ProductPriceCurrency = ProductPriceCurrency;
			}
			if (productDynamicItem.ProductPrice == null || productDynamicItem.ProductPrice <= 0) {
				productDynamicItem.ProductPrice = ProductPrice;
				productDynamicItem.ProductPriceCurrency = ProductPriceCurrency;
			}
			productDynamicItem.IsNull = 0;
		}
		// Pictures must also pass isUrl. Packaging, specification, author and description need
		// only isValidProductText, and they never replace an existing value.
		if (!Validation.isBlank(ProductPicture) && Validation.isUrl(ProductPicture)) {
			if (Validation.isBlank(product.ProductPicture)) {
				product.ProductPicture = ProductPicture;
			}
			if (Validation.isBlank(productDynamicItem.ProductPicture)) {
				productDynamicItem.ProductPicture = ProductPicture;
			}
			productDynamicItem.IsNull = 0;
		}
		if (Validation.isValidProductText(ProductPackaging)) {
			if (Validation.isBlank(product.ProductPackaging)) {
				product.ProductPackaging = ProductPackaging;
			}
			if (Validation.isBlank(productDynamicItem.ProductPackaging)) {
				productDynamicItem.ProductPackaging = ProductPackaging;
			}
			productDynamicItem.IsNull = 0;
		}
		if (Validation.isValidProductText(ProductSpecification)) {
			if (Validation.isBlank(product.ProductSpecification)) {
				product.ProductSpecification = ProductSpecification;
			}
			if (Validation.isBlank(productDynamicItem.ProductSpecification)) {
				productDynamicItem.ProductSpecification = ProductSpecification;
			}
			productDynamicItem.IsNull = 0;
		}
		if (Validation.isValidProductText(ProductBrand) && !ProductBrand.contains("公司")) {
			hasCHZN = Validation.isHasCHZN(ProductBrand);
			if (Validation.isBlank(product.ProductBrand) || (hasCHZN && !Validation.isHasCHZN(product.ProductBrand))) {
				product.ProductBrand = ProductBrand;
			}
			if (Validation.isBlank(productDynamicItem.ProductBrand) || (hasCHZN && !Validation.isHasCHZN(productDynamicItem.ProductBrand))) {
				productDynamicItem.ProductBrand = ProductBrand;
			}
			productDynamicItem.IsNull = 0;
		}
		if (Validation.isValidProductText(ProductAuthor)) {
			if (Validation.isBlank(product.ProductAuthor)) {
				product.ProductAuthor = ProductAuthor;
			}
			if (Validation.isBlank(productDynamicItem.ProductAuthor)) {
				productDynamicItem.ProductAuthor = ProductAuthor;
			}
			productDynamicItem.IsNull = 0;
		}
		if (Validation.isValidProductText(ProductDescription)) {
			if (Validation.isBlank(product.ProductDescription)) {
				product.ProductDescription = ProductDescription;
			}
			if (Validation.isBlank(productDynamicItem.ProductDescription)) {
				productDynamicItem.ProductDescription = ProductDescription;
			}
			productDynamicItem.IsNull = 0;
		}
		// A firm code is accepted only when it prefixes the barcode by the same 13/14-character
		// rule that setFieldValue uses for CountryCode. The target firm is created on demand for
		// each accepted part.
		if (firm != null) {
			if (!Validation.isBlank(firm.FirmCode)) {
				if ((product.Barcode.length() == 13 && product.Barcode.startsWith(firm.FirmCode)) ||
						(product.Barcode.length() == 14 && product.Barcode.substring(1).startsWith(firm.FirmCode))) {
					if (product.firm == null) {
						product.firm = new ProductFirm();
					}
					// product.FirmCode is written only when product.firm.FirmCode is blank, which
					// keeps the two in step.
					if (Validation.isBlank(product.firm.FirmCode)) {
						product.FirmCode = firm.FirmCode;
						product.firm.FirmCode = firm.FirmCode;
					}
					if (Validation.isBlank(productDynamicItem.FirmCode)) {
						productDynamicItem.FirmCode = firm.FirmCode;
					}
					productDynamicItem.IsNull = 0;
				}
			}
			if (Validation.isValidProductText(firm.FirmName)) {
				if (product.firm == null) {
					product.firm = new ProductFirm();
				}
				hasCHZN = Validation.isHasCHZN(firm.FirmName);
				if (Validation.isBlank(product.firm.FirmName) || (hasCHZN && !Validation.isHasCHZN(product.firm.FirmName))) {
					product.firm.FirmName = firm.FirmName;
				}
				if (Validation.isBlank(productDynamicItem.FirmName) || (hasCHZN && !Validation.isHasCHZN(productDynamicItem.FirmName))) {
					productDynamicItem.FirmName = firm.FirmName;
				}
				productDynamicItem.IsNull = 0;
			}
			if (Validation.isValidProductText(firm.FirmAddress)) {
				if (product.firm == null) {
					product.firm = new ProductFirm();
				}
				hasCHZN = Validation.isHasCHZN(firm.FirmAddress);
				if (Validation.isBlank(product.firm.FirmAddress) || (hasCHZN && !Validation.isHasCHZN(product.firm.FirmAddress))) {
					product.firm.FirmAddress = firm.FirmAddress;
				}
				if (Validation.isBlank(productDynamicItem.FirmAddress) || (hasCHZN && !Validation.isHasCHZN(productDynamicItem.FirmAddress))) {
					productDynamicItem.FirmAddress = firm.FirmAddress;
				}
				productDynamicItem.IsNull = 0;
			}
		}
		// A country needs a valid name. Its code is copied only when it prefixes the barcode, but
		// the name is copied whenever the target's name is blank, and a missing product.country is
		// created before either check.
		if (country != null && Validation.isValidProductText(country.CountryName)) {
			if (product.country == null) {
				product.country = new ProductCountry();
			}
			if (!Validation.isBlank(country.CountryCode)) {
				if ((product.Barcode.length() == 13 && product.Barcode.startsWith(country.CountryCode)) ||
						(product.Barcode.length() == 14 && product.Barcode.substring(1).startsWith(country.CountryCode))) {
					if (Validation.isBlank(product.country.CountryCode)) {
						product.CountryCode = country.CountryCode;
						product.country.CountryCode = country.CountryCode;
					}
					if (Validation.isBlank(productDynamicItem.CountryCode)) {
						productDynamicItem.CountryCode = country.CountryCode;
					}
				}
			}
			if (Validation.isBlank(product.country.CountryName)) {
				product.country.CountryName = country.CountryName;
			}
			if (Validation.isBlank(productDynamicItem.CountryName)) {
				productDynamicItem.CountryName = country.CountryName;
			}
			productDynamicItem.IsNull = 0;
		}
		// These are overwritten unconditionally, so null values here clear the target's values.
		product.antiFake = antiFake;
		product.productShopSales = productShopSales;
		product.productSellerSales = productSellerSales;
		product.HidePage = HidePage;
		product.IsHide = IsHide;
	}
	/**
	 * Loads the product for the response's barcode from the server and merges it into the response's product.
	 */
	public static DataResponse<ProductDynamicItem> getProduct(ProductResponse productResponse) {
		// Always returns a DataResponse whose result is the dynamic item, on success and on
		// failure, with status and message following the outcome. Only transport failures, decode
		// failures and the catch set the item's error fields; a server-reported failure copies its
		// status and message but leaves IsError unset.
		DataResponse<ProductDynamicItem> dataResponse = new DataResponse<>();
		ProductDynamicItem productDynamicItem = new ProductDynamicItem();
		try {
			// Set before the request, so even failed lookups carry IsUsed 1.
			productDynamicItem.IsUsed = 1;
			BarcodeRequest barcodeRequest = new BarcodeRequest();
			// productResponse and its product must be non-null; a null here throws inside the try
			// and ends as CodeError.
			barcodeRequest.barcode = productResponse.product.Barcode;
			HttpRequest httpRequest = new HttpRequest("http://app.barcode-service.example/api/Product/Get");
			// The barcode request is wrapped in a DataRequest before JSON encoding.
			httpRequest.json = JsonManager.toJson(new DataRequest(barcodeRequest));
			DataResponse<String> httpResponse = new HttpHelper().request(httpRequest);
			if (httpResponse.isSuccessful()) {
				// A null decode result means the body was not the expected JSON, and it is
				// reported as DataConvertFailed with the server_error message.
				HttpDataResponse<Product> httpDataResponse = JsonManager.fromJson(httpResponse.result, new TypeToken<HttpDataResponse<Product>>(){});
				if (httpDataResponse == null) {
					productDynamicItem.IsError = 1;
					productDynamicItem.ErrorCode = ErrorType.DataConvertFailed;
					productDynamicItem.RequestError = "响应内容Json转换失败";
					dataResponse.status = ResponseType.Fail;
					dataResponse.message = MainApplication.getResString(R.string.server_error);
				} else if (httpDataResponse.isSuccessful()) {
					Product product = httpDataResponse.result;
					// Merges into productResponse.product in place and fills productDynamicItem. A
					// successful reply with a null result throws here and ends in the catch as
					// CodeError.
					product.fullProduct(productResponse.product, productDynamicItem);
					dataResponse.status = ResponseType.Success;
					dataResponse.message = MainApplication.getResString(R.string.net_successed);
				} else {
					dataResponse.status = httpDataResponse.status;
					dataResponse.message = httpDataResponse.message;
				}
			} else {
				// Transport failures keep the helper's status and message; a timeout also sets
				// IsTimeout and LoadTimeout, and any other failure sets LoadFailed.
				productDynamicItem.IsError = 1;
				// 5: request timed out
				if (httpResponse.status == ResponseType.Timeout) {
					productDynamicItem.IsTimeout = 1;
					productDynamicItem.ErrorCode = ErrorType.LoadTimeout;
				} else {
					productDynamicItem.ErrorCode = ErrorType.LoadFailed;
				}
				productDynamicItem.RequestError = httpResponse.message;
				dataResponse.status = httpResponse.status;
				dataResponse.message = httpResponse.message;
			}
		} catch (Throwable th) {
			// Catches Throwable, so failures in parsing or merging still return a response instead
			// of propagating. The message becomes net_error, and RequestError keeps the
			// throwable's message, which may be null.
			productDynamicItem.IsError = 1;
			productDynamicItem.ErrorCode = ErrorType.CodeError;
			productDynamicItem.RequestError = th.getMessage();
			dataResponse.status = ResponseType.Error;
			dataResponse.message = MainApplication.getResString(R.string.net_error);
		}
		dataResponse.result = productDynamicItem;
		return dataResponse;
	}
}
