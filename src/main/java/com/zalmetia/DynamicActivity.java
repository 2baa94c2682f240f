/*
 * Shows a paged, pull-to-refresh list of entries loaded through DynamicTask, with an ad at the top
 * and a header that follows the selected skin. The first load starts once the list has been laid
 * out. Pull-to-refresh, the refresh button and the empty placeholder all restart from page 1 by
 * setting the adapter's init flag, while loading more asks for the next page. The task's callback
 * clears the adapter when init is set, appends the results, and updates the placeholder and the
 * refresh and loading indicators. Tapping an entry whose barcode has 8, 12 or 13 characters opens
 * it through the code handler.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.adapter.DynamicAdapter;
import com.zalmetia.code.detail.DynamicManager;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.task.DynamicTask;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.view.refresh.RefreshListView;
import com.zalmetia.view.refresh.RefreshListViewLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class DynamicActivity extends Activity {
    private Button refresh;
    private Button back;
    private CodeHandler codeHandler = new CodeHandler();
    private Button recommended;
    private RelativeLayout head;
    private SkinDataBase skinData = new SkinDataBase();
    private RelativeLayout emptyDialog;
    private SkinReceiver skinReceiver;
    private IntentFilter filter;

    private RefreshListViewLayout dynamicList;
    private RefreshListView dynamicListView;
    private DynamicAdapter dynamicAdapter;
    private DynamicTask dynamicTask;

    private LinearLayout ad;
    private AdManager adManager;

    @Override
    protected void onDestroy() {
        // Cancels any load still in progress before the skin receiver is removed.
        if (dynamicTask != null) {
            dynamicTask.cancel();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceiver);//广播销毁
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);

        ad = (LinearLayout) findViewById(R.id.ad);
        adManager = new AdManager(this);
        adManager.loadAd(ad, AdBorderType.top);

        head = (RelativeLayout) findViewById(R.id.head);
        emptyDialog = (RelativeLayout) findViewById(R.id.empty_dialog);

        refresh = (Button) findViewById(R.id.refresh);
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // The empty placeholder also works as a retry button.
        emptyDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        recommended = (Button) findViewById(R.id.recommended);
        recommended.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(DynamicActivity.this, AdvertActivity.class));
            }
        });

        dynamicList = (RefreshListViewLayout) findViewById(R.id.list_refresh);
        dynamicList.setColorSchemeResources(R.color.holo_green_dark, R.color.holo_green_light, R.color.holo_blue_dark, R.color.holo_blue_light);
        // Pull-to-refresh sets init, so the next load asks for page 1 and replaces the list
        // instead of appending.
        dynamicList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dynamicAdapter.setInit(true);
                loadDynamic();
            }
        });

        // Loading more leaves init as it is. A list that already has items therefore asks for the
        // next page and appends to it.
        dynamicList.setOnLoadListener(new RefreshListViewLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadDynamic();
            }
        });

        dynamicListView = (RefreshListView) findViewById(R.id.list);
        dynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DynamicManager manager = dynamicAdapter.getDynamic(position);
                // Entries without a non-blank barcode are ignored.
                if (manager != null && manager.dynamic != null && manager.dynamic.barcode != null && manager.dynamic.barcode.trim().length() > 0) {
                    BarcodeFormat barcodeFormat = null;
                    // The format is picked from the barcode length only: 8 gives EAN-8, 12 gives
                    // UPC-A and 13 gives EAN-13. Any other length, for example 10, opens nothing.
                    if (manager.dynamic.barcode.length() == 8) {
                        barcodeFormat = BarcodeFormat.EAN_8;
                    } else if (manager.dynamic.barcode.length() == 12) {
                        barcodeFormat = BarcodeFormat.UPC_A;
                    } else if (manager.dynamic.barcode.length() == 13) {
                        barcodeFormat = BarcodeFormat.EAN_13;
                    }
                    if (barcodeFormat != null) {
                        // Builds a result with no raw bytes or points, so the code handler can
                        // show it like a scanned code.
                        Result result = new Result(manager.dynamic.barcode, null, null, barcodeFormat);
                        codeHandler.showCodeAtFrist(DynamicActivity.this, result, "dynamic", true);
                    }
                }
            }
        });

        dynamicAdapter = new DynamicAdapter(DynamicActivity.this, dynamicListView);
        dynamicTask = new DynamicTask();
        dynamicTask.setOnLoadedListener(new DynamicTask.OnLoadedListener() {
            @Override
            public void Loaded(List<DynamicManager> list) {
                // A null list is reported as a network failure. An empty list means there is
                // nothing more to load.
                if (list != null) {
                    if (list.size() > 0) {
                        // Items are cleared only when the load was a restart, so a fresh first
                        // page replaces the old content while later pages append.
                        if (dynamicAdapter.isInit()) {
                            dynamicAdapter.clear();
                        }
                        dynamicAdapter.addItems(list);
                    } else {
                        ToastDialog.show(DynamicActivity.this, getString(R.string.load_finished), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastDialog.show(DynamicActivity.this, getString(R.string.net_failed), Toast.LENGTH_SHORT);
                }

                // Init stays set while the adapter is empty, so after a failed or empty first load
                // the next attempt still asks for page 1.
                if (dynamicAdapter.getCount() > 0) {
                    dynamicAdapter.setInit(false);
                }

                // The placeholder shows only when the adapter holds no items.
                if (dynamicAdapter.getCount() <= 0) {
                    emptyDialog.setVisibility(View.VISIBLE);
                } else {
                    emptyDialog.setVisibility(View.GONE);
                }

                // Both indicators are stopped, whichever kind of load just finished.
                dynamicList.setRefreshing(false);
                dynamicList.setLoading(false);
            }
        });

        skinReceiver = new SkinReceiver();
        filter = new IntentFilter();
        filter.addAction("com.zalmetia.skin_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(skinReceiver, filter);//注册本地广播监听器

        initSkin();

        // Runs the first load after the list's first layout pass, then removes itself so it runs
        // only once.
        dynamicList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    dynamicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    dynamicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                dynamicList.setRefreshing(true);
                dynamicAdapter.setInit(true);
                loadDynamic();
            }
        });
    }

    /**
     * Shared by the refresh button and the empty placeholder. It shows the refreshing indicator
     * and restarts from page 1.
     */
    private void refresh() {
        dynamicList.setRefreshing(true);
        dynamicAdapter.setInit(true);
        loadDynamic();
    }

    public void initSkin() {
        Skin skin = ConfigManager.getSelectedSkin(skinData, DynamicActivity.this);
        head.setBackgroundColor(skin.getBg());

        if (ConfigManager.getStatus(this)) {
            StatusBarCompat.setStatusBarColor(this, skin.getBg());
        }
    }

    private void loadDynamic() {
        // Without a network no request is made. The placeholder shows whether any items are
        // already listed, and both indicators are stopped so the list does not keep spinning.
        if (ConfigManager.isNetWork(this)) {
            emptyDialog.setVisibility(View.GONE);
            int page;
            // The page is 1 on a restart, otherwise one past the adapter's current page; after
            // page 2 the next load asks for 3. The adapter's time value is sent with it.
            if (dynamicAdapter.isInit()) {
                page = 1;
            } else {
                page = dynamicAdapter.getPage() + 1;
            }
            dynamicTask.load(dynamicAdapter.getTime(), page);
        } else {
            if (dynamicAdapter.getCount() <= 0) {
                emptyDialog.setVisibility(View.VISIBLE);
            } else {
                emptyDialog.setVisibility(View.GONE);
            }
            ToastDialog.show(DynamicActivity.this, getResources().getString(R.string.net_failed), Toast.LENGTH_SHORT);
            dynamicList.setRefreshing(false);
            dynamicList.setLoading(false);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share API as well as the default handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Analytics session tracking. Any error it throws is ignored.
            MobclickAgent.onResume(this);
        } catch (Throwable e) {
        }
    }

    public void onPause() {
        try {
            MobclickAgent.onPause(this);
        } catch (Throwable e) {
        }
        super.onPause();
    }

    class SkinReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-applies the header and status bar color when the skin action is broadcast.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.zalmetia.skin_action")) {
                initSkin();
            }
        }
    }
}
