/*
 * Shows the details of a scanned expanded-product barcode record. onCreate reads the record from
 * the Intent and parses it into an ExpandedProductParsedResult. It first fills the screen from
 * detail JSON already cached on the record or in the database. If web lookup is enabled, it then
 * starts WebTask, which runs loadProductDetail on a background thread and hands back status 0, 1
 * or 2 for onPostExecute to turn into UI updates. The fields record, result, product and img are
 * shared between the UI thread and the background tasks, and setProduct must run only after result
 * has been parsed.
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
import com.google.zxing.client.result.ExpandedProductParsedResult;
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

/**
 * 显示 ExpandedProduct 信息主界面
 */
public class ShowExpandedProductActivity extends Activity {

	/**
	 * Pull-to-refresh container. Its spinner is switched off only in WebTask.onPostExecute or in
	 * loadProduct when there is no network, so every path that starts a load must reach one of
	 * those.
	 */
	private SwipeRefreshLayout mPullRefreshScrollView;
	private TableLayout table;
	/**
	 * Overlay shown only while ImageTask builds the share image; showProgress and hideProgress
	 * also start and stop the animation taken from the progress ImageView background.
	 */
	private LinearLayout progress;
	private AnimationDrawable animationDrawable;
	private TextView product_code, product_bestBeforeDate,product_expirationDate,product_lotNumber,product_package,
				product_packagingDate,product_productionDate,product_weight,correct,price,producer,country,code,state,title;
	private ViewGroup ad;
	private AdManager adManager;
	private RelativeLayout head;
	private LinearLayout foot,recommended,share,operation,web_get_setting,edit;
	private TableRow row_detail;
	private ImageView detail;
	/**
	 * Expanded state of the rows tagged "detail". Three click handlers flip it, so it must stay in
	 * step with the arrow image they set.
	 */
	private boolean isDetail=false;
	private LinearLayoutForListView sellerList;
	private SellerAdapter sellerAdapter;
	/**
	 * Shared helper used both to turn the record into Intent bundles and to render the code bitmap
	 * in the background tasks.
	 */
	private CodeHandler codeHandler = new CodeHandler();
	/**
	 * Scan record taken from the launching Intent. It is null when the Intent carries none, which
	 * is why every button handler checks it before use.
	 */
	private Code record;
	private Button refresh,create,back;
	private ActionBarView socializeActionBar;
	private TextView name,operation_txt;//name---商品名称
	/**
	 * Parsed barcode content. It stays null when there is no record, and setProduct and
	 * loadProductDetail read it without a null check.
	 */
	private ExpandedProductParsedResult result;
	/**
	 * Product details. They are set from cached JSON in onCreate or replaced by loadProductDetail
	 * on a worker thread, then shown by setProduct on the UI thread.
	 */
	private Product product;
	/**
	 * Only one WebTask is kept; loadProduct cancels the previous one before starting a new one.
	 */
	WebTask task;//网络请求任务
	ImageTask imageTask;
	LoadImageTask loadImageTask;
	private CodeDataBase dataBase = new CodeDataBase();
	/**
	 * Request code for SettingActivity; onActivityResult reloads the product when that screen
	 * returns RESULT_OK with this code.
	 */
	private static int WEB_GET=2;
	private IntentFilter filter;
	private SkinReceive skinReceive;
	private SkinDataBase skinData = new SkinDataBase();
	/**
	 * Rendered code bitmap used for sharing. It stays null until LoadImageTask or ImageTask
	 * finishes, or when rendering throws; drawImage shares at once only when it is non-null.
	 */
	private Bitmap img=null;
	
