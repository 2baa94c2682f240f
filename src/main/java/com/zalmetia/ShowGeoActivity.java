/*
 * Shows a geographic code passed in the launching intent. It parses the code's content into a geo
 * result, puts a marker on the Baidu map and centres the map on it, and fills the latitude,
 * longitude and altitude labels. It then shows an address bubble, taken from the stored detail or
 * from a reverse-geocode lookup whose address is saved back to the code database. A background
 * task renders the code's QR bitmap at start so sharing can reuse it; if the bitmap isn't ready
 * when share is tapped, it is rendered again behind a progress animation and then shared. Skin
 * colours are applied on create and again on each local skin broadcast, and the map view's
 * lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.code.share.ShareCode;
import com.zalmetia.code.share.ShareType;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.view.ZoomControlsView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;

public class ShowGeoActivity extends Activity {

	private RelativeLayout head;
	private LinearLayout foot;
	private LinearLayout recommended;
	private LinearLayout operation;
	private TextView title;
	private Button back;
	private Button create;
	private LinearLayout edit;
	private TextView operation_txt;
	private LinearLayout share;

	private TextView latitude;
	private TextView longitude;
	private TextView altitude;
	private MapView mapView;
	private BaiduMap map;
	private LinearLayout progress;
	private AnimationDrawable animationDrawable;
	/**
	 * Code read from the launching intent; when it is null, the create, edit and share buttons
	 * only show the code_null toast.
	 */
	private Code code;
	private CodeHandler codeHandler = new CodeHandler();
	/**
	 * Pixel height of the marker drawable, used as a negative vertical offset so the address
	 * bubble sits above the marker rather than over it.
	 */
	private int lblHeight = 0;
	private ZoomControlsView zcvZomm;
	/**
	 * Parsed geo content of the code; set only when both the code and its raw result are present,
	 * so null here means nothing could be located.
	 */
	private GeoParsedResult result;
	private ViewGroup ad;
	private AdManager adManager;// ad manager
	private SkinReceive skinReceive;
	private IntentFilter filter;
	private SkinDataBase skinData = new SkinDataBase();
	private CodeDataBase dataBase = new CodeDataBase();


	ImageTask imageTask;
	LoadImageTask loadImageTask;
	/**
	 * Rendered QR bitmap written by both background tasks; drawImage shares it directly when it is
	 * non-null instead of rendering again.
	 */
	private Bitmap img = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_geo);

		head = (RelativeLayout) findViewById(R.id.head);
		foot = (LinearLayout) findViewById(R.id.foot);
		ad = (ViewGroup) findViewById(R.id.ad);
		adManager = new AdManager(this);
		adManager.loadAd(ad, AdBorderType.bottom);

		progress = (LinearLayout) findViewById(R.id.progress_container);
		ImageView progressImageView = (ImageView) findViewById(R.id.progress);
		// The progress image's background must be an AnimationDrawable for this cast; showProgress
		// and hideProgress start and stop it together with the container's visibility.
		animationDrawable = (AnimationDrawable) progressImageView
				.getBackground();
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.geo));

		latitude = (TextView) findViewById(R.id.latitude);
		longitude = (TextView) findViewById(R.id.longitude);
		altitude = (TextView) findViewById(R.id.altitude);
		back = (Button) findViewById(R.id.back);
		create = (Button) findViewById(R.id.create);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (code != null) {
					Intent intent = new Intent(ShowGeoActivity.this,
							ImageActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				} else {
					ToastDialog.show(ShowGeoActivity.this,
							getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});
		edit = (LinearLayout) findViewById(R.id.edit);
		share = (LinearLayout) findViewById(R.id.share);

		operation = (LinearLayout) findViewById(R.id.operation);
		operation_txt = (TextView) findViewById(R.id.operation_txt);
		operation_txt.setText(getString(R.string.search));
		operation_txt
				.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(
								R.drawable.title_search_style), null, null,
						null);

		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (code != null) {
					Intent intent = new Intent(ShowGeoActivity.this,
							CreateActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				} else {
					ToastDialog.show(ShowGeoActivity.this,
							getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});

		recommended = (LinearLayout) findViewById(R.id.recommended);
		recommended.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adManager.loadApp();
			}
		});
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
					// The operation button, relabelled as search, hands the code's geo URI to any
					// installed app that can view it.
					if (result != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(result.getGeoURI()));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intent);
					} else {
						ToastDialog.show(ShowGeoActivity.this,
								getString(R.string.code_null),
								Toast.LENGTH_SHORT);
					}
				} catch (ActivityNotFoundException e) {
					ToastDialog.show(ShowGeoActivity.this, getResources()
							.getString(R.string.geonotfound),
							Toast.LENGTH_SHORT);
				}
			}
		});
		mapView = (MapView) findViewById(R.id.mapview);
		map = mapView.getMap();
		// The marker is decoded only to measure its height; the bitmap itself is not kept.
		lblHeight = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.marker).getHeight();

		zcvZomm = (ZoomControlsView) findViewById(R.id.zcvZomm);
		zcvZomm.setMapView(mapView);

		// The map's built-in zoom buttons are hidden because the ZoomControlsView bound above
		// drives the same MapView.
		mapView.showZoomControls(false);
		code = codeHandler.getCodeIntent(getIntent());
		if (code != null && code.getResult() != null) {
			// The code's content is expected to parse as a geo result; this cast depends on that.
			result = (GeoParsedResult) ResultParser.parseResult(code
					.getResult());
			LatLng point = new LatLng(result.getLatitude(),
					result.getLongitude());
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.marker);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			// 在地图上添加Marker，并显示
			map.addOverlay(option);

			// Only the target is set, so the map recentres on the point while keeping its current
			// zoom.
			MapStatus mMapStatus = new MapStatus.Builder().target(point)
					.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			map.setMapStatus(mMapStatusUpdate);

			setGeo(result);
			// Pre-renders the QR bitmap so a later share can skip the render step.
			loadImage();
		} else {
			ToastDialog.show(ShowGeoActivity.this,
					getString(R.string.code_null), Toast.LENGTH_SHORT);
		}

		// init reverce
		skinReceive = new SkinReceive();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		LocalBroadcastManager.getInstance(this).registerReceiver(skinReceive,
				filter);
		initSkin();
	}

	/**
	 * init skin
	 */
	public void initSkin() {
		// The selected skin's background colour tints the header and footer; the status bar is
		// tinted only when Config.getStatus returns true.
		Skin s = Config.getSelectedSkin(skinData, this);

		head.setBackgroundColor(s.getBg());
		foot.setBackgroundColor(s.getBg());

		if (Config.getStatus(this))
			StatusBarCompat.setStatusBarColor(this, s.getBg());
	}

	/**
	 * load image
	 */
	private void loadImage() {
		// Any earlier load still pending is cancelled first; the thread-pool executor lets the
		// task run alongside other AsyncTasks instead of queuing behind them.
		if (loadImageTask != null)
			loadImageTask.cancel(true);
		loadImageTask = new LoadImageTask();
		loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * show the progress
	 */
	private void showProgress() {
		progress.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	/**
	 * hide the progress
	 */
	private void hideProgress() {
		progress.setVisibility(View.GONE);
		animationDrawable.stop();
	}

	/**
	 * send the image
	 */
	private void drawImage() {
		// Three outcomes: no code gives the code_null toast, a cached bitmap is shared at once,
		// otherwise ImageTask renders one and shares it when done.
		try {
			if (code != null) {
				if (img != null) {
					ShareCode share = new ShareCode();
					try {
						share.shareCode(ShowGeoActivity.this, code, img,
								ShareType.All);
					} catch (WriterException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// A render already in flight is cancelled so only the newest task reaches the
					// share step.
					if (imageTask != null)
						imageTask.cancel(true);
					showProgress();
					imageTask = new ImageTask();
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				ToastDialog.show(ShowGeoActivity.this,
						getString(R.string.code_null), Toast.LENGTH_SHORT);
			}

		} catch (Exception e) {
			ToastDialog.show(ShowGeoActivity.this,
					getString(R.string.share_fail), Toast.LENGTH_SHORT);
		}
	}

	// show the code detaile
	private void showDetial() {
		// map is nulled in onDestroy, so a reverse-geocode answer arriving after the activity is
		// destroyed draws nothing. Callers reach this only after result has been set.
		if (map != null) {
			TextView lbl = new TextView(this.getApplicationContext());
			lbl.setTextColor(getResources()
					.getColor(R.color.blue_text));
			lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.sstext));
			lbl.setBackgroundResource(R.drawable.btn_bg);
			lbl.setText(code.getDetail());
			InfoWindow mInfoWindow;
			// The bubble is anchored at the parsed point and lifted by lblHeight pixels; a
			// 48-pixel marker gives an offset of -48.
			mInfoWindow = new InfoWindow(lbl, new LatLng(result.getLatitude(),
					result.getLongitude()), -lblHeight);
			map.showInfoWindow(mInfoWindow);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/* handle social sdk return */
		UMSocialService mController = UMServiceFactory
				.getUMSocialService(Config.share);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	class SkinReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the skin action and re-reads the selected skin, so a skin change
			// elsewhere recolours this screen live.
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("com.zalmetia.skin_action")) {
				initSkin();
			}
		}
	}

	@Override
	protected void onDestroy() {

		adManager.cancelApp();
		if (imageTask != null) {
			// Cancelling and dropping the share task keeps its onPostExecute from sharing or
			// touching views after destroy.
			imageTask.cancel(true);
			imageTask = null;
		}
		if (mapView != null) {
			// The map view is destroyed before map is cleared; showDetial checks map, so later
			// callbacks skip drawing.
			mapView.onDestroy();
			map = null;
		}
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceive);
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();

		try {
			// Analytics calls are wrapped so an analytics failure cannot stop the map from
			// resuming.
			MobclickAgent.onPageStart(this.getLocalClassName());
			MobclickAgent.onResume(this);
		} catch (Exception e) {

		}
	}

	protected void onPause() {
		if (mapView != null)
			mapView.onPause();

		try {
			// Same guard as in onResume, so page timing ends even if the map call returns early.
			MobclickAgent.onPageEnd(this.getLocalClassName());
			MobclickAgent.onPause(this);
		} catch (Exception e) {

		}
		super.onPause();
	}

	/**
	 * show the geo result
	 * 
	 * @param rt
	 */
	private void setGeo(GeoParsedResult rt) {
		if (rt != null) {
			// Each double is turned into text by appending it, so a latitude of 39.9 shows as
			// "39.9".
			altitude.setText(new StringBuilder().append(rt.getAltitude())
					.toString());
			latitude.setText(new StringBuilder().append(rt.getLatitude())
					.toString());
			longitude.setText(new StringBuilder().append(rt.getLongitude())
					.toString());
			// A stored non-empty detail is shown directly; otherwise the address is looked up from
			// the coordinates.
			if (code != null && code.getDetail() != null
					&& code.getDetail().length() > 0) {
				showDetial();
			} else {
				GeoCoder mSearch = GeoCoder.newInstance();
				OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
					@Override
					public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

					}

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult reverseResult) {
						try {
							// The address is kept only when the lookup reports no error and
							// returned non-empty text; saving it under the code's id lets the next
							// opening show it without a lookup.
							if (result != null && reverseResult != null
									&& reverseResult.error == SearchResult.ERRORNO.NO_ERROR
									&& reverseResult.getAddress() != null
									&& reverseResult.getAddress().length() > 0) {
								code.setDetail(reverseResult.getAddress());
								dataBase.addCodeDetail(ShowGeoActivity.this,
										code.getId(), code.getDetail());
								showDetial();
							}
						} catch (Exception e) {

						}
					}
				};
				LatLng point = new LatLng(rt.getLatitude(), rt.getLongitude());
				mSearch.setOnGetGeoCodeResultListener(listener);
				ReverseGeoCodeOption opt = new ReverseGeoCodeOption();
				opt.location(point);
				mSearch.reverseGeoCode(opt);
			}
		}
	}

	class ImageTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Renders the code at size 400 with white and black colours and error correction
				// level M, the ZXing level that recovers about 15 percent of damaged codewords.
				img = codeHandler.createCodeImage(
						code,
						400,
						Color.WHITE,
						Color.BLACK,
						Color.BLACK,
						null,
						getResources().getDimensionPixelSize(R.dimen.lpadding),
						ErrorCorrectionLevel.M);
			} catch (Exception e) {
				// On failure img stays null, and onPostExecute still passes whatever img holds to
				// the share step.
				img = null;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread after the render finishes: shares the bitmap with every share
			// type, then hides the progress started in drawImage.
			ShareCode share = new ShareCode();
			try {
				share.shareCode(ShowGeoActivity.this, code, img, ShareType.All);
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			hideProgress();
			super.onPostExecute(result);
		}
	}

	class LoadImageTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Same render as ImageTask, but the result only fills the img cache; nothing is
				// shared or shown when it finishes.
				img = codeHandler.createCodeImage(
						code,
						400,
						Color.WHITE,
						Color.BLACK,
						Color.BLACK,
						null,
						getResources().getDimensionPixelSize(R.dimen.lpadding),
						ErrorCorrectionLevel.M);
			} catch (Exception e) {
				img = null;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}
}
