/*
 * Plain Activity, not BaseActivity, that shows the "title" extra and loads the "url" extra into a
 * WebView. It then paints the header with the selected skin's background colour, and also the
 * status bar when ConfigManager.getStatus allows it.
 */
package com.zalmetia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;

/**
 * 权限设置说明页，显示PermissionActivity传入的"url"与"title"
 */
public class PermissionWebActivity extends Activity {

    private RelativeLayout head;

    /**
     * Handed to ConfigManager.getSelectedSkin to look up the current skin, because this class
     * applies the skin itself.
     */
    private SkinDataBase skinData = new SkinDataBase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_web);

        head = (RelativeLayout) findViewById(R.id.head);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionWebActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        WebView web = (WebView) findViewById(R.id.web);
        web.loadUrl(getIntent().getStringExtra("url"));

        Skin s = ConfigManager.getSelectedSkin(skinData, this);
        head.setBackgroundColor(s.getBg());
        // The status bar is recoloured only when this setting is on; the header is always
        // recoloured.
        if (ConfigManager.getStatus(this)) {
            StatusBarCompat.setStatusBarColor(this, s.getBg());
        }
    }
}
