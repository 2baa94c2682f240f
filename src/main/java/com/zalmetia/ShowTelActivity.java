/*
 * Shows a scanned phone number code and offers actions on it. onCreate takes a Code from the
 * launch intent, parses its result text with ZXing's ResultParser into a TelParsedResult, shows
 * the number, and starts LoadImageTask to render the code bitmap into img. The click handlers
 * share code, result and img: create and edit forward the code bundle, operation opens the dialer,
 * and share either shares the cached img or renders it first behind a progress animation. Skin
 * colours come from Config at creation and again on each local skin broadcast, with the receiver
 * registered in onCreate and unregistered in onDestroy.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.TelParsedResult;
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

public class ShowTelActivity extends Activity {

	private RelativeLayout head;
	private LinearLayout foot;

	private SkinDataBase skinData = new SkinDataBase();

	private SkinReceive skinReceive;
	private IntentFilter filter;

	private Button back, create;

	private ViewGroup ad;
	private AdManager adManager;

	private LinearLayout share, edit, operation;

	private LinearLayout progress;
	/**
	 * Written by both background tasks and read by drawImage; null means there is no bitmap yet or
	 * the last render failed, so share has to render before sharing.
	 */
	private Bitmap img = null;
	private AnimationDrawable animationDrawable;
	private TextView title;
	private TextView operation_txt;
	private TextView tel;

	/**
	 * Stays null when the intent held no code or no result text; the call handler tests it before
	 * dialing.
	 */
	private TelParsedResult result;

	private Code code;

	private CodeHandler codeHandler = new CodeHandler();
	LoadImageTask loadImageTask;
	private LinearLayout recommended;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_tel);

		head = (RelativeLayout) findViewById(R.id.head);
		foot = (LinearLayout) findViewById(R.id.foot);

		ad = (ViewGroup) findViewById(R.id.ad);
		adManager = new AdManager(this);
		adManager.loadAd(ad, AdBorderType.bottom);

		progress = (LinearLayout) findViewById(R.id.progress_container);
		ImageView progressImg = (ImageView) findViewById(R.id.progress);
		// The layout must give this ImageView an AnimationDrawable background for the cast to
		// work; the show and hide helpers start and stop the animation.
		animationDrawable = (AnimationDrawable) progressImg.getBackground();

		title = (TextView) findViewById(R.id.title);

		title.setText(getString(R.string.tel));

		tel = (TextView) findViewById(R.id.tel);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		create = (Button) findViewById(R.id.create);
		create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both create and edit send the bundle built by codeHandler.getCodeBundle(code);
				// only the target activity differs.
				if (code != null) {
					Intent intent = new Intent(ShowTelActivity.this,
							ImageActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				} else {
					ToastDialog.show(ShowTelActivity.this,
							getString(R.string.code_null),
							Toast.LENGTH_SHORT);
				}
			}
		});

		edit = (LinearLayout) findViewById(R.id.edit);

		share = (LinearLayout) findViewById(R.id.share);

		operation = (LinearLayout) findViewById(R.id.operation);
		operation_txt = (TextView) findViewById(R.id.operation_txt);
		operation_txt.setText(getString(R.string.call));
		operation_txt.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.title_call_style), null,
				null, null);

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (code != null) {
					Intent intent = new Intent(ShowTelActivity.this,
							CreateActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				} else {
					ToastDialog.show(ShowTelActivity.this,
							getString(R.string.code_null),
							Toast.LENGTH_SHORT);
				}
			}
		});

		recommended = (LinearLayout) findViewById(R.id.recommended);

		recommended.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adManager.loadApp();
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawImage();
			}
		});

		operation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (result != null) {
						// ACTION_DIAL opens the dialer with the number filled in and leaves
						// placing the call to the user; the URI comes from the parsed result, not
						// from the tel view.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(result.getTelURI()));
						// Clears the dialer from the task on a task reset, so relaunching the app
						// returns here.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intent);
					} else {
						ToastDialog.show(ShowTelActivity.this,
								getString(R.string.code_null),
								Toast.LENGTH_SHORT);
					}
				} catch (ActivityNotFoundException anfe) {
					// Reached when no installed app handles ACTION_DIAL for the tel URI.
					ToastDialog.show(ShowTelActivity.this, getResources()
							.getString(R.string.telnotfound), Toast.LENGTH_SHORT);
				}
			}
		});

		code = codeHandler.getCodeIntent(getIntent());

		if (code != null && code.getResult() != null) {
			// The cast depends on ResultParser classifying the result text as a phone number; the
			// parsed object is kept for the call handler.
			result = (TelParsedResult) ResultParser.parseResult(code
					.getResult());
			setTel(result);

			// Renders early so a share tap usually finds img ready.
			loadImage();

		} else {
			ToastDialog.show(ShowTelActivity.this,
					getString(R.string.code_null),
					Toast.LENGTH_SHORT);
		}

		// The receiver only hears broadcasts sent with this action through LocalBroadcastManager;
		// onDestroy removes it.
		skinReceive = new SkinReceive();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		LocalBroadcastManager.getInstance(this).registerReceiver(skinReceive,
				filter);

		initSkin();
	}

	/**
	 * Reads the selected skin and colours the header and footer with its background, and the
	 * status bar when Config.getStatus allows it; SkinReceive calls it again so the screen follows
	 * skin changes while open.
	 */
	public void initSkin() {
		Skin s = Config.getSelectedSkin(skinData, ShowTelActivity.this);

		head.setBackgroundColor(s.getBg());
		foot.setBackgroundColor(s.getBg());

		if (Config.getStatus(ShowTelActivity.this)) {
			StatusBarCompat.setStatusBarColor(ShowTelActivity.this, s.getBg());
		}
	}

	private void loadImage() {
		if (loadImageTask != null) {
			// cancel(true) may interrupt a running render before the field is replaced by the new
			// task.
			loadImageTask.cancel(true);
		}
		loadImageTask = new LoadImageTask();
		// Runs on the thread pool so it does not wait behind an ImageTask on the default serial
		// executor.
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

	/**
	 * Shares img directly when it exists, otherwise starts ImageTask to render and then share, and
	 * shows code_null without a code. Any exception other than the two checked ones caught inside
	 * ends in the share_fail message.
	 */
	private void drawImage() {
		try {
			if (code != null) {
				if (img != null) {

					ShareCode share = new ShareCode();
					try {
						share.shareCode(ShowTelActivity.this, code, img, ShareType.All);
					} catch (WriterException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					// Cancelling the older task means it gets onCancelled rather than
					// onPostExecute, so repeated taps open one share dialog.
					if (imageTask != null) {
						imageTask.cancel(true);
					}
					// Made visible before the task starts and hidden again at the end of
					// ImageTask.onPostExecute.
					showProgress();
					imageTask = new ImageTask();
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				ToastDialog.show(ShowTelActivity.this,
						getString(R.string.code_null),
						Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			ToastDialog.show(ShowTelActivity.this,
					getString(R.string.share_fail), Toast.LENGTH_SHORT);
		}

	}

	ImageTask imageTask;

	/**
	 * The bitmap is made on a worker thread; sharing and hiding the progress animation happen on
	 * the UI thread in onPostExecute.
	 */
	class ImageTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Same arguments as LoadImageTask, so either task yields the same bitmap.
				img = codeHandler.createCodeImage(code, 400, Color.WHITE,
						Color.BLACK, Color.BLACK, null, getResources()
								.getDimensionPixelSize(R.dimen.lpadding),
						ErrorCorrectionLevel.M);
			} catch (Exception e) {
				// A failed render leaves img null, and onPostExecute still hands it to shareCode.
				img = null;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

			ShareCode share = new ShareCode();
			try {
				share.shareCode(ShowTelActivity.this, code, img, ShareType.All);
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached even when shareCode threw one of the two caught checked exceptions, so the
			// animation stops in those cases too.
			hideProgress();

			super.onPostExecute(result);
		}
	}

	/**
	 * Only fills img for later shares; it shows no progress and does not share.
	 */
	class LoadImageTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				img = codeHandler.createCodeImage(code, 400, Color.WHITE,
						Color.BLACK, Color.BLACK, null, getResources()
								.getDimensionPixelSize(R.dimen.lpadding),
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

	class SkinReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against intents without the skin action, although the registered filter
			// already limits delivery to it.
			if (intent == null
					|| intent.getAction() == null
					|| !intent.getAction().equals("com.zalmetia.skin_action")) {
				return;
			}
			initSkin();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling imageTask stops a pending share from running after the screen is destroyed.
		adManager.cancelApp();
		if (imageTask != null) {
			imageTask.cancel(true);
			imageTask = null;
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceive);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the service by Config.share; the result is forwarded only when an SSO handler
		// exists for this request code.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService(Config.share);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void setTel(TelParsedResult result) {
		// The tel view keeps its layout text when the number is null or empty.
		if (result != null && result.getNumber() != null
				&& result.getNumber().length() > 0) {
			tel.setText(result.getNumber());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Analytics failures are swallowed so resuming continues.
		try {
			MobclickAgent.onPageStart(getLocalClassName());
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		// The analytics page ends before super.onPause, the reverse of the order in onResume.
		try {
			MobclickAgent.onPageEnd(getLocalClassName());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
		super.onPause();
	}
}
