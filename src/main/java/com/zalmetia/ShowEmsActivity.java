/*
 * Shows a parcel-tracking record read from a scanned code and keeps it up to date from the web.
 * onCreate takes the code from the intent and parses its text for the tracking number. It then
 * draws any cached record from the code's JSON detail or the database and, when web fetching is
 * allowed, starts a refresh once the layout is done. Refreshes run in WebTask, whose background
 * loadEmsDetail queries the tracking service, scrapes the result page into entries and saves them
 * back as JSON before setEms redraws the list on the UI thread. The code bitmap is rendered in the
 * background into the shared img field for sharing, and a local skin broadcast recolours the
 * header, footer and status bar.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.EmsParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.adapter.EmsAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.code.detail.Ems;
import com.zalmetia.code.detail.EmsCom;
import com.zalmetia.code.detail.EmsData;
import com.zalmetia.code.detail.EmsHandler;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.code.share.ShareCode;
import com.zalmetia.code.share.ShareType;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpHelper.ContentType;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.LinearLayoutForListView;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShowEmsActivity extends Activity {
	/**
	 * Parsed from the code's raw text in onCreate; its tracking number is shown and is sent in
	 * both web requests, so loadEmsDetail relies on it being set.
	 */
	private EmsParsedResult result;
	/**
	 * Current tracking record: filled from cached JSON in onCreate, replaced by loadEmsDetail on a
	 * background thread, then drawn by setEms on the UI thread.
	 */
	private Ems ems;
	// ListView消息列表
	private LinearLayoutForListView emsList;
	private EmsAdapter emsAdapter;
	private RelativeLayout head;
	private LinearLayout foot;
	private TextView title;
	private ViewGroup ad;
	private AdManager adManager;
	// 返回，创建按钮
	private Button back, create;
	// 状态
	private TextView ems_nu;
	private TextView ems_com;
	private Button refresh;
	private LinearLayout web_get_setting;
	private LinearLayout progress;
	private SwipeRefreshLayout mPullRefreshScrollView;
	private LinearLayout operation, recommended, edit, share;
	private TextView operation_txt;
	// 二维码
	private Code code;
	private CodeHandler codeHandler = new CodeHandler();
	private CodeDataBase dataBase = new CodeDataBase();
	// 皮肤广播
	private SkinReceive skinReceive;
	private IntentFilter filter;
	private SkinDataBase skinData = new SkinDataBase();
	ImageTask imageTask;
	LoadImageTask loadImageTask;
	WebTask task;
	private AnimationDrawable animationDrawable;
	/**
	 * Request code for the settings screen; onActivityResult refreshes only when this code comes
	 * back with RESULT_OK.
	 */
	private static int WEB_GET = 2;
	/**
	 * Code bitmap shared by LoadImageTask, ImageTask and drawImage; null until a background render
	 * succeeds, and set back to null whenever a render throws.
	 */
	private Bitmap img = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_ems);
		// 头底布局
		head = (RelativeLayout) findViewById(R.id.head);
		foot = (LinearLayout) findViewById(R.id.foot);
		// 广告
		ad = (ViewGroup) findViewById(R.id.ad);
		adManager = new AdManager(this);
		adManager.loadAd(ad, AdBorderType.bottom);
		// 进度条
		progress = (LinearLayout) findViewById(R.id.progress_container);
		ImageView anim = (ImageView) findViewById(R.id.progress);
		animationDrawable = (AnimationDrawable) anim.getBackground();
		// 标题
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.ems));
		// 刷新
		mPullRefreshScrollView = (SwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light);
		mPullRefreshScrollView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadEms();
					}
				});
		// 查询结果
		ems_nu = (TextView) findViewById(R.id.ems_nu);
		ems_com = (TextView) findViewById(R.id.ems_com);
		// 刷新按钮
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// A button press does not start the spinner by itself, so it is switched on here;
				// loadEms switches it off when offline, and WebTask does so when it finishes.
				mPullRefreshScrollView.setRefreshing(true);
				loadEms();
			}
		});
		// 返回，创建按钮
		back = (Button) findViewById(R.id.back);
		create = (Button) findViewById(R.id.create);
		// 返回按钮
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 创建按钮
		create.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both the create and edit buttons pass the whole code as a bundle to the next
				// screen; without a code they only show a toast.
				if (code != null) {
					Intent intent = new Intent(ShowEmsActivity.this,
							ImageActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				} else {
					ToastDialog.show(ShowEmsActivity.this,
							getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});
		// 网络设置
		web_get_setting = (LinearLayout) findViewById(R.id.web_get_setting);
		web_get_setting.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent setting_intent = new Intent(ShowEmsActivity.this,
						SettingActivity.class);
				startActivityForResult(setting_intent, WEB_GET);
			}
		});
		edit = (LinearLayout) findViewById(R.id.edit);
		share = (LinearLayout) findViewById(R.id.share);
		operation = (LinearLayout) findViewById(R.id.operation);
		operation_txt = (TextView) findViewById(R.id.operation_txt);
		operation_txt.setText(getString(R.string.website));
		operation_txt.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.title_web_style), null, null, null);
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (code != null) {
					Intent intent = new Intent(ShowEmsActivity.this,
							CreateActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				} else {
					ToastDialog.show(ShowEmsActivity.this,
							getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});
		recommended = (LinearLayout) findViewById(R.id.recommended);
		recommended.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				adManager.loadApp();
			}
		});
		// 分享当前二维码
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawImage();
			}
		});
		operation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The carrier website opens only when a non-empty URL is known; a URL that no
					// installed app can handle is caught and reported by toast.
					if (ems != null && ems.getEmsCom() != null
							&& ems.getEmsCom().getUrl() != null
							&& ems.getEmsCom().getUrl().length() > 0) {
						Uri uri = Uri.parse(ems.getEmsCom().getUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intent);
					} else {
						ToastDialog.show(ShowEmsActivity.this,
								getString(R.string.nourl), Toast.LENGTH_SHORT);
					}
				} catch (android.content.ActivityNotFoundException anfe) {
					ToastDialog.show(ShowEmsActivity.this, getResources()
							.getString(R.string.urlnotfound),
							Toast.LENGTH_SHORT);
				}
			}
		});
		// 消息列表
		emsList = (LinearLayoutForListView) findViewById(R.id.datas);
		// 接收传过来的二维码
		code = codeHandler.getCodeIntent(getIntent());
		// Without a code or its raw text, nothing is parsed, fetched or rendered; only the toast
		// in the else branch runs.
		if (code != null && code.getResult() != null) {
			result = (EmsParsedResult) ResultParser.parseResult(code
					.getResult());
			if (result != null) {
				ems_nu.setText(result.getNu());
			}
			// 初始化二维码数据
			if (code.getDetail() == null || code.getDetail().length() == 0) {
				CodeDataBase database = new CodeDataBase();
				code.setDetail(database.getDetail(this, code.getId()));
			}
			if (code.getDetail() != null && code.getDetail().length() > 0) {
				try {
					Gson gson = new Gson();
					// Malformed cached JSON is dropped silently, leaving the list empty until a
					// fetch succeeds.
					ems = gson.fromJson(code.getDetail(), Ems.class);
					setEms(ems);
				} catch (Exception e) {

				}
			}
			// 网络允许自动更新
			if (Config.getWeb(this)) {
				mPullRefreshScrollView.getViewTreeObserver()
						.addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										// The listener removes itself first, so the automatic
										// fetch runs only once on the first layout pass and not on
										// every later relayout.
										mPullRefreshScrollView
												.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
										mPullRefreshScrollView
												.setRefreshing(true);
										loadEms();
									}
								});
			} else {
				// 如果网络不允许，则给出提示，并显示设置按钮
				ToastDialog.show(this, getString(R.string.web_get_tip),
						Toast.LENGTH_SHORT);
				web_get_setting.setVisibility(View.VISIBLE);
			}
			// 初始化二维码
			loadImage();
		} else {
			ToastDialog.show(this, getString(R.string.code_null),
					Toast.LENGTH_SHORT);
		}

		// 注册皮肤广播
		skinReceive = new SkinReceive();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		// Registered locally here and unregistered in onDestroy; each matching broadcast reapplies
		// the colours through initSkin.
		LocalBroadcastManager.getInstance(this).registerReceiver(skinReceive,
				filter);
		// Applied once at start so the bars have the selected colour before any broadcast arrives.
		initSkin();
	}

	/**
	 * Header and footer take the selected skin's background colour; the status bar follows only
	 * when the status setting is on.
	 */
	public void initSkin() {
		Skin skin = Config.getSelectedSkin(skinData, this);
		head.setBackgroundColor(skin.getBg());
		foot.setBackgroundColor(skin.getBg());
		if(Config.getStatus(this)){
			StatusBarCompat.setStatusBarColor(this,skin.getBg());
		}
	}

	/**
	 * Cancels a previous render before starting a new one on the thread pool; the result is only
	 * stored in img, and nothing is drawn on screen.
	 */
	private void loadImage() {
		if (loadImageTask != null) {
			loadImageTask.cancel(true);
		}
		loadImageTask = new LoadImageTask();
		loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Callers switch the spinner on first; with no network this method switches it off again. A
	 * running fetch is cancelled before a new one starts, so only the newest result updates the
	 * list.
	 */
	private void loadEms() {
		if (Config.isNetWork(this)) {
			if (task != null) {
				task.cancel(true);
			}
			// 允许网络获取，则隐藏设置按钮
			if (Config.getWeb(this)) {
				web_get_setting.setVisibility(View.GONE);
			}
			task = new WebTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mPullRefreshScrollView.setRefreshing(false);
			ToastDialog.show(this, getString(R.string.net_fail),
					Toast.LENGTH_SHORT);
		}
	}

	private void showProgress() {
		progress.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	private void hideProgress() {
		progress.setVisibility(View.GONE);
		animationDrawable.stop();
	}

	/**
	 * Shares at once when img is ready; otherwise it shows the progress and renders in ImageTask,
	 * which shares from onPostExecute and hides the progress again.
	 */
	private void drawImage() {
		// 分享二维码
		try {
			if (code != null) {
				if (img != null) {
					ShareCode share = new ShareCode();
					try {
						share.shareCode(this, code, img, ShareType.All);
					} catch (WriterException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					if (imageTask != null) {
						imageTask.cancel(true);
					}
					showProgress();
					imageTask = new ImageTask();
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				ToastDialog.show(this, getString(R.string.code_null),
						Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			ToastDialog.show(this, getString(R.string.share_fail),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Each part is replaced only when non-empty, so a record without a carrier name or without
	 * entries keeps what is already on screen.
	 */
	private void setEms(Ems ems) {
		if (ems != null) {
			if (ems.getEmsCom() != null && ems.getEmsCom().getName() != null
					&& ems.getEmsCom().getName().length() > 0) {
				ems_com.setText(ems.getEmsCom().getName());
			}
			if (ems.getData() != null && ems.getData().size() > 0) {
				emsAdapter = new EmsAdapter(this, ems.getData());
				emsList.setAdapter(emsAdapter);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialService mController = UMServiceFactory
				.getUMSocialService(Config.share);
		// SSO授权回调
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Share sign-in results are handed to the matching SSO handler before the settings request
		// code is checked, since both come through this callback.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 从网络设置返回
		if (requestCode == WEB_GET && resultCode == RESULT_OK) {
			// 设置刷新控件可见
			mPullRefreshScrollView.setRefreshing(true);
			// 刷新网络
			loadEms();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelled AsyncTasks call onCancelled instead of onPostExecute, so the fetch and share
		// tasks cannot touch views after the activity is gone.
		adManager.cancelApp();
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		if (imageTask != null) {
			imageTask.cancel(true);
			imageTask = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceive);
		super.onDestroy();
	}

	// 初始化二维码
	class LoadImageTask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Renders a 400-pixel code with a white background, black foreground, padding from
		 * lpadding and error correction level M; any failure leaves img null instead of
		 * propagating.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				img = codeHandler.createCodeImage(code, 400, Color.WHITE,
						Color.BLACK, Color.BLACK, null, getResources()
								.getDimensionPixelSize(R.dimen.lpadding),
						com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);
			} catch (Exception e) {
				img = null;
			}
			return 1;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

	// 分享二维码
	class ImageTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				img = codeHandler.createCodeImage(code, 400, Color.WHITE,
						Color.BLACK, Color.BLACK, null, getResources()
								.getDimensionPixelSize(R.dimen.lpadding),
						com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);
			} catch (Exception e) {
				img = null;
			}
			return 1;
		}

		/**
		 * Runs on the UI thread and passes whatever img holds after the render to the share call,
		 * then hides the progress started in drawImage.
		 */
		protected void onPostExecute(Integer result) {
			ShareCode share = new ShareCode();
			try {
				share.shareCode(ShowEmsActivity.this, code, img, ShareType.All);
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			hideProgress();
			super.onPostExecute(result);
		}
	}

	// 异步加载类
	class WebTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Returns 1 when a record was parsed, 2 when no candidate page matched and 0 when an
			// exception escaped; onPostExecute maps these to a list update or one of two toasts.
			return loadEmsDetail();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				setEms(ems);
			} else if (result == 2) {
				// 没有物流信息
				ToastDialog.show(ShowEmsActivity.this,
						getString(R.string.no_ems), Toast.LENGTH_SHORT);
			} else {
				// 网络读取失败
				ToastDialog.show(ShowEmsActivity.this,
						getString(R.string.net_load_fail), Toast.LENGTH_SHORT);
			}
			mPullRefreshScrollView.setRefreshing(false);
			super.onPostExecute(result);
		}
	}

	// 接收皮肤广播
	class SkinReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("com.zalmetia.skin_action")) {
				initSkin();
			}
		}
	}

	/**
	 * First asks the service which carrier codes match the tracking number, as a JSON array of
	 * objects, then requests each candidate's result page in order; the first page containing the
	 * results marker is parsed, and the method returns there.
	 */
	private int loadEmsDetail() {
		int res = 0;
		try {
			boolean isExist = false;
			int index = 0;
			CharSequence result = HttpHelper
					.downloadViaHttp("http://www.kuaidi100.com/autonumber/auto?num="
							+ this.result.getNu(), ContentType.JSON);
			if (result != null && result.length() > 0) {
				JsonParser parser = new JsonParser();
				JsonArray array = parser.parse(result.toString())
						.getAsJsonArray();
				if (array != null && array.size() > 0) {
					Gson gson = new Gson();
					for (int i = 0; i < array.size(); i++) {
						JsonObject obj = array.get(i).getAsJsonObject();
						// Entries without comCode are skipped; a candidate whose page is empty or
						// lacks the marker moves the loop on to the next one.
						if (obj.has("comCode")) {
							String com = obj.get("comCode").getAsString();
							CharSequence result1 = HttpHelper
									.downloadViaHttp("http://wap.kuaidi100.com/wap_result.jsp?rand=20120517&id="
											+ com
											+ "&fromWeb=null&postid="
											+ this.result.getNu(),
											ContentType.JSON);
							if (result1 != null && result1.length() > 0) {
								index = result1.toString().indexOf("查询结果如下所示：");
								if (index >= 0) {
									ems = new Ems();
									ems.setCom(com);
									ems.setNu(this.result.getNu());
									Map<String, EmsCom> coms = EmsHandler
											.getComs();
									// Carrier details come from the fixed map keyed by code; an
									// unknown code gives null, so setEms leaves the carrier name
									// unchanged.
									ems.setEmsCom(coms.get(com));
									List<EmsData> data = new ArrayList<EmsData>();
									String txt = result1.toString();
									// Cuts the page at the marker, so only "<p>&middot;" entries
									// after it are parsed.
									txt = txt.substring(index);
									index = txt.indexOf("<p>&middot;");
									while (index >= 0) {
										EmsData emsData = new EmsData();
										// Skips the 11 characters of "<p>&middot;" so the text
										// starts at the time value; the time runs up to "<br />",
										// which is 6 characters long, so the message starts at end
										// + 6 and runs to the next "</p>".
										txt = txt.substring(index + 11);
										// For "<p>&middot;10:00<br />Sent</p>", skipping 11
										// characters leaves "10:00<br />Sent</p>": end is 5, time
										// is "10:00", start becomes 11, the next "</p>" is at 15
										// and the message is "Sent". A missing "<br />" makes end
										// -1, the substring throws and the method returns 0.
										int start = 0, end = txt
												.indexOf("<br />");
										String time = txt.substring(start, end)
												.trim();
										emsData.setTime(time);
										emsData.setFtime(time);
										start = end + 6;
										end = txt.indexOf("</p>");
										emsData.setContext(txt.substring(start,
												end).trim());
										// Inserting at index 0 reverses page order: entries A then
										// B on the page end up as B, A in the list.
										data.add(0, emsData);
										index = txt.indexOf("<p>&middot;");
									}
									ems.setData(data);
									// The record is saved as JSON on the code and in the database,
									// so the next open can show it without a fetch.
									code.setDetail(gson.toJson(ems));
									dataBase.addCodeDetail(this, code.getId(),
											code.getDetail());
									return 1;
								}
							}
						}
					}
				}
			}
			// Reaching this point means no candidate page held the marker, so 2 is returned and
			// the caller shows the no-tracking toast.
			if (!isExist) {
				return 2;
			}

		} catch (Exception e) {

		}
		// Only reached after an exception, such as a failed download or a reply that is not a JSON
		// array; the caller then shows the load-failure toast.
		return res;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Page start here pairs with page end in onPause; analytics errors are swallowed so
			// they cannot interrupt the lifecycle.
			MobclickAgent.onPageStart(getLocalClassName());
			MobclickAgent.onResume(this); // 统计时长
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		try {
			MobclickAgent.onPageEnd(getLocalClassName());
			MobclickAgent.onPause(this);
		} catch (Exception e) {

		}
		super.onPause();
	}
}
