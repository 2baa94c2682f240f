/*
 * Shows a paged grid of adverts downloaded as a JSON array, with pull-to-refresh and load-more
 * both driving one background AdvertTask at a time. Every refresh path (button, empty placeholder,
 * pull gesture, first layout) sets the adapter's init flag, so the task requests page 1 and
 * onPostExecute replaces the grid. Load-more leaves the flag off, so the next page is requested
 * and appended. The adapter's init flag and page counter are the state shared between the UI
 * thread and the task. A local broadcast re-applies the skin colour to the header and status bar
 * while the activity is alive.
 */
package com.zalmetia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalmetia.adapter.AdvertAdapter;
import com.zalmetia.code.detail.Advert;
import com.zalmetia.code.handler.UrlHandler;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.view.refresh.RefreshScrollViewLayout;
import com.zalmetia.view.refresh.RefreshScrollViewLayout.OnLoadListener;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

public class AdvertActivity extends Activity {

    private GridView adverts;
    private AdvertAdapter advertAdapter;
    private Button back, refresh;

    private RelativeLayout head, emptyDialog;

    private RefreshScrollViewLayout refreshScrollViewLayout;

    private LinearLayout loading;

    private IntentFilter filter;

    /**
     * One Gson instance, used on the background thread to map each array element to an Advert.
     */
    private Gson gson = new Gson();

    private SkinReceiver skinReceiver;

    /**
     * The newest load started; loadAdvert cancels it before starting another, and onDestroy
     * cancels it so no result reaches views that are gone.
     */
    private AdvertTask advertTask;

    private UrlHandler urlHandler = new UrlHandler();

    private SkinDataBase skinData = new SkinDataBase();

    /**
     * Downloads one page off the UI thread and merges it into the adapter on the UI thread. A null
     * result means the request or parsing failed; an empty list means the server returned nothing
     * more.
     */
    class AdvertTask extends AsyncTask<Void, Integer, List<Advert>> {

        @Override
        protected List<Advert> doInBackground(Void... arg0) {
            List<Advert> list = null;
            try {
                list = new ArrayList<Advert>();

                Date date = new Date();
                String stamp = date.getTime() + "";
                String page = "";
                // The init flag chooses the page: a refresh always asks for page 1, otherwise the
                // page after the adapter's last one, e.g. getPage() of 3 requests "4".
                if (advertAdapter.isInit()) {
                    page = "1";
                } else {
                    page = (advertAdapter.getPage() + 1) + "";
                }

                // Signature input: each timestamp digit followed by the page number
                String pa = "";
                // For stamp "1700" and page "2" the loop builds "12720202", which is encrypted and
                // URL-encoded as p and sent alongside the raw page and stamp.
                for (int i = 0; i < stamp.length(); i++) {
                    pa = pa + stamp.charAt(i) + page;
                }

                String p = URLEncoder.encode(ConfigManager.encrypt(pa), "utf-8");
                String url = "http://www.api.example/ProductService.svc/getAdverts?page=" + page
                        + "&stamp=" + stamp + "&p=" + p;
                CharSequence json = HttpHelper.downloadViaHttp(url,
                        HttpHelper.ContentType.JSON);
                // A body that is blank or not bracketed like a JSON array is treated as an empty
                // page rather than a failure, so the user sees the finished toast.
                if (json != null) {
                    if (json.toString().trim().length() > 0
                            && json.toString().startsWith("[")
                            && json.toString().endsWith("]")) {
                        JsonParser parser = new JsonParser();
                        JsonElement e = parser.parse(json.toString());
                        JsonArray array = e.getAsJsonArray();
                        if (array != null && array.size() > 0) {
                            for (JsonElement ele : array) {
                                // Elements Gson maps to null are skipped; an element that throws
                                // while mapping turns the whole page into a failure.
                                Advert advert = gson.fromJson(ele, Advert.class);
                                if (advert != null) {
                                    list.add(advert);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Any error, network or parse, yields null so onPostExecute reports a network
                // failure instead of the end of data.
                list = null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Advert> result) {
            if (result != null) {
                if (result.size() > 0) {
                    // The grid is cleared only when new items arrived, so a refresh that fails or
                    // comes back empty keeps the old items on screen.
                    if (advertAdapter.isInit()) {
                        advertAdapter.clear();
                    }
                    advertAdapter.addItems(result);
                } else {
                    ToastDialog.show(AdvertActivity.this,
                            getString(R.string.load_finished),
                            Toast.LENGTH_SHORT);
                }
            } else {
                ToastDialog.show(AdvertActivity.this,
                        getString(R.string.net_failed), Toast.LENGTH_SHORT);
            }
            // Init is cleared only once the grid holds items, so after an empty first load the
            // next load-more still requests page 1. The placeholder shows whenever the grid is
            // empty.
            if (advertAdapter.getCount() > 0) {
                advertAdapter.setInit(false);
                emptyDialog.setVisibility(View.GONE);
            } else {
                emptyDialog.setVisibility(View.VISIBLE);
            }
            // Both indicators stop on every outcome, so no spinner is left running.
            refreshScrollViewLayout.setRefreshing(false);
            refreshScrollViewLayout.setLoading(false);
            super.onPostExecute(result);
        }

    }

    @Override
    protected void onDestroy() {
        if (advertTask != null) {
            // Cancelling here means the task's onPostExecute never runs against a destroyed
            // activity.
            advertTask.cancel(true);
            advertTask = null;
        }
        // Pairs with the registration in onCreate and releases the manager's reference to this
        // receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceiver);
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        head = (RelativeLayout) findViewById(R.id.head);

        emptyDialog = (RelativeLayout) findViewById(R.id.empty_dialog);

        refresh = (Button) findViewById(R.id.refresh);
        refresh.setVisibility(View.VISIBLE);
        // The refresh button and the empty placeholder below both show the spinner and reload from
        // page 1.
        refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshScrollViewLayout.setRefreshing(true);
                advertAdapter.setInit(true);
                loadAdvert();
            }
        });

        emptyDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshScrollViewLayout.setRefreshing(true);
                advertAdapter.setInit(true);
                loadAdvert();
            }
        });

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshScrollViewLayout = (RefreshScrollViewLayout) findViewById(R.id.refresh_scroll);
        refreshScrollViewLayout.setColorSchemeResources(R.color.holo_green_dark,
                R.color.holo_green_light, R.color.holo_blue_dark,
                R.color.holo_blue_light);
        loading = (LinearLayout) findViewById(R.id.loading);
        refreshScrollViewLayout.setLoadingLayout(loading);

