/*
 * Lists guides for granting the app's permissions, grouped into two collapsible sections. Each
 * guide row opens PermissionWebActivity with a local HTML asset URL and a title string. A settings
 * button hands off to PermissionManager, and a back button closes the screen. Skin handling
 * registers a local receiver in onCreate, applies the skin once, reapplies it on each skin
 * broadcast, and unregisters the receiver in onDestroy. onResume and onPause forward to the
 * analytics agent and ignore its errors.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.config.PermissionManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

public class PermissionActivity extends Activity {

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

    private Button back;
    private Button setting;

    /**
     * Each arrow shows arrow_top while its group is expanded and arrow_bottom while it is
     * collapsed.
     */
    private ImageView safeArrow;
    private ImageView systemArrow;

    private LinearLayout systemPermissionLayout;
    private LinearLayout safePermissionLayout;

    /**
     * Rows that each open one guide page; the last one, other, is the catch-all entry.
     */
    private RelativeLayout xiaomi;
    private RelativeLayout bubugao;
    private RelativeLayout lenovo;
    private RelativeLayout sony;
    private RelativeLayout meizu;
    private RelativeLayout _360;
    private RelativeLayout tencent;
    private RelativeLayout lbe;
    private RelativeLayout other;
    /**
     * Header rows that expand or collapse the two groups.
     */
    private RelativeLayout systemPermission;
    private RelativeLayout safePermission;
    private RelativeLayout head;

    /**
     * Passed to ConfigManager.getSelectedSkin every time the skin is applied.
     */
    private SkinDataBase skinData = new SkinDataBase();

    /**
     * The same instance is registered in onCreate and unregistered in onDestroy.
     */
    private SkinReceiver skinReceiver;
    private IntentFilter filter;

    /**
     * The asset base folder is fixed, so these guides are not chosen by locale.
     */
    private String html = "file:///android_asset/html";

    @Override
    protected void onDestroy() {
        // Unregistering stops skin broadcasts from reaching an activity that is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_permission);

        head = (RelativeLayout) findViewById(R.id.head);

        systemPermissionLayout = (LinearLayout) findViewById(R.id.system_permission_layout);
        safePermissionLayout = (LinearLayout) findViewById(R.id.safe_permission_layout);

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionActivity.this.finish();
            }
        });

        setting = (Button) findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new manager is built on every click, bound to this activity.
                PermissionManager pmgr = new PermissionManager(PermissionActivity.this);
                pmgr.setPermission();
            }
        });

        xiaomi = (RelativeLayout) findViewById(R.id.xiaomi);
        xiaomi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page URL is the fixed base plus the page file name. The title comes from a
                // string resource and is passed along as an extra.
                loadPermission(html + "/xiaomi.html", getString(R.string.phone_xiaomi));
            }
        });

        bubugao = (RelativeLayout) findViewById(R.id.bubugao);
        bubugao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPermission(html + "/bubugao.html", getString(R.string.phone_bubugao));
            }
        });

        lenovo = (RelativeLayout) findViewById(R.id.lenovo);
        lenovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPermission(html + "/lenovo.html", getString(R.string.phone_lenovo));
            }
        });

        sony = (RelativeLayout) findViewById(R.id.sony);
        sony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPermission(html + "/sony.html", getString(R.string.phone_sony));
            }
        });

        meizu = (RelativeLayout) findViewById(R.id.meizu);
        meizu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPermission(html + "/meizu.html", getString(R.string.phone_meizu));
            }
        });

        _360 = (RelativeLayout) findViewById(R.id._360);
        _360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field name begins with an underscore because a Java identifier cannot start
                // with a digit.
                loadPermission(html + "/360.html", getString(R.string.app_360));
            }
        });

        tencent = (RelativeLayout) findViewById(R.id.tencent);
        tencent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPermission(html + "/tencent.html", getString(R.string.app_tencent));
            }
        });

        lbe = (RelativeLayout) findViewById(R.id.lbe);
        lbe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPermission(html + "/lbe.html", getString(R.string.app_lbe));
            }
        });

        other = (RelativeLayout) findViewById(R.id.other);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch-all guide uses the help_camera string as its title.
                loadPermission(html + "/other.html", getString(R.string.help_camera));
            }
        });

        systemArrow = (ImageView) findViewById(R.id.system_arrow);
        safeArrow = (ImageView) findViewById(R.id.safe_arrow);

        systemPermission = (RelativeLayout) findViewById(R.id.system_permission);
        systemPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is against GONE, so any other state, including INVISIBLE, is treated
                // as open and collapses on click.
                if (systemPermissionLayout.getVisibility() == View.GONE) {
                    systemPermissionLayout.setVisibility(View.VISIBLE);
                    systemArrow.setImageResource(R.drawable.arrow_top);
                } else {
                    systemPermissionLayout.setVisibility(View.GONE);
                    systemArrow.setImageResource(R.drawable.arrow_bottom);
                }
            }
        });

        safePermission = (RelativeLayout) findViewById(R.id.safe_permission);
        safePermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule as the system group: only GONE counts as collapsed.
                if (safePermissionLayout.getVisibility() == View.GONE) {
                    safePermissionLayout.setVisibility(View.VISIBLE);
                    safeArrow.setImageResource(R.drawable.arrow_top);
                } else {
                    safePermissionLayout.setVisibility(View.GONE);
                    safeArrow.setImageResource(R.drawable.arrow_bottom);
                }
            }
        });

        skinReceiver = new SkinReceiver();
        filter = new IntentFilter();
        filter.addAction("com.zalmetia.skin_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(skinReceiver, filter);

        // Applies the current skin once, because the receiver only reacts to later changes.
        initSkin();
    }

    /**
     * Reads the selected skin on each call, so a broadcast always picks up the latest choice.
     */
    public void initSkin() {
        Skin s = ConfigManager.getSelectedSkin(skinData, this);
        head.setBackgroundColor(s.getBg());

        // The status bar is recoloured only when the status setting is enabled.
        if (ConfigManager.getStatus(this)) {
            StatusBarCompat.setStatusBarColor(this, s.getBg());
        }
    }

    /**
     * All nine guide rows go through here, so changing the extra keys affects every row at once.
     */
    private void loadPermission(String url, String title){
        Intent intent = new Intent(PermissionActivity.this, PermissionWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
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
        try {
            // The analytics pause is recorded before the framework pause runs.
            MobclickAgent.onPause(this);
        }catch (Throwable e){

        }
        super.onPause();
    }

}
