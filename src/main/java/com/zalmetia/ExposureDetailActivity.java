/*
 * Shows the detail of one exposure item chosen by the "suid" intent extra, with a full-screen
 * image gallery, sharing, saving and skin colouring. After the first layout pass, and on refresh,
 * pull-down or a tap on the retry panel, loadDetail starts a WebTask. Its background step,
 * loadExposureDetail, downloads and parses the JSON; its result step, setExposure, fills the views
 * and builds indexs. Tapping a content image opens the gallery built from indexs. The zoom, share
 * and save actions all act on the pager's current page, which indexs maps back to a content
 * position. Skin broadcasts and closing the gallery both recolour the header through initSkin.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.polites.android.GestureImageView;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.adapter.ExposureContentAdapter;
import com.zalmetia.adapter.ExposureSubjectAdapter;
import com.zalmetia.adapter.ViewPagerAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.exposure.Content;
import com.zalmetia.exposure.Exposure;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.social.SocialType;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.ActionBarView;
import com.zalmetia.view.LinearLayoutForListView;
import com.zalmetia.view.SwipeRefreshLayout;
import com.zalmetia.view.extend.ToastDialog;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ExposureDetailActivity extends Activity {
	private RelativeLayout head;
	private Button back;
	private TextView title;
	private TextView level;
	private TextView pubdate;
	private TextView scope;
	private LinearLayoutForListView contents;
	private LinearLayoutForListView subjects;

	private TextView source;

	/**
	 * Key of the item being shown. It is used in the detail request, the share link and the action
	 * bar init, and is null when the extra is absent.
	 */
	private String suid;
	private SwipeRefreshLayout pullRefreshScrollView;
	private ExposureSubjectAdapter subjectAdapter;
	private ExposureContentAdapter contentAdapter;
	/**
	 * Most recently started load. loadDetail cancels it before starting another, so a cancelled
	 * task's onPostExecute never runs and only the latest response reaches setExposure.
	 */
	private WebTask task;
	/**
	 * Last successfully loaded item. setExposure ignores null, so once set it is never cleared,
	 * and the retry panel's visibility is keyed on it.
	 */
	private Exposure exposure;

	private FrameLayout imgDialog;
	private LinearLayout imgBack;
	private LinearLayout imgZoomIn;
	private LinearLayout imgZoomOut;
	private LinearLayout imgSave;
	private LinearLayout imgShare;
	private LinearLayout imgIndex;
	private ViewPager pager;
	/**
	 * Position of the highlighted dot and pager page, not a content position.
	 */
	private int currentIndex;
	/**
	 * One zoomable view per pager page, in the same order as indexs; the zoom buttons index it
	 * with pager.getCurrentItem().
	 */
	private ArrayList<GestureImageView> images;

	private AdManager adManager;

	private LinearLayout progressDialog;

	private Button refresh;
	private static final int SAVE_IMAGE = 1;

	/**
	 * Maps a pager page to a position in exposure.getContents(). For contents [text, image, text,
	 * image] it is [1, 3], so page 1 shows content 3.
	 */
	private List<Integer> indexs;

	private Button recommended;
	private ActionBarView socializeActionBar;

	private SkinDataBase skinData = new SkinDataBase();

	private SkinReceiver skinReceiver;
	private IntentFilter filter;

	private ViewGroup ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exposure_detail);
		head = (RelativeLayout) this.findViewById(R.id.head);
		progressDialog = (LinearLayout) findViewById(R.id.progress_dialog);
		ad = (ViewGroup) this.findViewById(R.id.ad);
		adManager = new AdManager(this);
		adManager.loadAd(ad, AdBorderType.bottom);
		// getStringExtra returns null if the launching intent carries no "suid".
		suid = this.getIntent().getStringExtra("suid");
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				return;
			}
		});
		recommended = (Button) this.findViewById(R.id.recommended);
		recommended.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adManager.loadApp();
				return;
			}
		});
		refresh = (Button) this.findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner is started by hand here because only the pull gesture starts it by
				// itself.
				pullRefreshScrollView.setRefreshing(true);
				loadDetail();
				return;
			}
		});
		// The no-data panel doubles as a retry button.
		progressDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pullRefreshScrollView.setRefreshing(true);
				loadDetail();
				return;
			}
		});
		pullRefreshScrollView = (SwipeRefreshLayout) this
				.findViewById(R.id.pull_refresh_scrollview);
		pullRefreshScrollView.setColorSchemeResources(R.color.holo_green_dark,
				R.color.holo_green_light, R.color.holo_blue_dark,
				R.color.holo_blue_light);
		pullRefreshScrollView.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadDetail();
			}
		});
		pager = (ViewPager) this.findViewById(R.id.pager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Both the old and new positions must have a dot; the old dot is reset before the
				// new one is marked and remembered.
				if (currentIndex < imgIndex.getChildCount()
						&& arg0 < imgIndex.getChildCount()) {
					ImageView imageView = (ImageView) imgIndex
							.getChildAt(currentIndex);
					imageView.setImageResource(R.drawable.page_normal);
					imageView = (ImageView) imgIndex.getChildAt(arg0);
					imageView.setImageResource(R.drawable.page_selected);
					currentIndex = arg0;
				}
			}
		});
		imgDialog = (FrameLayout) this.findViewById(R.id.img_dialog);
		imgZoomIn = (LinearLayout) this.findViewById(R.id.img_zoom_in);
		imgZoomOut = (LinearLayout) this.findViewById(R.id.img_zoom_out);
		imgShare = (LinearLayout) this.findViewById(R.id.img_share);
		imgSave = (LinearLayout) this.findViewById(R.id.img_save);
		imgBack = (LinearLayout) this.findViewById(R.id.img_back);
		imgIndex = (LinearLayout) this.findViewById(R.id.img_index);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the skin's status bar colour, which Open set to black while the gallery
				// was shown.
				initSkin();
				imgDialog.setVisibility(View.GONE);
			}
		});
		imgZoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shrinks the current page by a factor of 0.75, clamped to its minimum. At scale
				// 1.0 with a minimum of 0.8, 0.75 becomes 0.8; at the minimum nothing changes.
				if (pager.getCurrentItem() >= 0
						&& pager.getCurrentItem() < images.size()) {
					GestureImageView gestureImageView = images.get(pager
							.getCurrentItem());
					if (gestureImageView.getScale() > gestureImageView
							.getMinScale()) {
						float scale = (float) (gestureImageView.getScale() * 0.75);
						if (scale < gestureImageView.getMinScale()) {
							scale = gestureImageView.getMinScale();
						}
						gestureImageView.setScale(scale);
						gestureImageView.redraw();
					}
				}
				return;
			}
		});
		imgZoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enlarges by a factor of 1.25, clamped to the maximum. At scale 3.6 with a
				// maximum of 4, 4.5 becomes 4.
				if (pager.getCurrentItem() >= 0
						&& pager.getCurrentItem() < images.size()) {
					GestureImageView gestureImageView = images.get(pager
							.getCurrentItem());
					if (gestureImageView.getScale() < gestureImageView
							.getMaxScale()) {
						float scale = (float) (gestureImageView.getScale() * 1.25);
						if (scale > gestureImageView.getMaxScale()) {
							scale = gestureImageView.getMaxScale();
						}
						gestureImageView.setScale(scale);
						gestureImageView.redraw();
					}
				}
				return;
			}
		});
		imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page must map through indexs to an existing content; that content's bitmap
				// is shared with the title, a link built from suid and the app name and URL.
				if (exposure != null && pager.getCurrentItem() >= 0
						&& indexs != null
						&& pager.getCurrentItem() < indexs.size()) {
					if (indexs.get(pager.getCurrentItem()) >= 0
							&& exposure.getContents() != null
							&& indexs.get(pager.getCurrentItem()) < exposure
									.getContents().size()) {
						String link = "http://www.exposure-share.example/exposure.aspx?suid="
								+ suid;
						socializeActionBar.getSocialManager().openShare(ExposureDetailActivity.this,
								exposure.getTitle(),
								exposure.getTitle() + "-" + link + " （ "
										+ getString(R.string.app_name) + "："
										+ getString(R.string.app_url) + " ）",
								link, exposure.getContents().get(
										indexs.get(pager.getCurrentItem()))
										.getImage());
					}
				}
				return;
			}
		});
		imgSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks for a target path; the bitmap is written in onActivityResult under
				// SAVE_IMAGE.
				startActivityForResult(new Intent(ExposureDetailActivity.this,
						SaveImageFileActivity.class), SAVE_IMAGE);
				return;
			}
		});
		title = (TextView) this.findViewById(R.id.title);
		pubdate = (TextView) this.findViewById(R.id.pubdate);
		level = (TextView) this.findViewById(R.id.level);
		source = (TextView) this.findViewById(R.id.source);
		scope = (TextView) this.findViewById(R.id.scope);
		contents = (LinearLayoutForListView) this.findViewById(R.id.contents);
		subjects = (LinearLayoutForListView) this.findViewById(R.id.subjects);
		socializeActionBar = (ActionBarView) this
				.findViewById(R.id.action_bar);
		socializeActionBar.setOnShareListener(new ActionBarView.OnShareListener() {
					@Override
					public void Share() {
						// Uses the first content whose bitmap is non-null; img stays null when
						// none has one.
						if (exposure != null) {
							String link = "http://www.exposure-share.example/exposure.aspx?suid="
									+ suid;
							Bitmap img = null;
							if (exposure.getContents() != null
									&& exposure.getContents().size() > 0) {
								for (int i = 0; i < exposure.getContents()
										.size(); i++) {
									if (exposure.getContents().get(i) != null
											&& exposure.getContents().get(i)
													.getImage() != null) {
										img = exposure.getContents().get(i)
												.getImage();
										break;
									}
								}
							}
							socializeActionBar.getSocialManager().openShare(ExposureDetailActivity.this,
									exposure.getTitle(),
									exposure.getTitle() + "-" + link + " （ "
											+ getString(R.string.app_name)
											+ "：" + getString(R.string.app_url)
											+ " ）", link, img);
						}
						return;
					}
				});
		socializeActionBar.init(suid, SocialType.Exposure.name());
		// Registered locally here and unregistered in onDestroy, so skin changes recolour this
		// screen while it exists.
		skinReceiver = new SkinReceiver();
		filter = new IntentFilter();
		filter.addAction(SkinReceiver.ACTION_SKIN);
		LocalBroadcastManager.getInstance(this).registerReceiver(skinReceiver,
				filter);
		initSkin();
		// Defers the first load until the refresh layout has been laid out, then removes itself so
		// it runs once. The older remove method is used below API 16, where
		// removeOnGlobalLayoutListener does not exist.
		this.pullRefreshScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							pullRefreshScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(
									this);
						} else {
							pullRefreshScrollView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						pullRefreshScrollView.setRefreshing(true);
						loadDetail();
					}
				});
	}

	/**
	 * Applies the selected skin's background to the header and, when ConfigManager.getStatus is
	 * true, to the status bar.
	 */
	public void initSkin() {
		Skin skin = ConfigManager.getSelectedSkin(skinData, this);
		this.head.setBackgroundColor(skin.getBg());
		if (ConfigManager.getStatus(this)) {
			StatusBarCompat.setStatusBarColor(this, skin.getBg());
		}
	}

	/**
	 * When online, it resets the action bar, cancels any running task, hides the retry panel and
	 * starts a new WebTask. When offline, it shows the retry panel only if nothing has loaded yet,
	 * stops the spinner and shows the network toast.
	 */
	private void loadDetail() {
		if (ConfigManager.isNetWork(this)) {
			socializeActionBar.initAcitonBar();
			if (task != null) {
				task.cancel(true);
			}
			progressDialog.setVisibility(View.GONE);
			task = new WebTask();
			// Below Honeycomb execute() is used; otherwise the task runs on a newly created cached
			// pool, so it does not queue behind other AsyncTasks.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				task.execute();
			} else {
				task.executeOnExecutor(Executors.newCachedThreadPool());
			}
		} else {
			if (exposure == null) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			pullRefreshScrollView.setRefreshing(false);
			ToastDialog.show(this, getString(R.string.net_failed),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Each text field is set only when its value is non-empty, so an empty value leaves the
	 * previous text in place. indexs is rebuilt on every call.
	 */
	private void setExposure(Exposure exposure) {
		if (exposure != null) {
			this.exposure = exposure;
			indexs = new ArrayList<Integer>();
			if (exposure.getTitle() != null
					&& exposure.getTitle().length() > 0) {
				title.setText(exposure.getTitle());
			}
			if (exposure.getLevel() != null
					&& exposure.getLevel().length() > 0) {
				level.setText(getResources().getString(
						R.string.exposure_danger_lbl)
						+ exposure.getLevel());
			}
			if (exposure.getPubdate() != null
					&& exposure.getPubdate().length() > 0) {
				pubdate.setText(exposure.getPubdate());
			}
			if (exposure.getScope() != null
					&& exposure.getScope().length() > 0) {
				scope.setText(getResources().getString(
						R.string.exposure_area_lbl)
						+ exposure.getScope());
			}
			if (exposure.getSource() != null
					&& exposure.getSource().length() > 0) {
				source.setText(exposure.getSource());
			}
			if (exposure.getContents() != null
					&& exposure.getContents().size() > 0) {
				for (int i = 0; i < exposure.getContents().size(); i++) {
					// A content counts as a gallery image when its img path is non-blank, even if
					// its bitmap is not yet available.
					if (exposure.getContents().get(i).getImg() != null
							&& exposure.getContents().get(i).getImg().trim()
									.length() > 0) {
						indexs.add(i);
					}
				}
				contentAdapter = new ExposureContentAdapter(this,
						exposure.getContents());
				contentAdapter.setOnImageListener(new ExposureContentAdapter.OnImageListener() {
					@Override
					public void Open(int index) {
						if (ExposureDetailActivity.this.exposure.getContents() != null
								&& indexs != null) {
							if (ConfigManager.getStatus(ExposureDetailActivity.this)) {
								StatusBarCompat.setStatusBarColor(
										ExposureDetailActivity.this,
										Color.BLACK);
							}
							imgDialog.setVisibility(View.VISIBLE);
							imgIndex.removeAllViews();
							images = new ArrayList<GestureImageView>();
							ArrayList<View> views = new ArrayList<View>();
							currentIndex = 0;
							for (int i = 0; i < indexs.size(); i++) {
								ImageView img = new ImageView(
										ExposureDetailActivity.this);
								if (indexs.get(i) == index) {
									img.setImageResource(R.drawable.page_selected);
									currentIndex = i;
								} else {
									img.setImageResource(R.drawable.page_normal);
								}
								// Right padding spaces the dots apart.
								img.setPadding(0,
										0,
										ExposureDetailActivity.this
												.getResources()
												.getDimensionPixelSize(
														R.dimen.lpadding), 0);
								imgIndex.addView(img,
										new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT));
								View view = LayoutInflater
										.from(ExposureDetailActivity.this)
										.inflate(
												R.layout.view_standard_image,
												null);
								GestureImageView image = (GestureImageView) view
										.findViewById(R.id.image);
								// The bitmap is set only when the mapped position lies within the
								// contents list.
								if (indexs.get(i) >= 0
										&& indexs.get(i) < ExposureDetailActivity.this.exposure
												.getContents().size()) {
									image.setImageBitmap(ExposureDetailActivity.this.exposure
											.getContents().get(indexs.get(i))
											.getImage());
								}
								images.add(image);
								views.add(view);
							}
							ViewPagerAdapter adapter = new ViewPagerAdapter();
							adapter.setViews(views);
							pager.setAdapter(adapter);
							pager.setCurrentItem(currentIndex);
						}
					}
				});
				contents.setAdapter(contentAdapter);
			}
			if (exposure.getSubjects() != null
					&& exposure.getSubjects().size() > 0) {
				subjectAdapter = new ExposureSubjectAdapter(this,
						exposure.getSubjects());
				subjects.setAdapter(subjectAdapter);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed to the share library first so share callbacks are handled whatever the request
		// code.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (requestCode == SAVE_IMAGE && resultCode == Activity.RESULT_OK
				&& data != null) {
			try {
				if (exposure != null && pager.getCurrentItem() >= 0
						&& indexs != null
						&& pager.getCurrentItem() < indexs.size()) {
					if (indexs.get(pager.getCurrentItem()) >= 0
							&& exposure.getContents() != null
							&& indexs.get(pager.getCurrentItem()) < exposure
									.getContents().size()) {
						// The picker returns the target file in the "path" extra. A blank path
						// does nothing.
						String path = data.getExtras().getString("path");
						if (path != null && path.trim().length() > 0) {
							File file = new File(path);
							Bitmap img = exposure.getContents()
									.get(indexs.get(pager.getCurrentItem()))
									.getImage();
							// Writes the current page's bitmap as PNG. A null bitmap or a failed
							// compress gives the failure toast, and any exception is reported and
							// gives the same toast.
							FileOutputStream fos = new FileOutputStream(file);
							if (img != null
									&& img.compress(Bitmap.CompressFormat.PNG, 100,
											fos)) {
								fos.flush();
								fos.close();
								ToastDialog.show(this,
										getString(R.string.save_successed),
										Toast.LENGTH_SHORT);
							} else
								ToastDialog.show(this,
										getString(R.string.save_failed),
										Toast.LENGTH_SHORT);
						}
					}
				}
			} catch (Exception e) {
				try {
					StatService.reportException(this, e);
				} catch (Exception ex) {

				}
				ToastDialog.show(this, getString(R.string.save_failed),
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ad app load, cancels the pending task and releases the receiver and share
		// library before the base teardown.
		adManager.cancelApp();
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				skinReceiver);
		UMShareAPI.get(this).release();
		super.onDestroy();
	}

	/**
	 * Runs on the WebTask's background thread. It returns null for a blank response or any
	 * exception, which is reported.
	 */
	private Exposure loadExposureDetail() {
		try {
			CharSequence detail = HttpHelper
					.downloadViaHttp(
							"http://android.cydalia.com/exposure/subjectdetail?suid="
									+ suid, HttpHelper.ContentType.JSON);
			if (detail != null && detail.toString().trim().length() > 0) {
				Gson gson = new Gson();
				Exposure exposure = gson.fromJson(detail.toString(),
						Exposure.class);
				if (exposure != null && exposure.getContents() != null
						&& exposure.getContents().size() > 0) {
					for (int i = 0; i < exposure.getContents().size(); i++) {
						if (exposure.getContents().get(i).getContent() != null
								&& exposure.getContents().get(i).getContent()
										.length() > 0) {
							String content = exposure.getContents().get(i)
									.getContent();
							// Collapse blank lines and indent every paragraph
							content = (("        " + content).replace(
									"\r\n\r\n", "\r\n").replace("\r\n",
									"\r\n        "));
							exposure.getContents().get(i).setContent(content);
						}
						// An image URL is built by prefixing the image host to the img path. A
						// failure for one item is reported and the loop continues with the next.
						try {
							if (exposure.getContents().get(i).getImg() != null
									&& exposure.getContents().get(i).getImg()
											.trim().length() > 0) {
								exposure.getContents()
										.get(i)
										.setImageUrl(
												"http://img.cydalia.com"
														+ exposure
																.getContents()
																.get(i)
																.getImg());
							}
						} catch (Exception e) {
							try {
								StatService.reportException(this, e);
							} catch (Exception ex) {

							}
						}
					}
				}
				return exposure;
			}
		} catch (Exception e) {
			try {
				StatService.reportException(this, e);
			} catch (Exception ex) {

			}
		}
		return null;
	}

	class WebTask extends AsyncTask<Void, Integer, Exposure> {
		@Override
		protected Exposure doInBackground(Void... params) {
			return loadExposureDetail();
		}

		@Override
		protected void onPostExecute(Exposure exposure) {
			// Only a non-null result replaces the shown data; otherwise the network toast appears.
			if (exposure != null) {
				setExposure(exposure);
			} else {
				ToastDialog.show(ExposureDetailActivity.this,
						getString(R.string.net_failed), Toast.LENGTH_SHORT);
			}
			pullRefreshScrollView.setRefreshing(false);
			// Checks the activity's field rather than the result, so a failed refresh after a
			// success keeps the content and hides the retry panel.
			if (ExposureDetailActivity.this.exposure == null) {
				progressDialog.setVisibility(View.VISIBLE);
			} else {
				progressDialog.setVisibility(View.GONE);
			}
			super.onPostExecute(exposure);
		}
	}

	class SkinReceiver extends BroadcastReceiver {
		public static final String ACTION_SKIN = "com.zalmetia.skin_action";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the skin action triggers recolouring.
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals(ACTION_SKIN)) {
				initSkin();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!isFinishing()) {
			// Back first closes the gallery and restores the skin colours; only a second press
			// leaves the screen.
			if (imgDialog.getVisibility() == View.VISIBLE) {
				initSkin();
				imgDialog.setVisibility(View.GONE);
			} else {
				super.onBackPressed();
			}
		} else
			super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each analytics call has its own try, so a failure in one does not skip the other.
		// Failures in reporting are ignored.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			try {
				StatService.reportException(this, e);
			} catch (Exception ex) {

			}
		}
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			try {
				StatService.reportException(this, e);
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void onPause() {
		// Same pattern as onResume, run before the base pause.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			try {
				StatService.reportException(this, e);
			} catch (Exception ex) {

			}
		}
		try {
			StatService.onPause(this);
		} catch (Exception e) {
			try {
				StatService.reportException(this, e);
			} catch (Exception ex) {

			}
		}
		super.onPause();
	}
}
