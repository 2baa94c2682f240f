/*
 * Fetches one page of products matching a keyword and an optional brand on a background AsyncTask,
 * and delivers the parsed list to a listener. load() stores the query in fields, cancels any
 * running task and starts a new LoadTask. Its doInBackground reads those fields, and onPostExecute
 * clears the running flag and passes the list, which may be null, to OnLoadedListener.Loaded.
 */
package com.zalmetia.task;

import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalmetia.code.detail.TaoBaoProduct;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

public class TaoBaoProductTask {
	private boolean isRunning = false;
	private LoadTask loadTask;
	private OnLoadedListener onLoadedListener;
	private Gson gson = new Gson();
	private String keyword;
	private String brand;
	private int page = 1;

	public TaoBaoProductTask() {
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
	 * The fields are set before the task starts because doInBackground reads them. Cancelling
	 * leaves only the newest query to report back.
	 */
	public void load(String keyWord, String brand, int page) {
		this.keyword = keyWord;
		this.brand = brand;
		this.page = page;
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
	 * A cancelled task skips onPostExecute, so the listener is not called for it.
	 */
	public void cancel() {
		if (loadTask != null) {
			loadTask.cancel(true);
			isRunning = false;
		}
	}

	/**
	 * Returns null when the keyword is null or empty, when the body is blank or is not bracketed
	 * like an array, or when anything throws. Returns an empty list when the array has no
	 * elements.
	 */
	private List<TaoBaoProduct> loadTaoBaoProductDetail(String keyword,
			String brand, int page) {
		List<TaoBaoProduct> products = null;
		if (keyword != null && keyword.length() > 0) {
			try {
				// p is the encrypted keyword and is sent along with the plain one. It stays empty
				// if encryption or encoding fails.
				String p = "";
				try {
					p = URLEncoder.encode(
							ConfigManager.encrypt(keyword),
							"utf-8");
				} catch (Throwable ex) {

				}

				// The brand parameter is added only when it is non-blank. For example, a brand of
				// " " gives the keyword, p and page parameters with no brand.
				CharSequence downInfo = HttpHelper
						.downloadViaHttp(
								"http://shop.catalog.example/getTaoBaoProduct?keyword="
										+ URLEncoder.encode(keyword, "utf-8")
										+ (brand != null
												&& brand.trim().length() > 0 ? "&brand="
												+ URLEncoder.encode(brand,
														"utf-8")
												: "") + "&p=" + p + "&page="
										+ page, HttpHelper.ContentType.JSON);
				// The bracket check turns away non-array bodies before parsing.
				if (downInfo != null && downInfo.toString().trim().length() > 0
						&& downInfo.toString().startsWith("[")
						&& downInfo.toString().endsWith("]")) {
					products = new ArrayList<TaoBaoProduct>();
					JsonParser parser = new JsonParser();
					JsonArray array = parser.parse(downInfo.toString())
							.getAsJsonArray();
					if (array != null && array.size() > 0) {
						for (Iterator iterator = array.iterator(); iterator
								.hasNext();) {
							JsonElement json = (JsonElement) iterator.next();
							// Gson maps each element to a TaoBaoProduct, kept in server order.
							TaoBaoProduct tbp = gson.fromJson(json,
									TaoBaoProduct.class);
							products.add(tbp);
						}
					}
				}
			} catch (Throwable ez) {
			}
		}
		return products;
	}

	class LoadTask extends AsyncTask<Void, Integer, List<TaoBaoProduct>> {

		@Override
		protected List<TaoBaoProduct> doInBackground(Void... params) {
			return loadTaoBaoProductDetail(keyword, brand, page);
		}

		@Override
		protected void onPostExecute(List<TaoBaoProduct> result) {
			// Runs on the UI thread.
			isRunning = false;
			if (onLoadedListener != null) {
				onLoadedListener.Loaded(result);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Loaded receives null when the lookup failed or the keyword was empty.
	 */
	public interface OnLoadedListener {
		void Loaded(List<TaoBaoProduct> profucts);
	}
}
