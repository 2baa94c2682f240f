/*
 * Fetches one page of dynamics from a remote service in the background and hands the parsed list
 * to a listener on the main thread. load cancels any running request, stores time and page, and
 * starts a LoadTask. LoadTask builds a signed URL, and loadDynamicList parses the reply into
 * DynamicManager wrappers. The listener gets null when the request or parsing fails, and an empty
 * list when the reply is an empty array.
 */
package com.zalmetia.task;

import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalmetia.code.detail.Dynamic;
import com.zalmetia.code.detail.DynamicManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

public class DynamicTask {

	private OnLoadedListener onLoadedListener;

	public OnLoadedListener getOnLoadedListener() {
		return onLoadedListener;
	}

	public void setOnLoadedListener(OnLoadedListener onLoadedListener) {
		this.onLoadedListener = onLoadedListener;
	}

	private Gson gson = new Gson();
	private LoadTask loadTask;
	private String time;
	private int page = 1;

	public void load(String time,int page) {
		// Cancelling first means that, of overlapping requests, the newest normally reaches the
		// listener, because a cancelled AsyncTask calls onCancelled instead of onPostExecute.
		cancel();
		this.time = time;
		this.page = page;
		loadTask = new LoadTask();
		// 在 API 11 及以上使用线程池执行
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			loadTask.execute();
		} else {
			loadTask.executeOnExecutor(Executors.newCachedThreadPool(),
					new Void[] {});
		}
	}

	/**
	 * Does nothing when no load has been started.
	 */
	public void cancel() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	private List<DynamicManager> loadDynamicList(String url) {
		List<DynamicManager> items = null;
		try {
			CharSequence content = HttpHelper.downloadViaHttp(url,
					HttpHelper.ContentType.JSON);
			// Only a reply that starts with "[" and ends with "]" is parsed; anything else returns
			// null rather than an empty list.
			if (content != null && content.toString().trim().length() > 0
					&& content.toString().startsWith("[")
					&& content.toString().endsWith("]")) {
				items = new ArrayList<DynamicManager>();
				JsonParser parser = new JsonParser();
				JsonArray array = parser.parse(content.toString())
						.getAsJsonArray();
				if (array != null && array.size() > 0) {
					for (JsonElement jsonElement : array) {
						Dynamic dynamic = gson.fromJson(jsonElement,
								Dynamic.class);
						if (dynamic != null) {
							DynamicManager dynamicManager=new DynamicManager();
							dynamicManager.dynamic=dynamic;
							items.add(dynamicManager);
						}
					}
				}
			}

		} catch (Throwable t) {
		}
		return items;
	}

	class LoadTask extends AsyncTask<Void, Integer, List<DynamicManager>> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected List<DynamicManager> doInBackground(Void... params) {
			List<DynamicManager> list=null;
			try {
				Date date=new Date();
				String stamp=date.getTime()+"";
				String sign="";
				// The sign puts the page number after each digit of the millisecond stamp. For
				// example, stamp "123" and page 2 give "122232".
				for(int i=0;i<stamp.length();i++)
				{
					sign = sign + stamp.charAt(i) + page;
				}
				// Any failure here, including a null time passed to URLEncoder.encode, leaves list
				// null.
				String p = URLEncoder.encode(ConfigManager.encrypt(sign), "utf-8");
				String url = "http://www.productservice.example/ProductService.svc/getDynamics?page="+page+"&stamp="+stamp+"&p="
						+ p+"&time="+URLEncoder.encode(time, "utf-8");
				list = loadDynamicList(url);
			} catch (Throwable e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<DynamicManager> result) {
			// Called on the main thread; a null result means the request or the parse failed.
			if (onLoadedListener != null) {
				onLoadedListener.Loaded(result);
			}
			super.onPostExecute(result);
		}

	}

	public interface OnLoadedListener {
		public void Loaded(List<DynamicManager> data);
	}
}