        // The pull gesture reloads from page 1; the load listener below fetches the next page and
        // leaves the init flag alone.
        refreshScrollViewLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                advertAdapter.setInit(true);
                loadAdvert();
            }
        });
        refreshScrollViewLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                loadAdvert();
            }
        });

        adverts = (GridView) findViewById(R.id.adverts);

        adverts.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Analytics errors are swallowed so a click always goes on to open the advert.
                try {
                    MobclickAgent.onEvent(AdvertActivity.this, "advert");
                } catch (Throwable e) {
                }

                // arg2 is the clicked position; an advert with a missing or blank url shows a
                // toast instead of being opened.
                Advert advert = advertAdapter.getAdvert(arg2);
                if (advert != null && advert.url != null
                        && advert.url.trim().length() > 0) {
                    urlHandler.openUrl(AdvertActivity.this, advert.url);
                } else {
                    ToastDialog.show(AdvertActivity.this, getResources()
                                    .getString(R.string.url_empty),
                            Toast.LENGTH_SHORT);
                }
            }
        });
        // Created before the first layout pass, whose listener below is the first code to use the
        // adapter.
        advertAdapter = new AdvertAdapter(this, adverts);
        skinReceiver = new SkinReceiver();
        filter = new IntentFilter();
        filter.addAction("com.zalmetia.skin_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(skinReceiver,
                filter);
        initSkin();
        // Starts the first load only after the first layout pass, then removes itself so later
        // layouts don't reload. The version check picks the removal method available on older
        // platforms.
        refreshScrollViewLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            refreshScrollViewLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            refreshScrollViewLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                        refreshScrollViewLayout.setRefreshing(true);
                        advertAdapter.setInit(true);
                        loadAdvert();
                    }
                });
    }

    /**
     * Applies the selected skin's background to the header, and to the status bar only when that
     * setting is on. It is called at creation and again on each skin broadcast.
     */
    public void initSkin() {
        Skin skin = ConfigManager.getSelectedSkin(skinData, this);
        head.setBackgroundColor(skin.getBg());
        if (ConfigManager.getStatus(this)) {
            StatusBarCompat.setStatusBarColor(this, skin.getBg());
        }
    }

    /**
     * Online, this cancels any task still running so only the newest result is applied, because a
     * cancelled AsyncTask skips onPostExecute. Offline, it reports failure and stops both
     * indicators at once, with no task started.
     */
    private void loadAdvert() {
        if (ConfigManager.isNetWork(this)) {
            emptyDialog.setVisibility(View.GONE);
            if (advertTask != null) {
                advertTask.cancel(true);
            }
            advertTask = new AdvertTask();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                advertTask.execute();
            } else {
                // From Honeycomb on, execute() runs tasks serially; an explicit executor lets this
                // load start without waiting behind other AsyncTasks.
                advertTask.executeOnExecutor(Executors.newCachedThreadPool());
            }

        } else {
            // Offline, items already loaded stay visible and the placeholder appears only when the
            // grid is empty.
            if (advertAdapter.getCount() > 0) {
                emptyDialog.setVisibility(View.GONE);
            } else {
                emptyDialog.setVisibility(View.VISIBLE);
            }
            ToastDialog.show(this, getResources().getString(R.string.net_failed),
                    Toast.LENGTH_SHORT);
            refreshScrollViewLayout.setRefreshing(false);
            refreshScrollViewLayout.setLoading(false);
        }
    }

    class SkinReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the skin action re-applies colours, even though the filter already limits
            // deliveries to it.
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals("com.zalmetia.skin_action")) {
                initSkin();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Analytics failures are ignored so they cannot stop the lifecycle callback.
            MobclickAgent.onResume(this);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPause() {
        try {
            MobclickAgent.onPause(this);
        } catch (Throwable e) {
        }
        super.onPause();
    }
}
