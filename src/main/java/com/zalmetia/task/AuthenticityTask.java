/*
 * Fetches an authenticity result for a barcode in the background and hands the caller an HTML page
 * built from it. load() starts a LoadTask unless an earlier result already set isAuthenticity; the
 * task downloads JSON, parses it into Authenticity, joins summary and help, and wraps them with
 * getHtmlData. On the UI thread, onPostExecute clears isRunning, records whether a non-empty page
 * came back, and passes the page to the listener.
 */
package com.zalmetia.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zalmetia.code.detail.Authenticity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;

import java.net.URLEncoder;
import java.util.concurrent.Executors;

public class AuthenticityTask {
	private OnLoadedListener onLoadedListener;
	private boolean isRunning = false;
	/**
	 * Becomes true once a non-empty page reaches a listener; while true, load() does nothing, so
	 * setAuthenticity(false) is what allows another fetch.
	 */
	private boolean isAuthenticity;
	private String barcode;
	private LoadTask loadTask;
	private Gson gson = new Gson();

	public interface OnLoadedListener {
		void Loaded(String html);
	}

	public AuthenticityTask(String barcode) {
		this.barcode = barcode;
	}

	public OnLoadedListener getOnLoadedListener() {
		return onLoadedListener;
	}

	public void setOnLoadedListener(OnLoadedListener onLoadedListener) {
		this.onLoadedListener = onLoadedListener;
	}

	public boolean isAuthenticity() {
		return isAuthenticity;
	}

	public void setAuthenticity(boolean isAuthenticity) {
		this.isAuthenticity = isAuthenticity;
	}

	public boolean isRunning() {
		return this.isRunning;
	}

	public void load() {
		// Any earlier task is cancelled first, so at most one LoadTask from this object is live;
		// from Honeycomb on, a thread pool is passed so the task does not queue behind other
		// AsyncTasks on the default serial executor.
		if (isAuthenticity == false) {
			cancel();
			loadTask = new LoadTask();
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
				loadTask.execute();
			else
				loadTask.executeOnExecutor(Executors.newCachedThreadPool());
			// Goes false again in onPostExecute or cancel().
			isRunning = true;
		}
	}

	/**
	 * A cancelled AsyncTask skips onPostExecute, so the listener is not called for it and
	 * isAuthenticity keeps its old value.
	 */
	public void cancel() {
		if (loadTask != null) {
			loadTask.cancel(true);
			isRunning = false;
		}
	}

	/**
	 * Wraps a body fragment in a full document with a viewport meta tag and CSS for font size,
	 * images and lists.
	 */
	private String getHtmlData(String bodyHTML) {
		String head = "<head>"
				+ "<meta name=\"viewport\" content=\"dataWidth=device-dataWidth, "
				+ "initial-scale=1.0, "
				+ "user-scalable=no\"> "
				+ "<style type=\"text/css\">"
				+ "body{font-size:15px}"
				+ "img{max-dataWidth: 100%; dataWidth:auto; dataHeight:auto;} "
				+ "ul,li { list-style-type:none; margin:0px; padding-top:2px;padding-bottom:2px;padding-left:0px;padding-right:0px}"
				+ "</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	class LoadTask extends AsyncTask<Void, Integer, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// p stays empty if encryption or encoding throws, so the request is still sent
				// without it.
				String p = "";
				try {
					p = URLEncoder.encode(ConfigManager.encrypt(barcode),
							"utf-8");
				} catch (Throwable e1) {
				}
				CharSequence obj = HttpHelper.downloadViaHttp(
						"http://www.productscan.example/ProductService.svc/getAuthenticity?barcode="
								+ barcode + "&p=" + p, HttpHelper.ContentType.JSON);
				// Results: null for a null or blank response or any exception; "" when parsing
				// gives null or both fields are empty; otherwise the wrapped page, e.g. summary
				// "A" with help null gives getHtmlData("A").
				if (obj != null) {
					if (obj.toString().trim().length() > 0) {
						String html = "";
						Authenticity authenticity = gson.fromJson(obj.toString(), Authenticity.class);
						if ( authenticity != null) {
							if (authenticity.summary != null && authenticity.summary.length() > 0) {
								html = html + authenticity.summary;
							}
							if (authenticity.help != null && authenticity.help.length() > 0) {
								html = html + authenticity.help;
							}
							if (html != null && html.length() > 0)
								return getHtmlData(html);
						}
						return html;
					}
				}
			} catch (Throwable e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			isRunning = false;
			if (onLoadedListener != null) {
				// Only updated when a listener is set; null and "" both count as false.
				isAuthenticity = (result != null && result.length() > 0);
				onLoadedListener.Loaded(result);
			}
			super.onPostExecute(result);
		}
	}
}
