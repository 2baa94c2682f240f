/*
 * Shows the network name, password and encryption type from a scanned Wi-Fi code and can join that
 * network, besides the image, edit and share actions. onCreate reads the Code from the launching
 * intent, parses its Result into a WifiParsedResult held in result, and fills the three text views
 * from it. The connect button passes that result to WifiConfigManager built on the system
 * WifiManager. A LoadImageTask renders img in the background for sharing; if img is still null,
 * drawImage starts an ImageTask that renders and then shares. A local broadcast receiver
 * re-applies the skin colours whenever the skin changes.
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
import android.net.wifi.WifiManager;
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
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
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
import com.zalmetia.wifi.WifiConfigManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;

/**
 * 显示手机wifi界面
 *
 */
public class ShowWifiActivity extends Activity {

    /**
     * 界面头
     */
    private RelativeLayout head;

    /**
     * 界面尾
     */
    private LinearLayout foot;

    /**
     * 广告条
     */
    private ViewGroup ad;

    /**
     * 广告管理器
     */
    private AdManager adManager;

    /**
     * 正在获取图片或分享进度
     */
    private LinearLayout progress;

    /**
     * 标题
     */
    private TextView title;

    /**
     * 二维码Wifi
     */
    private WifiParsedResult result;

    /**
     * wifi账号
     */
    private TextView account;

    /**
     * wifi密码
     */
    private TextView password;

    /**
     * wifi网络加密类型
     */
    private TextView type;

    /**
     * IntentFilter
     */
    private IntentFilter filter;

    /**
     * 二维码
     */
    private Code code;

    /**
     * CodeHandler
     */
    private CodeHandler codeHandler = new CodeHandler();

    /**
     * 皮肤管理器
     */
    private SkinDataBase skinData = new SkinDataBase();

    /**
     * 返回
     */
    private Button back;

    /**
     * 生成二维码
     */
    private Button create;

    /**
     * 编辑
     */
    private LinearLayout edit;

    /**
     * 分享
     */
    private LinearLayout share;

    /**
     * 操作
     */
    private LinearLayout operation;

    /**
     * 推荐软件
     */
    private LinearLayout recommended;

    /**
     * 皮肤变化广播接受器
     */
    private SkinReceive skinReceive;

    /**
     * 动画
     */
    private AnimationDrawable animationDrawable;

    /**
     * 图像任务
     */
    ImageTask imageTask;

    /**
     * 获取图像文件线程
     */
    LoadImageTask loadImageTask;

    /**
     * 操作按钮文本
     */
    private TextView operation_txt;

    /**
     * Bitmap
     */
    private Bitmap img = null;

