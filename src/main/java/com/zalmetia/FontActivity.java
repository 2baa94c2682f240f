/*
 * Lets the user pick an app font scale with FontView and previews it on the title, the sample text
 * and the confirm button; when the chosen scale differs from the stored one, it asks to restart
 * the app through SplashActivity. initData records each view's normal text size in textSizes
 * before any scaling, and initTextSize multiplies those sizes by FontView's current scale, so a
 * normal size of 16 px at scale 1.25 becomes 20 px. The ad title bar is rebuilt whenever
 * operatorInfo reports new ad info, through a listener added in initData and removed in
 * destroyView.
 */
package com.zalmetia;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.FontView;
import com.zalmetia.view.extend.AdaptiveTextView;

public class FontActivity extends BaseActivity {
    /**
     * App entry icon that AppManager may hide; its visibility is passed to the ad bar.
     */
    private ImageView app;
    private AdTitleView adTitles;

    private TextView title;
    /**
     * Sample text that is first sized at the largest scale. Once it is laid out, its height
     * becomes its minimum height, so the preview keeps that height as smaller scales are chosen.
     * The stored scale is then applied, and initTextSize runs directly when setFontScale returns
     * false.
     */
    private AdaptiveTextView text;

    /**
     * Scale picker: onItemClick and getTextFontScale drive the preview, and getFontScale is the
     * value the confirm button saves.
     */
    private FontView font;

    private Button sure;

    //广告信息事件
    private OnActionListener onAdInfoListener;

    //初始化
    @Override
    protected void initView() {

        setContentView(R.layout.activity_font);

        //设置返回监听
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取广告条
        adTitles = findViewById(R.id.ad_titles);

        //app页
        app = findViewById(R.id.app);

        //设置app点击
        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //App页
                startActivity(new Intent(FontActivity.this, AppActivity.class));
            }
        });

        //标题
        title = findViewById(R.id.title);

        //文本
        text = findViewById(R.id.text);

        //字体选择
        font = findViewById(R.id.font);

        //滑动改变文字大小
        font.setOnItemClickListener(new OnItemValueClickListener<Float>() {
            // Each pick rescales all three preview views from their normal sizes, so repeated
            // picks do not compound.
            @Override
            public void onItemClick(Float value) {
                //初始化文字大小
                initTextSize();
            }
        });

        //确定按钮
        sure = findViewById(R.id.sure);

        //确定按钮事件
        sure.setOnClickListener(new View.OnClickListener() {
            // setAppFontScale returns false when the scale matches the stored one, and the screen
            // just closes; otherwise the user is asked to restart, and accepting clears the app
            // font size and restarts from SplashActivity in a new, cleared task.
            @Override
            public void onClick(View v) {
                //文字大小没有改变
                if (!ConfigManager.setAppFontScale(font.getFontScale())) {
                    finish();
                }
                else {
                    //实例化常见对话框
                    CommonDialog dialog = new CommonDialog(FontActivity.this, MainApplication.getResString(R.string.font_restart), false);

                    //设置对话框回调
                    dialog.setOnDialogListener(new OnDialogListener() {
                        //同意
                        @Override
                        public void onSure() {
                            //清除App字体大小设置
                            ConfigManager.clearAppFontSize();

                            //启动页
                            Intent intent = new Intent(FontActivity.this, SplashActivity.class);

                            //设置新任务和清空之前的任务栈
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            //开启页面
                            startActivity(intent);

                            //关闭当前页
                            finish();
                        }

                        //取消
                        @Override
                        public void onCancel() {
                            // Declining the restart only closes this screen; the new scale was
                            // already passed to setAppFontScale above.
                            finish();
                        }
                    });

                    //显示对话框
                    dialog.show();
                }
            }
        });

        //初始化背景内容
        setBackgroundView(findViewById(R.id.head));
    }

    //初始化数据
    @Override
    protected void initData() {

        //屏蔽App布局
        AppManager.getInstance().shiledAppLayout(app);

        //初始化广告条
        adTitles.init(operatorInfo.getTitleAds(), app.getVisibility() == View.VISIBLE);

        //初始化文字大小数组(需在初始化字体大小设置之前)
        textSizes = new float[] {font.getTextNormalSize(title.getTextSize()), font.getTextNormalSize(text.getTextSize()), font.getTextNormalSize(sure.getTextSize())};

        //设置为最大字体
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[1] * font.getMaxFontScale());

        //监听文本布局
        text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //布局发送变化
            @Override
            public void onGlobalLayout() {
                //获取文本高度
                int height = text.getHeight();

                //布局完成
                if (height > 0) {
                    //移除监听
                    text.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    //初始化自适应文本框高度
                    text.setMinHeight(height);

                    //设置字体大小
                    if (!font.setFontScale(ConfigManager.getFontScale())) {
                        //初始化文字大小
                        initTextSize();
                    }
                }
            }
        });

        //实例化事件
        onAdInfoListener = new OnActionListener() {
            // Rebuilds the ad bar each time ad info arrives, with the same app-icon visibility
            // flag as in initData.
            @Override
            public void onAction() {
                //初始化广告条
                adTitles.init(operatorInfo.getTitleAds(), app.getVisibility() == View.VISIBLE);
            }
        };

        //添加订阅者
        operatorInfo.addOnAdInfoListener(onAdInfoListener);

        //加载广告信息
        operatorInfo.loadAdInfos();
    }

    //销毁视图
    @Override
    protected void destroyView() {
        //移除订阅者
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }

    //文本大小数据
    private float[] textSizes;

    //初始化字体大小
    private void initTextSize() {
        //获取文字缩放比例
        float fontScale = font.getTextFontScale();

        //设置标题文本
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[0] * fontScale);

        //设置文本
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[1] * fontScale);

        //设置确定文本
        sure.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[2] * fontScale);
    }
}
