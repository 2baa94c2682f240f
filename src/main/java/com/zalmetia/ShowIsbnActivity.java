/*
 * Shows one scanned ISBN code as a book page: the code comes from the launching intent, its ISBN
 * is parsed out, and a cached JSON book detail fills the table straight away. When web lookup is
 * enabled, loadIsbn starts a WebTask whose background step, loadIsbnDetail, queries several HTTP
 * sources, assigns the isbn field and saves its JSON; onPostExecute then passes that field to
 * setIsbn to fill the views. The img field holds the rendered code bitmap, written by
 * LoadImageTask or ImageTask and read by drawImage for sharing. A local broadcast receiver
 * re-applies the selected skin colors; it is registered in onCreate and unregistered in onDestroy.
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
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.adapter.SellerAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.code.detail.Isbn;
import com.zalmetia.code.handler.ProductHandler;
import com.zalmetia.code.detail.Seller;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.code.share.ShareCode;
import com.zalmetia.code.share.ShareType;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.http.HttpHelper;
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
import org.json.JSONTokener;

/**
 * Network and bitmap work runs in AsyncTask subclasses on the thread-pool executor, and their
 * results reach the views only through onPostExecute on the UI thread.
 */
public class ShowIsbnActivity extends Activity {
	private SwipeRefreshLayout mPullRefreshScrollView;
	private LinearLayoutForListView sellerList;
	private ImageView detail;
	private TextView _isbn, name,author,price,publisher,pubdate,introduction,
					 title;
	private Button refresh,back,create;
	private TextView operation_txt;
	/**
	 * Background of the progress image; showProgress and hideProgress start and stop it around
	 * ImageTask's share-image generation.
	 */
	private AnimationDrawable animationDrawable;
	
	
	private CodeHandler codeHandler=new CodeHandler();
	/**
	 * Code read from the launch intent; when it is null, the create, edit and share actions show
	 * the code_null toast instead of acting.
	 */
	private Code code;
	/**
	 * loadIsbnDetail writes fetched details through this instance, while onCreate reads cached
	 * details through a separate local instance.
	 */
	private CodeDataBase dataBase=new CodeDataBase();
	/**
	 * Most recent share-image task; it is cancelled before a new one starts and again in
	 * onDestroy.
	 */
	ImageTask imageTask;
	/**
	 * Most recent lookup task; loadIsbn requests cancellation of it before starting the next one,
	 * and onDestroy cancels it too.
	 */
	WebTask task;
	private SellerAdapter sellerAdapter;
	/**
	 * Book detail, set from the cached JSON in onCreate or by loadIsbnDetail on a background
	 * thread; click handlers and setIsbn read it on the UI thread.
	 */
	private Isbn isbn;
	private LinearLayout share,edit,progress,recommended;
	private LinearLayout operation,web_get_setting;
	private TableLayout table;
	/**
	 * ISBN parsed from the code's raw result; it is assigned only when the code and its result are
	 * present, so the search, correction and lookup paths depend on it.
	 */
	private ISBNParsedResult result;
	private TextView correct;
	/**
	 * Toggled by taps on the detail row and on the price; true means rows tagged "detail" are
	 * visible.
	 */
	private boolean isDetail=false;
	private TableRow row_detail;
	/**
	 * Request code for the settings screen; onActivityResult starts a new lookup when that screen
	 * returns RESULT_OK.
	 */
	private static int WEB_GET=2;
	private RelativeLayout head;
	private LinearLayout foot;
	private ViewGroup ad;
	private SkinDataBase skinData=new SkinDataBase();
	private SkinReceive skinReceive;
	private IntentFilter filter;
	LoadImageTask loadImageTask;
	private ActionBarView socializeActionBar;
	private AdManager adManager;
	/**
	 * Rendered code bitmap for sharing; it stays null until a render task finishes and is set back
	 * to null when rendering throws.
	 */
	private Bitmap img=null;
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		setContentView(R.layout.show_isbn);
		head=(RelativeLayout)findViewById(R.id.head);
		foot=(LinearLayout)findViewById(R.id.foot);
		ad=(ViewGroup)findViewById(R.id.ad);
		adManager=new AdManager(this);
		adManager.loadAd(ad,AdBorderType.none);
		progress=(LinearLayout)findViewById(R.id.progress_container);
		ImageView progress_imageView = ((ImageView)findViewById(R.id.progress));
		// The cast requires the progress image's background to be an animation drawable; any other
		// background type throws here.
		animationDrawable=(AnimationDrawable)progress_imageView.getBackground(); 
		socializeActionBar=(ActionBarView)findViewById(R.id.act);
		table=(TableLayout)findViewById(R.id.table);
		title=(TextView)findViewById(R.id.title);
		title.setText(getString(R.string.isbn));
		mPullRefreshScrollView=(SwipeRefreshLayout)findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,
        		android.R.color.holo_blue_dark, android.R.color.holo_blue_light);
    	 // A user swipe already shows the refresh indicator, so this path calls loadIsbn directly,
    	 // unlike the refresh button below, which sets the indicator itself first.
    	 mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {  
             public void onRefresh() {
     			loadIsbn();
             }  
         });
    	detail=(ImageView)findViewById(R.id.detail);
    	row_detail=(TableRow)findViewById(R.id.row_detail);
		// A tap flips isDetail, shows or hides every row tagged "detail", and swaps the arrow to
		// match the new state.
		row_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isDetail=!isDetail;
				showDetail(isDetail);
				if(isDetail){
	    			detail.setImageResource(R.drawable.arrow_top);
	    		}else{
	    			detail.setImageResource(R.drawable.arrow_bottom);
	    		}
			}
			
		});
     	_isbn=(TextView)findViewById(R.id._isbn);
     	name=(TextView)findViewById(R.id.name); 
     	author=(TextView)findViewById(R.id.author);
     	price=(TextView)findViewById(R.id.price);
     	// Repeats the detail-row toggle, so tapping the price expands or collapses the same rows.
     	price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isDetail=!isDetail;
				showDetail(isDetail);
				if(isDetail){
	    			detail.setImageResource(R.drawable.arrow_top);
	    		}else{
	    			detail.setImageResource(R.drawable.arrow_bottom);
	    		}
			}
     		
     	});
     	publisher=(TextView)findViewById(R.id.publisher);
     	pubdate=(TextView)findViewById(R.id.pubdate);
     	introduction=(TextView)findViewById(R.id.introduction);
     	refresh=(Button)findViewById(R.id.refresh);
     	refresh.setVisibility(View.VISIBLE);
     	refresh.setOnClickListener(new View.OnClickListener() {
     		
			@Override
			public void onClick(View arg0) {
				// The indicator is turned on by hand because a programmatic refresh does not
				// trigger the swipe animation; WebTask or the offline branch of loadIsbn turns it
				// off.
				mPullRefreshScrollView.setRefreshing(true);
				loadIsbn();
				
			}
		});
     	back=(Button)findViewById(R.id.back);
     	create=(Button)findViewById(R.id.create);
     	back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				finish();
			}
		});
		recommended=(LinearLayout)findViewById(R.id.recommended);
		recommended.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adManager.loadApp();
			}
		});
     	create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the whole code as a bundle so the image screen can render it.
				if(code!=null){
					Intent intent = new Intent(ShowIsbnActivity.this,ImageActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				}else{
					ToastDialog.show(ShowIsbnActivity.this,getString(R.string.code_null),Toast.LENGTH_SHORT);
				}
			}
		});
     	
     	web_get_setting=(LinearLayout)findViewById(R.id.web_get_setting);
     	web_get_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ShowIsbnActivity.this,SettingActivity.class);
				// Started for a result so that enabling web lookup in settings triggers a reload
				// in onActivityResult.
				startActivityForResult(intent, WEB_GET);
			}
     		
     	});
     	edit=(LinearLayout)findViewById(R.id.edit);
     	share=(LinearLayout)findViewById(R.id.share);
    	operation=(LinearLayout)findViewById(R.id.operation);
    	operation_txt=(TextView)findViewById(R.id.operation_txt);
    	operation_txt.setText(getString(R.string.search));
    	operation_txt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.title_search_style), null, null,null);
    	// Opens the editor prefilled with this code's bundle.
    	edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(code!=null){
					Intent intent = new Intent(ShowIsbnActivity.this,CreateActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				}else{
					ToastDialog.show(ShowIsbnActivity.this,getString(R.string.code_null),Toast.LENGTH_SHORT);
				}
				
			}
		});
     	
     	introduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping alternates between the full introduction and a 49-character cut plus
				// "..": for a 120-character text the display starts at 51 characters, which is
				// shorter than 120, so a tap shows all 120; the next tap finds a length no longer
				// shorter and cuts it again.
				if(isbn!=null&&isbn.getIntroduction()!=null&&isbn.getIntroduction().length()>0){
					if(introduction.getText().length()<isbn.getIntroduction().length()){
		    			introduction.setText(isbn.getIntroduction());
		    		}else{
		    			if(isbn.getIntroduction().length()>50){
		    				introduction.setText(isbn.getIntroduction().substring(0,49)+"..");
		    			}else{
		    				introduction.setText(isbn.getIntroduction());
		    			}
		    			
		    		}
				}
				
			}
		});
     	// Shares the rendered code image, or renders it first if it is not ready yet.
     	share.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			drawImage();
    		}
    	});	
     	operation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The search query is the book name when one is known, otherwise the bare ISBN;
				// ActivityNotFoundException means no installed app handles the view intent, and it
				// is reported with a toast.
				try{
					if(result!=null){
						Uri uri = Uri.parse("http://ai.m.taobao.com/search.html?q="+URLEncoder.encode((isbn!=null&&isbn.getName()!=null&&isbn.getName().length()>0?isbn.getName():result.getISBN()))+"&pid=YOUR_TAOBAO_PID"); 
						Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intent);
					}else{
						ToastDialog.show(ShowIsbnActivity.this,getString(R.string.code_null),Toast.LENGTH_SHORT);
					}
		     	}catch(ActivityNotFoundException e){
		     		ToastDialog.show(ShowIsbnActivity.this,getResources().getString(R.string.urlnotfound), Toast.LENGTH_SHORT);
		     	}
			}
		});	
     	sellerList=(LinearLayoutForListView)findViewById(R.id.sellers);
     	// The action bar's share button goes through the same drawImage path as the share layout.
     	socializeActionBar.setOnShareListener(new ActionBarView.OnShareListener() {
			@Override
			public void Share() {
				drawImage();
			}
		});			
        correct=(TextView)findViewById(R.id.correct);
     	// Rebuilds the code from the launching intent's extras; the rest of this block runs only
     	// if it carries a raw result.
     	code=codeHandler.getCodeIntent(getIntent());
     	if(code!=null&&code.getResult()!=null){
           	// Parses the raw result text; the cast assumes the parser yields an ISBN result for
           	// this code.
           	result =(ISBNParsedResult)ResultParser.parseResult(code.getResult());
           	if(result!=null){
              	_isbn.setText(result.getISBN());
           	    // The correction screen receives the ISBN plus the current isbn detail, which may
           	    // still be null if nothing has been loaded yet.
           	    correct.setOnClickListener(new View.OnClickListener() {
         		   @Override
         		   public void onClick(View v) {
         			  ProductHandler productHandler=new ProductHandler();
         			  Intent intent = new Intent(ShowIsbnActivity.this, SubmitProductActivity.class);
         			  intent.putExtras(productHandler.getIsbnBundle(result.getISBN(),isbn));
         			  startActivity(intent);
         		   }
                });      	
     	        // The action bar is initialised with the ISBN and its listener registered here;
     	        // onDestroy unregisters it.
     	        socializeActionBar.init(this,result.getISBN());
     	        socializeActionBar.registerListener();
           	}
           	// When the intent carries no detail, the cached detail is read from the database by
           	// the code's id.
           	if(code.getDetail()==null||code.getDetail().length()==0){
           		CodeDataBase dataBase=new CodeDataBase();
           		code.setDetail(dataBase.getDetail(this,code.getId()));
           	}
        	// Any parse exception is swallowed, so a malformed cache leaves isbn null and the
        	// table at its layout defaults until a lookup succeeds.
        	if(code.getDetail()!=null&&code.getDetail().length()>0){
            	try{
                	Gson gson=new Gson();
                	isbn=gson.fromJson(code.getDetail(),Isbn.class);
                	setIsbn(isbn);
                	socializeActionBar.initAcitonBar();
                }catch(Exception ex){}
        	}
        	// The automatic lookup waits for the first global layout and then removes its own
        	// listener, so it runs once and the refresh indicator is set on a view that has been
        	// measured.
        	if(Config.getWeb(this)){
	         	mPullRefreshScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						mPullRefreshScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						mPullRefreshScrollView.setRefreshing(true);
		     			loadIsbn();
					}
				});	
        	}else{
        		// With web lookup off, a tip is shown and the settings link is revealed so the
        		// user can turn it on.
        		ToastDialog.show(this,getString(R.string.web_get_tip),Toast.LENGTH_SHORT);
        		web_get_setting.setVisibility(View.VISIBLE);
        	}
        	// Renders the share image ahead of time so that a later share can skip the progress
        	// overlay.
        	loadImage();
     	}else{
     			ToastDialog.show(this,getString(R.string.code_null),Toast.LENGTH_SHORT);
     	}
     	// Skin changes arrive as local broadcasts with this action string; the same string is
     	// checked again in SkinReceive.
     	skinReceive=new SkinReceive();
     	filter=new IntentFilter();
     	filter.addAction("com.zalmetia.skin_action");
     	LocalBroadcastManager.getInstance(this).registerReceiver(skinReceive,filter);
	    // Applies the current skin once at startup; later changes come through the receiver.
	    initSkin();
	}
	
	/**
	 * Colors the header and footer with the selected skin's background, and also the status bar
	 * only when the status setting is on; called from onCreate and from SkinReceive.
	 */
	public void initSkin(){
		Skin s=Config.getSelectedSkin(skinData, this);
		head.setBackgroundColor(s.getBg());
		foot.setBackgroundColor(s.getBg());
		if(Config.getStatus(this)){
			StatusBarCompat.setStatusBarColor(this, s.getBg());
		}
	}
    /**
     * Requests cancellation of any earlier render, then starts a new one; the task writes its
     * bitmap into img rather than returning it.
     */
    private void loadImage(){
        if(loadImageTask!=null){
        	loadImageTask.cancel(true);
        }
        loadImageTask=new LoadImageTask();
        loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
    /**
     * Shows the overlay used while ImageTask renders before sharing.
     */
    private void showProgress(){
		progress.setVisibility(View.VISIBLE);
		animationDrawable.start();
    }
    /**
     * Hides the overlay; ImageTask calls this after its share attempt.
     */
    private void hideProgress(){
    	progress.setVisibility(View.GONE);
    	animationDrawable.stop();
    }
	/**
	 * Background pre-render of the code bitmap into img; the returned value is a constant 1, and
	 * callers see success only by img being non-null.
	 */
	class LoadImageTask extends AsyncTask<Void,Integer,Integer>{
		@Override
		protected Integer doInBackground(Void... arg0) {
			try{
				img=codeHandler.createCodeImage(code,400,Color.WHITE,Color.BLACK,Color.BLACK,null,getResources().getDimensionPixelSize(R.dimen.lpadding),ErrorCorrectionLevel.M);
	        }catch(Exception ex){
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
     * If img is ready, it is shared at once; otherwise ImageTask renders it behind the progress
     * overlay and shares it in its onPostExecute. WriterException and IOException from shareCode
     * are only printed, while other exceptions end in the share_fail toast.
     */
    private void drawImage(){
    	try{
    		if(code!=null){
    			if(img!=null){
            		ShareCode share=new ShareCode();
    				try {
    					share.shareCode(this, code, img,socializeActionBar.getController(),ShareType.All);
    				} catch (WriterException e) {
    					e.printStackTrace();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}else{
    				if(imageTask!=null){
   			    		imageTask.cancel(true);
   			    	}
    				 showProgress();
   			    	imageTask=new ImageTask();
   			    	imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    			}
    		}else{
    			ToastDialog.show(this,getString(R.string.code_null),Toast.LENGTH_SHORT);
    		}
		}catch(Exception ex){
			ToastDialog.show(this,getString(R.string.share_fail),Toast.LENGTH_SHORT);
		}
    	

    }
    /**
     * Renders with the same arguments as LoadImageTask, then in onPostExecute shares whatever img
     * holds and hides the progress overlay.
     */
    class ImageTask extends AsyncTask<Void,Integer,Integer>{
		@Override
		protected Integer doInBackground(Void... arg0) {
			try{
				img=codeHandler.createCodeImage(code,400,Color.WHITE,Color.BLACK,Color.BLACK,null,getResources().getDimensionPixelSize(R.dimen.lpadding),ErrorCorrectionLevel.M);
	        }catch(Exception ex){
	        	img=null;
	        }
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			ShareCode share=new ShareCode();
			try {
				share.shareCode(ShowIsbnActivity.this, code, img,socializeActionBar.getController(),ShareType.All);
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
     * Only table rows whose tag's string form is "detail" change visibility; untagged rows are
     * left as they are.
     */
    private void showDetail(boolean isShow){
    	for(int i=0;i<table.getChildCount();i++){
    		View v=table.getChildAt(i);
    		if(v!=null&&v.getTag()!=null&&v.getTag().toString().equals("detail")){
    			if(isShow){
    				v.setVisibility(View.VISIBLE);
    			}else{
    				v.setVisibility(View.GONE);
    			}
    		}
    	}
    }
	/**
	 * Starts a lookup only when the network is available; the offline branch turns off the refresh
	 * indicator itself because no WebTask will run to do it.
	 */
	private void loadIsbn(){
		if(Config.isNetWork(ShowIsbnActivity.this)){
			socializeActionBar.initAcitonBar();
	    	if(task!=null){
	    		task.cancel(true);
	    	}
	    	// Once web lookup is enabled, for example after returning from settings, the settings
	    	// link is hidden again.
	    	if(Config.getWeb(this)){
	    		web_get_setting.setVisibility(View.GONE);
	    	}
	    	task=new WebTask();
	    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			mPullRefreshScrollView.setRefreshing(false);
			ToastDialog.show(ShowIsbnActivity.this,getString(R.string.net_fail),Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Only non-empty fields overwrite their views, so a field missing from this detail keeps the
	 * text already shown; the seller list is replaced only when the detail has at least one
	 * seller.
	 */
	private void setIsbn(Isbn isbn){
		if(isbn!=null){
			if(isbn.getPrice()!=null&&isbn.getPrice().length()>0){
				price.setText(isbn.getPrice());
			}
			if(isbn.getAuthor()!=null&&isbn.getAuthor().length()>0){
				author.setText(isbn.getAuthor());
			}
			if(isbn.getPublisher()!=null&&isbn.getPublisher().length()>0){
				publisher.setText(isbn.getPublisher());
			}
			if(isbn.getPubdate()!=null&&isbn.getPubdate().length()>0){
				pubdate.setText(isbn.getPubdate());
			}
			if(isbn.getIntroduction()!=null&&isbn.getIntroduction().length()>0){
				if(isbn.getIntroduction().length()>50){
					// Introductions over 50 characters are cut to 49 characters plus "..", which
					// matches the collapsed state in the introduction tap handler.
					introduction.setText(isbn.getIntroduction().substring(0,49)+"..");
				}else{
					introduction.setText(isbn.getIntroduction());
				}
			}
			if(isbn.getName()!=null&&isbn.getName().length()>0){
				// Clears any image drawable left by an earlier image-only result before showing
				// the name as text.
				name.setCompoundDrawables(null, null, null, null); 
				name.setText(isbn.getName());
			}else if(isbn.getImage()!=null&&isbn.getImage().length()>0){
				try{
					byte[] b=ImageHandler.stringToBytes(isbn.getImage());
					
					Bitmap bm=ImageHandler.bytesToBimap(b);
					if(bm!=null){
						// Scales to the text dimension's height while keeping the aspect ratio: a
						// 300×100 image with a 40-pixel text dimension becomes 300·40/100 = 120
						// wide by 40 high.
						bm=Bitmap.createScaledBitmap(bm, (bm.getWidth()*getResources().getDimensionPixelSize(R.dimen.text)/bm.getHeight()), 
								getResources().getDimensionPixelSize(R.dimen.text), true);
						// setCompoundDrawables draws a drawable using the bounds already set on
						// it, so the bounds must be set to the scaled size first.
						Drawable drawable =new BitmapDrawable(bm);
						drawable.setBounds(0, 0,bm.getWidth(),bm.getHeight());
						name.setCompoundDrawables(drawable, null, null, null); 		
			        }
					// Empties the text so that only the image appears in the name cell.
					name.setText("");	
				}catch(Exception ex){}
			}
			if(isbn.getSellers()!=null&&isbn.getSellers().size()>0){
				sellerAdapter=new SellerAdapter(this,isbn.getSellers());
				sellerList.setAdapter(sellerAdapter);
			}
		}
	}
	/**
	 * Every result is first handed to the social service's SSO handler for its request code; a
	 * return from the settings screen with RESULT_OK also starts a new lookup.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSocialService mController = UMServiceFactory.getUMSocialService(Config.share);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if(requestCode==WEB_GET&&resultCode==RESULT_OK){
			mPullRefreshScrollView.setRefreshing(true);
			loadIsbn();
		}
	}
	/**
	 * Pending lookup and share tasks are cancelled and the action bar and skin receivers are
	 * released before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		adManager.cancelApp();
    	if(task!=null){
    		task.cancel(true);
    		task=null;
    	}
    	if(imageTask!=null){
    		imageTask.cancel(true);
    		imageTask=null;
    	}
		socializeActionBar.unRegisterListener();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceive);
		super.onDestroy();
	}
	/**
	 * Calls initSkin only when the broadcast's action matches the registered skin action.
	 */
	class SkinReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1!=null&&arg1.getAction()!=null&&arg1.getAction().equals("com.zalmetia.skin_action")){
				initSkin();
			}
			
		}
		
	}
	// 返回 1获取成功 2无数据 0出错
	 private int loadIsbnDetail(){
			// Runs on WebTask's background thread. Up to four product sources are tried in order,
			// each later one only while check is false, and each keeps the fields earlier sources
			// filled; sellers come from up to two sources, the lookup is reported, and an Isbn is
			// built and saved when anything was found.
			int i=0;
			try{
				String image="";
				String title="";
				String price="";
				String author="";
				String publisher="";
				String pubdate="";
				String summary="";
	        	// Becomes true only when the current source gives a non-empty title and a price
	        	// other than empty, "0" or "0.0"; it decides whether the next source is queried.
	        	boolean check=false;
	            try{
	            	// First source. Its title field is used as the title, and a missing title or a
	            	// zero price leaves check false so the next source is tried.
	            	CharSequence content= HttpHelper.downloadViaHttp("https://api.douban.com/v2/book/isbn/:"+result.getISBN(),HttpHelper.ContentType.JSON);
					if(content!=null&&content.length()>0){
						JSONObject obj=(JSONObject) new JSONTokener(content.toString()).nextValue();	
						if(obj!=null){
							check=true;
							if(obj.has("title")&&!obj.isNull("title")){
								title=obj.getString("title");
								if(title==null||title.length()<=0){
									check=false;
								}
							}else{
								check=false;
							}
							if(obj.has("price")&&!obj.isNull("price")){
								price=obj.getString("price");
								if(price==null||price.length()<=0||price.equals("0")||price.equals("0.0")){
									check=false;
								}
							}else{
								check=false;
							}
							if(obj.has("publisher")&&!obj.isNull("publisher")){
								publisher=obj.getString("publisher");
							}
							if(obj.has("pubdate")&&!obj.isNull("pubdate")){
								pubdate=obj.getString("pubdate");
							}
							if(obj.has("summary")&&!obj.isNull("summary")){
								summary=obj.getString("summary");
							}
							// Authors are joined with commas and no comma after the last one:
							// ["A","B","C"] becomes "A,B,C".
							if(obj.has("author")&&!obj.isNull("author")){
								JSONArray arr=obj.getJSONArray("author");
								if(arr!=null){
									for(int i1=0;i1<arr.length();i1++){
										if(i1<arr.length()-1){
											author+=arr.get(i1)+",";
										}else{
											author+=arr.get(i1);
										}
									}
								}
							}
						}
					}
	            }catch(Exception ex){
					check=false;
				}

	            	// Key sent as the p parameter to the product service; if encryption throws, it
	            	// stays empty and the URLs end with a bare "&p=".
	            	String key="";
	                try{
	                	key=URLEncoder.encode(Config.encrypt(result.getISBN()));
					}catch(Exception ex){}
	                try{
	            		// Fills only the title and price still missing, while a non-empty "manu"
	            		// field always replaces the publisher. For example, a first source giving
	            		// title "X" and price "0" leaves check false; if this source then returns
	            		// price "25.00", price is filled, the title is kept, and check stays true.
	            		if(!check){
		            		String url="http://www.product-service.example/ProductService.svc/getProduct?barcode="+result.getISBN();
		            		url+="&p=";
							if(key!=null&&key.length()>0){
								url+=key;
							}
		            		CharSequence content= HttpHelper.downloadViaHttp(url,HttpHelper.ContentType.JSON);
							if(content!=null&&content.length()>0){
								JSONObject obj=new JSONObject(content.toString());
								if(obj!=null){
									check=true;
		                			if(title==null||title.length()<=0){
		                				if(obj.has("name")&&!obj.isNull("name")){
				            	    		String _name=obj.getString("name");
				            	    		if(_name!=null&&_name.length()>0){
				            	    			title=_name;
				            	    		}else{
				                				check=false;
				                			}
				            			}else{
			                				check=false;
			                			}
		                			}
		                			if(price==null||price.length()<=0||price.equals("0")||price.equals("0.0")){
		                				if(obj.has("price")&&!obj.isNull("price")){
				            	    		String _price=obj.getString("price");
				            	    		if(_price!=null&&_price.length()>0&&!_price.equals("0")&&!_price.equals("0.0")){
				            	    			price=_price;
				            	    		}else{
				                				check=false;
				                			}
				            			}else{
			                				check=false;
			                			}
		                			}
		                			if(obj.has("manu")&&!obj.isNull("manu")){
				            	    	String _manu=obj.getString("manu");
				            	    	if(_manu!=null&&_manu.length()>0){
				            	    		publisher=_manu;
				            	    	}
				            		}
								}
							}
	            		} 
	            	}catch(Exception ex){
	            		check=false;
	            	}			
	            	// Third source, tried only if the second still left check false; it uses the
	            	// same fill rules for name, price and "manu".
	            	try{
	            		if(!check){
	            			CharSequence content= HttpHelper.downloadViaHttp("http://qrk.kuaipai.cn/loganal/base/scan/show-json-advert.action?code="+result.getISBN(),HttpHelper.ContentType.JSON);
							if(content!=null&&content.length()>0){
								JSONObject obj=new JSONObject(content.toString());
								if(obj!=null){
									check=true;
		                			if(title==null||title.length()<=0){
		                				if(obj.has("name")&&!obj.isNull("name")){
				            	    		String _name=obj.getString("name");
				            	    		if(_name!=null&&_name.length()>0){
				            	    			title=_name;
				            	    		}else{
				                				check=false;
				                			}
				            			}else{
			                				check=false;
			                			}
		                			}
		                			if(price==null||price.length()<=0||price.equals("0")||price.equals("0.0")){
		                				if(obj.has("price")&&!obj.isNull("price")){
				            	    		String _price=obj.getString("price");
				            	    		if(_price!=null&&_price.length()>0&&!_price.equals("0")&&!_price.equals("0.0")){
				            	    			price=_price;
				            	    		}else{
				                				check=false;
				                			}
				            			}else{
			                				check=false;
			                			}
		                			}
		                			if(obj.has("manu")&&!obj.isNull("manu")){
				            	    	String _manu=obj.getString("manu");
				            	    	if(_manu!=null&&_manu.length()>0){
				            	    		publisher=_manu;
				            	    	}
				            		}
								}
							}
	            		}
	            	}catch(Exception ex){
	            		check=false;
	            	}
	            // Last product source; it fills a missing price, takes the publisher from
	            // "supplier" or else "fac_name", and, when the title is still empty, stores a
	            // downloaded title image instead. It does not change check.
	            if(!check){
	            	try{
						CharSequence content= HttpHelper.downloadViaHttp("http://www.liantu.com/tiaoma/query.php?ean="+result.getISBN(),HttpHelper.ContentType.JSON);
						// A response that is literally the text "false" is skipped before any JSON
						// parsing.
						if(content!=null&&content.length()>0&&!content.equals("false")&&content!="false"){
							JSONObject obj=new JSONObject(content.toString());
							if(obj!=null){
								
			        			if(price==null||price.length()<=0||price.equals("0")||price.equals("0.0")){
			        				if(obj.has("price")&&!obj.isNull("price")){
			        					String _price=obj.getString("price");
			        					if(_price!=null&&_price.length()>0&&!_price.equals("0")&&!_price.equals("0.0")){
			        						price=_price;
			        					}
			        				}
			        			}
			        			if(obj.has("supplier")&&!obj.isNull("supplier")){
			        				String _supplier=obj.getString("supplier");
			        				if(_supplier!=null&&_supplier.length()>0){
			        					publisher=_supplier;
			        				}
			        			}
			        			if((publisher==null||publisher.length()<=0)&&obj.has("fac_name")&&!obj.isNull("fac_name")){
			        				publisher=obj.getString("fac_name");
			        			}
			        			if((title==null||title.length()<=0)&&obj.has("titleSrc")&&!obj.isNull("titleSrc")){
			        				String imgUrl=obj.getString("titleSrc");
			        				// One specific titleSrc value is excluded, so no image is
			        				// fetched for it.
			        				if(imgUrl!=null&&imgUrl.length()>0&&!imgUrl.equals("http://www.liantu.com/tiaoma/eantitle.php?title=dUd3Z3BhS2J3cUk9")&&imgUrl!="http://www.liantu.com/tiaoma/eantitle.php?title=dUd3Z3BhS2J3cUk9"){
				        	            Bitmap bm=ImageHandler.clipBitmap(this,HttpHelper.getImage(imgUrl));
				        	            if(bm!=null){
				        	            	// The title image is clipped, scaled to the text
				        	            	// dimension's height with its aspect ratio kept, and
				        	            	// stored as a string that setIsbn decodes back into a
				        	            	// bitmap.
				        	            	image=ImageHandler.bytesToString(ImageHandler.bitmapToBytes(Bitmap.createScaledBitmap(bm, (bm.getWidth()*getResources().getDimensionPixelSize(R.dimen.text)/bm.getHeight()), 
				        	            			   getResources().getDimensionPixelSize(R.dimen.text), true)));
				        	            }
			        				}
			        			}
							}
						}
	            	}catch(Exception ex){}
	            }
	    		// The first seller source returns a JSON array; each entry becomes one Seller, and
	    		// any exception abandons the rest of the array while keeping the sellers already
	    		// added.
	    		Gson gson=new Gson();
                List<Seller> sellers=new ArrayList<Seller>();
	            try{
	            	CharSequence sellerContent= HttpHelper.downloadViaHttp("http://data.kuaipai.cn/sphinx/dataunion_product_seller?kws="+result.getISBN()+"&kws1=&o=0&l=100&m=200&c=200",HttpHelper.ContentType.JSON);
					if(sellerContent!=null&&sellerContent.length()>0){
						JSONArray array=new JSONArray(sellerContent.toString());
	                    if(array!=null&&array.length()>0){
	            			for(int i1=0;i1<array.length();i1++){
	                        	JSONObject obj=array.getJSONObject(i1);
	                        	Seller s=new Seller();
	                        	Bitmap icon=null;
	                			if(obj.has("seller_logo")&&!obj.isNull("seller_logo")){
	                				s.setSeller_logo(obj.getString("seller_logo"));
	                			}
	                			if(obj.has("goods_name")&&!obj.isNull("goods_name")){
	                				s.setGoods_name(obj.getString("goods_name"));
	                			}
	                			if(obj.has("seller_name")&&!obj.isNull("seller_name")){
	                				s.setSeller_name(obj.getString("seller_name"));
	                			}
	                			// Without a goods URL, a search link is built from the goods name,
	                			// or from the book title when the goods name is empty.
	                			if(obj.has("goods_url")&&!obj.isNull("goods_url")){
	                				s.setGoods_url(obj.getString("goods_url"));
	                			}else{
	                				s.setGoods_url("http://ai.m.taobao.com/search.html?q="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title)));
	                			 }
	                			// Seven recognised seller names get a fixed search or referral URL
	                			// built from the goods name or title plus a bundled icon; the last
	                			// recognised name only gets its icon and keeps the URL chosen
	                			// above.
	                			if(s.getSeller_name()!=null&&(s.getSeller_name()=="天猫"||s.getSeller_name().equals("天猫")||s.getSeller_name()=="淘宝"||s.getSeller_name().equals("淘宝"))){
	                				s.setGoods_url("http://ai.m.taobao.com/search.html?q="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title))+"&pid=YOUR_TAOBAO_PID");
	                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.tmall);	 
	         			         }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="当当网"||s.getSeller_name().equals("当当网"))){
	                				s.setGoods_url("http://union.dangdang.com/transfer.php?from=YOUR_DANGDANG_ID&ad_type=10&sys_id=1&backurl="+URLEncoder.encode("http://m.dangdang.com/touch/search.php?keyword="+(s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title)));
	                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.dangdang);
	         			         }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="亚马逊"||s.getSeller_name().equals("亚马逊"))){
	                				s.setGoods_url("http://www.amazon.cn/gp/search?ie=UTF8&camp=536&creative=3200&index=aps&keywords="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title))+"&linkCode=ur2&tag=YOUR_AMAZON_TAG");
	                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.amazon);
	         			         }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="苏宁易购"||s.getSeller_name().equals("苏宁易购"))){
	                				s.setGoods_url("http://union.suning.com/aas/open/vistorAd.action?userId=YOUR_SUNING_USER_ID&webSiteId=0&adInfoId=0&adBookId=0&channel=10&vistURL=http://m.suning.com/search/result.html?keyword="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title)));
	                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.suning);
	                			 }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="一号店"||s.getSeller_name().equals("一号店"))){
	                				s.setGoods_url("http://search.m.yhd.com/search/?req.keyword="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title))+"&tracker_u=YOUR_YHD_TRACKER");
	                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.haodian);
	                			 }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="国美在线"||s.getSeller_name().equals("国美在线")||s.getSeller_name()=="国美"||s.getSeller_name().equals("国美"))){
	                				s.setGoods_url("http://cps.gome.com.cn/home/JoinUnion?sid=YOUR_GOME_SID&wid=YOUR_GOME_WID&feedback=&to=http://m.gome.com.cn/category.html?key_word="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title)));
	                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.guomei);	 
	                			 }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="凡客诚品"||s.getSeller_name().equals("凡客诚品")||s.getSeller_name()=="凡客"||s.getSeller_name().equals("凡客"))){
	                				s.setGoods_url("http://m.vancl.com/product/productlist?keyword="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title))+"&source=YOUR_VANCL_SOURCE&sourcesuninfo=ad-0-4-0-0-2");
	                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.fanke);	 
	                			 }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="京东"||s.getSeller_name().equals("京东")||s.getSeller_name()=="京东商城"||s.getSeller_name().equals("京东商城"))){
	                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.jd);	 
	         			         }
	                			 if(obj.has("price")&&!obj.isNull("price")){
	                         		 s.setPrice(obj.getString("price"));
				            	 }
	                			 // Sellers without a bundled icon have their logo downloaded from
	                			 // the seller_logo URL.
	                			 if(icon==null&&s.getSeller_logo()!=null&&s.getSeller_logo().length()>0){
			        					String imgUrl=s.getSeller_logo();
			        					if(imgUrl!=null&&imgUrl.length()>0){
			        						icon=HttpHelper.getImage(imgUrl);
			        					}
	                			 }
	                			 if(icon!=null){
	                    			  // The logo field is replaced by the encoded scaled bitmap:
	                    			  // with a 200×100 icon, an item icon size of 48 and an icon
	                    			  // size of 40, the result is 200·48/100 = 96 wide by 40 high.
	                    			  s.setSeller_logo(ImageHandler.bytesToString(ImageHandler.bitmapToBytes(Bitmap.createScaledBitmap(icon, (icon.getWidth()*Config.getItemIconSize(this)/icon.getHeight()), 
	                        			   Config.getIconSize(this), true))));
	                			  }
	                			  sellers.add(s);
	                        }
	                	}
					}
	            }catch(Exception ex){}
	            try{
	            	// The second seller source is queried only when the first produced no sellers,
	            	// and it starts from a fresh list.
	            	if(sellers==null||sellers.size()<=0){
		            	sellers=new ArrayList<Seller>();
	            		String url="http://www.product-service.example/ProductService.svc/getSeller?barcode="+result.getISBN();
	            		url+="&p=";
						if(key!=null&&key.length()>0){
							url+=key;
						}
	                	CharSequence sellerContent= HttpHelper.downloadViaHttp(url,HttpHelper.ContentType.JSON);
						if(sellerContent!=null&&sellerContent.length()>0){
							JSONArray array=new JSONArray(sellerContent.toString());
		                    if(array!=null&&array.length()>0){
		            			for(int i1=0;i1<array.length();i1++){
		                        	JSONObject obj=array.getJSONObject(i1);
		                        	Seller s=new Seller();
		                        	Bitmap icon=null;
		                			if(obj.has("seller_logo")&&!obj.isNull("seller_logo")){
		                				s.setSeller_logo(obj.getString("seller_logo"));
		                			}
		                			if(obj.has("goods_name")&&!obj.isNull("goods_name")){
		                				s.setGoods_name(obj.getString("goods_name"));
		                			}
		                			if(obj.has("seller_name")&&!obj.isNull("seller_name")){
		                				s.setSeller_name(obj.getString("seller_name"));
		                			}
		                			if(obj.has("goods_url")&&!obj.isNull("goods_url")){
		                				s.setGoods_url(obj.getString("goods_url"));
		                			}else{
		                				s.setGoods_url("http://ai.m.taobao.com/search.html?q="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title)));
		                			 }
		                			if(s.getSeller_name()!=null&&(s.getSeller_name()=="天猫"||s.getSeller_name().equals("天猫")||s.getSeller_name()=="淘宝"||s.getSeller_name().equals("淘宝"))){
		                				s.setGoods_url("http://ai.m.taobao.com/search.html?q="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title))+"&pid=YOUR_TAOBAO_PID");
		                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.tmall);	 
		         			         }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="当当网"||s.getSeller_name().equals("当当网"))){
		                				s.setGoods_url("http://union.dangdang.com/transfer.php?from=YOUR_DANGDANG_ID&ad_type=10&sys_id=1&backurl="+URLEncoder.encode("http://m.dangdang.com/touch/search.php?keyword="+(s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title)));
		                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.dangdang);
		         			         }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="亚马逊"||s.getSeller_name().equals("亚马逊"))){
		                				s.setGoods_url("http://www.amazon.cn/gp/search?ie=UTF8&camp=536&creative=3200&index=aps&keywords="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title))+"&linkCode=ur2&tag=YOUR_AMAZON_TAG");
		                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.amazon);
		         			         }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="苏宁易购"||s.getSeller_name().equals("苏宁易购"))){
		                				s.setGoods_url("http://union.suning.com/aas/open/vistorAd.action?userId=YOUR_SUNING_USER_ID&webSiteId=0&adInfoId=0&adBookId=0&channel=10&vistURL=http://m.suning.com/search/result.html?keyword="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title)));
		                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.suning);
		                			 }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="一号店"||s.getSeller_name().equals("一号店"))){
		                				s.setGoods_url("http://search.m.yhd.com/search/?req.keyword="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title))+"&tracker_u=YOUR_YHD_TRACKER");
		                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.haodian);
		                			 }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="国美在线"||s.getSeller_name().equals("国美在线")||s.getSeller_name()=="国美"||s.getSeller_name().equals("国美"))){
		                				s.setGoods_url("http://cps.gome.com.cn/home/JoinUnion?sid=YOUR_GOME_SID&wid=YOUR_GOME_WID&feedback=&to=http://m.gome.com.cn/category.html?key_word="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title)));
		                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.guomei);	 
		                			 }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="凡客诚品"||s.getSeller_name().equals("凡客诚品")||s.getSeller_name()=="凡客"||s.getSeller_name().equals("凡客"))){
		                				s.setGoods_url("http://m.vancl.com/product/productlist?keyword="+URLEncoder.encode((s.getGoods_name()!=null&&s.getGoods_name().length()>0?s.getGoods_name():title))+"&source=YOUR_VANCL_SOURCE&sourcesuninfo=ad-0-4-0-0-2");
		                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.fanke);	 
		                			 }else if(s.getSeller_name()!=null&&(s.getSeller_name()=="京东"||s.getSeller_name().equals("京东")||s.getSeller_name()=="京东商城"||s.getSeller_name().equals("京东商城"))){
		                				icon=BitmapFactory.decodeResource(getResources(), R.drawable.jd);	 
		         			         }
		                			 if(obj.has("price")&&!obj.isNull("price")){
		                         		 s.setPrice(obj.getString("price"));
					            	 }
		                			 if(icon==null&&s.getSeller_logo()!=null&&s.getSeller_logo().length()>0){
				        					String imgUrl=s.getSeller_logo();
				        					if(imgUrl!=null&&imgUrl.length()>0){
				        						icon=HttpHelper.getImage(imgUrl);
				        					}
		                			 }
		                			 if(icon!=null){
		                    			  // Unlike the first source, both dimensions here use icon
		                    			  // size plus padding: a 200×100 icon with a sum of 60
		                    			  // becomes 120×60.
		                    			  s.setSeller_logo(ImageHandler.bytesToString(ImageHandler.bitmapToBytes(Bitmap.createScaledBitmap(icon, (icon.getWidth()*(Config.getIconSize(this)+Config.getLPadding(this))/icon.getHeight()), 
		                        			   Config.getIconSize(this)+Config.getLPadding(this), true))));
		                			  }
		                			  sellers.add(s);
		                        }
		                	}
						}
	            	}
	            }catch(Exception ex){}
	            try{
	    	        // Reports the lookup with the title and price as query parameters; the
	    	        // response is ignored and any failure is swallowed.
	    	        String url="http://www.product-service.example/ProductService.svc/addDynamic?barcode="+result.getISBN();
	        		url+="&p=";
					if(key!=null&&key.length()>0){
						url+=key;
					}
					url+="&name="+(title!=null&&title.length()>0?URLEncoder.encode(title):"")+"&price="+(price!=null&&price.length()>0?URLEncoder.encode(price):"");
					HttpHelper.downloadViaHttp(url,HttpHelper.ContentType.TEXT);
	            }catch(Exception ex){}
	            // Any non-empty field or at least one seller counts as found: the trimmed values
	            // build a new Isbn, its JSON replaces the code's detail and is saved under the
	            // code's id, and the result is 1; otherwise it is 2, and an exception that escapes
	            // the steps above gives 0.
	            if((title!=null&&title.length()>0)
	               ||(image!=null&&image.length()>0)
	               ||(price!=null&&price.length()>0)
	               ||(author!=null&&author.length()>0)
	               ||(publisher!=null&&publisher.length()>0)
	               ||(pubdate!=null&&pubdate.length()>0)
	               ||(summary!=null&&summary.length()>0)
	               ||sellers.size()>0
	               ){
	            	 isbn=new Isbn(title==null?title:title.trim(),
	            	    		   image==null?image:image.trim(),
	        	            	   price==null?price:price.trim(),
	        	            	   author==null?author:author.trim(),
	        	            	   publisher==null?publisher:publisher.trim(),
	        	            	   pubdate==null?pubdate:pubdate.trim(),
	        	            	   summary==null?summary:summary.trim(),
	        	            	   sellers);
	            	 code.setDetail(gson.toJson(isbn));
	            	 dataBase.addCodeDetail(this,code.getId(),code.getDetail());
	       			 i=1;
	            }else{
	            	i=2;
	            }
	        }catch(Exception ex){
	        	i=0;
	        }
			return i;
	 }
	/**
	 * Maps loadIsbnDetail's result to the UI: 1 shows the new isbn, 2 shows the no_book toast, and
	 * anything else shows the load-failure toast; the refresh indicator is turned off in every
	 * case.
	 */
	class WebTask extends AsyncTask<Void, Integer, Integer>{
		@Override
		protected Integer doInBackground(Void... arg) {
			 return loadIsbnDetail();
		}
		@Override
		protected void onPostExecute(Integer result) {
			 if( result==1){
				 setIsbn(isbn);
			 }else if(result==2){
				 ToastDialog.show(ShowIsbnActivity.this,getString(R.string.no_book),Toast.LENGTH_SHORT);
			 }else{
				 ToastDialog.show(ShowIsbnActivity.this,getString(R.string.net_load_fail),Toast.LENGTH_SHORT);
			 }
			 mPullRefreshScrollView.setRefreshing(false);
			 super.onPostExecute(result);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		try{
			MobclickAgent.onPageStart(this.getLocalClassName());
			MobclickAgent.onResume(this);
		}catch(Exception ex){}

	}
	@Override
	public void onPause() {
		try{
			MobclickAgent.onPageEnd(this.getLocalClassName());
			MobclickAgent.onPause(this);
		}catch(Exception ex){}

        super.onPause();
    }

}
