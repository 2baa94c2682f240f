/*
 * Displays the recipients, subject and body of a scanned email code and offers four actions: send
 * it through a mail app, edit it, open its image view, or share it as a picture. onCreate reads a
 * Code from the launching intent, parses it into an EmailAddressParsedResult, fills the text views
 * and starts rendering the code bitmap in the background. The bitmap goes into the shared field
 * img, which sharing reuses when it is ready and otherwise renders again behind a progress
 * spinner. Skin colours are applied at start and again on each local skin broadcast until
 * onDestroy unregisters the receiver.
 */
package com.zalmetia;

import android.app.Activity;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.code.share.ShareCode;
import com.zalmetia.code.share.ShareType;
import com.zalmetia.config.Config;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;

public class ShowEmailActivity extends Activity {
	
	private AnimationDrawable animationDrawable;
	private Button back, create;
	private LinearLayout operation;
	private TextView operation_txt;
	private LinearLayout edit;
	private TextView title,email,subject,content;
	/**
	 * Set once in onCreate from the parsed code; it stays null when the intent carried no code,
	 * and the send action checks it before use.
	 */
	private EmailAddressParsedResult result;
	private LinearLayout progress;
	private LinearLayout share, recommended;
	ImageTask imageTask;
	LoadImageTask loadImageTask;
	private CodeHandler codeHandler = new CodeHandler();
	private Code code;
	private SkinReceive skinReceive;
	private IntentFilter filter;
	private SkinDataBase skinData = new SkinDataBase();
	private RelativeLayout head;
	private LinearLayout foot;
	private ViewGroup ad;
	private AdManager adManager;
	/**
	 * Written from worker threads by both background tasks and read on the UI thread by drawImage;
	 * null until a render succeeds, and reset to null when rendering throws.
	 */
	private Bitmap img = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_email);

		head = (RelativeLayout)findViewById(R.id.head);
		foot = (LinearLayout)findViewById(R.id.foot);
		
		ad = (ViewGroup)findViewById(R.id.ad);
		adManager = new AdManager(this);
		adManager.loadAd(ad, AdBorderType.bottom);
		
		progress = (LinearLayout)findViewById(R.id.progress_container);		
		// The spinner frames come from the progress image's background drawable; showProgress and
		// hideProgress start and stop them together with the container's visibility.
		animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.progress)).getBackground();
		
		title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.email));
		email = (TextView)findViewById(R.id.email);
		subject = (TextView)findViewById(R.id.subject);
		content = (TextView)findViewById(R.id.content);
		back = (Button)findViewById(R.id.back);
		create = (Button)findViewById(R.id.create);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the full image view with the same code bundle that the edit action passes to the
		// editor.
		create.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (code != null) {
					Intent intent = new Intent(ShowEmailActivity.this,
							ImageActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					ShowEmailActivity.this.startActivity(intent);
				} else {
					ToastDialog.show(ShowEmailActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});
		
		operation = (LinearLayout)findViewById(R.id.operation);
		operation_txt = (TextView)findViewById(R.id.operation_txt);
		operation_txt.setText(getString(R.string.send));
		operation_txt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
				R.drawable.title_send_style), null, null, null);
		edit = (LinearLayout) findViewById(R.id.edit);
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (code != null) {
					Intent intent = new Intent(ShowEmailActivity.this,
							CreateActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					ShowEmailActivity.this.startActivity(intent);
				} else {
					ToastDialog.show(ShowEmailActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});

		share = (LinearLayout) findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawImage();
			}
		});
		
		recommended = (LinearLayout) findViewById(R.id.recommended);
		recommended.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adManager.loadApp();
			}
		});
		
		// ActivityNotFoundException is thrown by startActivity inside sendEmail when no installed
		// app accepts the send intent, and is shown as a toast.
		operation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (result != null) {
						sendEmail(result.getTos(),result.getCCs(),result.getBCCs(),result.getSubject(),result.getBody());
					} else {
						ToastDialog.show(ShowEmailActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
					}
				} catch (ActivityNotFoundException anfe) {
					ToastDialog.show(ShowEmailActivity.this, getResources().getString(
							R.string.emailnotfound), Toast.LENGTH_SHORT);
				}
			}
		});
		
		// The cast requires the code's content to parse as an email address result.
		code = codeHandler.getCodeIntent(getIntent());
		if (code != null && code.getResult() != null) {
			result = (EmailAddressParsedResult) ResultParser.parseResult(code.getResult());
			setEmailAddress(result);
			// Pre-renders the bitmap only when a code exists, so a later share can skip the
			// spinner.
			loadImage();
		} else {
			ToastDialog.show(this, getString(R.string.code_null), Toast.LENGTH_SHORT);
		}
		
		skinReceive = new SkinReceive();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		// Paired with the unregister call in onDestroy; the filter matches only the skin action
		// string.
		LocalBroadcastManager.getInstance(this).registerReceiver(skinReceive, filter);
		
		initSkin();
	}
	
	/**
	 * 	初始化皮肤
	 */
	public void initSkin(){
		Skin s = Config.getSelectedSkin(skinData, this);
		head.setBackgroundColor(s.getBg());
		foot.setBackgroundColor(s.getBg());
		if(Config.getStatus(this)){
			//设置状态栏和标题栏颜色相同
			StatusBarCompat.setStatusBarColor(this, s.getBg());
		}
		
	}
	
	private void loadImage(){
		// A still-running earlier task is cancelled before the field is replaced, so at most one
		// load task is referenced here.
		if(loadImageTask != null){
			loadImageTask.cancel(true);
		}
		loadImageTask = new LoadImageTask();
		loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void showProgress(){
		progress.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}
	
	private void hideProgress(){
		progress.setVisibility(View.GONE);
		animationDrawable.stop();
	}
	
	/**
	 * 	分享二维码
	 */
	private void drawImage(){
		try{
			if(code != null){
				if(img != null){
					ShareCode share = new ShareCode();
					try {
						share.shareCode(ShowEmailActivity.this, code, img, ShareType.All);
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
					imageTask = new ImageTask();
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
				}
			}else{
				ToastDialog.show(this, getString(R.string.code_null), Toast.LENGTH_SHORT);
			}		
		}catch(Exception e){
			ToastDialog.show(this, getString(R.string.share_fail), Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the share task means AsyncTask calls onCancelled instead of onPostExecute, so
		// no share or hideProgress runs on a destroyed screen.
		adManager.cancelApp();
		if(imageTask != null){
			imageTask.cancel(true);
			imageTask = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceive);
		super.onDestroy();
	}
	
	/**
	 * Renders the code bitmap and then shares it; it is started only by drawImage when img is
	 * still null.
	 */
	class ImageTask extends AsyncTask<Void,Integer,Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try{
				// Renders a 400 pixel code, white and black, with padding from the lpadding
				// dimension and medium error correction; the returned value 1 carries no meaning.
				img = codeHandler.createCodeImage(code, 400, Color.WHITE, Color.BLACK, Color.BLACK, null,
					getResources().getDimensionPixelSize(R.dimen.lpadding), ErrorCorrectionLevel.M);
			}catch(Exception e){
				img = null;
			}
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			ShareCode share = new ShareCode();
			try {
				// Shares with whatever img holds after the render attempt, then hides the spinner
				// started by drawImage.
				share.shareCode(ShowEmailActivity.this, code, img, ShareType.All);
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
	 * Same render as ImageTask but with no follow-up, so it only fills img for later shares.
	 */
	class LoadImageTask extends AsyncTask<Void,Integer,Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try{
				img = codeHandler.createCodeImage(code, 400, Color.WHITE, Color.BLACK, Color.BLACK, null,
					getResources().getDimensionPixelSize(R.dimen.lpadding), ErrorCorrectionLevel.M);
			}catch(Exception e){
				img = null;
			}
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	/**使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the single sign-on handler registered for this request code, if
		// any, so a social login started during sharing can finish.
		UMSocialService mController = UMServiceFactory.getUMSocialService(Config.share);
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	    
	}
	
	/**
	 * Builds an ACTION_SEND intent on a mailto URI; each address list is attached only when it is
	 * non-null and non-empty, while subject and body go through ResultHandler.putExtra.
	 */
	final void sendEmail(String[] to, String[] cc, String[] bcc, String subject, String body){
		Intent intent = new Intent(
				Intent.ACTION_SEND, Uri.parse("mailto:"));
		if (to != null && to.length != 0) {
			intent.putExtra(Intent.EXTRA_EMAIL, to);
		}
		if (cc != null && cc.length != 0) {
			intent.putExtra(Intent.EXTRA_CC, cc);
		}
		if (bcc != null && bcc.length != 0) {
			intent.putExtra(Intent.EXTRA_BCC, bcc);
		}
		ResultHandler.putExtra(intent, Intent.EXTRA_SUBJECT, subject);
		ResultHandler.putExtra(intent, Intent.EXTRA_TEXT, body);
		intent.setType("text/plain");
		if (intent != null) {
    		// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops the mail screen from this task when the
    		// task is reset from the launcher.
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(intent);	    		
    	}
		
	}
	
	private void setEmailAddress(EmailAddressParsedResult result){
		if(result != null){
			String emailaddress="";
			// Joins the To addresses with semicolons and skips null or empty entries; for example
			// ["a@x", "", "b@y"] gives "a@x" then nothing then ";b@y", so "a@x;b@y".
			if(result.getTos() != null && result.getTos().length>0){
				for (int i = 0; i < result.getTos().length; i++) {
					if(i==0){
						emailaddress+=(result.getTos()[i] != null && result.getTos()[i].length()>0? result.getTos()[i] : "");
					}else{
						emailaddress+=(result.getTos()[i] != null && result.getTos()[i].length()>0 ? ";"+result.getTos()[i] : "");
					}
				}
			}
			// Each view keeps its layout text when its field is empty.
			if(emailaddress != null && emailaddress.length()>0){				
				email.setText(emailaddress);
			}
			if(result.getSubject() != null && result.getSubject().length()>0){				
				subject.setText(result.getSubject());
			}
			if(result.getBody() != null && result.getBody().length()>0){				
				content.setText(result.getBody());
			}
			
		}
	}
	
	class SkinReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Recheck the action so only skin broadcasts trigger a repaint.
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("com.zalmetia.skin_action")) {
				initSkin();
			}
		}

	}
	
	@Override
    public void onResume() {
        super.onResume();
        try{
        	// Analytics page timing starts here and ends in onPause; exceptions are swallowed so
        	// analytics never interrupts the lifecycle.
        	MobclickAgent.onPageStart(getLocalClassName());
        	MobclickAgent.onResume(this);
        }catch(Exception e){
        	
        }
        
    }
	
    @Override
    public void onPause() {
		try{
        	MobclickAgent.onPageEnd(getLocalClassName());
        	MobclickAgent.onPause(this);
        }catch(Exception e){
        	
        }
        // super.onPause runs after the analytics calls, mirroring onResume where super runs first.
        super.onPause();
	}
	
	
}
