/*
 * Shows four swipeable list tabs: a product feed and three item lists that come from one list
 * endpoint and differ only by a tab id. Each tab has its own pull-to-refresh layout, list view,
 * adapter and AsyncTask, wired together in onCreate. A tab label click or page swipe goes to
 * loadPage, then to the tab's load method, which starts its task. The task's doInBackground builds
 * a URL from the adapter's init flag and page counter, then downloads and parses JSON through
 * loadExposureList or loadDynamicList. onPostExecute merges the result into the adapter and resets
 * the spinners. A local broadcast receiver re-applies the selected skin colour to the header.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.adapter.DynamicAdapter;
import com.zalmetia.adapter.ExposureAdapter;
import com.zalmetia.adapter.ViewPagerAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.code.detail.Dynamic;
import com.zalmetia.code.detail.DynamicManager;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.code.handler.DecodeStatistics;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.exposure.ExposureItem;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpHelper.ContentType;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.view.refresh.RefreshListView;
import com.zalmetia.view.refresh.RefreshListViewLayout;
import com.zalmetia.view.refresh.RefreshListViewLayout.OnLoadListener;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExposureActivity extends Activity {
	private ViewGroup ad;
	/**
	 * Fills the ad container in onCreate and must be released with cancelApp in onDestroy; the
	 * recommended button also goes through it.
	 */
	private AdManager adManager;
	
	private ViewPager pager;

	private Button refresh, back, recommended;
	private RelativeLayout head;
	/**
	 * Overlay shown only when the current tab is still empty after a load; tapping it retries
	 * through refresh(), just like the refresh button.
	 */
	private LinearLayout progressDialog;

	/**
	 * Shows the Code built from a tapped feed item that has a usable barcode.
	 */
	private CodeHandler codeHandler = new CodeHandler();

	private TextView dynamic, news, exposure, qualitySafety;

	private RefreshListViewLayout dynamicList, newsList, exposureList, qualitySafetyList;
	private RefreshListView dynamicListView, newsListView, exposureListView, qualitySafetyListView;

	private DynamicAdapter dynamicAdapter;
	/**
	 * Each adapter holds the state its task reads on a background thread: the init flag (true
	 * means restart at page 1 and replace the contents), the last page loaded and, for the feed, a
	 * time value sent with the request.
	 */
	private ExposureAdapter newsAdapter, exposureAdapter, qualitySafetyAdapter;

	/**
	 * Each field holds the latest task for its tab; every load method cancels the previous one
	 * before starting a new one, so a tab has at most one live request.
	 */
	private DynamicTask dynamicTask;
	private NewsTask newsTask;
	private ExposureTask exposureTask;
	private Quality_safetyTask qualitySafetyTask;

	/**
	 * Passed to ConfigManager to look up the skin currently chosen, read again on every skin
	 * broadcast.
	 */
	private SkinDataBase skinData = new SkinDataBase();
	private SkinReceiver skinReceiver;
	private IntentFilter filter;

	@Override
	protected void onDestroy() {
		// Cancelling with interrupt means AsyncTask runs onCancelled instead of onPostExecute, so
		// no finished task touches the views of a destroyed activity.
		adManager.cancelApp();
		
		if (dynamicTask != null) {
			dynamicTask.cancel(true);
			dynamicTask = null;
		}
		if (newsTask != null) {
			newsTask.cancel(true);
			newsTask = null;
		}
		if (exposureTask != null) {
			exposureTask.cancel(true);
			exposureTask = null;
		}
		if (qualitySafetyTask != null) {
			qualitySafetyTask.cancel(true);
			qualitySafetyTask = null;
		}
		// Matches the registration near the end of onCreate; without it the local broadcast
		// manager would keep a reference to this activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exposure);

		head = (RelativeLayout) findViewById(R.id.head);
		progressDialog = (LinearLayout) findViewById(R.id.progress_dialog);
		
		ad = (ViewGroup)findViewById(R.id.ad);
		adManager = new AdManager(this);
		adManager.loadAd(ad, AdBorderType.top);

		pager = (ViewPager) findViewById(R.id.pager);

		refresh = (Button) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		progressDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recommended = (Button) findViewById(R.id.recommended);
		recommended.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adManager.loadApp(); 
			}
		});

		dynamic = (TextView) findViewById(R.id.dynamic);
		news = (TextView) findViewById(R.id.news);
		exposure = (TextView) findViewById(R.id.exposure);
		qualitySafety = (TextView) findViewById(R.id.quality_safety);

		// Label indices 0 to 3 must match the order views are added to the pager list below: feed,
		// news, exposure, quality.
		dynamic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		news.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
		exposure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(2);
			}
		});
		qualitySafety.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(3);
			}
		});

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// All four pages inflate the same layout, so their shared child ids are looked up on each
		// page view, never on the activity.
		View dynamicView = layoutInflater.inflate(R.layout.view_exposure_list, null);
		View newsView = layoutInflater.inflate(R.layout.view_exposure_list, null);
		View exposureView = layoutInflater.inflate(R.layout.view_exposure_list, null);
		View qualityView = layoutInflater.inflate(R.layout.view_exposure_list, null);

		ArrayList<View> views = new ArrayList<View>();
		views.add(dynamicView);
		views.add(newsView);
		views.add(exposureView);
		views.add(qualityView);
		ViewPagerAdapter vpa = new ViewPagerAdapter();
		vpa.setViews(views);
		pager.setAdapter(vpa);

		// Every page selection goes through loadPage, which reloads that tab from page 1 rather
		// than keeping what it had.
		pager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				loadPage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		dynamicList = (RefreshListViewLayout) dynamicView.findViewById(R.id.pull_refresh_listview);
		dynamicList.setColorSchemeResources(R.color.holo_green_dark, R.color.holo_green_light, R.color.holo_blue_dark,
				R.color.holo_blue_light);
		// Pull-down sets init before loading, so the task asks for page 1 and onPostExecute clears
		// old rows before adding new ones.
		dynamicList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				dynamicAdapter.setInit(true);
				loadDynamic();
			}
		});
		// Load-more leaves init as it is, so once a tab has rows the task asks for the page after
		// the adapter's current one and appends.
		dynamicList.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				loadDynamic();
			}
		});

		dynamicListView = (RefreshListView) dynamicView.findViewById(R.id.list);
		dynamicListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter may return null for a position, so both the manager and its wrapped
				// item are null-checked before use.
				DynamicManager manager = dynamicAdapter.getDynamic(position);
				Dynamic dynamic = manager == null ? null : manager.dynamic;
				if (dynamic != null && dynamic.barcode != null && dynamic.barcode.trim().length() > 0) {
					BarcodeFormat format = null;
					// The barcode's length picks the format: 8 digits is EAN-8, 12 is UPC-A, 13 is
					// EAN-13. Any other length leaves format null, and the tap does nothing.
					if (dynamic.barcode.length() == 8) {
						format = BarcodeFormat.EAN_8;
					} else if (dynamic.barcode.length() == 12) {
						format = BarcodeFormat.UPC_A;
					} else if (dynamic.barcode.length() == 13) {
						format = BarcodeFormat.EAN_13;
					}
					if (format != null) {
						// Builds a scan result from the stored text alone, with no raw bytes or
						// result points, so it can go through the same parse and display path as a
						// camera capture.
						Result result = new Result(dynamic.barcode, null, null, format);
						ParsedResult parsedResult = ResultParser.parseResult(result);
						if (parsedResult != null) {
							Code code = new Code(result, parsedResult.getType().toString(), "capture", new Date());
							CodeDataBase codeDataBase = new CodeDataBase();
							// The code is stored only when saving captures is enabled; the
							// database's returned id is set on the code before it is shown.
							if (ConfigManager.getSaveCapture(ExposureActivity.this)) {
								code.setId(codeDataBase.addCode(ExposureActivity.this, code));
							}
							// Constructed only for its side effect, with the source tag "dynamic";
							// the instance is not kept.
							new DecodeStatistics(ExposureActivity.this, code, "dynamic");
							codeHandler.showCode(ExposureActivity.this, code);
						}
					}
				}
			}
		});

		newsList = (RefreshListViewLayout) newsView.findViewById(R.id.pull_refresh_listview);
		newsList.setColorSchemeResources(R.color.holo_green_dark, R.color.holo_green_light, R.color.holo_blue_dark,
				R.color.holo_blue_light);
		newsList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				newsAdapter.setInit(true);
				loadNews();
			}
		});
		newsList.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				loadNews();
			}
		});

		newsListView = (RefreshListView) newsView.findViewById(R.id.list);
		newsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen keyed by the item's suid, which stays null if the JSON
				// item had no suid field.
				ExposureItem exposureItem = newsAdapter.getExposureItem(position);
				if (exposureItem != null) {
					Intent intent = new Intent(ExposureActivity.this, ExposureDetailActivity.class);
					intent.putExtra("suid", exposureItem.suid);
					startActivity(intent);
				}
			}
		});

		exposureList = (RefreshListViewLayout) exposureView.findViewById(R.id.pull_refresh_listview);
		exposureList.setColorSchemeResources(R.color.holo_green_dark, R.color.holo_green_light, R.color.holo_blue_dark,
				R.color.holo_blue_light);
		exposureList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				exposureAdapter.setInit(true);
				loadExposure();
			}
		});
		exposureList.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				loadExposure();
			}
		});

		exposureListView = (RefreshListView) exposureView.findViewById(R.id.list);
		exposureListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExposureItem exposureItem = exposureAdapter.getExposureItem(position);
				if (exposureItem != null) {
					Intent intent = new Intent(ExposureActivity.this, ExposureDetailActivity.class);
					intent.putExtra("suid", exposureItem.suid);
					startActivity(intent);
				}
			}
		});

		qualitySafetyList = (RefreshListViewLayout) qualityView.findViewById(R.id.pull_refresh_listview);
		qualitySafetyList.setColorSchemeResources(R.color.holo_green_dark, R.color.holo_green_light,
				R.color.holo_blue_dark, R.color.holo_blue_light);
		qualitySafetyList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				qualitySafetyAdapter.setInit(true);
				loadQuality_safety();
			}
		});
		qualitySafetyList.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				loadQuality_safety();
			}
		});

		qualitySafetyListView = (RefreshListView) qualityView.findViewById(R.id.list);
		qualitySafetyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExposureItem exposureItem = qualitySafetyAdapter.getExposureItem(position);
				if (exposureItem != null) {
					Intent intent = new Intent(ExposureActivity.this, ExposureDetailActivity.class);
					intent.putExtra("suid", exposureItem.suid);
					startActivity(intent);
				}
			}
		});

		// Adapters are created after the listeners above, which read these fields only when they
		// fire, so the listeners see the adapters made here.
		dynamicAdapter = new DynamicAdapter(this, dynamicListView);
		newsAdapter = new ExposureAdapter(this, newsListView);
		exposureAdapter = new ExposureAdapter(this, exposureListView);
		qualitySafetyAdapter = new ExposureAdapter(this, qualitySafetyListView);

		skinReceiver = new SkinReceiver();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		LocalBroadcastManager.getInstance(this).registerReceiver(skinReceiver, filter);
		// initSkin needs head to be assigned, which happens at the top of onCreate.
		initSkin();

		// The initial feed load waits for the first layout pass. The listener removes itself on
		// its first call so it runs once; removeGlobalOnLayoutListener is the pre-Jelly Bean name
		// for the same removal.
		dynamicList.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					dynamicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					dynamicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// Page 0 is shown from the start, and this is where its first load is started with
				// the spinner on and init set.
				dynamicList.setRefreshing(true);
				dynamicAdapter.setInit(true);
				loadDynamic();
			}
		});
	}

	/**
	 * Restarts whichever tab is current from page 1 with the spinner shown; it does the same as
	 * loadPage except for recolouring the tab labels.
	 */
	private void refresh() {
		if (pager.getCurrentItem() == 0) {
			dynamicList.setRefreshing(true);
			dynamicAdapter.setInit(true);
			loadDynamic();
		} else if (pager.getCurrentItem() == 1) {
			newsList.setRefreshing(true);
			newsAdapter.setInit(true);
			loadNews();
		} else if (pager.getCurrentItem() == 2) {
			exposureList.setRefreshing(true);
			exposureAdapter.setInit(true);
			loadExposure();
		}else if (pager.getCurrentItem() == 3) {
			qualitySafetyList.setRefreshing(true);
			qualitySafetyAdapter.setInit(true);
			loadQuality_safety();
		}
	}

	/**
	 * The header always takes the skin's background colour; the status bar is tinted to match only
	 * when the status setting is enabled.
	 */
	public void initSkin() {
		Skin skin = ConfigManager.getSelectedSkin(skinData, this);
		head.setBackgroundColor(skin.getBg());
		if (ConfigManager.getStatus(ExposureActivity.this)) {
			StatusBarCompat.setStatusBarColor(ExposureActivity.this, skin.getBg());
		}
	}

	/**
	 * Gives the selected label the focus colour and every other label gray, then reloads that tab
	 * from page 1. Indices outside 0 to 3 do nothing.
	 */
	private void loadPage(int page) {
		if (page == 0) {
			dynamic.setTextColor(getResources().getColor(R.color.text_focus));
			news.setTextColor(getResources().getColor(R.color.text_gray));
			exposure.setTextColor(getResources().getColor(R.color.text_gray));
			qualitySafety.setTextColor(getResources().getColor(R.color.text_gray));
			dynamicList.setRefreshing(true);
			dynamicAdapter.setInit(true);
			loadDynamic();
		} else if (page == 1) {
			dynamic.setTextColor(getResources().getColor(R.color.text_gray));
			news.setTextColor(getResources().getColor(R.color.text_focus));
			exposure.setTextColor(getResources().getColor(R.color.text_gray));
			qualitySafety.setTextColor(getResources().getColor(R.color.text_gray));
			newsList.setRefreshing(true);
			newsAdapter.setInit(true);
			loadNews();
		} else if (page == 2) {
			dynamic.setTextColor(getResources().getColor(R.color.text_gray));
			news.setTextColor(getResources().getColor(R.color.text_gray));
			exposure.setTextColor(getResources().getColor(R.color.text_focus));
			qualitySafety.setTextColor(getResources().getColor(R.color.text_gray));
			exposureList.setRefreshing(true);
			exposureAdapter.setInit(true);
			loadExposure();
		}else if (page == 3) {
			dynamic.setTextColor(getResources().getColor(R.color.text_gray));
			news.setTextColor(getResources().getColor(R.color.text_gray));
			exposure.setTextColor(getResources().getColor(R.color.text_gray));
			qualitySafety.setTextColor(getResources().getColor(R.color.text_focus));
			qualitySafetyList.setRefreshing(true);
			qualitySafetyAdapter.setInit(true);
			loadQuality_safety();
		}
	}

	/**
	 * With a network, this hides the overlay, replaces any running feed task and starts a new one.
	 * Without one, it only reports the failure and stops this tab's spinners.
	 */
	private void loadDynamic() {
		if (ConfigManager.isNetWork(this)) {
			progressDialog.setVisibility(View.GONE);
			if (dynamicTask != null) {
				dynamicTask.cancel(true);
			}
			dynamicTask = new DynamicTask();
			// Before Honeycomb, execute already runs tasks in parallel. From Honeycomb on it runs
			// them one at a time, so an executor is passed to let tabs load at the same time.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				dynamicTask.execute();
			} else {
				dynamicTask.executeOnExecutor(Executors.newCachedThreadPool());
			}
		} else {
			// The offline overlay appears only when the feed is the visible tab and has no rows,
			// so existing rows stay visible after a failed refresh.
			if (pager.getCurrentItem() == 0 && dynamicAdapter.getCount() <= 0) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			ToastDialog.show(this, getResources().getString(R.string.net_failed), Toast.LENGTH_SHORT);
			// Both the pull-down spinner and the load-more state are cleared, or the list would
			// stay busy after the failed attempt.
			dynamicList.setRefreshing(false);
			dynamicList.setLoading(false);
		}
	}

	/**
	 * Same flow as loadDynamic for the news tab, page index 1.
	 */
	private void loadNews() {
		if (ConfigManager.isNetWork(this)) {
			progressDialog.setVisibility(View.GONE);
			if (newsTask != null) {
				newsTask.cancel(true);
			}
			newsTask = new NewsTask();
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				newsTask.execute();
			} else {
				newsTask.executeOnExecutor(Executors.newCachedThreadPool());
			}
		} else {
			if (pager.getCurrentItem() == 1 && newsAdapter.getCount() <= 0) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			ToastDialog.show(this, getResources().getString(R.string.net_failed), Toast.LENGTH_SHORT);
			newsList.setRefreshing(false);
			newsList.setLoading(false);
		}
	}

	/**
	 * Same flow as loadDynamic for the exposure tab, page index 2.
	 */
	private void loadExposure() {
		if (ConfigManager.isNetWork(this)) {
			progressDialog.setVisibility(View.GONE);
			if (exposureTask != null) {
				exposureTask.cancel(true);
			}
			exposureTask = new ExposureTask();
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				exposureTask.execute();
			} else {
				exposureTask.executeOnExecutor(Executors.newCachedThreadPool());
			}
		} else {
			if (pager.getCurrentItem() == 2 && exposureAdapter.getCount() <= 0) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			ToastDialog.show(this, getResources().getString(R.string.net_failed), Toast.LENGTH_SHORT);
			exposureList.setRefreshing(false);
			exposureList.setLoading(false);
		}
	}
	/**
	 * Same flow as loadDynamic for the quality tab, page index 3.
	 */
	private void loadQuality_safety() {
		if (ConfigManager.isNetWork(this)) {
			progressDialog.setVisibility(View.GONE);
			if (qualitySafetyTask != null) {
				qualitySafetyTask.cancel(true);
			}
			qualitySafetyTask = new Quality_safetyTask();
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				qualitySafetyTask.execute();
			} else {
				qualitySafetyTask.executeOnExecutor(Executors.newCachedThreadPool());
			}
		} else {
			if (pager.getCurrentItem() == 3 && qualitySafetyAdapter.getCount() <= 0) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			ToastDialog.show(this, getResources().getString(R.string.net_failed), Toast.LENGTH_SHORT);
			qualitySafetyList.setRefreshing(false);
			qualitySafetyList.setLoading(false);
		}
	}

	/**
	 * Loads one page of the news tab. Any exception is reported and turned into a null result,
	 * which onPostExecute treats as a network failure.
	 */
	class NewsTask extends AsyncTask<Void, Integer, List<ExposureItem>> {

		@Override
		protected List<ExposureItem> doInBackground(Void... params) {
			try {
				List<ExposureItem> exposureItems = new ArrayList<ExposureItem>();
				String url = "";
				// Init picks page 1; otherwise it asks for the adapter's page plus one. For
				// example, with page 2 loaded the request asks for page 3.
				if (newsAdapter.isInit()) {
					url = "http://android.cydalia.com/exposure/list?page=1&tabid=9999";
				} else {
					url = "http://android.cydalia.com/exposure/list?page=" + (newsAdapter.getPage() + 1) + "&tabid=9999";
				}
				loadExposureList(url, exposureItems, newsAdapter);
				return exposureItems;
			} catch (Exception e) {
				try {
					StatService.reportException(ExposureActivity.this, e);
				} catch (Exception e2) {

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ExposureItem> result) {
			// Null means the request failed. An empty list means the server had no more rows, and
			// the user is told loading is finished. A non-empty list replaces the rows when init
			// is set and is appended otherwise.
			if (result != null) {
				if (result.size() > 0) {
					if (newsAdapter.isInit()) {
						newsAdapter.clear();
					}
					newsAdapter.addItems(result);
				} else {
					ToastDialog.show(ExposureActivity.this, getString(R.string.load_finished), Toast.LENGTH_SHORT);
				}
			} else {
				ToastDialog.show(ExposureActivity.this, getString(R.string.net_failed), Toast.LENGTH_SHORT);
			}
			// Init is cleared only once the adapter has rows, so a first load that fails or
			// returns nothing leaves the next attempt at page 1.
			if (newsAdapter.getCount() > 0) {
				newsAdapter.setInit(false);
			}
			// Shows the overlay only if news is the visible tab and still empty; a background tab
			// finishing never covers the visible one.
			if (pager.getCurrentItem() == 1 && newsAdapter.getCount() <= 0) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			// Both indicators are reset whatever the outcome, because the same task serves both
			// pull-down and load-more.
			newsList.setRefreshing(false);
			newsList.setLoading(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads one page of the product feed with a signed request. Failures are reported and return
	 * null, as in the other tasks.
	 */
	class DynamicTask extends AsyncTask<Void, Integer, List<Dynamic>> {

		@Override
		protected List<Dynamic> doInBackground(Void... params) {
			try {
				List<Dynamic> dynamics = new ArrayList<Dynamic>();
				Date date = new Date();
				// Milliseconds since the epoch as a decimal string; it is sent as the stamp
				// parameter and also fed into the signature.
				String stamp = date.getTime() + "";
				String page = "";
				if (dynamicAdapter.isInit()) {
					page = "1";
				} else {
					page = "" + (dynamicAdapter.getPage() + 1);
				}
				// signature source: the page number follows every digit of the timestamp
				String pattern = "";
				// With a stamp of "170" and page "2", the loop builds "12", then "1272", then
				// "127202". Appending a String after a char concatenates text rather than adding
				// numbers.
				for (int i = 0; i < stamp.length(); i++) {
					pattern += stamp.charAt(i) + page;
				}
				// The pattern is passed through ConfigManager.encrypt and then URL-encoded, so the
				// result can be a query value. The adapter's time value is URL-encoded the same
				// way below.
				String p = URLEncoder.encode(ConfigManager.encrypt(pattern), "utf-8");
				String url = "http://www.product-service.example/ProductService.svc/getDynamics?page=" + page + "&stamp=" + stamp
						+ "&p=" + p + "&time=" + URLEncoder.encode(dynamicAdapter.getTime(), "utf-8");
				loadDynamicList(url, dynamics);
				return dynamics;
			} catch (Exception e) {
				try {
					StatService.reportException(ExposureActivity.this, e);
				} catch (Exception e2) {

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Dynamic> result) {
			if (result != null) {
				if (result.size() > 0) {
					// A fresh load clears the rows only after a non-empty page arrives, so an
					// empty or failed refresh leaves the old rows in place.
					if (dynamicAdapter.isInit()) {
						dynamicAdapter.clear();
					}
					// The adapter holds DynamicManager wrappers rather than raw items, so each
					// parsed item gets its own wrapper; item clicks unwrap it again.
					List<DynamicManager> managers = new ArrayList<DynamicManager>();
					for (Dynamic dynamic : result) {
						DynamicManager manager = new DynamicManager();
						manager.dynamic = dynamic;
						managers.add(manager);
					}
					dynamicAdapter.addItems(managers);
				} else {
					ToastDialog.show(ExposureActivity.this, getString(R.string.load_finished), Toast.LENGTH_SHORT);
				}
			} else {
				ToastDialog.show(ExposureActivity.this, getString(R.string.net_failed), Toast.LENGTH_SHORT);
			}
			// As with the other tabs, the init flag stays set until the feed holds at least one
			// row.
			if (dynamicAdapter.getCount() > 0) {
				dynamicAdapter.setInit(false);
			}
			if (pager.getCurrentItem() == 0 && dynamicAdapter.getCount() <= 0) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			dynamicList.setRefreshing(false);
			dynamicList.setLoading(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Same logic as NewsTask, except for its own adapter and tab id and the visible-page index 2.
	 */
	class ExposureTask extends AsyncTask<Void, Integer, List<ExposureItem>> {

		@Override
		protected List<ExposureItem> doInBackground(Void... params) {
			try {
				List<ExposureItem> exposureItems = new ArrayList<ExposureItem>();
				String url = "";
				if (exposureAdapter.isInit()) {
					url = "http://android.cydalia.com/exposure/list?page=1&tabid=1";
				} else {
					url = "http://android.cydalia.com/exposure/list?page=" + (exposureAdapter.getPage() + 1)
							+ "&tabid=1";
				}
				loadExposureList(url, exposureItems, exposureAdapter);
				return exposureItems;
			} catch (Exception e) {
				try {
					StatService.reportException(ExposureActivity.this, e);
				} catch (Exception e2) {

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ExposureItem> result) {
			if (result != null) {
				if (result.size() > 0) {
					if (exposureAdapter.isInit()) {
						exposureAdapter.clear();
					}
					exposureAdapter.addItems(result);
				} else {
					ToastDialog.show(ExposureActivity.this, getString(R.string.load_finished), Toast.LENGTH_SHORT);
				}
			} else {
				ToastDialog.show(ExposureActivity.this, getString(R.string.net_failed), Toast.LENGTH_SHORT);
			}
			if (exposureAdapter.getCount() > 0) {
				exposureAdapter.setInit(false);
			}
			if (pager.getCurrentItem() == 2 && exposureAdapter.getCount() <= 0) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			exposureList.setRefreshing(false);
			exposureList.setLoading(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Same logic as NewsTask, except for its own adapter and tab id and the visible-page index 3.
	 */
	class Quality_safetyTask extends AsyncTask<Void, Integer, List<ExposureItem>> {

		@Override
		protected List<ExposureItem> doInBackground(Void... params) {
			try {
				List<ExposureItem> exposureItems = new ArrayList<ExposureItem>();
				String url = "";
				if (qualitySafetyAdapter.isInit()) {
					url = "http://android.cydalia.com/exposure/list?page=1&tabid=9";
				} else {
					url = "http://android.cydalia.com/exposure/list?page=" + (qualitySafetyAdapter.getPage() + 1)
							+ "&tabid=9";
				}
				loadExposureList(url, exposureItems, qualitySafetyAdapter);
				return exposureItems;
			} catch (Exception e) {
				try {
					StatService.reportException(ExposureActivity.this, e);
				} catch (Exception e2) {

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ExposureItem> result) {
			if (result != null) {
				if (result.size() > 0) {
					if (qualitySafetyAdapter.isInit()) {
						qualitySafetyAdapter.clear();
					}
					qualitySafetyAdapter.addItems(result);
				} else {
					ToastDialog.show(ExposureActivity.this, getString(R.string.load_finished), Toast.LENGTH_SHORT);
				}
			} else {
				ToastDialog.show(ExposureActivity.this, getString(R.string.net_failed), Toast.LENGTH_SHORT);
			}
			if (qualitySafetyAdapter.getCount() > 0) {
				qualitySafetyAdapter.setInit(false);
			}
			if (pager.getCurrentItem() == 3 && qualitySafetyAdapter.getCount() <= 0) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			qualitySafetyList.setRefreshing(false);
			qualitySafetyList.setLoading(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Downloads a JSON object and appends one item per entry of its subjects array to the caller's
	 * list. If the pages value is non-blank it is stored as the adapter's total page count.
	 */
	private void loadExposureList(String url, List<ExposureItem> exposureItems, ExposureAdapter adapter) throws Exception {
		CharSequence json = HttpHelper.downloadViaHttp(url, ContentType.JSON);
		// A null or blank body adds nothing and throws nothing, so the task returns an empty list
		// and the user sees the load-finished message.
		if (json != null && json.toString().trim().length() > 0) {
			JSONObject obj = new JSONObject(json.toString());
			if (obj != null) {
				if (obj.has("pages") && !obj.isNull("pages")) {
					if (obj.getString("pages").trim().length() > 0) {
						// A non-numeric pages value throws NumberFormatException, which reaches
						// the task's catch block and becomes a null result.
						int totalPage = Integer.parseInt(obj.getString("pages"));
						adapter.setTotalPage(totalPage);
					}
				}
				if (obj.has("subjects") && !obj.isNull("subjects")) {
					JSONArray subjects = obj.getJSONArray("subjects");
					if (subjects != null && subjects.length() > 0) {
						for (int i = 0; i < subjects.length(); i++) {
							JSONObject o = subjects.getJSONObject(i);
							ExposureItem exposureItem = new ExposureItem();
							// Each field is copied only when present and not JSON null, so missing
							// fields stay at ExposureItem's defaults and one item's missing field
							// does not drop the whole list.
							if (o.has("suid") && !o.isNull("suid")) {
								exposureItem.suid = o.getString("suid");
							}
							if (o.has("title") && !o.isNull("title")) {
								exposureItem.title = o.getString("title");
							}
							if (o.has("abstract") && !o.isNull("abstract")) {
								exposureItem.des = o.getString("abstract");
							}
							if (o.has("level") && !o.isNull("level")) {
								exposureItem.level = o.getString("level");
							}
							if (o.has("scope") && !o.isNull("scope")) {
								exposureItem.scope = o.getString("scope");
							}
							if (o.has("pubdate") && !o.isNull("pubdate")) {
								exposureItem.pubdate = o.getString("pubdate");
							}
							// The icon path is turned into a full image URL by adding a fixed host
							// prefix, and only when the path is non-blank; otherwise iconUrl keeps
							// its default.
							if (o.has("icon") && !o.isNull("icon")) {
								String icon = o.getString("icon");
								if (icon != null && icon.trim().length() > 0) {
									exposureItem.iconUrl = "http://img.cydalia.com"+icon;
								}
							}
							exposureItems.add(exposureItem);
						}
					}
				}
			}
		}
	}

	/**
	 * The feed endpoint returns a bare JSON array, not an object, so it carries no total page
	 * count. Each element becomes one Dynamic with only the fields that are present and non-null.
	 */
	private void loadDynamicList(String url, List<Dynamic> dynamics) throws Exception {
		CharSequence json = HttpHelper.downloadViaHttp(url, ContentType.JSON);
		if (json != null && json.toString().trim().length() > 0) {
			// The JSONArray constructor throws if the body is an object or malformed, and the task
			// turns that into a null result.
			JSONArray array = new JSONArray(json.toString());
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Dynamic dynamic = new Dynamic();
					if (obj.has("barcode") && !obj.isNull("barcode")) {
						dynamic.barcode = obj.getString("barcode");
					}
					if (obj.has("img") && !obj.isNull("img")) {
						dynamic.img = obj.getString("img");
					}
					if (obj.has("name") && !obj.isNull("name")) {
						dynamic.name = obj.getString("name");
					}
					if (obj.has("price") && !obj.isNull("price")) {
						dynamic.price = obj.getString("price");
					}
					if (obj.has("dynamicDate") && !obj.isNull("dynamicDate")) {
						dynamic.dynamicDate = obj.getString("dynamicDate");
					}
					dynamics.add(dynamic);
				}
			}
		}
	}

	/**
	 * Each analytics call has its own try block, so if one fails the other still runs. A failure
	 * while reporting is swallowed, so analytics never crashes the screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			try {
				StatService.reportException(this, e);

			} catch (Exception e1) {
			}
		}
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			try {
				StatService.reportException(this, e);

			} catch (Exception e1) {
			}
		}
	}

	@Override
	public void onPause() {
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			try {
				StatService.reportException(this, e);

			} catch (Exception e1) {
			}
		}
		try {
			StatService.onPause(this);
		} catch (Exception e) {
			try {
				StatService.reportException(this, e);

			} catch (Exception e1) {
			}
		}
		super.onPause();
	}

	/**
	 * Reached only through the local broadcast manager registration in onCreate. The action check
	 * repeats the intent filter and also guards against a null intent or action.
	 */
	class SkinReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null && intent.getAction().equals("com.zalmetia.skin_action")) {
				initSkin();
			}
		}
	}
}
