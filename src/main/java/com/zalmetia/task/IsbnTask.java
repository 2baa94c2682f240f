/*
 * Looks up a scanned barcode across a configurable list of product and seller sources on a
 * background AsyncTask, and hands one IsbnResponse to a listener on the UI thread. load() cancels
 * any earlier task, starts a LoadTask and sets the running flag; onPostExecute clears the flag and
 * calls OnLoadedListener.Loaded. The background work downloads the source list, falling back to
 * the stored list, then sends each enabled entry by its code to a loader that fills a shared Isbn
 * and shared seller lists. Details for entries set to upload are stamped and collected, and the
 * status is chosen from what the Isbn ends up holding.
 */
package com.zalmetia.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zalmetia.code.detail.DynamicDetail;
import com.zalmetia.code.detail.Isbn;
import com.zalmetia.code.detail.ProductType;
import com.zalmetia.code.detail.PsSeller;
import com.zalmetia.code.detail.Seller;
import com.zalmetia.code.product.DouBanProduct;
import com.zalmetia.code.product.KuaiPaiProduct;
import com.zalmetia.code.product.LianTu1Product;
import com.zalmetia.code.product.LianTuProduct;
import com.zalmetia.code.product.RecordProduct;
import com.zalmetia.code.product.TaoBaoProduct;
import com.zalmetia.code.product.UqubaProduct;
import com.zalmetia.code.product.ZhenJiaTongProduct;
import com.zalmetia.code.response.IsbnResponse;
import com.zalmetia.code.seller.KuaiSeller;
import com.zalmetia.code.seller.UqubaSeller;
import com.zalmetia.code.setting.ProductSettings;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class IsbnTask {
	private boolean isRunning = false;
	private String barcode;
	private Context context;
	private LoadTask loadTask;
	private OnLoadedListener onLoadedListener;

	public IsbnTask(Context context, String barcode) {
		this.context = context;
		this.barcode = barcode;
	}

	public OnLoadedListener getOnLoadedListener() {
		return onLoadedListener;
	}

	public void setOnLoadedListener(OnLoadedListener onLoadedListener) {
		this.onLoadedListener = onLoadedListener;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * The earlier task is cancelled first, so only the latest load reports back. Before Honeycomb
	 * execute() is used; later versions get a new cached thread pool, so this lookup does not wait
	 * behind other AsyncTasks on the default serial executor.
	 */
	public void load() {
		cancel();
		loadTask = new LoadTask();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			loadTask.execute();
		} else {
			loadTask.executeOnExecutor(Executors.newCachedThreadPool());
		}
		isRunning = true;
	}

	/**
	 * cancel(true) asks for the worker thread to be interrupted, and the flag is cleared at once.
	 * A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the listener hears
	 * nothing from it.
	 */
	public void cancel() {
		if (loadTask != null) {
			loadTask.cancel(true);
			isRunning = false;
		}
	}

	/**
	 * Runs on the worker thread. Every loader writes into the same Isbn and seller lists, so the
	 * order of productSettings matters: the seller loaders get isbn.name as it stands when their
	 * entry is reached, so entries earlier in the list can supply it.
	 */
	private IsbnResponse loadIsbnDetail() {
		IsbnResponse resp = new IsbnResponse();

		long startTime = System.currentTimeMillis();

		List<DynamicDetail> dynamicDetails = new ArrayList<DynamicDetail>();
		List<Seller> sellers = new ArrayList<Seller>();
		List<PsSeller> psSellers = new ArrayList<PsSeller>();
		List<ProductSettings> productSettings = null;
		int timeout = ConfigManager.getImgTimeout(context);
		try {
			// isError starts true. If no detail is uploaded and the Isbn stays empty, the status
			// is 500 rather than 404.
			boolean isError = true;
			boolean isLianTuUsed = false;
			Isbn isbn = new Isbn();
			isbn.sellers = new ArrayList<Seller>();

			// bar holds the encrypted, URL-encoded barcode that the uquba1, record and uqubaseller
			// loaders receive. It stays empty if either step throws.
			String bar = "";
			try {
				bar = URLEncoder.encode(
						ConfigManager.encrypt(barcode), "utf-8");
			} catch (Throwable ex) {

			}

			// 从服务器下载产品设置项
			try {
				CharSequence sb = HttpHelper.downloadViaHttp(
						"http://www.catalog.example/ProductService.svc/productSettings",
						HttpHelper.ContentType.JSON);
				if (sb != null && sb.toString().trim().length() > 0) {
					productSettings = ProductSettings
							.toProductSettings(sb.toString());
				}
			} catch (Throwable ex) {

			}
			// A non-empty downloaded list is passed to ProductSettings.init. An empty, unparsable
			// or failed download falls back to ProductSettings.getProductSettings(); if that
			// returns null, size() throws and the outer catch sets 500.
			if (productSettings != null && productSettings.size() > 0) {
				ProductSettings.init(productSettings);
			} else {
				productSettings = ProductSettings.getProductSettings();
			}

			for (int p = 0; p < productSettings.size(); p++) {
				// The start time is taken per entry, so responseTime covers only this source's
				// loader.
				long st = System.currentTimeMillis();
				// Entries that are null, not valid, or have a blank or unmatched code keep this
				// freshly built DynamicDetail.
				DynamicDetail dynDetail = new DynamicDetail();
				// 按产品设置的代码从对应的数据源加载产品信息
				if (productSettings.get(p) != null
						&& productSettings.get(p).valid
						&& productSettings.get(p).code != null
						&& productSettings.get(p).code.trim().length() > 0) {
					if (productSettings.get(p).code.equals(ProductType.douban
							.name())
							|| productSettings.get(p).code == ProductType.douban
									.name()) {
						dynDetail = DouBanProduct.loadProduct(barcode,
								productSettings.get(p), isbn, timeout);
					} else if (productSettings.get(p).code.equals(ProductType.uquba1
							.name())
							|| productSettings.get(p).code == ProductType.uquba1
									.name()) {
						dynDetail = UqubaProduct.loadProduct(barcode, bar,
								productSettings.get(p), isbn, timeout);
					} else if (productSettings.get(p).code.equals(ProductType.kuaipai
							.name())
							|| productSettings.get(p).code == ProductType.kuaipai
									.name()) {
						dynDetail = KuaiPaiProduct.loadProduct(barcode,
								productSettings.get(p), isbn, timeout);
					} else if (productSettings.get(p).code.equals(ProductType.taobao
							.name())
							|| productSettings.get(p).code == ProductType.taobao
									.name()) {
						// This loader takes the Context and psSellers instead of the timeout.
						dynDetail = TaoBaoProduct.loadProduct(context,
								barcode, productSettings.get(p), isbn,
								psSellers);
					} else if (productSettings.get(p).code
							.equals(ProductType.zhenjiatong1.name())
							|| productSettings.get(p).code == ProductType.zhenjiatong1
									.name()) {
						dynDetail = ZhenJiaTongProduct.loadProduct(barcode,
								productSettings.get(p), isbn, timeout);
					} else if (productSettings.get(p).code
							.equals(ProductType.liantu1.name())
							|| productSettings.get(p).code == ProductType.liantu1
									.name()) {
						dynDetail = LianTuProduct.loadProduct(context, barcode,
								productSettings.get(p), isbn);
						// The result is remembered so that a later liantu2 entry can be skipped.
						if (dynDetail != null) {
							isLianTuUsed = dynDetail.isUsed;
						}
					} else if (productSettings.get(p).code
							.equals(ProductType.liantu2.name())
							|| productSettings.get(p).code == ProductType.liantu2
									.name()) {
						// liantu2 is tried only when no earlier liantu1 entry returned a detail
						// marked used. For example, if liantu1 reports isUsed true, dynDetail
						// stays the fresh object for this entry.
						if (!isLianTuUsed) {
							dynDetail = LianTu1Product.loadProduct(context,
									barcode, productSettings.get(p), isbn);
						}
					} else if (productSettings.get(p).code
							.equals(ProductType.record.name())
							|| productSettings.get(p).code == ProductType.record
									.name()) {
						dynDetail = RecordProduct.loadProduct(barcode, bar,
								productSettings.get(p), isbn, timeout);
					} else if (productSettings.get(p).code
							.equals(ProductType.kuaipaiseller1.name())
							|| productSettings.get(p).code == ProductType.kuaipaiseller1
									.name()) {
						// This loader receives both isbn.sellers and the sellers list that is
						// returned at the top level of the response.
						dynDetail = KuaiSeller
								.loadSellers(barcode, isbn.name,
										productSettings.get(p),
										isbn.sellers, sellers);
					} else if (productSettings.get(p).code
							.equals(ProductType.uqubaseller.name())
							|| productSettings.get(p).code == ProductType.uqubaseller
									.name()) {
						dynDetail = UqubaSeller.loadSellers(barcode,
								isbn.name, bar, productSettings.get(p),
								isbn.sellers);

					}
				}

				// 如果启用本产品与上传设置
				if (productSettings.get(p) != null
						&& productSettings.get(p).isUpload) {
					// Only used details are stamped and kept, and isError follows the last one
					// kept. For example, if the first source has an error and a later one has
					// none, isError ends false.
					if (dynDetail != null && dynDetail.isUsed) {
						dynDetail.barcode = barcode;
						dynDetail.isSave = productSettings.get(p).isSave;
						dynDetail.saveNum = productSettings.get(p).saveNum;
						dynDetail.version = ConfigManager
								.getVersionName(context);
						dynDetail.responseTime = (int) (System
								.currentTimeMillis() - st);
						dynDetail.productCode = productSettings.get(p).code;
						if (dynDetail.error != null
								&& dynDetail.error.length() > 0) {
							isError = true;
						} else {
							isError = false;
						}
						dynamicDetails.add(dynDetail);
					}
				}
			}

			// isbn不为空
			if (isbn != null
					&& ((isbn.name != null && isbn.name.trim().length() > 0)
							|| (isbn.image != null && isbn.image.trim().length() > 0)
							|| (isbn.img != null && isbn.img.trim().length() > 0)
							|| (isbn.price != null && isbn.price.trim()
									.length() > 0)
							|| (isbn.author != null && isbn.author.trim()
									.length() > 0)
							|| (isbn.manu != null && isbn.manu.trim().length() > 0)
							|| (isbn.pubdate != null && isbn.pubdate.trim()
									.length() > 0) || (isbn.summary != null && isbn.summary
							.trim().length() > 0) || (isbn.sellers.size() > 0))) {
				// Status 200 needs only one non-blank text field of the Isbn or at least one
				// seller.
				resp.isbn = isbn;
				resp.status = 200;
			} else {
				// With nothing found: 500 if the last kept detail had an error or none was kept,
				// and 404 if it had none.
				if (isError) {
					resp.status = 500;
				} else {
					resp.status = 404;
				}
			}
		} catch (Throwable ex) {
			// Any throw gives 500, yet the lists gathered so far are still attached below.
			resp.status = 500;
		}
		// These are set outside the try, so partial results reach the listener even on failure.
		resp.dynamicDetails = dynamicDetails;
		resp.responseTime = System.currentTimeMillis() - startTime;
		resp.sellers = sellers;
		resp.psSellers = psSellers;
		resp.productSettings = productSettings;
		return resp;
	}

	class LoadTask extends AsyncTask<Void, Integer, IsbnResponse> {

		@Override
		protected IsbnResponse doInBackground(Void... params) {
			return loadIsbnDetail();
		}

		@Override
		protected void onPostExecute(IsbnResponse result) {
			// Runs on the UI thread after doInBackground; the result is never null here.
			isRunning = false;
			if (onLoadedListener != null) {
				onLoadedListener.Loaded(result);
			}
			super.onPostExecute(result);
		}

	}

	public interface OnLoadedListener {
		void Loaded(IsbnResponse resp);
	}
}
