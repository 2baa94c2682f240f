/*
 * Shows a help screen with four collapsible sections and two navigation buttons. Each section body
 * is a WebView that loads a local HTML page from a locale-chosen asset folder. onCreate binds the
 * views, picks that folder, wires the click handlers, then registers a local skin receiver before
 * applying the skin once. onDestroy unregisters the same receiver. initSkin recolours the header,
 * and the status bar when that setting is on, both at start and whenever the skin broadcast
 * arrives. onResume and onPause forward to the analytics agent and ignore any error it throws.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class HelpActivity extends Activity {


    /**
     * Each WebView holds one help page, and all four load from the same asset folder chosen in
     * onCreate.
     */
    private WebView codeContent;
    private WebView createContent;
    private WebView captureContent;
    private WebView introduceContent;

    private Button back;
    private Button recommended;

    /**
     * Each arrow mirrors the open state of its section: arrow_top while the matching layout is
     * shown, arrow_bottom while it is hidden.
     */
    private ImageView introduceArrow;
    private ImageView codeArrow;
    private ImageView createArrow;
    private ImageView captureArrow;

    /**
     * Each layout is switched between VISIBLE and GONE by the header row that shares its prefix.
     */
    private LinearLayout introduceLayout;
    private LinearLayout codeLayout;
    private LinearLayout createLayout;
    private LinearLayout captureLayout;

    /**
     * Passed to ConfigManager.getSelectedSkin every time the skin is applied.
     */
    private SkinDataBase skinData = new SkinDataBase();

    private RelativeLayout introduce;
    private RelativeLayout code;
    private RelativeLayout camera;
    private RelativeLayout create;
    private RelativeLayout capture;
    /**
     * The header bar, recoloured by initSkin, so it must be bound before initSkin first runs.
     */
    private RelativeLayout head;

    /**
     * Reapplies the skin only for the exact skin action string, and ignores a null intent or a
     * null action.
     */
    class SkinReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.zalmetia.skin_action")) {
                initSkin();
            }
        }
    }

    /**
     * The same instance is registered in onCreate and unregistered in onDestroy, so it must not be
     * replaced in between.
     */
    private SkinReceiver skinReceiver;
    private IntentFilter filter;

    @Override
    protected void onDestroy() {
        // Unregistering stops skin broadcasts from calling initSkin on an activity that is being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        head = (RelativeLayout) findViewById(R.id.head);

        captureContent = (WebView) findViewById(R.id.capture_content);
        codeContent = (WebView) findViewById(R.id.code_content);
        introduceContent = (WebView) findViewById(R.id.introduce_content);
        createContent = (WebView) findViewById(R.id.create_content);

        // The language and region strings feed the asset folder name. For example, language "fr"
        // and country "CA" try "html-fr" first, then "html-fr-rCA", then "html".
        String language  = Locale.getDefault().getLanguage();
        String country  = Locale.getDefault().getCountry();

        String fileName = "html-" + language;

        // Prefer language assets, then language-region assets, then the default folder
        try {
            // AssetManager.list returns the entries inside the folder. Any entry keeps the current
            // name, and an empty result moves on to the next candidate.
            if(this.getAssets().list(fileName).length > 0){

            }else{
                fileName = "html-" + language + "-r" + country;

                if(this.getAssets().list(fileName).length > 0){

                }else{
                    fileName = "html";
                }
            }
        }catch (Throwable e){
            // Any error while listing assets falls back to the default folder.
            fileName = "html";
        }

        // Only the folder's contents are checked, not these four file names, so each locale folder
        // is expected to hold all four pages.
        captureContent.loadUrl("file:///android_asset/" + fileName + "/help_capture.html");
        codeContent.loadUrl("file:///android_asset/" + fileName + "/help_code.html");
        introduceContent.loadUrl("file:///android_asset/" + fileName + "/help_introduce.html");
        createContent.loadUrl("file:///android_asset/" + fileName + "/help_create.html");

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen returns to whatever activity opened it.
                HelpActivity.this.finish();
            }
        });

        recommended = (Button) findViewById(R.id.recommended);
        recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpActivity.this, AdvertActivity.class));
            }
        });

        introduceArrow = (ImageView) findViewById(R.id.introduce_arrow);
        codeArrow = (ImageView) findViewById(R.id.code_arrow);
        createArrow = (ImageView) findViewById(R.id.create_arrow);
        captureArrow = (ImageView) findViewById(R.id.capture_arrow);

        introduceLayout = (LinearLayout) findViewById(R.id.introduce_layout);
        introduce = (RelativeLayout) findViewById(R.id.introduce);
        introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact VISIBLE counts as open, so any other state, including INVISIBLE,
                // is treated as closed and opened on click.
                if (introduceLayout.getVisibility() == View.VISIBLE) {
                    introduceLayout.setVisibility(View.GONE);
                    introduceArrow.setImageResource(R.drawable.arrow_bottom);
                } else {
                    introduceLayout.setVisibility(View.VISIBLE);
                    introduceArrow.setImageResource(R.drawable.arrow_top);
                }
            }
        });

        codeLayout = (LinearLayout) findViewById(R.id.code_layout);
        code = (RelativeLayout) findViewById(R.id.code);
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeLayout.getVisibility() == View.VISIBLE) {
                    codeLayout.setVisibility(View.GONE);
                    codeArrow.setImageResource(R.drawable.arrow_bottom);
                } else {
                    codeLayout.setVisibility(View.VISIBLE);
                    codeArrow.setImageResource(R.drawable.arrow_top);
                }
            }
        });

        // Unlike the other rows, this one does not expand; it opens the permission guide screen
        // instead.
        camera = (RelativeLayout) findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpActivity.this, PermissionActivity.class));
            }
        });

        createLayout = (LinearLayout) findViewById(R.id.create_layout);
        create = (RelativeLayout) findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createLayout.getVisibility() == View.VISIBLE) {
                    createLayout.setVisibility(View.GONE);
                    createArrow.setImageResource(R.drawable.arrow_bottom);
                } else {
                    createLayout.setVisibility(View.VISIBLE);
                    createArrow.setImageResource(R.drawable.arrow_top);
                }
            }
        });

        captureLayout = (LinearLayout) findViewById(R.id.capture_layout);
        capture = (RelativeLayout) findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captureLayout.getVisibility() == View.VISIBLE) {
                    captureLayout.setVisibility(View.GONE);
                    captureArrow.setImageResource(R.drawable.arrow_bottom);
                } else {
                    captureLayout.setVisibility(View.VISIBLE);
                    captureArrow.setImageResource(R.drawable.arrow_top);
                }
            }
        });

        // Registration happens after every view is bound, so a broadcast that arrives at once can
        // safely call initSkin.
        skinReceiver = new SkinReceiver();
        filter = new IntentFilter();
        filter.addAction("com.zalmetia.skin_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(skinReceiver, filter);

        // Applies the current skin once, because the receiver only reacts to later changes.
        initSkin();
    }

    /**
     * Reads the selected skin on each call rather than caching it, so the latest choice is always
     * used.
     */
    public void initSkin(){
        Skin s = ConfigManager.getSelectedSkin(skinData, this);
        head.setBackgroundColor(s.getBg());

        // The status bar is recoloured only when the status setting is enabled; otherwise it keeps
        // its existing colour.
        if (ConfigManager.getStatus(this)) {
            StatusBarCompat.setStatusBarColor(this, s.getBg());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics failures are swallowed so they cannot interrupt the lifecycle.
        try {
            MobclickAgent.onResume(this);
        }catch (Throwable e){

        }
    }

    @Override
    public void onPause() {
        // The analytics pause is recorded before the framework pause runs.
        try {
            MobclickAgent.onPause(this);
        }catch (Throwable e){

        }
        super.onPause();
    }

}
