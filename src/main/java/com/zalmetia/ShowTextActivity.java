/*
 * Shows the text carried by a scanned code and lets the user open it in the image screen, edit it,
 * share it as a picture or save it to a file. onCreate reads the Code from the launching intent
 * into the code field, which every button handler reads when clicked. A LoadImageTask renders the
 * code bitmap into img in the background so that a later share can use it at once; if img is still
 * null, drawImage starts an ImageTask that renders and then shares. Saving goes through
 * SaveTextFileActivity, whose reply arrives in onActivityResult under SAVE_CODE. A local broadcast
 * receiver re-applies the skin colours whenever the skin changes.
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

import com.google.zxing.Result;
import com.google.zxing.WriterException;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 显示文本界面
 *
 *
 */
public class ShowTextActivity extends Activity {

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
     * 二维码文本
     */
    private TextView text;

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
     * Bitmap
     */
    private Bitmap img = null;

    /**
     * 保存文本文件
     */
    private static final int SAVE_CODE = 0x00000002;

    /**
     * 操作按钮文本
     */
    private TextView operation_txt;

    /**
     * Finds the views and attaches the handlers before reading the code from the intent; the
     * handlers read the code field only when clicked, so it is filled before any click can reach
     * them. initSkin runs last because it needs head and foot to be already found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_text);

        head = (RelativeLayout) findViewById(R.id.head);
        foot = (LinearLayout) findViewById(R.id.foot);

        ad = (ViewGroup) findViewById(R.id.ad);
        adManager = new AdManager(this);
        adManager.loadAd(ad, AdBorderType.bottom);

        progress = (LinearLayout) findViewById(R.id.progress_container);
        // The background of the progress ImageView must be an AnimationDrawable, or this cast
        // throws and the activity fails to start.
        animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.progress)).getBackground();

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.text));

        text = (TextView) findViewById(R.id.text);

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        create = (Button) findViewById(R.id.create);
        create.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Passes the code to ImageActivity as the Bundle that CodeHandler builds from it;
                // with no code, only a toast is shown.
                if (code != null) {
                    Intent intent = new Intent(ShowTextActivity.this, ImageActivity.class);
                    intent.putExtras(codeHandler.getCodeBundle(code));
                    startActivity(intent);
                } else {
                    ToastDialog.show(ShowTextActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
                }
            }
        });

        edit = (LinearLayout) findViewById(R.id.edit);
        share = (LinearLayout) findViewById(R.id.share);

        operation = (LinearLayout) findViewById(R.id.operation);
        operation_txt = (TextView) findViewById(R.id.operation_txt);
        operation_txt.setText(getString(R.string.save));
        operation_txt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.title_save_style),
                null, null, null);

        // Opens CreateActivity with the same Bundle, so the editor starts from the current code.
        edit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (code != null) {
                    Intent intent = new Intent(ShowTextActivity.this, CreateActivity.class);
                    intent.putExtras(codeHandler.getCodeBundle(code));
                    startActivity(intent);
                } else {
                    ToastDialog.show(ShowTextActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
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

        operation = (LinearLayout) findViewById(R.id.operation);

        // Checks for a Result as well as a Code because onActivityResult writes
        // getResult().getText() to the chosen file; SAVE_CODE (2) lets that reply be told apart
        // from share-login replies.
        operation.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (code != null && code.getResult() != null) {
                    Intent intent = new Intent(ShowTextActivity.this, SaveTextFileActivity.class);
                    ShowTextActivity.this.startActivityForResult(intent, SAVE_CODE);
                } else {
                    ToastDialog.show(ShowTextActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
                }
            }
        });

        // If the intent holds no usable code, the text view keeps its layout text and no image is
        // rendered, but every button stays clickable and shows the code_null toast.
        code = codeHandler.getCodeIntent(getIntent());
        if (code != null && code.getResult() != null) {
            setText(code.getResult());
            // Renders the bitmap ahead of time, so that a share after this task finishes skips the
            // ImageTask and its progress overlay.
            loadImage();
        } else {
            ToastDialog.show(this, getString(R.string.code_null), Toast.LENGTH_SHORT);
        }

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
        // THREAD_POOL_EXECUTOR lets this render run alongside other AsyncTasks instead of waiting
        // in the serial queue.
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
                        // WriterException and IOException from sharing are only printed, so the
                        // user sees no toast for them; other exceptions reach the outer catch and
                        // show share_fail.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is first offered to the share service's SSO
        // handler; the handler is non-null only for request codes that belong to share logins.
        UMSocialService mController = UMServiceFactory.getUMSocialService(Config.share);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (requestCode == ShowTextActivity.SAVE_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        // The "path" extra comes from SaveTextFileActivity; if the extras or the
                        // path are missing, the exception falls to the catch and save_fail is
                        // shown.
                        File file = new File(data.getExtras().getString("path"));
                        FileOutputStream outputStream = new FileOutputStream(file);
                        // getBytes() encodes with the platform default charset, and
                        // FileOutputStream creates the file or cuts an existing one to zero length
                        // before the write.
                        byte[] bytes = code.getResult().getText().getBytes();
                        outputStream.write(bytes);
                        outputStream.flush();
                        outputStream.close();
                        ToastDialog.show(this, getString(R.string.save_success), Toast.LENGTH_SHORT);
                    } catch (Exception ex) {
                        ToastDialog.show(this, getString(R.string.save_fail), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    /**
     * 设置二维码文本
     *
     * @param result
     */
    private void setText(Result result) {
        // A null Result or empty text leaves the view with its layout text; only non-empty text
        // replaces it.
        if (result != null) {
            if (result.getText() != null && result.getText().length() > 0) {
                text.setText(result.getText());
            }
        }
    }

    /**
     * 图像任务
     *
     * @see AsyncTask<Void, Integer, Integer>
     */
    class ImageTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Runs on a pool thread. Any render failure sets img to null, and the fixed return value 1
         * is never read.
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
            // Runs on the UI thread and shares even when the render failed and img is null; the
            // progress overlay is hidden after the share call has returned.
            ShareCode sc = new ShareCode();

            try {
                sc.shareCode(ShowTextActivity.this, code, img, ShareType.All);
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
         * Renders with the same arguments as ImageTask but does not share; its only effect is img,
         * which drawImage reads later.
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
        try {
            // Analytics calls are wrapped so that a failure inside them cannot stop the activity
            // from resuming.
            MobclickAgent.onPageStart(getLocalClassName()); // 统计页面
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        try {
            // The page end is recorded before super.onPause runs.
            MobclickAgent.onPageEnd(getLocalClassName()); // 保证 onPageEnd 在 onPause 之前调用
            MobclickAgent.onPause(this);
        } catch (Exception e) {
        }
        super.onPause();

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
