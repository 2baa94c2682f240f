/*
 * Gathers product details for one scanned barcode from a configurable list of lookup sources, then
 * posts them with device and location data to a remote service, all in one background pass. The
 * constructor fills in null inputs, deep-copies the product settings and starts SubmitTask at
 * once, but only when the network is available and a Dynamic is given. SubmitTask keeps any
 * earlier DynamicDetail for a productCode whose lookup succeeded. For each enabled setting whose
 * entry is missing or failed, it calls the matching loader. It then builds a form-encoded body
 * from the Dynamic fields and the JSON of the detail, seller and ps-seller lists. Both phases
 * swallow every error, so a failed lookup still leads to the post.
 */
package com.zalmetia.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.zalmetia.code.detail.BaseProduct;
import com.zalmetia.code.detail.Dynamic;
import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Isbn;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.detail.ProductType;
import com.zalmetia.code.detail.PsSeller;
import com.zalmetia.code.detail.Seller;
import com.zalmetia.code.product.AnccnetProduct;
import com.zalmetia.code.product.DouBanProduct;
import com.zalmetia.code.product.FoodProduct;
import com.zalmetia.code.product.KuaiPaiProduct;
import com.zalmetia.code.product.LianTu1Product;
import com.zalmetia.code.product.LianTuProduct;
import com.zalmetia.code.product.RecordProduct;
import com.zalmetia.code.product.TaoBaoProduct;
import com.zalmetia.code.product.UqubaProduct;
import com.zalmetia.code.product.ZhenJiaTongProduct;
import com.zalmetia.code.seller.KuaiSeller;
import com.zalmetia.code.seller.UqubaSeller;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.social.user.User;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class DynamicDetailTask {
	private Dynamic dynamic;
	private List<DynamicDetail> dynamicDetails;
	/**
	 * These lists are handed to some loaders and serialised as JSON into the post; after
	 * construction they are never null.
	 */
	public List<Seller> sellers;
	public List<PsSeller> psSellers;
	/**
	 * The task's own copy of the settings: SubmitTask writes timeout on each entry, so the
	 * caller's objects stay unchanged.
	 */
	public List<ProductSettings> productSettings;
	/**
	 * Chooses whether each loader fills a Product or an Isbn holder, and which of the
	 * kind-specific source groups is tried.
	 */
	public boolean isProduct;
	private Context context;

	public DynamicDetailTask(Context context, Dynamic dynamic,
			List<DynamicDetail> dynamicDetails, List<Seller> sellers,
			List<PsSeller> psSellers, List<ProductSettings> productSettings,
			boolean isProduct) {
		this.context = context;
		this.dynamic = dynamic;
		this.dynamicDetails = dynamicDetails;
		this.sellers = sellers;
		this.psSellers = psSellers;
		this.productSettings = new ArrayList<ProductSettings>();
		
		if(productSettings==null||productSettings.size()<=0)
		{
			productSettings=ProductSettings.getProductSettings();
		}
		// Round-tripping each entry through JSON yields independent copies. The gson field below
		// is already set here, because field initialisers run before any constructor code.
		for (int i = 0; i < productSettings.size(); i++) {
			this.productSettings.add(gson.fromJson(
					gson.toJson(productSettings.get(i)), ProductSettings.class));
		}
		this.isProduct = isProduct;
		// Null lists become empty so SubmitTask can iterate, add and serialise them without
		// checks; the post then carries "[]" instead of "null".
		if (this.dynamicDetails == null) {
			this.dynamicDetails = new ArrayList<DynamicDetail>();
		}
		if (this.sellers == null) {
			this.sellers = new ArrayList<Seller>();
		}
		if (this.psSellers == null) {
			this.psSellers = new ArrayList<PsSeller>();
		}

		// Without a network or a Dynamic nothing starts, and the lists stay as they were
		// normalised here.
		if (ConfigManager.isNetWork(context) && dynamic != null) {
			SubmitTask submitTask = new SubmitTask();
			// Below API 11 execute() is used; from 11 on, the task runs on its own cached thread
			// pool, so it does not queue behind other AsyncTasks on the shared serial executor.
			if (Build.VERSION.SDK_INT < 11) {
				submitTask.execute();
			} else {
				submitTask.executeOnExecutor(Executors.newCachedThreadPool(),
						new Void[] {});
			}
		}
	}

	private Gson gson = new Gson();

	/**
	 * Runs the lookup and the post on a background thread. The result is 1 in every case and
	 * onPostExecute only calls the base method, so no outcome reaches the caller.
	 */
	class SubmitTask extends AsyncTask<Void, Integer, Integer> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// These flags pair the sources: liantu2 runs only when liantu1 gave no used
				// result, and food1 only when anccnet1 gave none. This holds only if the first of
				// each pair comes earlier in productSettings.
				boolean isLianTuUsed = false;
				boolean isAnccnetUsed = false;
				DynamicDetail dynamicDetail = null;
				int imgTimeout = ConfigManager.getImgTimeout(context);
				// key stays empty if encryption or encoding fails, and the loaders that take it
				// then receive the empty string.
				String key = "";
				try {
					key = ConfigManager.encrypt(dynamic.barcode);
					key = URLEncoder.encode(key, "utf-8");
				} catch (Throwable t) {
				}
				// Index of earlier results by productCode: for duplicate codes the first entry
				// wins, and entries without a code are skipped.
				HashMap<String, DynamicDetail> hm = new HashMap<String, DynamicDetail>();
				for (int i = 0; i < dynamicDetails.size(); i++) {
					DynamicDetail d = dynamicDetails.get(i);
					if (d != null && d.productCode != null
							&& !hm.containsKey(d.productCode)) {
						hm.put(d.productCode, d);
					}
				}
				for (int i = 0; i < productSettings.size(); i++) {
					// A fresh holder with its own empty seller list is made for each setting, so
					// one source's data never carries into the next.
					BaseProduct product = null;
					if (isProduct) {
						product = new Product();
					} else {
						product = new Isbn();
					}
					product.sellers = new ArrayList<Seller>();
					// Only settings that are valid, uploaded and saved, with a non-blank code, are
					// tried; earlier results for other settings stay in the list untouched.
					if (productSettings.get(i) != null
							&& productSettings.get(i).valid
							&& productSettings.get(i).isUpload
							&& productSettings.get(i).isSave
							&& productSettings.get(i).code != null
							&& productSettings.get(i).code.trim().length() > 0) {
						long time = System.currentTimeMillis();
						dynamicDetail = hm.get(productSettings.get(i).code);
						// An earlier result is kept when it is used, not timed out and has no
						// error; otherwise it is removed and the source is queried again. Example:
						// an entry with isUsed true but a non-empty error is dropped and looked up
						// anew.
						if (dynamicDetail == null
								|| !dynamicDetail.isUsed
								|| dynamicDetail.isTimeOut
								|| (dynamicDetail.error != null && dynamicDetail.error
										.length() > 0)) {
							if (dynamicDetail != null) {
								dynamicDetails.remove(dynamicDetail);
							}
							// Only the copied setting is changed here, because the constructor
							// cloned every entry.
							productSettings.get(i).timeout = 0;
							// Each branch matches the code against a ProductType name and calls
							// that source's loader with the arguments it takes.
							if (productSettings.get(i).code
									.equals(ProductType.uquba1.name())
									|| productSettings.get(i).code == ProductType.uquba1
											.name()) {
								dynamicDetail = UqubaProduct.loadProduct(
										dynamic.barcode, key,
										productSettings.get(i), product,
										imgTimeout);
							} else if (productSettings.get(i).code
									.equals(ProductType.kuaipai.name())
									|| productSettings.get(i).code == ProductType.kuaipai
											.name()) {
								dynamicDetail = KuaiPaiProduct.loadProduct(
										dynamic.barcode, productSettings.get(i),
										product, imgTimeout);
							} else if (productSettings.get(i).code
									.equals(ProductType.taobao.name())
									|| productSettings.get(i).code == ProductType.taobao
											.name()) {
								dynamicDetail = TaoBaoProduct.loadProduct(
										context, dynamic.barcode,
										productSettings.get(i), product,
										psSellers);
							} else if (productSettings.get(i).code
									.equals(ProductType.zhenjiatong1.name())
									|| productSettings.get(i).code == ProductType.zhenjiatong1
											.name()) {
								dynamicDetail = ZhenJiaTongProduct
										.loadProduct(dynamic.barcode,
												productSettings.get(i),
												product, imgTimeout);
							} else if (productSettings.get(i).code
									.equals(ProductType.liantu1.name())
									|| productSettings.get(i).code == ProductType.liantu1
											.name()) {
								dynamicDetail = LianTuProduct.loadProduct(
										context, dynamic.barcode,
										productSettings.get(i), product);
								// Records whether this source gave a used result; if it did, the
								// liantu2 branch below skips its lookup.
								if (dynamicDetail != null) {
									isLianTuUsed = dynamicDetail.isUsed;
								}
							} else if (productSettings.get(i).code
									.equals(ProductType.liantu2.name())
									|| productSettings.get(i).code == ProductType.liantu2
											.name()) {
								// When skipped, dynamicDetail still holds the earlier entry found
								// for this code in hm.
								if (!isLianTuUsed) {
									dynamicDetail = LianTu1Product.loadProduct(
											context, dynamic.barcode,
											productSettings.get(i), product);
								}
							} else if (productSettings.get(i).code
									.equals(ProductType.record.name())
									|| productSettings.get(i).code == ProductType.record
											.name()) {
								dynamicDetail = RecordProduct.loadProduct(
										dynamic.barcode, key,
										productSettings.get(i), product,
										imgTimeout);
							} else if (productSettings.get(i).code
									.equals(ProductType.kuaipaiseller1.name())
									|| productSettings.get(i).code == ProductType.kuaipaiseller1
											.name()) {
								dynamicDetail = KuaiSeller.loadSellers(
										dynamic.barcode, product.name,
										productSettings.get(i),
										product.sellers, sellers);
							} else if (productSettings.get(i).code
									.equals(ProductType.uqubaseller.name())
									|| productSettings.get(i).code == ProductType.uqubaseller
											.name()) {
								dynamicDetail = UqubaSeller.loadSellers(
										dynamic.barcode, product.name, key,
										productSettings.get(i),
										product.sellers);
							} else {

								// The remaining sources depend on the item kind: two apply to
								// products and one to ISBN items. An unmatched code leaves
								// dynamicDetail as the earlier entry.
								if (isProduct) {
									if (productSettings.get(i).code
											.equals(ProductType.anccnet1.name())
											|| productSettings.get(i).code == ProductType.anccnet1
													.name()) {
										dynamicDetail = AnccnetProduct
												.loadProduct(dynamic.barcode,
														productSettings.get(i),
														product, imgTimeout);
										if (dynamicDetail != null) {
											isAnccnetUsed = dynamicDetail.isUsed;
										}
									} else if (productSettings.get(i).code
											.equals(ProductType.food1.name())
											|| productSettings.get(i).code == ProductType.food1
													.name()) {
										if (!isAnccnetUsed) {
											dynamicDetail = FoodProduct
													.loadProduct(
															dynamic.barcode,
															productSettings
																	.get(i),
															product);

										}
									}
								} else {
									if (productSettings.get(i).code
											.equals(ProductType.douban.name())
											|| productSettings.get(i).code == ProductType.douban
													.name()) {
										dynamicDetail = DouBanProduct
												.loadProduct(dynamic.barcode,
														productSettings.get(i),
														product, imgTimeout);
									}
								}

							}
							// Only used results are stamped and added. Barcode, save flags and app
							// version come from this run, and productCode links the entry to its
							// setting. responseTime is the milliseconds since this setting's
							// lookup began: a start at 1000 and an end at 1350 give 350.
							if (dynamicDetail != null && dynamicDetail.isUsed) {
								dynamicDetail.barcode = dynamic.barcode;
								dynamicDetail.isSave = productSettings.get(i).isSave;
								dynamicDetail.saveNum = productSettings.get(i).saveNum;
								dynamicDetail.version = ConfigManager
										.getVersionName(context);
								dynamicDetail.responseTime = (int) (System
										.currentTimeMillis() - time);
								dynamicDetail.productCode = productSettings
										.get(i).code;
								dynamicDetails.add(dynamicDetail);
							}
						}
					}
				}
			} catch (Throwable e) {
			}
			// This phase runs even when the lookup phase threw, and sends whatever details were
			// collected.
			try {
				String key = ConfigManager.encrypt(dynamic.barcode);
				key = URLEncoder.encode(key, "utf-8");
				String url = "http://www.productservice.example/ProductService.svc/addPostDynamic";
				String param = "";
				param = "barcode=" + dynamic.barcode;
				param += "&p=";
				// p is sent empty when encryption yields nothing.
				if (key != null && key.length() > 0) {
					param += key;
				}
				// Location fields are overwritten only when a location is known; otherwise x, y,
				// city and address keep the Dynamic's existing values.
				if (User.location != null) {
					dynamic.x = User.location.getLatitude();
					dynamic.y = User.location.getLongitude();
					dynamic.city = User.location.getCity();
					if (User.location.getAddrStr() != null
							&& User.location.getAddrStr().length() > 0) {
						dynamic.address = User.location.getAddrStr();
					} else {
						// With no address string, the address is joined from country, province,
						// city, district and street, separated by spaces.
						dynamic.address = User.location.getCountry() + " "
								+ User.location.getProvince() + " "
								+ User.location.getCity() + " "
								+ User.location.getDistrict() + " "
								+ User.location.getStreet();
					}
				}
				dynamic.phoneBrand = Build.BRAND;
				dynamic.phoneManu = Build.MANUFACTURER;
				dynamic.phoneModel = Build.MODEL;
				dynamic.phoneName = Build.PRODUCT;
				dynamic.systemVersion = Build.VERSION.RELEASE;
				dynamic.systemSdk = Build.VERSION.SDK_INT;
				// Each text field is URL-encoded in UTF-8, and a null or blank one is sent as an
				// empty value, so every key is always present in the body.
				param += "&name="
						+ (dynamic.name != null && dynamic.name.trim().length() > 0 ? URLEncoder
								.encode(dynamic.name, "utf-8") : "");
				param += "&price="
						+ (dynamic.price != null
								&& dynamic.price.trim().length() > 0 ? URLEncoder
								.encode(dynamic.price, "utf-8") : "");
				param += "&img="
						+ (dynamic.img != null
								&& dynamic.img.trim().length() > 0 ? URLEncoder
								.encode(dynamic.img, "utf-8") : "");
				param += "&version="
						+ (dynamic.version != null
								&& dynamic.version.trim().length() > 0 ? URLEncoder
								.encode(dynamic.version, "utf-8") : "");
				// x and y are appended through plain string conversion, without encoding.
				param += "&x=" + dynamic.x + "&y=" + dynamic.y + "&city="
						+ (dynamic.city != null
								&& dynamic.city.trim().length() > 0 ? URLEncoder
								.encode(dynamic.city, "utf-8") : "");
				param += "&address="
						+ (dynamic.address != null
								&& dynamic.address.trim().length() > 0 ? URLEncoder
								.encode(dynamic.address, "utf-8") : "");
				param += "&phoneBrand="
						+ (dynamic.phoneBrand != null
								&& dynamic.phoneBrand.trim().length() > 0 ? URLEncoder
								.encode(dynamic.phoneBrand, "utf-8") : "");
				param += "&phoneModel="
						+ (dynamic.phoneModel != null
								&& dynamic.phoneModel.trim().length() > 0 ? URLEncoder
								.encode(dynamic.phoneModel, "utf-8") : "");
				param += "&phoneManu="
						+ (dynamic.phoneManu != null
								&& dynamic.phoneManu.trim().length() > 0 ? URLEncoder
								.encode(dynamic.phoneManu, "utf-8") : "");
				param += "&phoneName="
						+ (dynamic.phoneName != null
								&& dynamic.phoneName.trim().length() > 0 ? URLEncoder
								.encode(dynamic.phoneName, "utf-8") : "");
				param += "&systemVersion="
						+ (dynamic.systemVersion != null
								&& dynamic.systemVersion.trim().length() > 0 ? URLEncoder
								.encode(dynamic.systemVersion, "utf-8") : "");
				param += "&systemSdk=" + dynamic.systemSdk;
				// This is the Dynamic's own responseTime, not the per-source times stamped on the
				// details above.
				param += "&responseTime=" + dynamic.responseTime;
				// The three lists go out as URL-encoded JSON arrays; the details include earlier
				// entries kept from before this run.
				param += "&detail="
						+ URLEncoder.encode(gson.toJson(dynamicDetails),
								"utf-8");
				param += "&sellers="
						+ URLEncoder.encode(gson.toJson(sellers), "utf-8");
				param += "&psSellers="
						+ URLEncoder.encode(gson.toJson(psSellers), "utf-8");
				// The response is ignored, and any failure while building or sending is swallowed.
				HttpHelper.downloadPostHttp(url, param);
			} catch (Throwable t) {
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
		}

	}
}
