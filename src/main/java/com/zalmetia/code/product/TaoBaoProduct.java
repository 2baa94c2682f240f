/*
 * Fills gaps in a scanned product from a marketplace barcode search and collects the seller offers
 * it lists. loadProduct builds the search URL from the barcode type and location, downloads JSON,
 * takes its data member and maps it with Gson onto TaoBaoProduct, then calls fullProduct.
 * fullProduct takes a name from card titles or the keyword. It turns each offer with a non-empty,
 * non-zero price into a PsSeller appended to the caller's list, and picks one representative price
 * from the parsed offers. Only blank or zero-like target fields are written.
 */
package com.zalmetia.code.product;

import android.content.Context;

import com.cyrarex.kaka.KakaApplication;
import com.cyrarex.kaka.mtop.KakaApiProcesser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetia.code.detail.BaseProduct;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.detail.PsSeller;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.social.user.User;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

// 和淘宝对接口
public class TaoBaoProduct {

	public String			keyword;

	public List<TaoBaoCard>	cardList;

	/**
	 * 用获取到的商品信息补全原有商品信息中为空的字段，并收集卖家报价
	 */
	public void fullProduct(final String barcode, BaseProduct product, List<PsSeller> psSellers, DynamicDetail retProduct) {
		List<TaoBaoPrice> prices = new ArrayList<TaoBaoPrice>();
		if (cardList != null && cardList.size() > 0) {
			for (int i = 0; i < cardList.size(); i++) {
				TaoBaoCard card = cardList.get(i);
				if (card == null)
					continue;
				// Cards are scanned in order, so the first usable title wins; later titles see a
				// non-blank name and are ignored.
				if (card.title != null && card.title.length() > 0 && !card.title.equals(barcode)) {
					if (product.name == null || product.name.trim().length() <= 0) {
						product.name = card.title;
					}
					if (retProduct.name == null || retProduct.name.trim().length() <= 0)
						retProduct.name = card.title;
				}
				if (card.auctionList != null && card.auctionList.size() > 0) {
					for (int j = 0; j < card.auctionList.size(); j++) {
						TaoBaoMarket market = card.auctionList.get(j);
						if (market != null && market.price != null && market.price.length() > 0 && !market.price.equals("0")
								&& !market.price.equals("0.0") && !market.price.equals("0.00") && !market.price.equals("￥0")
								&& !market.price.equals("￥0.0") && !market.price.equals("￥0.00")) {
							// A price that fails to parse is left out of price selection, yet the
							// offer is still added to psSellers below with its raw text.
							try {
								prices.add(new TaoBaoPrice(Double.parseDouble(market.price), 0));
							} catch (Throwable t) {
							}
							PsSeller psSeller = new PsSeller();
							psSeller.bname = market.seller;
							psSeller.price = market.price;
							psSellers.add(psSeller);
						}
					}
				}
			}
		}
		// The keyword only fills a name that is still blank after all card titles.
		if (keyword != null && keyword.length() > 0 && !keyword.equals(barcode)) {
			if (product.name == null || product.name.trim().length() <= 0) {
				product.name = keyword;
			}
			if (retProduct.name == null || retProduct.name.trim().length() <= 0)
				retProduct.name = keyword;
		}
		// 选择最合理的价格
		for (int i = 0; i < prices.size(); i++) {
			// Each price's range becomes the sum of its distances to all prices, itself included.
			// For prices 10, 12 and 30, the ranges are 22, 20 and 38.
			for (int j = 0; j < prices.size(); j++) {
				prices.get(i).range += Math.abs(prices.get(i).price - prices.get(j).price);
			}
		}
		TaoBaoPrice maxPrice = null;
		for (int i = 0; i < prices.size(); i++) {
			// The smallest range wins, so 12 is chosen in that example. On equal ranges the higher
			// price wins: 10 and 20 both score 10, and 20 is kept.
			if (maxPrice == null || maxPrice.range > prices.get(i).range
					|| (maxPrice.range == prices.get(i).range && maxPrice.price < prices.get(i).price)) {
				maxPrice = prices.get(i);
			}
		}
		if (maxPrice != null && maxPrice.price > 0) {
			if (product.price == null || product.price.trim().length() <= 0 || product.price.equals("0") || product.price.equals("0.0")
					|| product.price.equals("0.00") || product.price.equals("￥") || product.price.equals("￥0") || product.price.equals("￥0.0")
					|| product.price.equals("￥0.00")) {
				// The double is turned into text by concatenation, so 12 becomes "12.0".
				product.price = maxPrice.price + "";
			}
			if (retProduct.price == null || retProduct.price.trim().length() <= 0 || retProduct.price.equals("0") || retProduct.price.equals("0.0")
					|| retProduct.price.equals("0.00") || retProduct.price.equals("￥") || retProduct.price.equals("￥0") || retProduct.price.equals("￥0.0")
					|| retProduct.price.equals("￥0.00")) {
				retProduct.price = maxPrice.price + "";
			}
		}
		// productStatus is set whenever the product ends up with a name, including a name it had
		// before this call.
		if (product instanceof Product) {
			Product p = (Product) product;
			if (p.name != null && p.name.length() > 0) {
				p.productStatus = true;
				retProduct.productStatus = true;
			}
		}
	}

	public static DynamicDetail loadProduct(Context context, final String barcode, ProductSettings setting, BaseProduct product, List<PsSeller> psSellers) {
		DynamicDetail retProduct = new DynamicDetail();
		try {
			if (!setting.priority
					&& ((product.name != null && product.name.trim().length() > 0) || (product.image != null && product.image.trim().length() > 0))
					&& product.price != null && product.price.trim().length() > 0 && !product.price.equals("0") && !product.price.equals("0.0")) {
				return retProduct;
			}
			// When the library flag is false, no request is made and the result keeps isUsed
			// false.
			if (KakaApplication.isLibOk) {
				retProduct.isUsed = true;
				String type = null;
				// The barcode type comes from length alone: 8 digits gives EAN8, 12 gives UPCA,
				// and anything else gives EAN13.
				if (barcode.length() == 8)
					type = "EAN8";
				else if (barcode.length() == 12)
					type = "UPCA";
				else
					type = "EAN13";
				// Coordinates are sent as latitude and longitude multiplied by 1E6, or as "0,0"
				// when no location is known.
				String latlon = "0,0";
				if (User.location != null)
					latlon = User.location.getLatitude() * 1E6 + "," + User.location.getLongitude() * 1E6;
				String url = KakaApiProcesser.getInstance().searchBarCode(context, type, barcode, latlon);
				CharSequence html = HttpHelper.downloadViaHttp(url, HttpHelper.ContentType.JSON, setting.timeout);
				if (html != null && html.toString().trim().length() > 0) {
					JsonParser parser = new JsonParser();
					// getAsJsonObject throws if the response is not a JSON object; the catch below
					// records that as an error.
					JsonObject jo = parser.parse(html.toString()).getAsJsonObject();
					// Only the data member is mapped; a missing or JSON-null data member leaves
					// isNull untouched.
					if (jo != null && jo.has("data") && !jo.get("data").isJsonNull()) {
						Gson gsonResult = new Gson();
						TaoBaoProduct taoBao = gsonResult.fromJson(jo.get("data").toString(), TaoBaoProduct.class);
						if (taoBao != null) {
							retProduct.isNull = false;
							taoBao.fullProduct(barcode, product, psSellers, retProduct);
						}
					}
				}
			}
		} catch (Throwable t) {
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