    /**
     * Views and handlers are set up before the code is read; the handlers read code and result
     * only when clicked, so both are filled before any click can reach them. initSkin runs last
     * because it needs head and foot.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_wifi);

        head = (RelativeLayout) findViewById(R.id.head);
        foot = (LinearLayout) findViewById(R.id.foot);

        ad = (ViewGroup) findViewById(R.id.ad);
        adManager = new AdManager(this);
        adManager.loadAd(ad, AdBorderType.bottom);

        progress = (LinearLayout) findViewById(R.id.progress_container);
        // The background of the progress ImageView must be an AnimationDrawable, or this cast
        // throws during onCreate.
        animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.progress)).getBackground();

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.wifi));

        account = (TextView) findViewById(R.id.account);
        password = (TextView) findViewById(R.id.password);
        type = (TextView) findViewById(R.id.type);

        back = (Button) findViewById(R.id.back);
        create = (Button) findViewById(R.id.create);

        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Passes the code to ImageActivity as the Bundle that CodeHandler builds; with no code,
        // only a toast is shown.
        create.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (code != null) {
                    Intent intent = new Intent(ShowWifiActivity.this, ImageActivity.class);
                    intent.putExtras(codeHandler.getCodeBundle(code));
                    startActivity(intent);
                } else {
                    ToastDialog.show(ShowWifiActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
                }
            }
        });

        edit = (LinearLayout) findViewById(R.id.edit);
        share = (LinearLayout) findViewById(R.id.share);

        operation = (LinearLayout) findViewById(R.id.operation);
        operation_txt = (TextView) findViewById(R.id.operation_txt);
        // The shared operation button is relabelled and given the Wi-Fi icon, so here it connects
        // instead of saving.
        operation_txt.setText(getString(R.string.connection));
        operation_txt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.title_wifi_style),
                null, null, null);

        // Opens CreateActivity with the same Bundle, so the editor starts from the current code.
        edit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (code != null) {
                    Intent intent = new Intent(ShowWifiActivity.this, CreateActivity.class);
                    intent.putExtras(codeHandler.getCodeBundle(code));
                    startActivity(intent);
                } else {
                    ToastDialog.show(ShowWifiActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
                }
            }
        });

        share.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                drawImage();
            }
        });

        recommended = (LinearLayout) findViewById(R.id.recommended);
        recommended.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                adManager.loadApp();
            }
        });

        /**
         * 操作
         */
        operation.setOnClickListener(new OnClickListener() {
            // Needs the parsed Wi-Fi result, not just the code. runOnUiThread called from this
            // click handler runs the toast at once, because clicks are already on the UI thread;
            // WifiConfigManager.execute then receives the parsed network.
            public void onClick(View v) {
                if (result != null) {
                    WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    if (wm != null) {
                        ShowWifiActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastDialog.show(ShowWifiActivity.this,
                                        getString(R.string.connectioning), Toast.LENGTH_SHORT);
                            }
                        });
                        WifiConfigManager manager = new WifiConfigManager(wm);
                        manager.execute(result);
                    }
                } else {
                    ToastDialog.show(ShowWifiActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
                }
            }
        });

        code = codeHandler.getCodeIntent(getIntent());
        if (code != null && code.getResult() != null) {
            // parseResult picks the parsed type from the raw text, and the cast only works when
            // that type is WifiParsedResult.
            result = (WifiParsedResult) ResultParser.parseResult(code.getResult());
            // Renders the bitmap ahead of time, so that a share after this task finishes skips the
            // ImageTask and its progress overlay.
            loadImage();
        } else {
            ToastDialog.show(this, getString(R.string.code_null), Toast.LENGTH_SHORT);
        }
        // Called even when no code was found; a null result leaves all three views at their layout
        // text.
        setWifi(result);

        skinReceive = new SkinReceive();
        filter = new IntentFilter();
        filter.addAction("com.zalmetia.skin_action");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // arrive; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(skinReceive, filter);

        initSkin();
    }

    /**
     * 初始化皮肤
     */
    public void initSkin() {

        // Head and foot both take the selected skin's background colour; the status bar is tinted
        // with it only when Config.getStatus returns true.
        Skin skin = Config.getSelectedSkin(skinData, this);
        head.setBackgroundColor(skin.getBg());
        foot.setBackgroundColor(skin.getBg());
        if (Config.getStatus(this)) {
            StatusBarCompat.setStatusBarColor(this, skin.getBg());
        }
    }

    /**
     * 设置二维码图片
     */
    private void loadImage() {
        // cancel(true) on the earlier task interrupts its thread, but a render already under way
        // may still assign img when it ends.
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
        }
        loadImageTask = new LoadImageTask();
        loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 显示进度
     */
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    /**
     * 隐藏进度
     */
    private void hideProgress() {
        progress.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * 绘制二维码图片
     */
    private void drawImage() {
        // With a rendered img it shares at once; otherwise it shows the progress overlay and lets
        // ImageTask render and share. For example, tapping share before LoadImageTask has finished
        // takes the second path.
        try {
            if (code != null) {
                if (img != null) {
                    ShareCode sc = new ShareCode();
                    try {
                        // WriterException and IOException from sharing are only printed, with no
                        // toast; other exceptions reach the outer catch and show share_fail.
                        sc.shareCode(this, code, img, ShareType.All);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Cancels an ImageTask that is still running, so that repeated taps start a
                    // fresh render.
                    if (imageTask != null) {
                        imageTask.cancel(true);
                    }

                    showProgress();
                    imageTask = new ImageTask();
                    imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                ToastDialog.show(this, getString(R.string.code_null), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            ToastDialog.show(this, getString(R.string.share_fail), Toast.LENGTH_SHORT);
        }
    }

    protected void onDestroy() {

        // Cancels the ImageTask so that its onPostExecute does not run for a destroyed activity.
        adManager.cancelApp();

        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }

        // 取消接收皮肤变化广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceive);

        super.onDestroy();
    }

    /**
     * 设置Wifi
     *
     * @param result
     */
    private void setWifi(WifiParsedResult result) {
        // Each field is written only when it is non-empty; for example, a code for an open network
        // with an empty password leaves the password view at its layout text, while the network
        // name and type are still shown.
        if (result != null) {
            if (result.getSsid() != null && result.getSsid().length() > 0) {
                account.setText(result.getSsid());
            }
            if (result.getPassword() != null && result.getPassword().length() > 0) {
                password.setText(result.getPassword());
            }
            if (result.getNetworkEncryption() != null && result.getNetworkEncryption().length() > 0) {
                type.setText(result.getNetworkEncryption());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the share service's SSO handler; the handler is non-null only
        // for request codes that belong to share logins.
        UMSocialService mController = UMServiceFactory.getUMSocialService(Config.share);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 图像任务
     *
     * @see AsyncTask<Void, Integer, Integer>
     */
    class ImageTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Runs on a pool thread with the same arguments as the text screen. Any render
                // failure sets img to null, and the fixed return value 1 is never read.
                img = codeHandler.createCodeImage(code, 400, Color.WHITE, Color.BLACK, Color.BLACK, null,
                        getResources().getDimensionPixelSize(R.dimen.lpadding), ErrorCorrectionLevel.M);
            } catch (Exception e) {
                img = null;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread and shares even when img is null; the progress overlay is
            // hidden after the share call has returned.
            ShareCode sc = new ShareCode();

            try {
                sc.shareCode(ShowWifiActivity.this, code, img, ShareType.All);
            } catch (WriterException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            hideProgress();
            super.onPostExecute(result);
        }
    }

    // 获取图片文件
    class LoadImageTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Renders like ImageTask but does not share; its only effect is img, which drawImage reads
         * later.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                img = codeHandler.createCodeImage(code, 400, Color.WHITE, Color.BLACK, Color.BLACK, null,
                        getResources().getDimensionPixelSize(R.dimen.lpadding), ErrorCorrectionLevel.M);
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

    @Override
    public void onResume() {
        super.onResume();
        // Analytics calls are wrapped so that a failure inside them cannot stop the activity from
        // resuming.
        try {
            MobclickAgent.onPageStart(getLocalClassName()); // 统计页面
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        // Here super.onPause runs first, and the page end and pause are recorded after it.
        super.onPause();
        try {
            MobclickAgent.onPageEnd(getLocalClassName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
            MobclickAgent.onPause(this);
        } catch (Exception e) {
        }
    }

    /**
     * 皮肤变化广播接受器
     *
     */
    class SkinReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-applies the skin only for the skin-change action; any other action and any intent
            // without an action are ignored.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.zalmetia.skin_action")) {
                    initSkin();
                }
            }
        }
    }
}
