/*
 * Shows a scanned code that holds a web address. It fills labels from a stored JSON detail record,
 * can fetch fresh security and page data in the background, and lets the user open, edit,
 * re-render or share the code. onCreate reads the code from the launching intent, parses its
 * result into a URIParsedResult, restores any stored detail through Gson and setUrl, and starts a
 * WebTask through loadUrl when Config.getWeb allows it. WebTask runs loadUrlDetail off the main
 * thread, which writes the shared uri field and the database; its onPostExecute then passes uri to
 * setUrl. An image task pre-renders a bitmap into img so drawImage can share it at once, and skin
 * broadcasts recolour the header, footer and status bar.
 */
package com.zalmetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.code.Code;
import com.zalmetia.code.detail.Url;
import com.zalmetia.code.detail.UrlQuery;
import com.zalmetia.code.detail.UrlSecurity;
import com.zalmetia.code.detail.UrlSecurityResult;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.code.share.ShareCode;
import com.zalmetia.code.share.ShareType;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.ActionBarView;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowUrlActivity extends Activity {
	/**
	 * The filter and receiver are registered in onCreate and unregistered in onDestroy, so the
	 * same receiver object must reach both calls.
	 */
	private IntentFilter filter;
	private SkinReceive skinReceive;
	private Button back;
	private Button refresh;
	private Button create;
	private LinearLayout operation, share, edit;
	private TextView operation_txt,title;
	private TextView url, name, owner, icp, sectury, xujia, cuangai, guama,
			loudong;
	private TextView score, violation, introduction;
	private ImageView detail;

	private TableLayout table;
	private TableRow row_detail;
	/**
	 * Whether the table rows tagged "detail" are visible. Taps on row_detail and on the sectury
	 * label both flip it and keep the arrow icon in step.
	 */
	private boolean isDetail = false;

	/**
	 * Parsed form of the code's raw result. While it is null, the open action only shows the
	 * code_null toast.
	 */
	private URIParsedResult result;
	/**
	 * Detail record that setUrl displays. onCreate sets it from stored JSON, and loadUrlDetail
	 * replaces it on the WebTask thread before onPostExecute reads it.
	 */
	private Url uri;
	private CodeHandler codeHandler = new CodeHandler();
	private ActionBarView socializeActionBar;
	private Code code;
	/**
	 * The detail fetch in flight. loadUrl cancels the previous one before starting another, and
	 * onDestroy cancels it.
	 */
	WebTask task;
private SwipeRefreshLayout mPullRefreshScrollView;
	private LinearLayout recommended,progress;
	/**
	 * LoadImageTask only pre-renders the code bitmap, while ImageTask renders it and then shares
	 * it. Both write the img field.
	 */
	LoadImageTask loadImageTask;
	ImageTask imageTask;
	private AnimationDrawable  animationDrawable;
	private CodeDataBase dataBase = new CodeDataBase();
	private AdManager adManager;
	private ViewGroup ad;
	
	private SkinDataBase skinData = new SkinDataBase();
	private RelativeLayout head;
	private LinearLayout foot;
	/**
	 * Request code for SettingActivity. onActivityResult reloads the details when that screen
	 * returns RESULT_OK.
	 */
	private static int WEB_GET=2;
	/**
	 * Code bitmap shared by both image tasks and drawImage. It stays null until a render succeeds
	 * and is set back to null when a render throws.
	 */
	private Bitmap img = null;
	private LinearLayout web_get_setting;
	/**
	 * All view lookups and listeners are set up before the code is read, because setUrl and the
	 * deferred loadUrl write into these views.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_url);
		head=(RelativeLayout) findViewById(R.id.head);
		foot=(LinearLayout) findViewById(R.id.foot);
		ad = (ViewGroup) findViewById(R.id.ad);
		adManager = new AdManager(this);
		adManager.loadAd(ad, AdBorderType.none);
		table = (TableLayout) findViewById(R.id.table);
		detail = (ImageView) findViewById(R.id.detail);
		row_detail = (TableRow) findViewById(R.id.row_detail);
		row_detail.setOnClickListener(new View.OnClickListener() {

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
		progress=(LinearLayout) findViewById(R.id.progress_container);
		// The progress image's background animation. showProgress starts it and hideProgress stops
		// it, together with the progress container's visibility.
		animationDrawable =  (AnimationDrawable)((ImageView) findViewById(R.id.progress)).getBackground();
		 title=(TextView) findViewById(R.id.title);
		 title.setText(getString(R.string.url));
		 mPullRefreshScrollView = (SwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
		 mPullRefreshScrollView.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_blue_dark, android.R.color.holo_blue_light);
		 // A pull gesture reloads the details. The spinner is stopped in WebTask.onPostExecute or
		 // in loadUrl's offline branch.
		 mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				public void onRefresh() {
					loadUrl();
				}

			});
		url = (TextView) findViewById(R.id.url);
		name = (TextView) findViewById(R.id.name);
		owner = (TextView) findViewById(R.id.owner);
		icp = (TextView) findViewById(R.id.icp);
		sectury = (TextView) findViewById(R.id.sectury);
		sectury.setOnClickListener(new View.OnClickListener() {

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
		xujia = (TextView) findViewById(R.id.xujia);
		cuangai = (TextView) findViewById(R.id.cuangai);
		guama = (TextView) findViewById(R.id.guama);
		loudong = (TextView) findViewById(R.id.loudong);
		score = (TextView) findViewById(R.id.score);
		violation = (TextView) findViewById(R.id.violation);
		introduction = (TextView) findViewById(R.id.introduction);
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A button click does not start the swipe indicator on its own, so it is switched
				// on here before loading.
				mPullRefreshScrollView.setRefreshing(true);
				loadUrl();
			}
		});
		back = (Button) findViewById(R.id.back);
		create=(Button) findViewById(R.id.create);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recommended = (LinearLayout) findViewById(R.id.recommended);
		recommended.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adManager.loadApp();
			}
		});
		create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			
			public void onClick(View v) {
				// The create and edit actions both pass the code to another screen in a bundle
				// built by CodeHandler. Without a code they show the code_null toast.
				if(code!=null){
					Intent intent=new Intent(ShowUrlActivity.this,ImageActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				}else{
				ToastDialog.show(ShowUrlActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});
		
		web_get_setting = (LinearLayout)findViewById(R.id.web_get_setting);
		web_get_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShowUrlActivity.this,SettingActivity.class);
				// Settings are opened for a result so that returning with RESULT_OK triggers a
				// reload through onActivityResult.
				startActivityForResult(intent, WEB_GET);
			}
		});

		
		edit = (LinearLayout) findViewById(R.id.edit);
		share = (LinearLayout) findViewById(R.id.share);
		operation = (LinearLayout) findViewById(R.id.operation);
		operation_txt = (TextView) findViewById(R.id.operation_txt);
		// The operation row is labelled as the access action with a web icon. Tapping it opens the
		// scanned address.
		operation_txt.setText(getString(R.string.access));
		operation_txt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.title_web_style), null, null, null);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(code!=null){
					Intent intent=new Intent(ShowUrlActivity.this,CreateActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				}else{
				ToastDialog.show(ShowUrlActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawImage();
			}
		});
		introduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the introduction between its full text and the short form that setUrl
				// shows. For a 60-character introduction, the label starts at 49 characters plus
				// "..", which is 51 and shorter than 60, so a tap shows all 60. The next tap finds
				// 60 is not shorter and restores the short form. A text of 50 characters or fewer
				// is set unchanged on every tap.
				if (uri != null && uri.getIntroduction() != null
						&& uri.getIntroduction().length() > 0) {
					if (introduction.getText().length() < uri.getIntroduction()
							.length()) {
						introduction.setText(uri.getIntroduction());
					} else {
						if (uri.getIntroduction().length() > 50) {
							introduction.setText(
									uri.getIntroduction().substring(0, 50 - 1)
											+ "..");
						} else {
							introduction.setText(uri.getIntroduction());
						}
					}
				}

			}
		});
		operation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A warning dialog appears when the security result's webstate is 1 to 3. It also
				// appears when there is no security result and the first query result has a
				// whitetype above 12 other than 15. In every other case, including uri still being
				// null, the address opens straight away.
				if (result != null){
					//当扫描结果危险时弹出警告框
					if(uri != null && ((uri.getUrlSecurity()!=null&&uri.getUrlSecurity().getResult()!=null&& uri.getUrlSecurity().getResult().getWebstate() > 0&& uri.getUrlSecurity().getResult().getWebstate() <= 3)||
	    					((uri.getUrlSecurity()==null||uri.getUrlSecurity().getResult()==null)&&uri.getUrlQuery() != null && uri.getUrlQuery().getResults() != null&& uri.getUrlQuery().getResults().size() > 0&& uri.getUrlQuery().getResults().get(0).getWhitetype() != 15&& uri.getUrlQuery().getResults().get(0).getWhitetype() > 12)))
					{
						LayoutInflater factory = getLayoutInflater();
						final View layout = factory.inflate(R.layout.dialog, null);
						final AlertDialog alert=new AlertDialog.Builder(ShowUrlActivity.this).create();
						alert.setCanceledOnTouchOutside(true);
						alert.show();
						Window win = alert.getWindow();
						win.setContentView(layout);
						Button sure =(Button)win.findViewById(R.id.sure);
						TextView title = (TextView) win.findViewById(R.id.title);
						title.setText(getResources().getString(R.string.danger_tip));
						sure.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								try{
									String url = result.getURI();
									if(url.startsWith("HTTP://")){
										url = "http"+url.substring(4);
									}else if(url.startsWith("HTTPS://")){
										url = "https"+url.substring(5);
									}
									Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
									if(i!=null){
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
									startActivity(i);}
								
								}catch(ActivityNotFoundException e2){
									// When no app can handle the address, a toast reports it. The
									// dialog is dismissed in both outcomes.
									ToastDialog.show(ShowUrlActivity.this, getResources().getString(R.string.urlnotfound), Toast.LENGTH_SHORT);
								
								}
								alert.dismiss();
							}
						});
						Button cancel=(Button)win.findViewById(R.id.cancel);
						cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								alert.dismiss();
							}
						});
					}
					else
					{
					try{
						String url = result.getURI();
						if(url.startsWith("HTTP://")){
							url = "http"+url.substring(4);
						}else if(url.startsWith("HTTPS://")){
							url = "https"+url.substring(5);
						}
						Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						if(i!=null){
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(i);}
					
					}catch(ActivityNotFoundException e){
					ToastDialog.show(ShowUrlActivity.this, getResources().getString(R.string.urlnotfound), Toast.LENGTH_SHORT);
					}
					}
				}else{
					ToastDialog.show(ShowUrlActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
					}
			}
		});
		socializeActionBar = (ActionBarView) findViewById(R.id.act);
		// Sharing from the action bar goes through the same drawImage path as the share row.
		socializeActionBar.setOnShareListener(new ActionBarView.OnShareListener() {

			@Override
			public void Share() {
				drawImage();
			}
		});
		// When the intent carries no code, or a code without a result, only the code_null toast
		// shows. No detail is loaded and no image is rendered, but the skin is still applied
		// below.
		code = codeHandler.getCodeIntent(getIntent());
		if(code!=null&&code.getResult() != null){
			// Labels and the action bar are set up only when parsing yields a result.
			result = (URIParsedResult) ResultParser.parseResult(code.getResult());
			if (result !=null) {
				url.setText(result.getURI());
				socializeActionBar.init(this, result.getURI());
				socializeActionBar.registerListener();
			}
			// When the intent carries no detail, the stored one is read from the database by the
			// code id.
			if(code.getDetail()==null||code.getDetail().length()==0){
				CodeDataBase dataBase=new CodeDataBase();
				code.setDetail(dataBase.getDetail(this, code.getId()));
			}
			
			if(code.getDetail()!=null&&code.getDetail().length()>0){
				// If the JSON cannot be parsed or setUrl throws, the exception is ignored and the
				// labels keep whatever had been set.
				try{
					Gson gson = new Gson();
					uri=gson.fromJson(code.getDetail(), Url.class);
					setUrl(uri);
				}catch (Exception e){
				
				}
				
			}
			// Automatic fetching waits for the first global layout. The listener removes itself
			// first, so later layouts do not start it again. When fetching is off, a toast and the
			// settings shortcut are shown instead.
			if(Config.getWeb(this)){
				mPullRefreshScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mPullRefreshScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						mPullRefreshScrollView.setRefreshing(true);
						loadUrl();
						
					}
				});
			}else{
				ToastDialog.show(this, getString(R.string.web_get_tip), Toast.LENGTH_SHORT);
				web_get_setting.setVisibility(View.VISIBLE);
			}
			
		// The bitmap is pre-rendered whether or not web fetching is enabled, so sharing is usually
		// ready without a wait.
		loadImage();
		}
		else{
			ToastDialog.show(this, getString(R.string.code_null), Toast.LENGTH_SHORT);
		}
		// The receiver is registered after head and foot are looked up, because its onReceive
		// calls initSkin, which writes to them. initSkin also runs once right away.
		skinReceive = new SkinReceive();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(skinReceive, filter);
		initSkin();
	}

	/**
	 * Applies the selected skin's background colour to the header and footer, and to the status
	 * bar only when Config.getStatus is true.
	 */
	public void initSkin(){
		Skin skin = Config.getSelectedSkin(skinData, this);
		head.setBackgroundColor(skin.getBg());
		foot.setBackgroundColor(skin.getBg());
	    if(Config.getStatus(this)) StatusBarCompat.setStatusBarColor(this,skin.getBg());
	}
	class SkinReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter admits only this action, so other
			// intents delivered here are ignored.
			if(intent!=null&&intent.getAction()!=null&&intent.getAction().equals("com.zalmetia.skin_action")){
		        initSkin();
	        }
		}
		
	}
	
	/**
	 * Renders a 400-pixel code image with white and black colours, padding from lpadding and error
	 * correction level M. Any exception leaves img null, so a later drawImage renders it again
	 * through ImageTask. onPostExecute does nothing beyond the default.
	 */
	class LoadImageTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			 try {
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
	        	img=null;
	        }
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Does the same render as LoadImageTask and then, on the main thread, shares img, which is
	 * null if the render failed. It also hides the progress view shown by drawImage. Share
	 * exceptions are only printed.
	 */
	class ImageTask  extends AsyncTask<Void,Integer,Integer>{

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				img = codeHandler.createCodeImage(code,
						400,
						Color.WHITE,
						Color.BLACK,
						Color.BLACK,
						null,
						getResources().getDimensionPixelSize(R.dimen.lpadding),
						ErrorCorrectionLevel.M);

			} catch (Exception e) {
				img=null;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			ShareCode share =new ShareCode();
			try {
				share.shareCode(ShowUrlActivity.this, code, img, socializeActionBar.getController(), ShareType.All);
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			hideProgress();
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Cancels an earlier pre-render before starting a new one. The thread pool executor lets it
	 * run alongside WebTask instead of queuing behind it on AsyncTask's serial default executor.
	 */
	private void loadImage(){
		if(loadImageTask!=null){
			loadImageTask.cancel(true);
		}
		loadImageTask=new LoadImageTask();
		loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * showProgress and hideProgress bracket an ImageTask run: drawImage calls the first and
	 * ImageTask.onPostExecute calls the second.
	 */
	private void showProgress() {
		progress.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}
	
	private void hideProgress() {
		progress.setVisibility(View.GONE);
		animationDrawable.stop();
    }
	
	/**
	 * Shares at once when img is ready. Otherwise it shows progress and starts ImageTask, which
	 * shares when rendering ends. Exceptions thrown outside the inner share call become the
	 * share_fail toast.
	 */
	private void drawImage() {
		try {
			if(code!=null){
			if(img!=null){
				ShareCode share =new ShareCode();
				try {
					share.shareCode(ShowUrlActivity.this, code, img, socializeActionBar.getController(), ShareType.All);
				} catch (WriterException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
					}
			else
			{
				if(imageTask!=null){
					imageTask.cancel(true);
				}
				showProgress();
				imageTask=new ImageTask();
				imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}}
			else{
				ToastDialog.show(ShowUrlActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			ToastDialog.show(ShowUrlActivity.this, getString(R.string.share_fail), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Runs only with a network. It resets the action bar, cancels any running WebTask, hides the
	 * settings shortcut when fetching is enabled and starts a new WebTask. Offline, it stops the
	 * spinner so a pull gesture does not stay stuck.
	 */
	private void loadUrl() {
		if(Config.isNetWork(this)){
			socializeActionBar.initAcitonBar();
	    	if(task!=null)
	    	  task.cancel(true);
	    	if(Config.getWeb(this)){
				web_get_setting.setVisibility(View.GONE);
			}
	    	task=new WebTask();
	    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    }else{
	    	mPullRefreshScrollView.setRefreshing(false);
	    	ToastDialog.show(this, getString(R.string.net_fail), Toast.LENGTH_SHORT);
	    }
	}
	
	/**
	 * Shows or hides every table child whose tag string is "detail". Untagged rows are left alone.
	 */
	private void showDetail(boolean isShow) {
		for (int i = 0; i < table.getChildCount(); i++) {
			View v = table.getChildAt(i);
			if (v != null && v.getTag() != null
					&& v.getTag().toString().equals("detail")) {
				if (isShow) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The security result takes priority for the sectury and loudong labels, and the query result
	 * fills them only when there is no security result. Owner and ICP serial come from the first
	 * query result in both cases. Most labels change only when the new value is non-empty, so
	 * earlier text otherwise stays.
	 */
	private void setUrl(Url uri) {
		if (uri != null) {
			if (uri.getIntroduction() != null
					&& uri.getIntroduction().length() > 0) {
				// With a 60-character introduction, the label shows its first 49 characters plus
				// "..", the same short form the introduction tap handler restores.
				if (uri.getIntroduction().length() > 50) {
					introduction
							.setText(uri.getIntroduction().substring(0, 49)
									+ "..");
				} else {
					introduction.setText(uri.getIntroduction());
				}
			}
			if (uri.getName() != null && uri.getName().length() > 0) {
				name.setText(uri.getName());
			}
			if (uri.getUrlSecurity() != null
					&& uri.getUrlSecurity().getResult() != null) {
				UrlSecurityResult result = uri.getUrlSecurity().getResult();
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					sectury.setText(result.getMsg());
				}
				int drawable=-1;
				// Webstates 0 to 3 each have their own icon, and any other value gets sectury15.
				// The message text is set separately, only when it is non-empty.
				if (result.getWebstate() == 0) {
					drawable = R.drawable.sectury11;
				}
				else if(result.getWebstate() == 1)
				{
					drawable = R.drawable.sectury13;
				}
				else if(result.getWebstate() == 2)
				{
					drawable = R.drawable.sectury14;
				}
				else if(result.getWebstate() == 3)
				{
					drawable = R.drawable.sectury2001;
				}
				else
				{
					drawable = R.drawable.sectury15;
				}
				if(drawable!=-1){
					sectury.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
							drawable), null, null, null);}
				if (result.getData() != null) {
					if (result.getData().getLoudong() != null) {
						// Builds one line for each non-empty level in the order high, mid, low,
						// info. Each line is its label string, the value and the page string, and
						// a newline goes only between lines. With high "2" and low "5" the result
						// has two lines; with all levels empty the label is cleared to "".
						String loudong_txt = "";
						if (result.getData().getLoudong().getHigh() != null
								&& result.getData().getLoudong().getHigh()
										.length() > 0) {
							if (loudong_txt.length() > 0)
								loudong_txt = loudong_txt + "\n";
							loudong_txt = loudong_txt
									+ getString(R.string.loudong_high)
									+ result.getData().getLoudong().getHigh()
									+ getString(R.string.page);
						}
						if (result.getData().getLoudong().getMid() != null
								&& result.getData().getLoudong().getMid()
										.length() > 0) {
							if (loudong_txt.length() > 0)
								loudong_txt = loudong_txt + "\n";
							loudong_txt = loudong_txt
									+ getString(R.string.loudong_mid)
									+ result.getData().getLoudong().getMid()
									+ getString(R.string.page);
						}
						if (result.getData().getLoudong().getLow() != null
								&& result.getData().getLoudong().getLow()
										.length() > 0) {
							if (loudong_txt.length() > 0)
								loudong_txt = loudong_txt + "\n";
							loudong_txt = loudong_txt
									+ getString(R.string.loudong_low)
									+ result.getData().getLoudong().getLow()
									+ getString(R.string.page);
						}
						if (result.getData().getLoudong().getInfo() != null
								&& result.getData().getLoudong().getInfo()
										.length() > 0) {
							if (loudong_txt.length() > 0)
								loudong_txt = loudong_txt + "\n";
							loudong_txt = loudong_txt
									+ getString(R.string.loudong_info)
									+ result.getData().getLoudong().getInfo()
									+ getString(R.string.page);
						}
						loudong.setText(loudong_txt);
					}
					if (result.getData().getGuama() != null
							&& result.getData().getGuama().getMsg() != null
							&& result.getData().getGuama().getMsg().length() > 0) {
						guama.setText(result.getData().getGuama().getMsg());
					}
					if (result.getData().getXujia() != null
							&& result.getData().getXujia().getMsg() != null
							&& result.getData().getXujia().getMsg().length() > 0) {
						xujia.setText(result.getData().getXujia().getMsg());
					}
					if (result.getData().getCuangai() != null
							&& result.getData().getCuangai().getMsg() != null
							&& result.getData().getCuangai().getMsg().length() > 0) {
						cuangai.setText(result.getData().getCuangai().getMsg());
					}
					if (result.getData().getViolation() != null
							&& result.getData().getViolation().getMsg() != null
							&& result.getData().getViolation().getMsg()
									.length() > 0) {
						violation.setText(result.getData().getViolation()
								.getMsg());
					}
					// The score label is set whenever a score object is present, using its
					// getScore value as is.
					if (result.getData().getScore() != null) {
						score.setText(result.getData().getScore().getScore());
					}

				}
			}else if(uri.getUrlQuery() != null && uri.getUrlQuery().getResults() != null && uri.getUrlQuery().getResults().size() > 0 ){
				int drawable = -1;
				String alt = "";
				String sectury_txt="";
				// && binds tighter than ||, so the test is whitetype 15 with subLevel 200, or
				// whitetype 2001. It is checked before the plain 15 case so such results do not
				// get the sectury15 text.
				if(uri.getUrlQuery().getResults().get(0).getWhitetype() == 15 && uri.getUrlQuery().getResults().get(0).getSubLevel() == 200 || uri.getUrlQuery().getResults().get(0).getWhitetype() == 2001){
					sectury_txt = getString(R.string.sectury2001);
					drawable = R.drawable.sectury2001;
					alt = getString(R.string.sectury_alt2001);
				}else if(uri.getUrlQuery().getResults().get(0).getWhitetype() == 15){
					sectury_txt = getString(R.string.sectury15);
					drawable = R.drawable.sectury15;
				}
				else if(uri.getUrlQuery().getResults().get(0).getWhitetype() == 11){
					sectury_txt = getString(R.string.sectury11);
					drawable = R.drawable.sectury11;
				}
				else if(uri.getUrlQuery().getResults().get(0).getWhitetype() == 13){
					sectury_txt = getString(R.string.sectury13);
					drawable = R.drawable.sectury13;
				}
				else if(uri.getUrlQuery().getResults().get(0).getWhitetype() == 14){
					sectury_txt = getString(R.string.sectury14);
					drawable = R.drawable.sectury14;
				}
				 // A whitetype above 12 with wording adds a line prefixed by the danger string. It
				 // goes after any alt already set by the 2001 branch.
				 if(uri.getUrlQuery().getResults().get(0).getWhitetype() > 12 && uri.getUrlQuery().getResults().get(0).getWording() != null && uri.getUrlQuery().getResults().get(0).getWording().length() > 0){
					if(alt!=null && alt.length() > 0){
						alt = alt +"\n"+getString(R.string.danger)+ uri.getUrlQuery().getResults().get(0).getWording();
					}else{
						alt = getString(R.string.danger)+ uri.getUrlQuery().getResults().get(0).getWording();
					}
									}
				// An eviltype of 512 with non-empty words adds a line prefixed by the hole string,
				// joined to any earlier alt text by a newline.
				if(uri.getUrlQuery().getResults().get(0).getEviltype() == 512 && uri.getUrlQuery().getResults().get(0).getWords() !=null && uri.getUrlQuery().getResults().get(0).getWords().length() >0){
					if(alt!=null && alt.length() > 0){
						alt = alt +"\n"+getString(R.string.hole)+ uri.getUrlQuery().getResults().get(0).getWords();
					}else{
						alt = getString(R.string.hole)+ uri.getUrlQuery().getResults().get(0).getWords();
					}
				}
				// The text is set even when it is empty, so an unmatched whitetype clears the
				// label while the icon stays unchanged.
				sectury.setText(sectury_txt);
				if(drawable!=-1){
				sectury.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawable), null, null, null);
				}
				if(alt != null && alt.length() > 0){
					loudong.setText(alt);
				}
			}if(uri.getUrlQuery() != null &&  uri.getUrlQuery().getResults() != null && uri.getUrlQuery().getResults().size() > 0){
				if(uri.getUrlQuery().getResults().get(0).getOrgnization()!=null&&uri.getUrlQuery().getResults().get(0).getOrgnization().length()>0){
					owner.setText(uri.getUrlQuery().getResults().get(0).getOrgnization());
					}if(uri.getUrlQuery().getResults().get(0).getICPSerial()!=null&&uri.getUrlQuery().getResults().get(0).getICPSerial().length()>0){	
						icp.setText(uri.getUrlQuery().getResults().get(0).getICPSerial());
					}
			}
	
		}
	}

	/**
	 * Cancels the detail fetch and the share render, then releases the action bar listener and the
	 * skin receiver before the base teardown.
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
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.unregisterReceiver(skinReceive);
		super.onDestroy();
	}

	/**
	 * Url详细信息联网加载
	 * 
	 * @return 0表示没有联网、无详细信息 1 表示有详细信息
	 */
	private int loadUrlDetail() {
		// Runs on the WebTask thread. It fetches the query and security records and downloads the
		// page for its title and description only when neither record flags the address. When
		// anything was found, it stores the new uri in the code and the database. Any exception
		// makes it return 0, which WebTask shows as net_load_fail.
		try {
			String title = null, description = null;
			UrlQuery urlQuery = UrlQuery.getUrlQuery(result.getURI());
			UrlSecurity urlSecurity = UrlSecurity.getUrlSecurity(GetDomainName(result.getURI()));
			// The download is skipped when the security webstate is 1 to 3. It is also skipped
			// when there is no security result and the first query result has a whitetype other
			// than 11 that is either not 15, or 15 with subLevel 200. The empty block is that skip
			// branch.
			if((urlSecurity != null &&urlSecurity.getResult()!=null&& urlSecurity.getResult().getWebstate() > 0&& urlSecurity.getResult().getWebstate() <= 3)||
					((urlSecurity==null)||(urlSecurity!= null && urlSecurity.getResult()==null))&&(urlQuery != null && urlQuery.getResults() != null&& urlQuery.getResults().size() > 0&& urlQuery.getResults().get(0).getWhitetype() != 11&& (urlQuery.getResults().get(0).getWhitetype() != 15 || (urlQuery.getResults().get(0).getWhitetype() == 15 && urlQuery.getResults().get(0).getSubLevel() == 200))))
			{}	
			else
			{
				CharSequence contents = HttpHelper.downloadViaHttp(result.getURI(),
					HttpHelper.ContentType.TEXT,1024 );
					// The title and description stay null when nothing is downloaded, so only the
					// query and security records decide whether a Url is built.
					if (contents != null && contents.length() > 0) {
						title = getTitle(contents.toString());
						description = getDescription(contents.toString());
					}
			}
			if (urlQuery != null || urlSecurity != null
					|| title != null && title.length() > 0
					|| description != null && description.length() > 0) {
				// The title and description are trimmed only when non-null, and both records are
				// stored whether or not they are null.
				uri = new Url(title == null ? title : title.trim(),
					description == null ? description
							: description.trim(), urlQuery, urlSecurity);
				Gson gson = new Gson();
				// The detail is written to the code and to the database under the code id, so
				// onCreate can restore it next time without a network.
				code.setDetail(gson.toJson(uri));
				dataBase.addCodeDetail(this, code.getId(), code.getDetail());
				return 1;
			}

		} catch (Exception e) {
		}
		return 0;
	}

	public String GetDomainName(String url) {
        String title="";
        Pattern pa = Pattern.compile("(?<=[://])([\\w-]+\\.)+[\\w-]+/?", Pattern.CASE_INSENSITIVE);
        Matcher ma = pa.matcher(url);
        if (ma.find()){
        	title = ma.group(0).replace("/", "");
        }
        return title;
    }
    public String getTitle(String s) {
        String title="";
        // The pattern is non-greedy and case-insensitive, and [\s\S] lets a title span newlines.
        // Every title element is joined, so "<TITLE>A</TITLE><title>B</title>" gives "AB", and no
        // title gives "".
        Pattern pa = Pattern.compile("<title>([\\s\\S]*?)</title>", Pattern.CASE_INSENSITIVE);
        Matcher ma = pa.matcher(s);
        while (ma.find()){
            title+= ma.group(1);
        }
        return title;
}
    public String getDescription(String page) {
        String description="";
        // Matches meta tags that mention description up to a closing "/>", then joins every quoted
        // content value inside each match. For <meta name="description" content="Hi"/>, the first
        // pattern matches the whole tag and the second pattern gives "Hi".
        Pattern pattern = Pattern
                .compile("(<meta)(.*)name*=*[\"']*description*[\"']([\\s\\S]*?)(/>)",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(page);
        while(matcher.find()){
            String resultStr = matcher.group();
                Pattern patternDesc = Pattern
                        .compile("(content *= *[\"'])([\\s\\S]*?)([\"'])", Pattern.CASE_INSENSITIVE);
                Matcher matcherDesc = patternDesc.matcher(resultStr);
                while(matcherDesc.find()){
                    description +=  (matcherDesc.group(2)) ;
                }
            }
        return description;
		}
	/**
	 * Moves loadUrlDetail off the main thread and applies its outcome on the main thread.
	 */
	class WebTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return loadUrlDetail();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A result of 1 means uri was replaced, so the labels are refilled. Any other value
			// shows net_load_fail. The spinner is stopped in both cases.
			if (result == 1) {
				setUrl(uri);
			}
			else
			{
				ToastDialog.show(ShowUrlActivity.this, getString(R.string.net_load_fail), Toast.LENGTH_SHORT);
			}
			mPullRefreshScrollView.setRefreshing(false);
			super.onPostExecute(result);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is first offered to the share SDK's SSO handler so sign-in callbacks from
		// sharing complete, whatever the request code.
		final UMSocialService mController = UMServiceFactory.getUMSocialService(Config.share);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// A return from settings with RESULT_OK starts a reload, and the spinner is switched on
		// because no gesture started it.
		if(requestCode == WEB_GET
				&& resultCode == Activity.RESULT_OK){
			mPullRefreshScrollView.setRefreshing(true);
			loadUrl();
		}
	}

	/**
	 * Reports the page start and resume to analytics. Any exception is swallowed so analytics
	 * cannot stop the screen from resuming.
	 */
	public void onResume() {
		super.onResume();
		try{
		MobclickAgent.onPageStart(this.getLocalClassName());
		MobclickAgent.onResume(this);
		}catch(Exception e){}
	}
	/**
	 * Ends the analytics page before the base pause, mirroring onResume, and again ignores any
	 * exception.
	 */
	public void onPause() {
		try{
		MobclickAgent.onPageEnd(this.getLocalClassName());
		MobclickAgent.onPause(this);
		}catch(Exception e){}
		super.onPause();
	}


}