	/**
	 * 当detail为true，显示详细内容，否则不显示
	 * @param detail
	 */
	private void showDetail(boolean detail){
		// Scans only the direct children of the table. Rows whose tag is "detail" are shown or
		// hidden, and untagged rows such as the summary rows are left alone.
		for(int i=0;i<table.getChildCount();i++){
			View v=table.getChildAt(i);
			if(v!=null&&v.getTag()!=null&&v.getTag().toString().equals("detail")){
				if(detail){
					v.setVisibility(View.VISIBLE);
				}else{
					v.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view below is looked up in this layout, so setContentView must come first.
		setContentView(R.layout.show_expandedproduct);
		//初始化视图控件
		head=(RelativeLayout)findViewById(R.id.head);
		foot=(LinearLayout)findViewById(R.id.foot);
		ad=(ViewGroup)findViewById(R.id.ad);
		adManager=new AdManager(this);
		// Starts the ad load into the ad container with no border.
		adManager.loadAd(ad,AdBorderType.none);
		progress=(LinearLayout)findViewById(R.id.progress_container);
		animationDrawable=(AnimationDrawable)((ImageView)findViewById(R.id.progress)).getBackground();
		socializeActionBar = (ActionBarView)findViewById(R.id.act);
		title=(TextView)findViewById(R.id.title);
		title.setText(getString(R.string.product));
		mPullRefreshScrollView = (SwipeRefreshLayout)findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light, 
                android.R.color.holo_blue_dark, 
                android.R.color.holo_blue_light);
		// A swipe already shows the spinner itself, so this listener only starts the load.
		mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				loadProduct();
			}});
		table=(TableLayout)findViewById(R.id.table);
		detail=(ImageView)findViewById(R.id.detail);
		row_detail=(TableRow)findViewById(R.id.row_detail);
		// The same toggle is repeated for row_detail, product_package and state; a change to the
		// expand behaviour must be made in all three. The arrow points up while the rows are
		// expanded.
		row_detail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				isDetail=!isDetail;
				showDetail(isDetail);
				if(isDetail){
					detail.setImageResource(R.drawable.arrow_top);
				}else{
					detail.setImageResource(R.drawable.arrow_bottom);
				}
			}			
		});
		product_code=(TextView)findViewById(R.id.product_code);
		product_bestBeforeDate=(TextView)findViewById(R.id.product_bestBeforeDate);
		product_expirationDate=(TextView)findViewById(R.id.product_expirationDate);
		product_lotNumber=(TextView)findViewById(R.id.product_lotNumber);
		product_package=(TextView)findViewById(R.id.product_package);
		product_package.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				isDetail=!isDetail;
				showDetail(isDetail);
				if(isDetail){
					detail.setImageResource(R.drawable.arrow_top);
				}else{
					detail.setImageResource(R.drawable.arrow_bottom);
				}
			}			
		});
		product_packagingDate=(TextView)findViewById(R.id.product_packagingDate);
		product_productionDate=(TextView)findViewById(R.id.product_productionDate);
		product_weight=(TextView)findViewById(R.id.product_weight);
		name=(TextView)findViewById(R.id.name);
		producer=(TextView)findViewById(R.id.producer);
		price=(TextView)findViewById(R.id.price);
		country=(TextView)findViewById(R.id.country);
		code=(TextView)findViewById(R.id.code);
		state=(TextView)findViewById(R.id.state);
		state.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				isDetail=!isDetail;
				showDetail(isDetail);
				if(isDetail){
					detail.setImageResource(R.drawable.arrow_top);
				}else{
					detail.setImageResource(R.drawable.arrow_bottom);
				}
			}			
		});
		refresh=(Button)findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A button press does not show the spinner the way a swipe does, so it is turned
				// on here before loading.
				mPullRefreshScrollView.setRefreshing(true);
				loadProduct();
			}});
		back=(Button)findViewById(R.id.back);
		create=(Button)findViewById(R.id.create);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		recommended=(LinearLayout)findViewById(R.id.recommended);
		recommended.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				adManager.loadApp();
			}});
		// Opens ImageActivity with the record as a bundle, or shows the "code null" toast when
		// there is no record.
		create.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(record!=null){
					Intent intent = new Intent(ShowExpandedProductActivity.this, ImageActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(record));
					ShowExpandedProductActivity.this.startActivity(intent);
				}else{
					ToastDialog.show(ShowExpandedProductActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}});
		web_get_setting=(LinearLayout)findViewById(R.id.web_get_setting);
		web_get_setting.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Opened for a result so that turning on web lookup in settings can trigger an
				// immediate reload through onActivityResult.
				ShowExpandedProductActivity.this.startActivityForResult(new Intent(ShowExpandedProductActivity.this, SettingActivity.class), WEB_GET);
			}});
		edit=(LinearLayout)findViewById(R.id.edit);
		share=(LinearLayout)findViewById(R.id.share);
		operation=(LinearLayout)findViewById(R.id.operation);
		operation_txt=(TextView)findViewById(R.id.operation_txt);
		// The generic operation button is relabelled as a search action with a search icon on its
		// left.
		operation_txt.setText(getString(R.string.search));
		operation_txt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.title_search_style),
				null, null, null);
		edit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(record!=null){					
					Intent intent = new Intent(ShowExpandedProductActivity.this, CreateActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(record));
					ShowExpandedProductActivity.this.startActivity(intent);
				}else{
					ToastDialog.show(ShowExpandedProductActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}});
		share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				drawImage();
			}});
		operation.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The query is the product name when one has loaded, and the scanned product ID
				// otherwise. It is URL-encoded and opened with ACTION_VIEW; if no app can handle
				// the link, ActivityNotFoundException shows the "url not found" toast.
				try {
					if (result != null) {
						String code=result.getProductID(); 
						if (product!=null&&product.getName()!=null&&product.getName().length() > 0) {
							code = product.getName();
						}
						Uri uri = Uri.parse(new StringBuilder(
								"http://ai.m.taobao.com/search.html?q=").append(URLEncoder.encode(code))
								.append("&pid=YOUR_TAOBAO_PID").toString());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intent);
					} else {
						ToastDialog.show(ShowExpandedProductActivity.this,
								getString(R.string.code_null),
								Toast.LENGTH_SHORT);
					}
				} catch (ActivityNotFoundException e) {
					ToastDialog.show(
							ShowExpandedProductActivity.this,
							getResources().getString(R.string.urlnotfound),
							Toast.LENGTH_SHORT);
				}
			}});	
		sellerList=(LinearLayoutForListView)findViewById(R.id.sellers);
		// The action bar's share action goes through the same drawImage path as the share button.
		socializeActionBar.setOnShareListener(new ActionBarView.OnShareListener() {
            @Override
            public void Share() {
                drawImage();;
            }
        });
		correct=(TextView)findViewById(R.id.correct);
		//获取Intent中传递的识别记录
		record = codeHandler.getCodeIntent(getIntent());
		if(record!=null&&record.getResult()!=null){
			//绑定识别记录，初始化页面内容
			result = (ExpandedProductParsedResult) ResultParser.parseResult(record.getResult());
			if(result!=null){
				product_code.setText(result.getProductID());
				// Wired only when parsing succeeded. It sends the product ID and the current
				// product, which may still be null, to SubmitProductActivity.
				correct.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ProductHandler productHandler = new ProductHandler();
						Intent intent = new Intent(ShowExpandedProductActivity.this,SubmitProductActivity.class);
						intent.putExtras(productHandler.getProductBundle(result.getProductID(),product));
						ShowExpandedProductActivity.this.startActivity(intent);
			}});	

				// The action bar is keyed by the product ID and registers its listener here;
				// onDestroy unregisters it.
				socializeActionBar.init(this, result.getProductID());
				socializeActionBar.registerListener();
			}	
			// When the Intent's record carries no detail JSON, the copy stored in the database
			// under the record's id is used instead.
			if(record.getDetail()==null||record.getDetail().length()==0){
				CodeDataBase codeDataBase = new CodeDataBase();
				record.setDetail(codeDataBase.getDetail(this,record.getId()));
			}
			// Cached details are shown before any network load, so the screen has content while
			// the refresh runs. Any parse or display exception is swallowed and the layout
			// defaults stay.
			if (record.getDetail()!=null&&record.getDetail().length() > 0){
				try{			
					Gson gson = new Gson();
					product=gson.fromJson(record.getDetail(), Product.class);
					setProduct(product);
				}catch(Exception e){}								
			}					

			// The load waits for the first global layout so that setRefreshing(true) acts on a
			// measured view. The listener removes itself first so the load runs only once.
			if (Config.getWeb(this)) {
				mPullRefreshScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mPullRefreshScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						mPullRefreshScrollView.setRefreshing(true);
						loadProduct();
					}
				});
			} else {
				// With web lookup off, a tip is shown and the settings link stays visible so the
				// user can enable it.
				ToastDialog.show(this,getString(R.string.web_get_tip), Toast.LENGTH_SHORT);
				web_get_setting.setVisibility(View.VISIBLE);
			}			
			// The share image is rendered ahead of time whether or not web lookup is on, so a
			// later share can skip generation.
			loadImage();					
		}else {
			//检测到识别记录为空,弹窗提示
			ToastDialog.show(this, getString(R.string.code_null),Toast.LENGTH_SHORT);
		}
		skinReceive = new SkinReceive();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		// Registered with LocalBroadcastManager, so only broadcasts sent inside the app with this
		// action reach it; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(skinReceive, filter);
		initSkin();
	}
	
	public void initSkin(){
		// Applies the selected skin's background colour to the header, the footer and, when the
		// status setting is on, the status bar. It runs at creation and again on every skin
		// broadcast.
		Skin selectedSkin = Config.getSelectedSkin(skinData,this);
		head.setBackgroundColor(selectedSkin.getBg());
		foot.setBackgroundColor(selectedSkin.getBg());
		if (Config.getStatus(this)){
			StatusBarCompat.setStatusBarColor(this,selectedSkin.getBg());
		}
	}
	
	private void loadImage(){
		// A still-running earlier task is cancelled before a new one replaces the field.
		if (loadImageTask != null) {
			loadImageTask.cancel(true);
		}
		loadImageTask = new LoadImageTask();
		// Running on THREAD_POOL_EXECUTOR keeps this task from queuing behind other AsyncTasks on
		// the default serial executor.
		loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private void showProgress() {
		progress.setVisibility(View.VISIBLE);
        animationDrawable.start();
	}	
	private void hideProgress(){	
		progress.setVisibility(View.GONE);
        animationDrawable.stop();
	}
	
	private void drawImage() {
		try {
            if (record!=null){
				// When img is already rendered, sharing happens at once on the UI thread.
				if(img!=null){
					ShareCode share=new ShareCode();
					try {
						share.shareCode(this, record,img,socializeActionBar.getController(),ShareType.All);
					} catch (WriterException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{	
					// Otherwise a fresh ImageTask renders the image and shares it in
					// onPostExecute. The progress overlay stays until that task calls
					// hideProgress.
					if (imageTask != null) {
						imageTask.cancel(true);
					}
		            showProgress();
					imageTask = new ImageTask();
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	            }
            } else {
            	ToastDialog.show(this,getString(R.string.code_null),Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
        	ToastDialog.show(this,getString(R.string.share_fail),Toast.LENGTH_SHORT);
        }
	}
	
	private void loadProduct(){
		// Without a network the spinner is stopped here, because no WebTask will run to stop it.
		if(Config.isNetWork(this)){
			// Resets the action bar before each new load.
			socializeActionBar.initAcitonBar();
			if(task != null ){
				task.cancel(true);
			}				
			// Hides the "enable web lookup" link once the setting is on, for example after
			// returning from SettingActivity.
			if(Config.getWeb(this)){
				web_get_setting.setVisibility(View.GONE);
			}
			task = new WebTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			mPullRefreshScrollView.setRefreshing(false);
			ToastDialog.show(this,getString(R.string.net_fail),Toast.LENGTH_SHORT);
		}
	}
	
	private void setProduct(Product product){
		// Each field is written only when its source value is non-empty, so a partial update never
		// clears text already on screen.
		if(product!=null){
			if(product.getPrice()!=null&&product.getPrice().length()>0){
				price.setText(product.getPrice());
			}
			if(product.getProducer()!=null&&product.getProducer().length()>0){
				producer.setText(product.getProducer());
			}
			if(product.getCountry()!=null&&product.getCountry().length()>0){
				country.setText(product.getCountry());
			}
			if(product.getCode()!=null&&product.getCode().length()>0){
				code.setText(product.getCode());
			}
			if(product.getState()!=null&&product.getState().length()>0){
				state.setText(product.getState());
			}
			// Packaging date, best-before date, expiration date, lot number, production date,
			// weight and SSCC come from the scanned barcode (result), not from the downloaded
			// product.
			if(result.getPackagingDate()!=null&&result.getPackagingDate().length()>0){
				product_packagingDate.setText(result.getPackagingDate());
			}
			if(result.getBestBeforeDate()!=null&&result.getBestBeforeDate().length()>0){
				product_bestBeforeDate.setText(result.getBestBeforeDate());
			}
			if(result.getExpirationDate()!=null&&result.getExpirationDate().length()>0){
				product_expirationDate.setText(result.getExpirationDate());
			}
			if(result.getLotNumber()!=null&&result.getLotNumber().length()>0){
				product_lotNumber.setText(result.getLotNumber());
			}
			if(result.getProductionDate()!=null&&result.getProductionDate().length()>0){
				product_productionDate.setText(result.getProductionDate());
			}

			if(result.getWeight()!=null&&result.getWeight().length()>0){
				product_weight.setText(result.getWeight());
			}
			if(result.getSscc()!=null&&result.getSscc().length()>0){
				product_package.setText(result.getSscc());
			}		
			// A non-empty name is shown as text and any leftover icon is cleared. Without a name,
			// the stored image string is decoded and shown as a left icon instead.
			if (product.getName() != null && product.getName().length() > 0) {
				name.setCompoundDrawables(null, null, null, null);
	 			name.setText(product.getName());
			}else if(product.getImage()!=null&&product.getImage().length()>0){
				try {
					byte[] img = ImageHandler.stringToBytes(product.getImage());
					Bitmap bitmap = ImageHandler.bytesToBimap(img);
					if (bitmap != null) {
						// The icon is scaled to the text dimension height while keeping its aspect
						// ratio. For example, a 300x100 bitmap with a text dimension of 48px
						// becomes (300*48/100)x48 = 144x48.
						bitmap=Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()
								*getResources().getDimensionPixelSize(R.dimen.text)/bitmap.getHeight(),
								getResources().getDimensionPixelSize(R.dimen.text), true);	
						Drawable drawable = new BitmapDrawable(bitmap);
						// setCompoundDrawables draws using the drawable's own bounds, so they must
						// be set to the scaled size or the icon does not show.
						drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
						name.setCompoundDrawables(drawable, null, null, null);
					}
					name.setText("");
				} catch (Exception e) {
					name.setText("");
				}
			}else{
				name.setText("");
			}				
			// The seller list adapter is replaced only when there is at least one seller, so an
			// empty result keeps the earlier list.
			if (product.getSellers()!=null&&product.getSellers().size()>0) {
				sellerAdapter = new SellerAdapter(this, product.getSellers());
				sellerList.setAdapter(sellerAdapter);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Background tasks are cancelled so their onPostExecute does not touch views after
		// destruction.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Social login results arrive here too. The matching SSO handler, if any, gets the
		// callback before the WEB_GET check.
		UMSocialService mController = UMServiceFactory.getUMSocialService(Config.share);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}	
		// Returning from settings with RESULT_OK reloads with the spinner showing.
		if(requestCode==WEB_GET&&resultCode==RESULT_OK){
			mPullRefreshScrollView.setRefreshing(true);
			loadProduct();
		}
	}
	
	/**
	 * Runs on the WebTask worker thread and returns 1 when any product data or seller was found
	 * and saved, 2 when nothing was found, and 0 when an unexpected exception escapes. Up to three
	 * product sources are tried in order. The second and third run only while load is false, and
	 * load stays true only when a source supplies both a non-empty name and a usable price.
	 */
	private int loadProductDetail(){
		int status=0;
		try{
			// All gathered values start as empty strings, and later sources test for emptiness
			// before filling in missing ones.
			String img="", name="",producer="",code="",state="",price="",country="";
			boolean load=false;
			String p="";
			try {
				// p is the encrypted, URL-encoded product ID. If encryption throws, it stays empty
				// and the queries below end with an empty "p=" parameter.
				p = URLEncoder.encode(Config.encrypt(result.getProductID()));
			} catch (Exception e) {
			}		
			try{
				String uri="http://www.barcode-service.example/ProductService.svc/getProduct?barcode="+URLEncoder.encode(result.getProductID());
				uri+="&p=";
				if(p!=null&&p.length()>0) uri+=p;
				// First source: a JSON object whose name and price must both be present and
				// non-empty for load to stay true.
				CharSequence response = HttpHelper.downloadViaHttp(uri, ContentType.JSON);
				if (response!=null&&response.length()>0){
					JSONObject obj = new JSONObject(response.toString());
					if(obj!=null) {
						load =true;
						if(obj.has("name")&&!obj.isNull("name")){
							String tmp=obj.getString("name");
							if(tmp!=null&&tmp.length()>0){
								name=tmp;
							}else{
								load=false;
							}
						}else{
							load=false;
						}
						if(obj.has("price")&&!obj.isNull("price")){
							String tmp=obj.getString("price");
							// A price of "0" or "0.0" counts as missing, so a zero price also
							// sends the lookup on to the next source.
							if(tmp!=null&&tmp.length()>0&&!tmp.equals("0")&&!tmp.equals("0.0")){
								price=tmp;
							}else{
								load=false;
							}
						}else{
							load=false;
						}
						if(obj.has("manu")&&!obj.isNull("manu")){
							String tmp=obj.getString("manu");
							if(tmp!=null&&tmp.length()>0){
								producer=tmp;
							}
						}
						if(obj.has("country")&&!obj.isNull("country")){
							String tmp=obj.getString("country");
							if(tmp!=null&&tmp.length()>0){
								country=tmp;
							}
						}
						if(obj.has("manuShortCode")&&!obj.isNull("manuShortCode")){
							String tmp=obj.getString("manuShortCode");
							if(tmp!=null&&tmp.length()>0){
								code=tmp;
							}							
						}
						// The status field is filled only when state is not already the literal
						// 有效; productStatus here is read as a boolean and mapped to the checked or
						// unchecked string.
						if(state==null||state.length()<=0||!state.equals("有效")){
							if(obj.has("productStatus")&&!obj.isNull("productStatus")){
								if(obj.getBoolean("productStatus")){
									state=getString(R.string.manu_check);
								}else{
									state=getString(R.string.manu_uncheck);
								}
							}
						}						
					}
				}				
			}catch(Exception e){
				load=false;
			}
			if(!load){
				try{
					// Second source, tried only when the first did not yield both a name and a
					// price.
					String uri="http://qrk.kuaipai.cn/loganal/base/scan/show-json-advert.action?code="+URLEncoder.encode(result.getProductID());
					CharSequence response = HttpHelper.downloadViaHttp(uri, ContentType.JSON);
					if (response!=null&&response.length()>0){
						JSONObject obj = new JSONObject(response.toString());
						if(obj!=null) {
							load =true;
							// Name and price are taken from this source only if still missing. For
							// example, if the first source gave name "X" with price "0.0", only
							// the price is taken from here, and a "0" price here leaves load false
							// so the third source also runs.
							if(name==null||name.length()<=0){
								if(obj.has("name")&&!obj.isNull("name")){
									String tmp=obj.getString("name");
									if(tmp!=null&&tmp.length()>0){
										name=tmp;
									}else{
										load=false;
									}
								}else{
									load=false;
								}
							}
							if(price==null||price.length()<=0||price.equals("0")||price.equals("0.0")){
								if(obj.has("price")&&!obj.isNull("price")){
									price=obj.getString("price");
									if(price==null||price.length()<=0||price.equals("0")||price.equals("0.0")){
										load=false;
									}
								}else{
									load=false;
								}
							}
							// Unlike the first source, producer, country and code here overwrite
							// earlier values whenever the key is present, even with an empty
							// string.
							if(obj.has("manu")&&!obj.isNull("manu")){
								String tmp=obj.getString("manu");
								if(tmp!=null){
									producer=tmp;
								}
							}
							if(obj.has("country")&&!obj.isNull("country")){
								String tmp=(String)obj.get("country");
								if(tmp!=null){
									country=tmp;
								}
							}
							if(obj.has("manuShortCode")&&!obj.isNull("manuShortCode")){
								String tmp=obj.getString("manuShortCode");
								if(tmp!=null){
									code=tmp;
								}							
							}
							// In this source productStatus is a string, and only "1" means
							// checked.
							if(obj.has("productStatus")&&!obj.isNull("productStatus")){
								String tmp=obj.getString("productStatus");
								if(tmp!=null&&tmp.equals("1")){
									state=getString(R.string.manu_check);
								}else{
									state=getString(R.string.manu_uncheck);
								}
							}
						}
					}				
				}catch(Exception e){
					load=false;
				}
			}
			if(!load){
				try{
					// Third source, tried only if load is still false. It never sets load itself,
					// and a plain "false" response body means no data.
					String uri="http://www.liantu.com/tiaoma/query.php?ean="+URLEncoder.encode(result.getProductID());
					CharSequence response = HttpHelper.downloadViaHttp(uri, ContentType.JSON);
					if (response!=null&&response.length()>0&&!response.equals("false")&&response!="false"){
						JSONObject obj = new JSONObject(response.toString());
						if(obj!=null) {
							if(price==null||price.length()<=0||price.equals("0")||price.equals("0.0")){
								if(obj.has("price")&&!obj.isNull("price")){
									String tmp=obj.getString("price");
									if(tmp!=null&&tmp.length()>0&&!tmp.equals("0")&&!tmp.equals("0.0")){
										price=tmp;
									}
								}
							}
							// supplier overrides any producer found earlier, while fac_name is
							// used only when producer is still empty.
							if(obj.has("supplier")&&!obj.isNull("supplier")){
								String tmp=obj.getString("supplier");
								if(tmp!=null&&tmp.length()>0){
									producer=tmp;
								}
							}
							if((producer==null||producer.length()<=0)&&obj.has("fac_name")&&!obj.isNull("fac_name")){
								String tmp=obj.getString("fac_name");
								if(tmp!=null){
									producer=tmp;
								}
							}
							if(obj.has("guobie")&&!obj.isNull("guobie")){
								String tmp=obj.getString("guobie");
								if(tmp!=null&&tmp.length()>0){
									country=tmp;
								}
							}
							if(obj.has("faccode")&&!obj.isNull("faccode")){
								String tmp=obj.getString("faccode");
								if(tmp!=null&&tmp.length()>0){
									code=tmp;
								}							
							}
							if(obj.has("fac_status")&&!obj.isNull("fac_status")){
								String tmp=obj.getString("fac_status");
								if(tmp!=null&&tmp.length()>0){
									// The status counts as checked only when fac_status equals the
									// literal 有效; any other non-empty text means unchecked.
									if(tmp!=null&&tmp.equals("有效")){
										state=getString(R.string.manu_check);
									}else{
										state=getString(R.string.manu_uncheck);
									}
								}
							}
							// When no name has been found, the titleSrc image URL is downloaded,
							// clipped, scaled to the text height and stored as an encoded string
							// in img. A specific fixed URL is skipped. setProduct later shows this
							// image in place of the name.
							if((name==null||name.length()<=0)&&obj.has("titleSrc")&&!obj.isNull("titleSrc")){
								String tmp=obj.getString("titleSrc");
								if(tmp!=null&&tmp.length()>0&&!tmp.equals("http://www.liantu.com/tiaoma/eantitle.php?title=dUd3Z3BhS2J3cUk9")
										&&tmp!="http://www.liantu.com/tiaoma/eantitle.php?title=dUd3Z3BhS2J3cUk9"){
									Bitmap tmpimg = ImageHandler.clipBitmap(this,HttpHelper.getImage(tmp));
									if(tmpimg!=null){
										img=ImageHandler.bytesToString(ImageHandler.bitmapToBytes(
												Bitmap.createScaledBitmap(tmpimg,
														tmpimg.getWidth()*getResources().getDimensionPixelSize(R.dimen.text)/tmpimg.getHeight(),
														getResources().getDimensionPixelSize(R.dimen.text), true)));
									}
								}
							}
						}	
					}
				}catch(Exception e){}
			}
			Gson gson = new Gson();
			// Seller list. The first query asks the seller search service for this product ID;
			// each array element becomes one Seller.
			List<Seller> sellers = new ArrayList<Seller>();
			try {
				CharSequence jsonResponse = HttpHelper.downloadViaHttp("http://data.kuaipai.cn/sphinx/dataunion_product_seller?kws="
						+ URLEncoder.encode(result.getProductID()) + "&kws1=&o=0&l=100&m=200&c=200", ContentType.JSON);
				if (jsonResponse != null&&jsonResponse.length()>0) {
					JSONArray array = new JSONArray(jsonResponse.toString());
					if (array != null && array.length() > 0) {
						for (int n = 0; n < array.length(); n++) {
							JSONObject obj = array.getJSONObject(n);
							Seller tmp= new Seller();
							Bitmap sellerimg = null;
							if (obj.has("seller_logo") && !obj.isNull("seller_logo")) {
								tmp.setSeller_logo(obj.getString("seller_logo"));
							}
							if (obj.has("goods_name") && !obj.isNull("goods_name")) {
								tmp.setGoods_name(obj.getString("goods_name"));
							}
							if (obj.has("seller_name") && !obj.isNull("seller_name")) {
								tmp.setSeller_name(obj.getString("seller_name"));
							}
							// Without a goods_url, the link falls back to a search for the goods
							// name, or for the product name when the goods name is empty.
							if(obj.has("goods_url")&&!obj.isNull("goods_url")){
								tmp.setGoods_url(obj.getString("goods_url"));
							}else{								
								tmp.setGoods_url("http://ai.m.taobao.com/search.html?q="+URLEncoder.encode(tmp.getGoods_name()!=null
										&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name));								
							}
							// Only one branch of this else-if chain applies. A recognised store
							// name replaces the URL with that store's search link built from the
							// same name fallback and picks a bundled logo. The last store branch
							// sets only the logo and keeps the URL already chosen.
							if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="天猫"||tmp.getSeller_name().equals("天猫")
									||tmp.getSeller_name()=="淘宝"||tmp.getSeller_name().equals("淘宝"))){
								tmp.setGoods_url("http://ai.m.taobao.com/search.html?q="
										+URLEncoder.encode(tmp.getGoods_name()!=null
										&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)+"&pid=YOUR_TAOBAO_PID");
								sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.tmall);
							}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="当当网"||tmp.getSeller_name().equals("当当网"))){
								tmp.setGoods_url("http://union.dangdang.com/transfer.php?from=YOUR_DANGDANG_ID&ad_type=10&sys_id=1&backurl="
										+URLEncoder.encode("http://m.dangdang.com/touch/search.php?keyword="+(tmp.getGoods_name()!=null
												&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)));
								sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.dangdang);
							}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="亚马逊"||tmp.getSeller_name().equals("亚马逊"))){
								tmp.setGoods_url("http://www.amazon.cn/gp/search?ie=UTF8&camp=536&creative=3200&index=aps&keywords="
										+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)
										+"&linkCode=ur2&tag=YOUR_AMAZON_TAG");
								sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.amazon);
							}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="苏宁易购"||tmp.getSeller_name().equals("苏宁易购"))){
								tmp.setGoods_url("http://union.suning.com/aas/open/vistorAd.action?userId=YOUR_SUNING_ID&webSiteId=0&adInfoId=0&adBookId=0&channel=10&vistURL="
										+"http://m.suning.com/search/result.html?keyword="+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name));
								sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.suning);
							}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="一号店"||tmp.getSeller_name().equals("一号店"))){
								tmp.setGoods_url("http://search.m.yhd.com/search/?req.keyword="+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)+"&tracker_u=YOUR_YHD_TRACKER");
								sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.haodian);
							}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="国美在线"||tmp.getSeller_name().equals("国美在线")
									||tmp.getSeller_name()=="国美"||tmp.getSeller_name().equals("国美"))){
								tmp.setGoods_url("http://cps.gome.com.cn/home/JoinUnion?sid=YOUR_GOME_SID&wid=YOUR_GOME_WID&feedback=&to="
										+"http://m.gome.com.cn/category.html?key_word="+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name));
								sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.guomei);
							}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="凡客诚品"||tmp.getSeller_name().equals("凡客诚品")
									||tmp.getSeller_name()=="凡客"||tmp.getSeller_name().equals("凡客"))){
								tmp.setGoods_url("http://m.vancl.com/product/productlist?keyword="
										+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)
										+"&source=YOUR_VANCL_SOURCE&sourcesuninfo=ad-0-4-0-0-2");
								sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.fanke);
							}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="京东"||tmp.getSeller_name().equals("京东")
									||tmp.getSeller_name()=="京东商城"||tmp.getSeller_name().equals("京东商城"))){
								sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.jd);
							}
							if (obj.has("price") && !obj.isNull("price")) {
								tmp.setPrice(obj.getString("price"));
							}							
							// Sellers with no bundled logo get their logo downloaded from the
							// seller_logo URL instead.
							if(sellerimg==null&&tmp.getSeller_logo()!=null&&tmp.getSeller_logo().length()>0){
								String str=tmp.getSeller_logo();
								if(str!=null&&str.length()>0){
									sellerimg=HttpHelper.getImage(str);
								}			
							}
							
							// The logo is scaled so its height is Config.getIconSize and its width
							// is the original width times getItemIconSize over the original
							// height. The seller_logo field then holds the encoded image instead
							// of the URL.
							if(sellerimg!=null){
								tmp.setSeller_logo(ImageHandler.bytesToString(ImageHandler.bitmapToBytes(
										Bitmap.createScaledBitmap(sellerimg,
												sellerimg.getWidth()*Config.getItemIconSize(this)/sellerimg.getHeight(),
												Config.getIconSize(this), true))));
							}
							sellers.add(tmp);
						}
					}
				}
			} catch (Exception e) {}
			try{
				// The fallback seller source is queried only when the first returned no sellers.
				if (sellers==null||sellers.size()<=0) {
					sellers.clear();
					String uri="http://www.barcode-service.example/ProductService.svc/getSeller?barcode="+URLEncoder.encode(result.getProductID());
					uri+="&p=";
					if(p!=null&&p.length()>0) uri+=p;
					CharSequence jsonResponse = HttpHelper.downloadViaHttp(uri, ContentType.JSON);
					if (jsonResponse != null&&jsonResponse.length()>0) {
						JSONArray array = new JSONArray(jsonResponse.toString());
						if (array != null && array.length() > 0) {
							for (int n = 0; n < array.length(); n++) {
								JSONObject obj = array.getJSONObject(n);
								Seller tmp= new Seller();
								Bitmap sellerimg = null;
								if (obj.has("seller_logo") && !obj.isNull("seller_logo")) {
									tmp.setSeller_logo(obj.getString("seller_logo"));
								}
								if (obj.has("goods_name") && !obj.isNull("goods_name")) {
									tmp.setGoods_name(obj.getString("goods_name"));
								}
								if (obj.has("seller_name") && !obj.isNull("seller_name")) {
									tmp.setSeller_name(obj.getString("seller_name"));
								}
								if(obj.has("goods_url")&&!obj.isNull("goods_url")){
									tmp.setGoods_url(obj.getString("goods_url"));
								}else{								
									tmp.setGoods_url("http://ai.m.taobao.com/search.html?q="+URLEncoder.encode(tmp.getGoods_name()!=null
											&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name));								
								}
								if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="天猫"||tmp.getSeller_name().equals("天猫")
										||tmp.getSeller_name()=="淘宝"||tmp.getSeller_name().equals("淘宝"))){
									tmp.setGoods_url("http://ai.m.taobao.com/search.html?q="
											+URLEncoder.encode(tmp.getGoods_name()!=null
											&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)+"&pid=YOUR_TAOBAO_PID");
									sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.tmall);
								}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="当当网"||tmp.getSeller_name().equals("当当网"))){
									tmp.setGoods_url("http://union.dangdang.com/transfer.php?from=YOUR_DANGDANG_ID&ad_type=10&sys_id=1&backurl="
											+URLEncoder.encode("http://m.dangdang.com/touch/search.php?keyword="+(tmp.getGoods_name()!=null
													&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)));
									sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.dangdang);
								}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="亚马逊"||tmp.getSeller_name().equals("亚马逊"))){
									tmp.setGoods_url("http://www.amazon.cn/gp/search?ie=UTF8&camp=536&creative=3200&index=aps&keywords="
											+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)
											+"&linkCode=ur2&tag=YOUR_AMAZON_TAG");
									sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.amazon);
								}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="苏宁易购"||tmp.getSeller_name().equals("苏宁易购"))){
									tmp.setGoods_url("http://union.suning.com/aas/open/vistorAd.action?userId=YOUR_SUNING_ID&webSiteId=0&adInfoId=0&adBookId=0&channel=10&vistURL="
											+"http://m.suning.com/search/result.html?keyword="+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name));
									sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.suning);
								}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="一号店"||tmp.getSeller_name().equals("一号店"))){
									tmp.setGoods_url("http://search.m.yhd.com/search/?req.keyword="+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)+"&tracker_u=YOUR_YHD_TRACKER");
									sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.haodian);
								}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="国美在线"||tmp.getSeller_name().equals("国美在线")
										||tmp.getSeller_name()=="国美"||tmp.getSeller_name().equals("国美"))){
									tmp.setGoods_url("http://cps.gome.com.cn/home/JoinUnion?sid=YOUR_GOME_SID&wid=YOUR_GOME_WID&feedback=&to="
											+"http://m.gome.com.cn/category.html?key_word="+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name));
									sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.guomei);
								}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="凡客诚品"||tmp.getSeller_name().equals("凡客诚品")
										||tmp.getSeller_name()=="凡客"||tmp.getSeller_name().equals("凡客"))){
									tmp.setGoods_url("http://m.vancl.com/product/productlist?keyword="
											+URLEncoder.encode(tmp.getGoods_name()!=null&&tmp.getGoods_name().length()>0?tmp.getGoods_name():name)
											+"&source=YOUR_VANCL_SOURCE&sourcesuninfo=ad-0-4-0-0-2");
									sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.fanke);
								}else if(tmp.getSeller_name()!=null&&(tmp.getSeller_name()=="京东"||tmp.getSeller_name().equals("京东")
										||tmp.getSeller_name()=="京东商城"||tmp.getSeller_name().equals("京东商城"))){
									sellerimg=BitmapFactory.decodeResource(getResources(), R.drawable.jd);
								}
								if (obj.has("price") && !obj.isNull("price")) {
									tmp.setPrice(obj.getString("price"));
								}							
								if(sellerimg==null&&tmp.getSeller_logo()!=null&&tmp.getSeller_logo().length()>0){
									String str=tmp.getSeller_logo();
									if(str!=null&&str.length()>0){
										sellerimg=HttpHelper.getImage(str);
									}			
								}
								if(sellerimg!=null){
									// Logos from this source are scaled to a height of icon size
									// plus left padding. For example, with icon size 40 and
									// padding 8, a 100x50 logo becomes (100*48/50)x48 = 96x48.
									tmp.setSeller_logo(ImageHandler.bytesToString(ImageHandler.bitmapToBytes(
											Bitmap.createScaledBitmap(sellerimg,
													sellerimg.getWidth()*(Config.getIconSize(this)+Config.getLPadding(this))/sellerimg.getHeight(),
													Config.getIconSize(this)+Config.getLPadding(this), true))));
								}
								sellers.add(tmp);
							}
						}
					}				
				}
			}catch(Exception e){}
			try {
				// Reports the barcode, name and price to the service whether or not anything was
				// found. The response is ignored and any failure is swallowed.
				String uri="http://www.barcode-service.example/ProductService.svc/addDynamic?barcode="+URLEncoder.encode(result.getProductID());
				uri+="&p=";
				if(p!=null&&p.length()>0) uri+=p;
				uri+="&name="+(name!=null&&name.length()>0?URLEncoder.encode(name):"") +"&price="+(price!=null&&price.length()>0?URLEncoder.encode(price):"");
				HttpHelper.downloadViaHttp(uri, ContentType.TEXT);
			} catch (Exception e) {}
			// Any non-empty field, or at least one seller, counts as a result. Price, producer,
			// country, code and state are trimmed when the Product is built; name and img are not.
			if((name!=null&&name.length() > 0)||(img!=null&&img.length()>0)
					||(price!=null&&price.length()>0)||(producer!=null&&producer.length()>0)
					||(country!=null&&country.length()>0)||(code!=null&&code.length()>0)
					||(state!=null&&state.length()>0)||sellers.size() > 0) {
				product = new Product(name,img,price==null?price:price.trim(),producer==null?producer:producer.trim(),
						country==null?country:country.trim(), code==null?code:code.trim(),state==null?state:state.trim(),sellers);
				// The detail JSON is stored both on the in-memory record, so later share and edit
				// actions see it, and in the database under the record's id, so the next visit can
				// show it from cache.
				record.setDetail(gson.toJson(product));
				dataBase.addCodeDetail(this,record.getId(), record.getDetail());
				status=1;
			}else{
				status=2;
			}
		}catch(Exception e){}
		return status;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page and session tracking; exceptions are swallowed so tracking cannot break
		// resuming the screen.
		try {
			MobclickAgent.onPageStart(getLocalClassName());
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onPause() {
		// Page tracking is ended before super.onPause, the reverse order of onResume; exceptions
		// are ignored.
		try {
			MobclickAgent.onPageEnd(getLocalClassName());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
		super.onPause();
	}	
	
	/**
	 * 
	 * 后台图片加载
	 *
	 */
	class LoadImageTask extends AsyncTask<Void, Integer, Integer> {
		
		public LoadImageTask() {
			
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try{				
				// Renders the record's code at size 400 with white and black colours, padding from
				// the lpadding dimension and error correction level M. Any failure leaves img
				// null.
				img=codeHandler.createCodeImage(record,400,Color.WHITE,Color.BLACK,
						Color.BLACK,null,getResources().getDimensionPixelSize(R.dimen.lpadding),ErrorCorrectionLevel.M);
            } catch (Exception e) {
            	img=null;
            }
	        return 1;
		}
		@Override
		protected void onPostExecute(Integer status) {		
			super.onPostExecute(status);
		}
	}
	
	/**
	 * 
	 * 二维码生成器执行任务
	 *
	 */
	class ImageTask extends AsyncTask<Void, Integer, Integer> {
		
		public ImageTask() {

		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try{				
				// Uses the same rendering arguments as LoadImageTask, so both tasks produce the
				// same share image.
				img=codeHandler.createCodeImage(record,400,Color.WHITE,Color.BLACK,
						Color.BLACK,null,getResources().getDimensionPixelSize(R.dimen.lpadding),ErrorCorrectionLevel.M);
            } catch (Exception e) {
            	img=null;
            }
	        return 1;
		}
		@Override
		protected void onPostExecute(Integer status) {
			// Shares with whatever img holds, including null if rendering failed. WriterException
			// and IOException are only logged.
			ShareCode share=new ShareCode();
			try {
				share.shareCode(ShowExpandedProductActivity.this, record, img,socializeActionBar.getController(),ShareType.All);
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Ends the progress overlay that drawImage showed before starting this task.
			hideProgress();
			super.onPostExecute(status);
		}
	}
	
	/**
	 * 
	 * 网络请求任务
	 *
	 */
	class WebTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// All network work and parsing happen in loadProductDetail on the worker thread; only
			// the status code comes back here.
			return loadProductDetail();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Status 1 shows the newly built product, status 2 shows the "no product" toast, and 0
			// or any other value shows the network-failure toast.
			if(result==1){
				setProduct(product);
			}else if(result==2){
				ToastDialog.show(ShowExpandedProductActivity.this,getString(R.string.no_product),Toast.LENGTH_SHORT);
			}else{
				ToastDialog.show(ShowExpandedProductActivity.this,getString(R.string.net_load_fail),Toast.LENGTH_SHORT);
			}
			// The spinner stops whatever the outcome, which ends every refresh started by a swipe,
			// the refresh button or onActivityResult.
			mPullRefreshScrollView.setRefreshing(false);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 
	 * 接收皮肤更换广播，刷新皮肤
	 *
	 */
	class SkinReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts carrying the same action string the filter registered cause a
			// re-skin.
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("com.zalmetia.skin_action")) {
				initSkin();
			}
		}
	}
	
}
