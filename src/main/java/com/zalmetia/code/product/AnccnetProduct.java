/*
 * Looks up a barcode in a remote product-trace service and merges the answer into a shared product
 * record. loadProduct signs the request path with getMac (which uses toHex), downloads JSON,
 * checks its status field and maps the "d" object onto an AnccnetProduct through Gson. fullProduct
 * then copies the usable values into both the caller's BaseProduct and the DynamicDetail that
 * loadProduct returns. Apart from the status flag, values are only written into fields that are
 * still blank, so whichever source fills a field first keeps it. Errors are caught in loadProduct
 * and reported through the detail's isTimeOut and error fields instead of being thrown.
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Fields are public and spelled like the JSON keys so Gson can fill them directly; a key missing
 * from the response leaves its field null.
 */
public class AnccnetProduct {
	public String ItemName;
	public String FirmName;
	public String FirmLoginDate;
	public String FirmValidDate;
	public String FirmContactMan;
	public String FirmStatus;
	public String FirmContactPhone;
	public String FirmAddress;
	public String ItemSpecification;
	public String BrandName;
	/**
	 * Only the first entry with a non-empty URL that passes HttpHelper.existsUrl is used.
	 */
	public List<AnccnetProductImg> Image;
	
	/**
	 * Expected as bracketed text of three comma-separated numbers, years, months and days, such as
	 * "[3,2,10]"; anything else is ignored.
	 */
	public String diffYearsMonthsDays;
	/**
	 * Filters each value and writes it into the matching blank field of baseProduct and detail;
	 * fields other than name, image and manufacturer exist only on Product, so they are handled
	 * only for that subtype.
	 */
	public void fullProduct(String code, BaseProduct baseProduct,
			DynamicDetail detail, int maxImageTimeOut) {
		// Rejects null, empty, values starting with "***", the filler answers "无", "有" and "no",
		// and a name equal to the barcode itself; the other text fields use the same filter
		// without the barcode check.
		if (ItemName != null && ItemName.length() > 0 && !ItemName.startsWith("***") && !ItemName.equals("无") && !ItemName.equals("有") 
				&& !ItemName.equals("no") && !ItemName.equals(code)) {
			if (baseProduct.name == null || baseProduct.name.trim().length() <= 0) {
				baseProduct.name = ItemName;
			}
			if (detail.name == null || detail.name.trim().length() <= 0) {
				detail.name = ItemName;
			}
		}
		if (Image != null && Image.size() > 0) {
			// Null entries and entries with an empty URL are skipped, so a list of only such
			// entries leaves both images unchanged.
			for (int i =0;i < Image.size(); i++) {
				AnccnetProductImg productImg = Image.get(i);
				if (productImg == null) {
					continue;
				}
				if (productImg.Imageurl != null && productImg.Imageurl.length() > 0) {
					// Each existsUrl call can take up to maxImageTimeOut, so a long list of
					// unreachable URLs is checked one after another.
					if (!HttpHelper.existsUrl(productImg.Imageurl, maxImageTimeOut)) {
						continue;
					}
					if (baseProduct.img == null || baseProduct.img.trim().length() <= 0) {
						baseProduct.img = productImg.Imageurl;
					}
					if (detail.img == null || detail.img.trim().length() <= 0) {
						detail.img = productImg.Imageurl;
					}
					// Stops at the first accepted URL even when both image fields were already
					// set, so later entries are never checked.
					break;
				}
			}
			
		}
		if (FirmName != null && FirmName.length() > 0 && !FirmName.startsWith("***") && !FirmName.equals("无") && !FirmName.equals("有") 
				&& !FirmName.equals("no")) {
			if (baseProduct.manu == null || baseProduct.manu.trim().length() <= 0) {
				baseProduct.manu = FirmName;
			}
			if (detail.manu == null || detail.manu.trim().length() <= 0) {
				detail.manu = FirmName;
			}
		}
		if (baseProduct instanceof Product) {
			Product product = (Product) baseProduct;
			// Both formats are created per call, so no SimpleDateFormat instance is shared between
			// threads.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateFormat sourceFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			if (FirmValidDate != null && FirmValidDate.length() > 0 && !FirmValidDate.startsWith("***") && !FirmValidDate.equals("无") && !FirmValidDate.equals("有") 
					&& !FirmValidDate.equals("no")) {
				// Lower-casing first lets one replace remove both "AM" and "am" before parsing
				// with the marker-free MM/dd/yyyy pattern.
				String strDate = FirmValidDate.toLowerCase().replace("am", "").replace("pm", "").trim();
				if (strDate != null && strDate.length() > 0) {
					String tempTime = "";
					try {
						// A parse failure is swallowed and leaves tempTime empty, so the check
						// below skips the write instead of storing unconverted text.
						tempTime = format.format(sourceFormat.parse(strDate));
					} catch (Throwable e) {
				
					}
					if (tempTime != null && tempTime.length() > 0) {
						if (product.FirmValidDate == null || product.FirmValidDate.trim().length() <= 0) {
							product.FirmValidDate = tempTime;
						}
						if (detail.FirmValidDate == null || detail.FirmValidDate.trim().length() <= 0) {
							detail.FirmValidDate = tempTime;
						}
					}
				}
			}
			if (FirmLoginDate != null && FirmLoginDate.length() > 0 && !FirmLoginDate.startsWith("***") && !FirmLoginDate.equals("无") && !FirmLoginDate.equals("有") 
					&& !FirmLoginDate.equals("no")) {
				String strDate = FirmLoginDate.toLowerCase().replace("am", "").replace("pm", "").trim();
				if (strDate != null && strDate.length() > 0) {
					String tempTime = "";
					try {
						tempTime = format.format(sourceFormat.parse(strDate));
					} catch (Throwable e) {
				
					}
					if (tempTime != null && tempTime.length() > 0) {
						if (product.FirmLoginDate == null || product.FirmLoginDate.trim().length() <= 0) {
							product.FirmLoginDate = tempTime;
						}
						if (detail.FirmLoginDate == null || detail.FirmLoginDate.trim().length() <= 0) {
							detail.FirmLoginDate = tempTime;
						}
					}
				}
			}
			if (FirmContactMan != null && FirmContactMan.length() > 0 && !FirmContactMan.startsWith("***") && !FirmContactMan.equals("无") && !FirmContactMan.equals("有") 
					&& !FirmContactMan.equals("no")) {
				if (product.FirmContactMan == null || product.FirmContactMan.trim().length() <= 0) {
					product.FirmContactMan = FirmContactMan;
				}
				if (detail.FirmContactMan == null || detail.FirmContactMan.trim().length() <= 0) {
					detail.FirmContactMan = FirmContactMan;
				}
			}
			if (FirmContactPhone != null && FirmContactPhone.length() > 0 && !FirmContactPhone.startsWith("***") && !FirmContactPhone.equals("无") && !FirmContactPhone.equals("有") 
					&& !FirmContactPhone.equals("no")) {
				if (product.FirmContactPhone == null || product.FirmContactPhone.trim().length() <= 0) {
					product.FirmContactPhone = FirmContactPhone;
				}
				if (detail.FirmContactPhone == null || detail.FirmContactPhone.trim().length() <= 0) {
					detail.FirmContactPhone = FirmContactPhone;
				}
			}
			if (diffYearsMonthsDays != null && diffYearsMonthsDays.length() > 0 && !diffYearsMonthsDays.startsWith("***") && !diffYearsMonthsDays.equals("无") && !diffYearsMonthsDays.equals("有") 
					&& !diffYearsMonthsDays.equals("no") && diffYearsMonthsDays.startsWith("[") && diffYearsMonthsDays.endsWith("]")) {
				// For "[3,2,10]" the brackets are removed and the split yields "3", "2" and "10";
				// any other count of parts skips the whole block.
				String[] diffs = diffYearsMonthsDays.replace("[", "").replace("]", "").split(",");
				if (diffs != null && diffs.length == 3) {
					// This readable form is stored only on product, never on detail, and it is set
					// before the numbers are parsed, so it survives a parse failure.
					String tempTime = diffs[0]+"年"+diffs[1]+"月"+diffs[2]+"天";
					if (product.diffYearsMonthsDays == null || product.diffYearsMonthsDays.trim().length() <= 0) {
						product.diffYearsMonthsDays = tempTime;
					}
					try {
						// parseInt does not trim, so "[3, 2, 10]" throws on " 2" and RegisterDate
						// stays unset while the text above is still kept.
						int years =Integer.parseInt(diffs[0]);
						int months =Integer.parseInt(diffs[1]);
						int days =Integer.parseInt(diffs[2]);
						Calendar calendar = Calendar.getInstance();
						// Starts from today at midnight and subtracts days, then months, then
						// years; for "[3,2,10]" that is midnight ten days ago, moved back two
						// months and then three years.
						calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
						calendar.add(Calendar.DAY_OF_MONTH, -days);
						calendar.add(Calendar.MONTH, -months);
						calendar.add(Calendar.YEAR, -years);
						tempTime = format.format(calendar.getTime());
						if (product.RegisterDate == null || product.RegisterDate.trim().length() <= 0) {
							product.RegisterDate = tempTime;
						}
						if (detail.RegisterDate == null || detail.RegisterDate.trim().length() <= 0) {
							detail.RegisterDate = tempTime;
						}
					} catch (Throwable e) {
					}
				}
			}
			if (FirmAddress != null && FirmAddress.length() > 0 && !FirmAddress.startsWith("***") && !FirmAddress.equals("无") && !FirmAddress.equals("有") 
					&& !FirmAddress.equals("no")) {
				if (product.address == null || product.address.trim().length() <= 0) {
					product.address = FirmAddress;
				}
				if (detail.address == null || detail.address.trim().length() <= 0) {
					detail.address = FirmAddress;
				}
			}
			if (ItemSpecification != null && ItemSpecification.length() > 0 && !ItemSpecification.startsWith("***") && !ItemSpecification.equals("无") && !ItemSpecification.equals("有") 
					&& !ItemSpecification.equals("no")) {
				if (product.standard == null || product.standard.trim().length() <= 0) {
					product.standard = ItemSpecification;
				}
				if (detail.standard == null || detail.standard.trim().length() <= 0) {
					detail.standard = ItemSpecification;
				}
			}
			// Brand additionally rejects "已注册".
			if (BrandName != null && BrandName.length() > 0 && !BrandName.startsWith("***") && !BrandName.equals("无") && !BrandName.equals("有") 
					&& !BrandName.equals("已注册") && !BrandName.equals("no")) {
				if (product.brand == null || product.brand.trim().length() <= 0) {
					product.brand = BrandName;
				}
				if (detail.brand == null || detail.brand.trim().length() <= 0) {
					detail.brand = BrandName;
				}
			}
			boolean productStatus = false;
			// Only an exact "有效" counts; anything else, null included, leaves productStatus false.
			if (FirmStatus != null && FirmStatus.equals("有效")) {
				productStatus = true;
			}
			// False is never written, so an existing true status is not cleared; true overwrites
			// whatever either record held.
			if (productStatus) {
				product.productStatus = productStatus;
				detail.productStatus = productStatus;
			}
		} 
			
	}
	// HMAC-SHA256 signature of the request path, as upper-case hex
	private static String getMac(String oppor){  
        String keyString ="ANCCNET_HMAC_KEY_PLACEHOLDER";
		StringBuffer sb = new StringBuffer();
		// Each key character is cast to a byte, keeping only its low 8 bits.
		byte[] bytesOpporutunidad = new byte[keyString.length()];
		for(int i=0; i<keyString.length(); i++){
			bytesOpporutunidad[i] = (byte)keyString.charAt(i);
		}
		try{
			Mac mac =Mac.getInstance("HmacSHA256");
			byte[] text = oppor.getBytes("ASCII");
			mac.init(new SecretKeySpec(bytesOpporutunidad, "HMACSHA256"));
			byte[] textoFinal = mac.doFinal(text);
			String textoCifrado = toHex(textoFinal).toUpperCase();
			sb.append(textoCifrado);
			return sb.toString();
		}
		catch(Throwable ex){
			// On any failure the stack trace is printed and the still-empty buffer is returned, so
			// the request goes out with an empty mac value.
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Turns each byte into two lower-case hex digits, high nibble first; getMac upper-cases the
	 * result.
	 */
	private static String toHex(byte[] buf) { 
		StringBuffer strBuf = new StringBuffer(buf.length * 2);
		StringBuffer buffer = new StringBuffer(buf.length);
 
		
		for (int i = 0; i < buf.length; ++i) {
			// Masking with 0xf0 before the shift keeps the sign bit from spreading: byte 0xF5
			// gives 0xF0 >> 4 = 15, written "f", then 0x05 gives "5", so "f5".
			strBuf.append(Character.forDigit((buf[i] & 0xf0) >> 4, 16));
			strBuf.append(Character.forDigit(buf[i] & 0x0f, 16));
			buffer.append(buf[i]);
		}
		return strBuf.toString();
	}
	
	/**
	 * Returns a fresh DynamicDetail each call; baseProduct is also filled in place when a record
	 * is found.
	 */
	public static DynamicDetail loadProduct(String code,
			ProductSettings productSettings, BaseProduct baseProduct, int maxImageTimeOut) {
		DynamicDetail detail = new DynamicDetail();
		try {
			// Runs only for codes starting with "69", and then only when priority is set or the
			// product still has neither a name nor an image; otherwise an untouched detail is
			// returned.
			if (code.startsWith("69") && (productSettings.priority ||
					((baseProduct.name == null || baseProduct.name.trim().length() <= 0) && (baseProduct.image == null || baseProduct.image.trim().length() <= 0)))) {
				// Marked as used before the request, so a lookup that later fails or times out
				// still counts as attempted.
				detail.isUsed = true;
				// The signed text must equal the path and query sent in the URL; the mac parameter
				// is appended only after signing.
				String accessToken = "/api/getProductData?productCode="+code;
				String sign = getMac(accessToken);
				String url = "http://webapi.chinatrace.org/api/getProductData?productCode="+code+"&mac="+sign;
				CharSequence content = HttpHelper.downloadViaHttp(url, HttpHelper.ContentType.JSON, productSettings.timeout);
				if (content != null && content.toString().trim().length() > 0) {
					JsonParser jsonParser = new JsonParser();
					JsonObject jsonObject = jsonParser.parse(content.toString()).getAsJsonObject();
					// Accepts the body only when "c" is the string "200" and "d" is present and
					// not JSON null; any other body returns the detail with isNull unchanged.
					if (jsonObject != null && jsonObject.has("c")  && !jsonObject.get("c").isJsonNull() && "200".equals(jsonObject.get("c").getAsString()) && jsonObject.has("d") && !jsonObject.get("d").isJsonNull()) {
						Gson gson = new Gson();
						AnccnetProduct anccnetProduct = gson.fromJson(jsonObject.get("d").toString(), AnccnetProduct.class);
						if (anccnetProduct != null) {
							// isNull turns false as soon as a record is mapped, even if every
							// value is then filtered out.
							detail.isNull = false;
							anccnetProduct.fullProduct(code, baseProduct, detail, maxImageTimeOut);
						}
					}
				}
			} 
		} catch (Throwable e) {
			// Only socket and connect timeouts set isTimeOut; every caught error, including JSON
			// parse failures, stores its message.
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
