/*
 * Shows a scanned SMS code and offers actions on it. onCreate reads a Code from the launch intent,
 * parses its result text with ZXing's ResultParser into an SMSParsedResult, fills the number and
 * body views, and starts LoadImageTask to render the code bitmap into img. The click handlers
 * share code, result and img: create and edit forward the code bundle to other screens, operation
 * opens an SMS composer, and share either shares the cached img or renders it first behind a
 * progress animation. Skin colours are applied in onCreate and again on each local skin broadcast;
 * the receiver is registered in onCreate and unregistered in onDestroy.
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
import com.google.zxing.client.result.SMSParsedResult;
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

public class ShowSmsActivity extends Activity {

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
	 * Shared by LoadImageTask, ImageTask and drawImage; null means no bitmap is ready yet or the
	 * last render failed, which makes share render it again before sharing.
	 */
	private Bitmap img = null;
	private AnimationDrawable animationDrawable;
	private TextView title;
	private TextView operation_txt;
	private TextView tel, sms;

	/**
	 * Stays null when the intent carried no code or no result text; the operation handler checks
	 * it before building the composer intent.
	 */
	private SMSParsedResult result;

	private Code code;

	private CodeHandler codeHandler = new CodeHandler();
	LoadImageTask loadImageTask;
	private LinearLayout recommended;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_sms);

		head = (RelativeLayout) findViewById(R.id.head);
		foot = (LinearLayout) findViewById(R.id.foot);

		ad = (ViewGroup) findViewById(R.id.ad);
		adManager = new AdManager(this);
		adManager.loadAd(ad, AdBorderType.bottom);

		progress = (LinearLayout) findViewById(R.id.progress_container);
		ImageView progressImg = (ImageView) findViewById(R.id.progress);
		// The cast needs the layout to give this ImageView an AnimationDrawable background;
		// showProgress and hideProgress start and stop it.
		animationDrawable = (AnimationDrawable) progressImg.getBackground();

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.sms));

		tel = (TextView) findViewById(R.id.tel);
		sms = (TextView) findViewById(R.id.sms);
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
				// The create and edit handlers both pass the same bundle from
				// codeHandler.getCodeBundle(code) and differ only in the target activity.
				if (code != null) {
					Intent intent = new Intent(ShowSmsActivity.this,
							ImageActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				} else {
					ToastDialog.show(ShowSmsActivity.this,
							getString(R.string.code_null),
							Toast.LENGTH_SHORT);
				}
			}
		});

		edit = (LinearLayout) findViewById(R.id.edit);

		share = (LinearLayout) findViewById(R.id.share);

		operation = (LinearLayout) findViewById(R.id.operation);
		operation_txt = (TextView) findViewById(R.id.operation_txt);
		operation_txt.setText(getString(R.string.send));
		operation_txt.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.title_send_style), null,
				null, null);

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (code != null) {
					Intent intent = new Intent(ShowSmsActivity.this,
							CreateActivity.class);
					intent.putExtras(codeHandler.getCodeBundle(code));
					startActivity(intent);
				} else {
					ToastDialog.show(ShowSmsActivity.this,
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
						// The recipient comes from the text in the tel view, which setSms fills
						// with every number joined by commas, e.g. numbers "111" and "222" give
						// "smsto:111,222".
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								Uri.parse("smsto:" + tel.getText()));
						// sms_body is added only for a non-empty body, so a code without a body
						// opens the composer with an empty message.
						if (result.getBody() != null
								&& result.getBody().length() > 0) {
							intent.putExtra("sms_body", result.getBody());
						}
						intent.putExtra("compose_mode", true);
						// With this flag, resetting the task clears the composer and anything
						// above it, so returning to the app lands back on this screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intent);
					} else {
						ToastDialog.show(ShowSmsActivity.this,
								getString(R.string.code_null),
								Toast.LENGTH_SHORT);
					}
				} catch (ActivityNotFoundException anfe) {
					// Thrown by startActivity when no installed app handles ACTION_SENDTO for an
					// smsto URI.
					ToastDialog.show(ShowSmsActivity.this,
							getResources().getString(R.string.smsnotfound),
							Toast.LENGTH_SHORT);
				}
			}
		});

		code = codeHandler.getCodeIntent(getIntent());

		if (code != null && code.getResult() != null) {
			// The cast holds only when ResultParser recognises the result text as an SMS result;
			// parsing happens once here and the parsed object is reused by the operation handler.
			result = (SMSParsedResult) ResultParser.parseResult(code
					.getResult());
			setSms(result);

			// Rendering starts right away so that a later share tap can usually use img without
			// waiting.
			loadImage();

		} else {
			ToastDialog.show(ShowSmsActivity.this,
					getString(R.string.code_null),
					Toast.LENGTH_SHORT);
		}

		// Only broadcasts sent through LocalBroadcastManager with this action reach the receiver;
		// onDestroy unregisters it.
		skinReceive = new SkinReceive();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		LocalBroadcastManager.getInstance(this).registerReceiver(skinReceive,
				filter);

		initSkin();
	}

	/**
	 * Colours the header and footer with the selected skin's background, and the status bar too
	 * when Config.getStatus is true; called from onCreate and from SkinReceive, so a skin change
	 * applies without recreating the activity.
	 */
	public void initSkin() {
		Skin s = Config.getSelectedSkin(skinData, ShowSmsActivity.this);

		head.setBackgroundColor(s.getBg());
		foot.setBackgroundColor(s.getBg());

		if (Config.getStatus(ShowSmsActivity.this)) {
			StatusBarCompat.setStatusBarColor(ShowSmsActivity.this, s.getBg());
		}
	}

	private void loadImage() {
		if (loadImageTask != null) {
			// cancel(true) may interrupt the running render; the field then points at the new
			// task.
			loadImageTask.cancel(true);
		}
		loadImageTask = new LoadImageTask();
		// THREAD_POOL_EXECUTOR lets this render run alongside an ImageTask instead of queueing
		// behind it on the serial default executor.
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
	 * Has three outcomes: share the cached img, start ImageTask to render and then share, or show
	 * code_null when there is no code. Exceptions other than the two checked ones caught inside
	 * reach the outer catch and show share_fail.
	 */
	private void drawImage() {
		try {
			if (code != null) {
				if (img != null) {

					ShareCode share = new ShareCode();
					try {
						share.shareCode(ShowSmsActivity.this, code, img, ShareType.All);
					} catch (WriterException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the
					// newest ImageTask opens the share dialog.
					if (imageTask != null) {
						imageTask.cancel(true);
					}
					// Shown before the task starts; ImageTask.onPostExecute hides it.
					showProgress();
					imageTask = new ImageTask();
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				ToastDialog.show(ShowSmsActivity.this,
						getString(R.string.code_null),
						Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			ToastDialog.show(ShowSmsActivity.this,
					getString(R.string.share_fail), Toast.LENGTH_SHORT);
		}

	}

	ImageTask imageTask;

	/**
	 * Renders on a worker thread, then shares and hides the progress animation on the UI thread in
	 * onPostExecute.
	 */
	class ImageTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Uses the same size, colours, padding and error correction level as
				// LoadImageTask, so both paths produce the same bitmap for img.
				img = codeHandler.createCodeImage(code, 400, Color.WHITE,
						Color.BLACK, Color.BLACK, null, getResources()
								.getDimensionPixelSize(R.dimen.lpadding),
						ErrorCorrectionLevel.M);
			} catch (Exception e) {
				// On failure img is reset to null and onPostExecute still calls shareCode with it.
				img = null;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

			ShareCode share = new ShareCode();
			try {
				share.shareCode(ShowSmsActivity.this, code, img, ShareType.All);
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Runs after shareCode even when it threw WriterException or IOException, because both
			// are caught above.
			hideProgress();

			super.onPostExecute(result);
		}
	}

	/**
	 * Fills img in the background for later shares; its onPostExecute does nothing beyond the
	 * superclass call.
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
			// Ignores intents without the skin action, though the filter registered in onCreate
			// admits only that action.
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
		// Cancelling imageTask keeps its onPostExecute from sharing or touching views after the
		// activity is gone.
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
		// The service is looked up by Config.share; only a request code with a registered SSO
		// handler has its result forwarded.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService(Config.share);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Leaves a view with its layout text when the matching field is null or empty.
	 */
	private void setSms(SMSParsedResult result) {
		if (result != null) {
			if (result.getBody() != null && result.getBody().length() > 0) {
				sms.setText(result.getBody());
			}
			if (result.getNumbers() != null && result.getNumbers().length > 0) {
				String tels = result.getNumbers()[0];
				// Starts at index 1 because the first number is already in tels, so one number
				// gives "111" with no comma.
				for (int i = 1; i < result.getNumbers().length; i++) {
					tels += "," + result.getNumbers()[i];
				}
				tel.setText(tels);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Analytics errors are swallowed so that they cannot break resuming the screen.
		try {
			MobclickAgent.onPageStart(getLocalClassName());
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		// Ends the analytics page before super.onPause, the mirror of the order in onResume.
		try {
			MobclickAgent.onPageEnd(getLocalClassName());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
		super.onPause();
	}
}
