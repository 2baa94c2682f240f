/*
 * Shows the details of a scanned product barcode: the code record comes from the launching Intent
 * and is parsed into a product result. Any product JSON cached on the record or in the code
 * database is shown at once. When web lookup is enabled, a WebTask runs loadProductDetail on a
 * worker thread. That method queries several remote sources in turn, merges their fields into a
 * Product, stores it as JSON on the record and in the database, and hands it to setProduct. A
 * separate task renders the code into the img bitmap, which the share actions reuse or regenerate,
 * and a local broadcast re-applies the selected skin colours.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.adapter.SellerAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.handler.ProductHandler;
import com.zalmetia.code.detail.Seller;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.code.share.ShareCode;
import com.zalmetia.code.share.ShareType;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpHelper.ContentType;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.ActionBarView;
import com.zalmetia.view.LinearLayoutForListView;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowProductActivity extends Activity{

	/**
	 * Moves Code records to and from Intents and Bundles and renders code images; one instance is
	 * used both by the UI thread and by the image tasks.
	 */
	private CodeHandler codeHandler = new CodeHandler();
	private SkinReceive skinReceive;
	private RelativeLayout head;
	private LinearLayout foot;
	private LinearLayout operation;
	private TextView operation_txt;
	private LinearLayout edit;
	private LinearLayout share;
	private LinearLayout recommended;
	private TextView title;
	private Button refresh;
	private Button create;
	private Button back;
	private LinearLayout progress;
	private AnimationDrawable animationDrawable;
	private IntentFilter filter;
	private ViewGroup ad;
	private AdManager adManager;

	private SwipeRefreshLayout mPullRefreshScrollView;
	private TableLayout table;
	private ImageView detail;
	private TextView product_code;
	private TextView name;
	private TextView producer;
	private TextView price;
	private TextView country;
	private TextView code;
	private TextView state;
	private TextView correct;
	private LinearLayoutForListView sellerList;
	private LinearLayout web_get_setting;
	private ActionBarView socializeActionBar;

	/**
	 * Whether the table rows tagged "detail" are expanded. Three click targets toggle it, and the
	 * arrow icon mirrors it.
	 */
	private boolean isDetail = false;

	/**
	 * The product on screen. onCreate sets it from cached JSON, or loadProductDetail replaces it
	 * on a worker thread before onPostExecute renders it.
	 */
	private Product product;
	/**
	 * Code record from the launching Intent. It is null when the Intent carried none, and then the
	 * edit, share and image actions only show a toast.
	 */
	private Code record;
	/**
	 * Product-type parse of the record's raw result; its product ID is the barcode sent to every
	 * lookup. Inside loadProductDetail a local int has the same name, so that method reads this
	 * field as this.result.
	 */
	private ProductParsedResult result;
	private SellerAdapter sellerAdapter;

	/**
	 * Request code for the settings screen; onActivityResult reloads the product only when this
	 * code comes back with RESULT_OK.
	 */
	private static int WEB_GET = 2;

	private TableRow row_detail;

	private SkinDataBase skinData = new SkinDataBase();

	private CodeDataBase dataBase = new CodeDataBase();

	/**
	 * Rendered code bitmap. LoadImageTask or ImageTask writes it on a worker thread and drawImage
	 * reads it; it stays null until generation succeeds, and is set back to null when generation
	 * fails.
	 */
	private Bitmap img = null;

	/**
	 * Shows or hides every direct table child whose tag string is exactly "detail". Untagged
	 * children keep their visibility, so the rows that are always shown need no tag.
	 */
	private void showDetail(boolean bool) {

		for (int i = 0; i < table.getChildCount(); i++) {
			View v = table.getChildAt(i);
			if (v != null && v.getTag() != null
					&& v.getTag().toString().equals("detail")) {
				if (bool)
					v.setVisibility(View.VISIBLE);
				else
					v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Wires all views and listeners before reading the record, because the record branch calls
	 * setProduct and loadImage, which write into those views. The skin receiver is registered
	 * whether or not a record was found, so onDestroy can always unregister it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_product);

		head = (RelativeLayout) findViewById(R.id.head);
		foot = (LinearLayout) findViewById(R.id.foot);

		// The ad container is filled as soon as the layout is set, whether or not a valid code
		// record follows.
		ad=(ViewGroup) findViewById(R.id.ad);
    	adManager=new AdManager(this);
    	adManager.loadAd(ad, AdBorderType.none);
    	
		progress = (LinearLayout) findViewById(R.id.progress_container);
		// The progress image's background must be an AnimationDrawable; showProgress and
		// hideProgress start and stop it.
		animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.progress))
				.getBackground();

		socializeActionBar = (ActionBarView) findViewById(R.id.act);

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.product));

		mPullRefreshScrollView = (SwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setColorScheme(
				android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light);
		// Pull-to-refresh runs the same network reload as the refresh button. The swipe gesture
		// already shows the spinner, so only loadProduct is called here.
		mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadProduct();
			}
		});
		
		table = (TableLayout) findViewById(R.id.table);
		
		detail = (ImageView) findViewById(R.id.detail);
		row_detail = (TableRow) findViewById(R.id.row_detail);
		// Tapping the detail row, the producer or the state flips the one shared isDetail flag,
		// shows or hides the tagged rows and swaps the arrow, so all three targets stay in step.
		row_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isDetail = !isDetail;
				showDetail(isDetail);
				if (isDetail)
					detail.setImageResource(R.drawable.arrow_top);
				else
					detail.setImageResource(R.drawable.arrow_bottom);
			}
		});

		product_code = (TextView) findViewById(R.id.product_code);

		name = (TextView) findViewById(R.id.name);

		producer = (TextView) findViewById(R.id.producer);
		producer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isDetail = !isDetail;
				showDetail(isDetail);
				if (isDetail)
					detail.setImageResource(R.drawable.arrow_top);
				else
					detail.setImageResource(R.drawable.arrow_bottom);
			}
		});

		price = (TextView) findViewById(R.id.price);

		country = (TextView) findViewById(R.id.country);

		code = (TextView) findViewById(R.id.code);

		state = (TextView) findViewById(R.id.state);
		state.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isDetail = !isDetail;
				showDetail(isDetail);
				if (isDetail)
					detail.setImageResource(R.drawable.arrow_top);
				else
					detail.setImageResource(R.drawable.arrow_bottom);
			}
		});

		refresh = (Button) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner is set before loading so progress is visible; loadProduct clears it
				// again when there is no network.
				mPullRefreshScrollView.setRefreshing(true);
				loadProduct();
			}
		});

		back = (Button) findViewById(R.id.back);
		create = (Button) findViewById(R.id.create);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the image screen with the record packed into a Bundle by codeHandler; without a
		// record only a toast appears.
		create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (record != null) {
					Intent intent = new Intent(ShowProductActivity.this,
							ImageActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(record));
					startActivity(intent);
				} else {
					ToastDialog.show(
							ShowProductActivity.this,
							getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});

		web_get_setting = (LinearLayout) findViewById(R.id.web_get_setting);
		// Opens settings for a result; returning with RESULT_OK under WEB_GET starts a reload in
		// onActivityResult.
		web_get_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ShowProductActivity.this,
						SettingActivity.class), WEB_GET);
			}
		});

		edit = (LinearLayout) findViewById(R.id.edit);

		share = (LinearLayout) findViewById(R.id.share);

		operation = (LinearLayout) findViewById(R.id.operation);

		operation_txt = (TextView) findViewById(R.id.operation_txt);
		// The generic operation button is relabelled as a search action with a matching left icon.
		operation_txt.setText(getString(R.string.search));
		operation_txt.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.title_search_style), null, null, null);

		// Passes the current record to the create screen for editing, in the same Bundle format
		// the image action uses.
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (record != null) {
					Intent intent = new Intent(ShowProductActivity.this,
							CreateActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(record));
					startActivity(intent);
				} else {
					ToastDialog.show(
							ShowProductActivity.this,
							getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});

		recommended = (LinearLayout) findViewById(R.id.recommended);
		// Delegates to the ad manager; onDestroy calls cancelApp on the same manager.
		recommended.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adManager.loadApp();
			}
		});
		// This footer button and the action bar's share listener both go through drawImage.
		share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				drawImage();
			}
		});

		// Builds a shopping search URL from the barcode, or from the product name when a non-empty
		// one is known, so a successful name lookup gives a readable query.
		operation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (result != null) {
						String code = result.getProductID();
						if (product != null && product.getName() != null
								&& product.getName().length() > 0)
							code = product.getName();

						// URLEncoder.encode without a charset argument uses the platform default
						// encoding.
						Uri uri = Uri
								.parse("http://ai.m.taobao.com/search.html?q="
										+ URLEncoder.encode(code)
										+ "&pid=YOUR_TAOBAO_PID");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
						startActivity(intent);
					} else {
						ToastDialog.show(
								ShowProductActivity.this,
								getString(R.string.code_null),
								Toast.LENGTH_SHORT);
					}

				} catch (ActivityNotFoundException e) {
					// startActivity throws ActivityNotFoundException when no app can handle the
					// view Intent; the user sees a toast instead of a crash.
					ToastDialog.show(
							ShowProductActivity.this,
							getResources().getString(R.string.urlnotfound),
							Toast.LENGTH_SHORT);
				}
			}
		});

		sellerList = (LinearLayoutForListView) findViewById(R.id.sellers);

		socializeActionBar
				.setOnShareListener(new ActionBarView.OnShareListener() {

					@Override
					public void Share() {
						drawImage();
					}
				});

		correct = (TextView) findViewById(R.id.correct);
		
		// The record is rebuilt from the Intent extras; everything below depends on it and on its
		// raw result text.
		record = codeHandler.getCodeIntent(getIntent());
		if (record != null && record.getResult() != null) {
			// The cast requires ResultParser to classify the raw text as a product code; the null
			// check then guards the setup that needs the product ID.
			result = (ProductParsedResult) ResultParser.parseResult(record.getResult());
			if (result != null) {
				product_code.setText(result.getProductID());
				
				// The correction screen receives the barcode and the current product, which is
				// still null when nothing was cached or loaded yet.
				correct.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ProductHandler handler = new ProductHandler();
						Intent intent = new Intent(ShowProductActivity.this, SubmitProductActivity.class);
						intent.putExtras(handler.getProductBundle(result.getProductID(), product));
						startActivity(intent);
					}
				});
				
				// The action bar is bound to the barcode and starts listening only when parsing
				// succeeded; onDestroy unregisters it.
				socializeActionBar.init(this, result.getProductID());
				socializeActionBar.registerListener();
			}

			// When the Intent carried no detail JSON, the stored detail for this record id is read
			// from the code database. This lets a previous lookup be shown without network access.
			if (record.getDetail() == null || record.getDetail().length() == 0) {
				CodeDataBase data = new CodeDataBase();
				record.setDetail(data.getDetail(this, record.getId()));
			}

			// Gson deserializes the cached JSON into product. Any failure is swallowed, which
			// leaves product null and the fields at their layout defaults.
			if (record.getDetail() != null && record.getDetail().length() > 0) {
				try {
					Gson g = new Gson();
					product = g.fromJson(record.getDetail(),
							Product.class);
					setProduct(product);
				} catch (Exception e) {
				}
			}

			// With web lookup enabled, the first load waits for the first global layout pass. The
			// listener removes itself on entry, so the load starts only once.
			if (Config.getWeb(this)) {
				mPullRefreshScrollView.getViewTreeObserver()
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								mPullRefreshScrollView.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								mPullRefreshScrollView.setRefreshing(true);
								loadProduct();
							}
						});
			} else {
				// With web lookup disabled the user is told, and the settings shortcut is shown;
				// loadProduct hides it again once web lookup is turned on.
				ToastDialog.show(this,
						getString(R.string.web_get_tip),
						Toast.LENGTH_SHORT);
				web_get_setting.setVisibility(View.VISIBLE);
			}
			
			// The code image is generated ahead of time, so a later share can use img directly.
			loadImage();

		} else {
			// With no record or no raw result, only a toast is shown and the product fields stay
			// empty.
			ToastDialog.show(this,
					getString(R.string.code_null), Toast.LENGTH_SHORT);
		}
		
		// The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
		// this app's process reach it.
		skinReceive = new SkinReceive();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				skinReceive, filter);
		
		initSkin();
	}

	/**
	 * Applies the selected skin's background colour to the header and footer, and to the status
	 * bar only when the status setting is on. It runs at creation and on every skin broadcast.
	 */
	public void initSkin() {
		Skin s = Config.getSelectedSkin(skinData,this);
		head.setBackgroundColor(s.getBg());
		foot.setBackgroundColor(s.getBg());
		if (Config.getStatus(this)) {
			StatusBarCompat.setStatusBarColor(this, s.getBg());
		}
	}

	LoadImageTask loadImageTask;
	
	/**
	 * Any earlier generation is cancelled before a new one starts. The thread pool executor keeps
	 * this task from queuing behind other AsyncTasks on the default serial executor.
	 */
	private void loadImage() {
		if (loadImageTask != null) 
			loadImageTask.cancel(true);
		loadImageTask = new LoadImageTask();
		loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void showProgress() {
		progress.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	private void hideProgress() {
		progress.setVisibility(View.GONE);
		animationDrawable.stop();
	}

	ImageTask imageTask;
	
	/**
	 * Shares the record at once when img already exists. Otherwise it shows the progress indicator
	 * and starts ImageTask, whose onPostExecute does the same share and hides the indicator.
	 * Checked exceptions from sharing are only printed; any other exception becomes a share-failed
	 * toast.
	 */
	private void drawImage() {
		try {
			if (record != null) {
				if (img != null) {
					ShareCode shareCode = new ShareCode();
					try {
						shareCode.shareCode(this,
								record,
								img,
								socializeActionBar
										.getController(), ShareType.All);
					} catch (WriterException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				} else {
					if (imageTask != null) 
						imageTask.cancel(true);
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

	WebTask task;

	/**
	 * Starts a WebTask only when Config reports a network. Without one the spinner is cleared
	 * here, because no task will run to clear it in onPostExecute. A running task is cancelled
	 * first, so its onPostExecute does not run and only the newest load updates the screen.
	 */
	private void loadProduct() {
		if (Config.isNetWork(this)) {
			socializeActionBar.initAcitonBar();
			if (task != null) 
				task.cancel(true);
			// Once web lookup is enabled, the settings shortcut is no longer needed.
			if (Config.getWeb(this))
				web_get_setting.setVisibility(View.GONE);
			task = new WebTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mPullRefreshScrollView.setRefreshing(false);
			ToastDialog.show(this, getResources().getString(R.string.net_fail),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Writes each text field only when the product value is non-empty, so a sparse product never
	 * blanks a value shown earlier. The name row shows either the name text or, when there is no
	 * name, an image decoded from the product's image string.
	 */
	private void setProduct(Product product) {
		if (product != null) {
			if (product.getPrice() != null && product.getPrice().length() > 0) {
				price.setText(product.getPrice());
			}
			if (product.getProducer() != null
					&& product.getProducer().length() > 0)
				producer.setText(product.getProducer());
			if (product.getCountry() != null
					&& product.getCountry().length() > 0)
				country.setText(product.getCountry());
			if (product.getCode() != null && product.getCode().length() > 0)
				code.setText(product.getCode());
			if (product.getState() != null && product.getState().length() > 0)
				state.setText(product.getState());
			if (product.getName() != null && product.getName().length() > 0) {
				// Removes any image left by an earlier image-only result before showing the name
				// text.
				name.setCompoundDrawables(null, null, null, null);
				name.setText(product.getName());
			} else {
				if (product.getImage() != null
						&& product.getImage().length() > 0) {
					try {
						byte[] b = ImageHandler.stringToBytes(product
								.getImage());
						Bitmap bm = ImageHandler.bytesToBimap(b);
						if (bm != null) {
							// Scales to the text dimension as height and keeps the aspect ratio
							// with integer arithmetic. For example, a 300x60 bitmap with a 20px
							// dimension becomes 300*20/60 = 100 by 20.
							bm = Bitmap.createScaledBitmap(
									bm,
									bm.getWidth()
											* getResources()
													.getDimensionPixelSize(
															R.dimen.text)
											/ bm.getHeight(),
									getResources().getDimensionPixelSize(
											R.dimen.text), true);
							Drawable drawable = new BitmapDrawable(bm);
							// setCompoundDrawables draws with the drawable's own bounds, so they
							// are set to the scaled size.
							drawable.setBounds(0, 0, bm.getWidth(),
									bm.getHeight());
							name.setCompoundDrawables(drawable, null, null,
									null);
						}

						// The name text is cleared in every image branch, decode failure included,
						// so the image alone stands for the name.
						name.setText("");
					} catch (Exception e) {
						name.setText("");
					}
				} else {
					name.setText("");
				}
			}

			// The seller list is replaced only when the product has sellers; an empty list leaves
			// the previous adapter in place.
			if (product.getSellers() != null && product.getSellers().size() > 0) {
				sellerAdapter=new SellerAdapter(this, product.getSellers());
				
				sellerList.setAdapter(sellerAdapter);
			}
		}
	}

	/**
	 * Runs loadProductDetail on a worker thread and renders the outcome on the UI thread.
	 */
	class WebTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			return loadProductDetail();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 1 means a Product was built and stored, and 2 means every source came back empty.
			// Any other value, 0 after an exception, is shown as a network failure. The spinner is
			// cleared in every case.
			if (result == 1) {
				setProduct(product);
			} else if (result == 2) {
				ToastDialog.show(
						ShowProductActivity.this,
						getString(R.string.no_product),
						Toast.LENGTH_SHORT);
			} else {
				ToastDialog.show(ShowProductActivity.this,
						getString(R.string.net_load_fail),
						Toast.LENGTH_SHORT);
			}
			mPullRefreshScrollView.setRefreshing(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Renders the code image ahead of a share; its Integer result is not used.
	 */
	class LoadImageTask extends AsyncTask<Void, Integer, Integer> {
		

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Renders a 400-pixel code in black on white at error correction level M, passing
				// the lpadding dimension. Any exception leaves img null.
				img = codeHandler
						.createCodeImage(
								record, 400,
								Color.WHITE, Color.BLACK,
								Color.BLACK, null,
								getResources().getDimensionPixelSize(R.dimen.lpadding),
								ErrorCorrectionLevel.M);
			} catch (Exception e) {
				img = null;
			}
			return 1;
		}
	}
	
	/**
	 * Renders the code the same way as LoadImageTask, then shares it on the UI thread and hides
	 * the indicator that drawImage started. The share is attempted with whatever img holds after
	 * rendering, null included.
	 */
	class ImageTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			ShareCode shareCode = new ShareCode();
			try {
				shareCode.shareCode(ShowProductActivity.this,
						record,
						img,
						socializeActionBar
								.getController(), ShareType.All);
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			hideProgress();
			super.onPostExecute(result);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				img = codeHandler
						.createCodeImage(
								record, 400,
								Color.WHITE, Color.BLACK,
								Color.BLACK, null,
								getResources().getDimensionPixelSize(R.dimen.lpadding),
								ErrorCorrectionLevel.M);
			} catch (Exception e) {
				img = null;
			}
			return 1;
		}
	}

	/**
	 * First forwards every result to the social service's SSO handler registered for this request
	 * code, if there is one. It then checks separately for the return from settings.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialService mController = UMServiceFactory
				.getUMSocialService(Config.share);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// Returning from settings with RESULT_OK starts a new lookup with the spinner showing.
		if (requestCode == WEB_GET && resultCode == RESULT_OK) {
			mPullRefreshScrollView.setRefreshing(true);
			loadProduct();
		}
	}

	/**
	 * Cancels the lookup and share tasks, so their onPostExecute does not touch this finished
	 * activity. It also releases the skin receiver and the action bar listener registered in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		adManager.cancelApp();
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		if (imageTask != null) {
			imageTask.cancel(true);
			imageTask = null;
		}
		socializeActionBar.unRegisterListener();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				skinReceive);
		super.onDestroy();
	}

	/**
	 * Runs on the WebTask worker thread. Product fields come from up to three sources tried in
	 * order; each later source runs only when the earlier ones left check false. Sellers come from
	 * a primary list or, when that yields none, a secondary one. The findings are then reported
	 * back, and any data found becomes a Product saved to the record and database.
	 */
	private int loadProductDetail() {
		// This local shadows the result field, so the barcode is read through this.result
		// throughout the method.
		int result = 0;
		try {
			String image = "";
			String name = "";
			String producer = "";
			String code = "";
			String state = "";
			String price = "";
			String country = "";
			// check becomes true only when a source answers with JSON that holds both a name and a
			// non-zero price; it decides whether the next source is tried.
			boolean check = false;
			
			String key = "";
			// The encrypted barcode is URL-encoded for the p parameter. If encryption fails, key
			// stays empty and requests end with an empty p value.
			try {
				key = URLEncoder.encode(Config.encrypt(this.result
						.getProductID()));
			} catch (Exception e) {

			}

			try {
				String url = "http://product-service.example/ProductService.svc/getProduct?barcode="
						+ URLEncoder.encode(this.result.getProductID());
				url += "&p=";
				if (key != null && key.length() > 0) {
					url += key;
				}

				CharSequence content = HttpHelper.downloadViaHttp(url,
						ContentType.JSON);

				// A body that is not JSON throws into the catch below, which resets check so the
				// next source is tried.
				if (content != null && content.length() > 0) {
					JSONObject obj = new JSONObject(content.toString());
					if (obj != null) {
						check = true;
						if (obj.has("name") && !obj.isNull("name")) {
							String _name = obj.getString("name");
							if (_name != null && _name.length() > 0) {
								name = _name;
							} else
								check = false;
						} else
							check = false;

						if (obj.has("price") && !obj.isNull("price")) {
							String _price = obj.getString("price");
							// A price of "0" or "0.0" counts as missing, the same as an absent or
							// empty one.
							if (_price != null && _price.length() > 0
									&& !_price.equals("0")
									&& !_price.equals("0.0")) {
								price = _price;
							} else
								check = false;
						} else
							check = false;

						// Producer, country, code and status are copied when present but never
						// affect check.
						if (obj.has("manu") && !obj.isNull("manu")) {
							String _manu = obj.getString("manu");
							if (_manu != null && _manu.length() > 0) {
								producer = _manu;
							}
						}

						if (obj.has("country") && !obj.isNull("country")) {
							String _country = obj.getString("country");
							if (_country != null && _country.length() > 0) {
								country = _country;
							}
						}

						if (obj.has("manuShortCode")
								&& !obj.isNull("manuShortCode")) {
							String _manuShortCode = obj
									.getString("manuShortCode");
							if (_manuShortCode != null
									&& _manuShortCode.length() > 0) {
								code = _manuShortCode;
							}
						}

						// state is still empty at this point, so productStatus is always read when
						// present: true maps to the checked string and false to the unchecked one.
						if (state == null || state.length() <= 0
								|| !state.equals("有效")) {
							if (obj.has("productStatus")
									&& !obj.isNull("productStatus")) {
								if (obj.getBoolean("productStatus")) {
									state = getString(R.string.manu_check);
								} else {
									state = getString(R.string.manu_uncheck);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				check = false;
			}

			// Second source: reached only when the first left the name or price missing, or
			// failed.
			if (!check) {
				try {
					// KuaiPai
					CharSequence content = HttpHelper
							.downloadViaHttp(
									"http://qrk.kuaipai.cn/loganal/base/scan/show-json-advert.action?code="
											+ URLEncoder.encode(this.result.getProductID()),
									ContentType.JSON);

					if (content != null && content.length() > 0) {
						JSONObject obj = new JSONObject(content.toString());
						if (obj != null) {
							check = true;
							// Name and price are taken here only when still missing, and check is
							// cleared again if this source lacks them too. The other fields
							// overwrite earlier values whenever present.
							if (name == null || name.length() <= 0) {
								if (obj.has("name") && !obj.isNull("name")) {
									name = obj.getString("name");
									if (name == null || name.length() <= 0)
										check = false;
								} else
									check = false;
							}

							if (price == null || price.length() <= 0
									|| price.equals("0")
									|| price.equals("0.0")) {
								if (obj.has("price") && !obj.isNull("price")) {
									price = obj.getString("price");
									if (price == null || price.length() <= 0
											|| price.equals("0")
											|| price.equals("0.0"))
										check = false;
								} else
									check = false;
							}

							if (obj.has("manu") && !obj.isNull("manu")) {
								producer = obj.getString("manu");
							}

							if (obj.has("country") && !obj.isNull("country")) {
								country = (String) obj.get("country");
							}

							if (obj.has("manuShortCode")
									&& !obj.isNull("manuShortCode")) {
								code = obj.getString("manuShortCode");
							}

							// Here the status is read as a string: only "1" counts as checked, and
							// any other present value maps to unchecked.
							if (obj.has("productStatus")
									&& !obj.isNull("productStatus")) {
								state = obj.getString("productStatus");
								if (state != null && state.equals("1")) {
									state = getString(R.string.manu_check);
								} else {
									state = getString(R.string.manu_uncheck);
								}
							}
						}
					}
				} catch (Exception e) {
					check = false;
				}
			}

			// Third source: it never sets check, it fills gaps or overwrites the descriptive
			// fields, and all of its errors are ignored.
			if (!check) {
				try {
					// liantu
					CharSequence content = HttpHelper
							.downloadViaHttp(
									"http://www.liantu.com/tiaoma/query.php?ean="
											+ URLEncoder.encode(this.result.getProductID()),
									ContentType.JSON);

					// The body is compared with "false" before it is parsed as JSON.
					if (content != null && content.length() > 0
							&& !content.equals("false")
							&& !(content == "false")) {
						JSONObject obj = new JSONObject(content.toString());
						if (obj != null) {
							// Price is replaced only when still missing or zero, and only by a
							// non-empty, non-zero value.
							if (price == null || price.length() <= 0
									|| price.equals("0")
									|| price.equals("0.0")) {
								if (obj.has("price") && !obj.isNull("price")) {
									String _price = obj.getString("price");
									if (_price != null && _price.length() > 0
											&& !_price.equals("0")
											&& !_price.equals("0.0")) {
										price = _price;
									}
								}
							}

							// A non-empty supplier overrides producer; fac_name is used only when
							// producer is still empty after that.
							if (obj.has("supplier") && !obj.isNull("supplier")) {
								String _supplier = obj.getString("supplier");
								if (_supplier != null && _supplier.length() > 0) {
									producer = _supplier;
								}
							}

							if ((producer == null || producer.length() <= 0)
									&& (obj.has("fac_name") && !obj
											.isNull("fac_name"))) {
								producer = obj.getString("fac_name");
							}

							if (obj.has("guobie") && !obj.isNull("guobie")) {
								String _guobie = obj.getString("guobie");
								if (_guobie != null && _guobie.length() > 0) {
									country = _guobie;
								}
							}

							if (obj.has("faccode") && !obj.isNull("faccode")) {
								String _faccode = obj.getString("faccode");
								if (_faccode != null && _faccode.length() > 0) {
									code = _faccode;
								}
							}

							if (obj.has("fac_status")
									&& !obj.isNull("fac_status")) {
								String _fac_status = obj.getString("fac_status");
								if (_fac_status != null
										&& _fac_status.length() > 0) {
									// The status text must equal a fixed literal to count as
									// checked; any other non-empty text counts as unchecked.
									if (_fac_status != null
											&& _fac_status.equals("有效")) {
										state = getString(R.string.manu_check);
									} else {
										state = getString(R.string.manu_uncheck);
									}
								}
							}

							// With no name yet, the title image at titleSrc is downloaded instead,
							// except for one fixed URL that is excluded. The clipped image is
							// scaled to the text height and kept in image as an encoded string,
							// which setProduct later decodes for the name row.
							if ((name == null || name.length() <= 0)
									&& (obj.has("titleSrc") && !obj
											.isNull("titleSrc"))) {
								String imgUrl = obj.getString("titleSrc");
								if (imgUrl != null
										&& imgUrl.length() > 0
										&& !imgUrl
												.equals("http://www.liantu.com/tiaoma/eantitle.php?title=dUd3Z3BhS2J3cUk9")
										&& !(imgUrl == "http://www.liantu.com/tiaoma/eantitle.php?title=dUd3Z3BhS2J3cUk9")) {
									Bitmap bm = HttpHelper.getImage(imgUrl);
									bm = ImageHandler.clipBitmap(this, bm);
									if (bm != null) {
										bm = Bitmap.createScaledBitmap(
												bm,
												bm.getWidth()
														* getResources()
																.getDimensionPixelSize(
																		R.dimen.text)
														/ bm.getHeight(),
												getResources()
														.getDimensionPixelSize(
																R.dimen.text),
												true);
										image = ImageHandler
												.bytesToString(ImageHandler
														.bitmapToBytes(bm));
									}
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}

			Gson g = new Gson();

			// Sellers are collected from the primary list first; the secondary source is queried
			// only when this list is still empty afterwards.
			List<Seller> sellers = new ArrayList<Seller>();

			String url = "";
			// KuaiPai
			try {
				// The barcode is the keyword; the other query parameters are fixed.
				CharSequence content = HttpHelper
						.downloadViaHttp(
								"http://data.kuaipai.cn/sphinx/dataunion_product_seller?kws="
										+ URLEncoder.encode(this.result.getProductID())
										+ "&kws1=&o=0&l=100&m=200&c=200"
										,ContentType.JSON);

				if (content != null && content.length() > 0) {
					JSONArray array = new JSONArray(content.toString());
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);

							Seller s = new Seller();
							Bitmap icon = null;

							if (obj.has("seller_logo")
									&& !obj.isNull("seller_logo")) {
								s.setSeller_logo(obj.getString("seller_logo"));
							}
							if (obj.has("goods_name")
									&& !obj.isNull("goods_name")) {
								s.setGoods_name(obj.getString("goods_name"));
							}
							if (obj.has("seller_name")
									&& !obj.isNull("seller_name")) {
								s.setSeller_name(obj.getString("seller_name"));
							}
							// Without a goods_url, the link falls back to a shopping search on the
							// goods name. When the goods name is empty, it uses the product name
							// found above.
							if (obj.has("goods_url")
									&& !obj.isNull("goods_url")) {
								s.setGoods_url(obj.getString("goods_url"));
							} else {
								s.setGoods_url("http://ai.m.taobao.com/search.html?q="
										+ URLEncoder.encode(s
												.getGoods_name() != null
												&& s.getGoods_name().length() > 0 ? s
												.getGoods_name() : name));
							}

							// Known seller names, matched by exact text, get their link rewritten
							// to a fixed search URL built the same way, plus a bundled icon. The
							// last known name keeps its URL and only gets an icon, and unknown
							// sellers keep the URL chosen above.
							if (s.getSeller_name() != null
									&& (s.getSeller_name() == "天猫"
											|| s.getSeller_name().equals("天猫")
											|| s.getSeller_name() == "淘宝" || s
											.getSeller_name().equals("淘宝"))) {
								s.setGoods_url("http://ai.m.taobao.com/search.html?q="
										+ URLEncoder.encode(s
												.getGoods_name() != null
												&& s.getGoods_name().length() > 0 ? s
												.getGoods_name() : name)
										+ "&pid=YOUR_TAOBAO_PID");
								icon = BitmapFactory.decodeResource(
										getResources(), R.drawable.tmall);
							} else if (s.getSeller_name() != null
									&& (s.getSeller_name() == "当当网" || s
											.getSeller_name().equals("当当网"))) {
								s.setGoods_url("http://union.dangdang.com/transfer.php?from=YOUR_DANGDANG_ID&ad_type=10&sys_id=1&backurl="
										+ URLEncoder
												.encode("http://m.dangdang.com/touch/search.php?keyword="
														+ (s.getGoods_name() != null
																&& s.getGoods_name()
																		.length() > 0 ? s
																.getGoods_name()
																: name)));
								icon = BitmapFactory.decodeResource(
										getResources(), R.drawable.dangdang);
							} else if (s.getSeller_name() != null
									&& (s.getSeller_name() == "亚马逊" || s
											.getSeller_name().equals("亚马逊"))) {
								s.setGoods_url("http://www.amazon.cn/gp/search?ie=UTF8&camp=536&creative=3200&index=aps&keywords="
										+ URLEncoder.encode(s
												.getGoods_name() != null
												&& s.getGoods_name().length() > 0 ? s
												.getGoods_name() : name)
										+ "&linkCode=ur2&tag=YOUR_AMAZON_TAG");
								icon = BitmapFactory.decodeResource(
										getResources(), R.drawable.amazon);
							} else if (s.getSeller_name() != null
									&& (s.getSeller_name() == "苏宁易购" || s
											.getSeller_name().equals("苏宁易购"))) {
								s.setGoods_url("http://union.suning.com/aas/open/vistorAd.action?userId=YOUR_SUNING_USER_ID&webSiteId=0&adInfoId=0&adBookId=0&channel=10&vistURL=http://m.suning.com/search/result.html?keyword="
										+ URLEncoder.encode(s
												.getGoods_name() != null
												&& s.getGoods_name().length() > 0 ? s
												.getGoods_name() : name));
								icon = BitmapFactory.decodeResource(
										getResources(), R.drawable.suning);
							} else if (s.getSeller_name() != null
									&& (s.getSeller_name() == "一号店" || s
											.getSeller_name().equals("一号店"))) {
								s.setGoods_url("http://search.m.yhd.com/search/?req.keyword="
										+ URLEncoder.encode(s
												.getGoods_name() != null
												&& s.getGoods_name().length() > 0 ? s
												.getGoods_name() : name)
										+ "&tracker_u=YOUR_YHD_TRACKER");
								icon = BitmapFactory.decodeResource(
										getResources(), R.drawable.haodian);
							} else if (s.getSeller_name() != null
									&& (s.getSeller_name() == "国美在线"
											|| s.getSeller_name().equals(
													"国美在线")
											|| s.getSeller_name() == "国美" || s
											.getSeller_name().equals("国美"))) {
								s.setGoods_url("http://cps.gome.com.cn/home/JoinUnion?sid=YOUR_GOME_SID&wid=YOUR_GOME_WID&feedback=&to=http://m.gome.com.cn/category.html?key_word="
										+ URLEncoder.encode(s
												.getGoods_name() != null
												&& s.getGoods_name().length() > 0 ? s
												.getGoods_name() : name));
								icon = BitmapFactory.decodeResource(
										getResources(), R.drawable.guomei);
							} else if (s.getSeller_name() != null
									&& (s.getSeller_name() == "凡客诚品"
											|| s.getSeller_name().equals(
													"凡客诚品")
											|| s.getSeller_name() == "凡客" || s
											.getSeller_name().equals("凡客"))) {
								s.setGoods_url("http://m.vancl.com/product/productlist?keyword="
										+ URLEncoder.encode(s
												.getGoods_name() != null
												&& s.getGoods_name().length() > 0 ? s
												.getGoods_name() : name)
										+ "&source=YOUR_VANCL_SOURCE&sourcesuninfo=ad-0-4-0-0-2");
								icon = BitmapFactory.decodeResource(
										getResources(), R.drawable.fanke);
							} else if (s.getSeller_name() != null
									&& (s.getSeller_name() == "京东"
											|| s.getSeller_name().equals("京东")
											|| s.getSeller_name() == "京东商城" || s
											.getSeller_name()
											.equals("京东商城"))) {
								icon = BitmapFactory.decodeResource(
										getResources(), R.drawable.jd);
							}

							if (obj.has("price") && !obj.isNull("price"))
								s.setPrice(obj.getString("price"));

							// Only sellers without a bundled icon download a logo from
							// seller_logo.
							if (icon == null) {
								if (s.getSeller_logo() != null
										&& s.getSeller_logo().length() > 0) {
									String imgUrl = s.getSeller_logo();
									if (imgUrl != null && imgUrl.length() > 0) {
										icon = HttpHelper.getImage(imgUrl);
									}
								}
							}

							// The height becomes the icon size and the width follows the item icon
							// size. For example, a 100x50 logo with item size 32 and icon size 24
							// becomes 100*32/50 = 64 by 24. The encoded image replaces
							// seller_logo, so that field keeps a URL only when no icon was
							// obtained.
							if (icon != null) {
								icon = Bitmap.createScaledBitmap(
										icon,
										icon.getWidth()
												* Config.getItemIconSize(this)
												/ icon.getHeight(),
										Config.getIconSize(this), true);
								s.setSeller_logo(ImageHandler
										.bytesToString(ImageHandler
												.bitmapToBytes(icon)));
							}
							sellers.add(s);
						}
					}
				}
			} catch (Exception e) {

			}

			try {
				// Secondary seller source, queried only when the primary one added no seller. An
				// exception in the primary loop keeps the sellers already added and so skips this
				// source. It sends the same key parameter as the first product lookup and applies
				// the same seller-name rules.
				if (sellers == null || sellers.size() <= 0) {
					sellers = new ArrayList<Seller>();
					url = "http://product-service.example/ProductService.svc/getSeller?barcode="
							+ URLEncoder.encode(this.result.getProductID());
					url += "&p=";
					if (key != null && key.length() > 0) {
						url += key;
					}
					CharSequence content = HttpHelper.downloadViaHttp(url,
							ContentType.JSON);

					if (content != null && content.length() > 0) {
						JSONArray array = new JSONArray(content.toString());
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);

								Seller s = new Seller();
								Bitmap icon = null;

								if (obj.has("seller_logo")
										&& !obj.isNull("seller_logo"))
									s.setSeller_logo(obj.getString("seller_logo"));
								if (obj.has("goods_name")
										&& !obj.isNull("goods_name"))
									s.setGoods_name(obj.getString("goods_name"));
								if (obj.has("seller_name")
										&& !obj.isNull("seller_name"))
									s.setSeller_name(obj
											.getString("seller_name"));

								if (obj.has("goods_url")
										&& !obj.isNull("goods_url")) {
									s.setGoods_url(obj.getString("goods_url"));

								} else {
									s.setGoods_url("http://ai.m.taobao.com/search.html?q="
											+ URLEncoder
													.encode(s.getGoods_name() != null
															&& s.getGoods_name()
																	.length() > 0 ? s
															.getGoods_name()
															: name));
								}

								if (s.getSeller_name() != null
										&& (s.getSeller_name() == "天猫"
												|| s.getSeller_name().equals(
														"天猫")
												|| s.getSeller_name() == "淘宝" || s
												.getSeller_name().equals("淘宝"))) {
									s.setGoods_url("http://ai.m.taobao.com/search.html?q="
											+ URLEncoder.encode(s
													.getGoods_name() != null
													&& s.getGoods_name()
															.length() > 0 ? s
													.getGoods_name() : name)
											+ "&pid=YOUR_TAOBAO_PID");
									icon = BitmapFactory.decodeResource(
											getResources(), R.drawable.tmall);
								} else if (s.getSeller_name() != null
										&& (s.getSeller_name() == "当当网" || s
												.getSeller_name().equals("当当网"))) {
									s.setGoods_url("http://union.dangdang.com/transfer.php?from=YOUR_DANGDANG_ID&ad_type=10&sys_id=1&backurl="
											+ URLEncoder
													.encode("http://m.dangdang.com/touch/search.php?keyword="
															+ (s.getGoods_name() != null
																	&& s.getGoods_name()
																			.length() > 0 ? s
																	.getGoods_name()
																	: name)));
									icon = BitmapFactory.decodeResource(
											getResources(),
											R.drawable.dangdang);
								} else if (s.getSeller_name() != null
										&& (s.getSeller_name() == "亚马逊" || s
												.getSeller_name()
												.equals("亚马逊"))) {
									s.setGoods_url("http://www.amazon.cn/gp/search?ie=UTF8&camp=536&creative=3200&index=aps&keywords="
											+ URLEncoder.encode(s
													.getGoods_name() != null
													&& s.getGoods_name()
															.length() > 0 ? s
													.getGoods_name() : name)
											+ "&linkCode=ur2&tag=YOUR_AMAZON_TAG");
									icon = BitmapFactory.decodeResource(
											getResources(), R.drawable.amazon);
								} else if (s.getSeller_name() != null
										&& (s.getSeller_name() == "苏宁易购" || s
												.getSeller_name().equals(
														"苏宁易购"))) {
									s.setGoods_url("http://union.suning.com/aas/open/vistorAd.action?userId=YOUR_SUNING_USER_ID&webSiteId=0&adInfoId=0&adBookId=0&channel=10&vistURL=http://m.suning.com/search/result.html?keyword="
											+ URLEncoder
													.encode(s.getGoods_name() != null
															&& s.getGoods_name()
																	.length() > 0 ? s
															.getGoods_name()
															: name));
									icon = BitmapFactory.decodeResource(
											getResources(), R.drawable.suning);
								} else if (s.getSeller_name() != null
										&& (s.getSeller_name() == "一号店" || s
												.getSeller_name().equals(
														"一号店"))) {
									s.setGoods_url("http://search.m.yhd.com/search/?req.keyword="
											+ URLEncoder.encode(s
													.getGoods_name() != null
													&& s.getGoods_name()
															.length() > 0 ? s
													.getGoods_name() : name)
											+ "&tracker_u=YOUR_YHD_TRACKER");
									icon = BitmapFactory.decodeResource(
											getResources(), R.drawable.haodian);
								} else if (s.getSeller_name() != null
										&& (s.getSeller_name() == "国美在线"
												|| s.getSeller_name().equals(
														"国美在线")
												|| s.getSeller_name() == "国美" || s
												.getSeller_name().equals("国美"))) {
									s.setGoods_url("http://cps.gome.com.cn/home/JoinUnion?sid=YOUR_GOME_SID&wid=YOUR_GOME_WID&feedback=&to=http://m.gome.com.cn/category.html?key_word="
											+ URLEncoder
													.encode(s.getGoods_name() != null
															&& s.getGoods_name()
																	.length() > 0 ? s
															.getGoods_name()
															: name));
									icon = BitmapFactory.decodeResource(
											getResources(), R.drawable.guomei);
								} else if (s.getSeller_name() != null
										&& (s.getSeller_name() == "凡客诚品"
												|| s.getSeller_name().equals(
														"凡客诚品")
												|| s.getSeller_name() == "凡客" || s
												.getSeller_name().equals("凡客"))) {
									s.setGoods_url("http://m.vancl.com/product/productlist?keyword="
											+ URLEncoder
													.encode(s.getGoods_name() != null
															&& s.getGoods_name()
																	.length() > 0 ? s
															.getGoods_name()
															: name)
											+ "&source=YOUR_VANCL_SOURCE&sourcesuninfo=ad-0-4-0-0-2");
									icon = BitmapFactory.decodeResource(
											getResources(), R.drawable.fanke);
								} else if (s.getSeller_name() != null
										&& (s.getSeller_name() == "京东"
												|| s.getSeller_name().equals(
														"京东")
												|| s.getSeller_name() == "京东商城" || s
												.getSeller_name().equals(
														"京东商城"))) {
									icon = BitmapFactory.decodeResource(
											getResources(), R.drawable.jd);
								}

								if (obj.has("price") && !obj.isNull("price"))
									s.setPrice(obj.getString("price"));

								if (icon == null) {
									if (s.getSeller_logo() != null
											&& s.getSeller_logo().length() > 0) {
										String imgUrl = s.getSeller_logo();
										if (imgUrl != null
												&& imgUrl.length() > 0) {
											icon = HttpHelper.getImage(imgUrl);
										}
									}
								}
								// Icons from this source get the icon size plus the padding size
								// as height, with the width in proportion. For example, a 100x50
								// logo with sizes 24 and 8 becomes 100*32/50 = 64 by 32.
								if (icon != null) {
									icon = Bitmap
											.createScaledBitmap(
													icon,
													icon.getWidth()
															* (Config.getIconSize(this) + Config
																	.getLPadding(this))
															/ icon.getHeight(),
													Config.getIconSize(this)
															+ Config.getLPadding(this),
													true);
									s.setSeller_logo(ImageHandler
											.bytesToString(ImageHandler
													.bitmapToBytes(icon)));
								}
								sellers.add(s);
							}
						}
					}
				}
			} catch (Exception e) {

			}

			// Reports the barcode with the name and price found, each empty when missing; the
			// reply and any error are ignored.
			try {
				url = "http://product-service.example/ProductService.svc/addDynamic?barcode="
						+ URLEncoder.encode(this.result.getProductID());
				url += "&p=";
				if (key != null && key.length() > 0) {
					url += key;
				}

				url += "&name="
						+ (name != null && name.length() > 0 ? URLEncoder
								.encode(name) : "");
				url += "&price="
						+ (price != null && price.length() > 0 ? URLEncoder
								.encode(price) : "");

				HttpHelper.downloadViaHttp(url, ContentType.TEXT);
			} catch (Exception e) {
			}

			// A Product is built when any single field or at least one seller was found; otherwise
			// 2 tells onPostExecute to report that no product exists.
			if ((name != null && name.length() > 0)
					|| (image != null && image.length() > 0)
					|| (price != null && price.length() > 0)
					|| (producer != null && producer.length() > 0)
					|| (country != null && country.length() > 0)
					|| (code != null && code.length() > 0)
					|| (state != null && state.length() > 0)
					|| sellers.size() > 0) {
				// Price, producer, country, code and state are trimmed; name and image are stored
				// as found.
				this.product = new Product(name, image, price == null ? price
						: price.trim(), producer == null ? producer : producer
						.trim(), country == null ? country : country.trim(),
						code == null ? code : code.trim(), state == null ? state
								: state.trim(), sellers);
				// The new product replaces both the record's detail JSON and the database copy, so
				// a later launch can show it from cache in onCreate.
				record.setDetail(g.toJson(product));
				dataBase.addCodeDetail(this, record.getId(), record.getDetail());
				result = 1;
			} else
				result = 2;

		} catch (Exception e) {
		}
		// An exception that escapes the inner handlers leaves result at 0, which onPostExecute
		// shows as a load failure.
		return result;
	}

	/**
	 * Starts analytics page timing under the activity's local class name; analytics errors are
	 * swallowed so they cannot interrupt the lifecycle.
	 */
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart(this.getLocalClassName());
			MobclickAgent.onResume(this); // 统计时长
		} catch (Exception e) {

		}
	}

	/**
	 * Ends the page timing before calling super, mirroring onResume.
	 */
	public void onPause() {
		try {
			MobclickAgent.onPageEnd(this.getLocalClassName());
			MobclickAgent.onPause(this);
		} catch (Exception e) {

		}
		super.onPause();
	}

	/**
	 * Re-applies the skin only for the skin action, ignoring any other action that reaches this
	 * receiver.
	 */
	class SkinReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction() != null
					&& intent.getAction().equals(
							"com.zalmetia.skin_action"))
				initSkin();
		}

	}
}
