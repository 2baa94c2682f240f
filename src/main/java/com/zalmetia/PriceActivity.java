/*
 * Shows price statistics for one scanned barcode: isEnabled rebuilds the product from the
 * launching Intent, initView wires the views, and initData fills in product details, ads, location
 * and the user's own price, then starts a pull-to-refresh round. Each refresh round goes through
 * loadCharts, which clears the shared responses list and starts three HTTP tasks: overall prices,
 * prices in the user's city, and price ranges per city. Each loader's handled outcome reports to
 * loadFinish, which waits until threadCount responses have arrived before ending the refresh or
 * showing an error. A new round stops the three running tasks before starting again, so the old
 * ones do not add to the new round's count.
 */
package com.zalmetia;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.result.ProductParsedResult;
import com.zalmetia.code.Code;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.LocationDialog;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.BarcodeRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.http.request.PriceCityRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.UserPriceChartResponse;
import com.zalmetia.http.response.UserPriceCityChartResponse;
import com.zalmetia.http.response.UserPriceResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.location.LocationManager;
import com.zalmetia.location.LocationResponseListener;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.BannerAdManager;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.product.Product;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.task.response.BaseResponse;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ActionBarView;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.UserPriceView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import okhttp3.Cookie;

/**
 * 商品价格统计界面
 */
public class PriceActivity extends BaseActivity {

    /**
     * Must equal the number of loaders that loadCharts starts, because loadFinish ends a round
     * only when exactly this many responses are in the list.
     */
    private static final int threadCount = 3;   //并发请求数量

    /**
     * A chart whose maximum viewport reaches past this x value is clipped to MAX_COLUMN - 0.5 on
     * screen, e.g. 7.5, and zoom is turned off for all three charts.
     */
    private static final int MAX_COLUMN = 8;    //最多显示的柱状数

    private LinearLayout ad;    //广告布局

    private AdTitleView adTitles;   //动态标题

    private TextView barcodeTv;
    private TextView nameTv;
    private ImageView img; //商品图片
    private UserPriceView userPriceView;    //用户报价
    private TextView priceTv;

    private LinearLayout expressAd;    //穿插式广告布局

    private ActionBarView actionBar;

    private ColumnChartView columnChart;    //价格柱状图
    /**
     * Kept after a successful load so the share text can list each price and its head count; it
     * stays null until the first non-empty result.
     */
    private List<UserPriceChartResponse> columnCharts;  //价格柱状图数据
    private TextView columnTotal;   //总人数显示

    private ColumnChartView columnRegionChart;    //同区柱状图
    private List<UserPriceChartResponse> columnRegionCharts;  //同区柱状图数据
    private TextView region;   //区域显示

    private ColumnChartView columnCityChart;    //同城柱状图
    /**
     * Each entry carries a city name, a head count and a min/max price, drawn as one stacked
     * column per city.
     */
    private List<UserPriceCityChartResponse> columnCityCharts;  //同城柱状图数据
    private TextView city;  //同城总人数显示

    private BannerAdManager bannerAdManager; //底部横幅式广告管理
    private ExpressAdManager expressAdManager;  //穿插式广告管理

    private ExtendScrollView scroll;
    private SmartRefreshLayout smartRefreshLayout;

    private LocationManager locationManager;    //定位

    private AnimationDrawable locationAnim; //定位图标动画

    /**
     * Each task field is set by its loader and set to null after stop(true), so a restarted round
     * can check for a task still in flight.
     */
    private HttpTask chartTask;    //价格柱状图任务
    private HttpTask areaChartTask;    //同区柱状图任务
    private HttpTask cityChartTask;    //同城柱状图任务

    private OnActionListener onAdInfoListener;

    private Code code;
    private ProductParsedResult parsedResult;
    private Product product;
    /**
     * Chooses what a tap on the image does. It starts true and is updated by the Glide listener
     * when a picture URL loads or fails.
     */
    private boolean pictureEmpty = true;

    /**
     * Set by loadFail while no round has fully succeeded, so onNetworkAvailable knows to start a
     * refresh when the network comes back.
     */
    private boolean needNetRefresh = false;
    /**
     * Stays true until one round finishes with no failed response. After that, later failures only
     * show a toast and no longer queue a network-triggered refresh.
     */
    private boolean isUnloadPrice = true;
    /**
     * Shared by the three loaders of one round. It is cleared at the start of each networked round
     * in loadCharts and read only by loadFinish once its size reaches threadCount.
     */
    private final ArrayList<BaseResponse> responses = new ArrayList<>();

    private final CodeDbManager codeDbManager = new CodeDbManager();

    @Override
    protected boolean isEnabled() {
        // Returning false here marks the screen as not usable when the Intent has no "code" extra
        // or its result text does not parse as a product code.
        code = (Code) getIntent().getSerializableExtra("code");
        if (code == null)
            return false;

        // parseResult works on the raw scan result stored in the Code and yields null for text
        // that is not a product barcode, which also stops the screen.
        parsedResult = (ProductParsedResult) ProductParsedResult.parseResult(code.result);
        if (parsedResult == null)
            return false;

        // Product details saved earlier as JSON in the code's detail field are reused; a blank
        // detail leaves product null and falls through to an empty Product.
        if (!Validation.isBlank(code.detail))
            product = JsonManager.fromJson(code.detail, Product.class);

        if (product == null)
            product = new Product();

        // The barcode always comes from the parsed scan result, overriding any value stored in the
        // saved JSON, so every request below uses the normalized ID.
        product.Barcode = parsedResult.getNormalizedProductID();

        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_price);

        scroll = findViewById(R.id.scroll);

        ad = findViewById(R.id.ad);

        expressAd = findViewById(R.id.express_ad);

        //返回按钮
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //动态标题
        adTitles = findViewById(R.id.ad_titles);

        //刷新按钮
        View refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting autoRefresh while a refresh or load is running is skipped; the user
                // only sees a loading toast.
                if (smartRefreshLayout.isRefreshing() || smartRefreshLayout.isLoading())
                    ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
                else
                    smartRefreshLayout.autoRefresh();
            }
        });

        //下拉刷新布局
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        // Every refresh, whether started by pull, the refresh button, a new user price, the
        // location result or the network callback, reaches loadCharts through this listener.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCharts();
            }
        });

        barcodeTv = findViewById(R.id.barcode);
        nameTv = findViewById(R.id.name);
        img = findViewById(R.id.img);
        priceTv = findViewById(R.id.price);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no picture, the tap opens the product submission screen with the current
                // product; once a picture has loaded, it opens the picture viewer instead.
                if (pictureEmpty) {
                    Intent intent = new Intent(PriceActivity.this, SubmitProductActivity.class);
                    intent.putExtra("product", product);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PriceActivity.this, PictureActivity.class);
                    ArrayList<Uri> uris = new ArrayList<>();
                    // The viewer gets a list holding only this one URI, built from the product's
                    // picture URL.
                    uris.add(Uri.parse(product.ProductPicture));
                    intent.putParcelableArrayListExtra("uri", uris);
                    intent.putExtra("isCache", true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });
        //定位图标
        ImageView location = findViewById(R.id.location);
        // The location icon's background is expected to be an AnimationDrawable; location and
        // stopLocationAnim start, stop and reset it.
        locationAnim = (AnimationDrawable) location.getBackground();
        //定位图标点击事件
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                location();
            }
        });

        userPriceView = findViewById(R.id.user_price);
        userPriceView.setOnChangedListener(new UserPriceView.OnPriceChangedListener() {
            @Override
            public void onChanged(UserPriceResponse userPriceResponse) {
                // A change in the user's own price is stored on the product and written back into
                // the code's detail JSON, so the next open of this screen reads it through
                // isEnabled.
                product.userPriceResponse = userPriceResponse;

                // The whole product is re-serialized, so the detail saved to the database and sent
                // to listeners includes the barcode set in isEnabled and the new user price.
                code.detail = JsonManager.toJson(product);
                codeDbManager.saveCodeDetail(code);

                operatorInfo.sendCodeChangedListener(code);

                //停止正在进行的图表任务并重新加载
                if (ConfigManager.isRunning(PriceActivity.this)) {
                    // Each running task is stopped and its field cleared before the new round, so
                    // a late reply from an old task cannot add a fourth entry to the shared
                    // responses list.
                    if (chartTask != null) {
                        chartTask.stop(true);
                        chartTask = null;
                    }
                    if (areaChartTask != null) {
                        areaChartTask.stop(true);
                        areaChartTask = null;
                    }
                    if (cityChartTask != null) {
                        cityChartTask.stop(true);
                        cityChartTask = null;
                    }

                    smartRefreshLayout.finishRefresh(); //结束当前刷新，使autoRefresh生效
                    smartRefreshLayout.autoRefresh();
                }
            }
        });

        actionBar = findViewById(R.id.action);
        actionBar.setOnShareListener(new OnActionListener() {
            @Override
            public void onAction() {
                // The title is the product name (when present), the displayed product ID and the
                // statistics label; the share body starts with the same text and then appends each
                // loaded chart.
                StringBuilder text = new StringBuilder();
                if (Validation.isBlank(product.ProductName)) {
                    text.append(parsedResult.getProductID()).append("  ");
                } else {
                    text.append(product.ProductName).append("，");
                    text.append(parsedResult.getProductID()).append("  ");
                }
                text.append(MainApplication.getResString(R.string.price_statistics));
                // Captured before the chart data is appended, so the title stays short while the
                // body goes on with the chart lists.
                String title = text.toString();

                // Each section is added only when its chart has data, giving body text shaped like
                // "name，ID  label，chart：price（N people），price（M people）".
                if (columnCharts != null && !columnCharts.isEmpty()) {
                    text.append("，");
                    text.append(MainApplication.getResString(R.string.column_chart)).append("：");
                    for (int i = 0; i < columnCharts.size(); i++) {
                        if (i > 0) {
                            text.append("，");
                        }

                        text.append(columnCharts.get(i).UserPrice).append("（")
                                .append(columnCharts.get(i).people)
                                .append(MainApplication.getResString(R.string.people))
                                .append("）");
                    }
                }

                if (columnRegionCharts != null && !columnRegionCharts.isEmpty()) {
                    text.append("，");
                    text.append(MainApplication.getResString(R.string.column_chart_region)).append("：");
                    for (int i = 0; i < columnRegionCharts.size(); i++) {
                        if (i > 0) {
                            text.append("，");
                        }

                        text.append(columnRegionCharts.get(i).UserPrice).append("（")
                                .append(columnRegionCharts.get(i).people)
                                .append(MainApplication.getResString(R.string.people))
                                .append("）");
                    }
                }

                if (columnCityCharts != null && !columnCityCharts.isEmpty()) {
                    text.append("，");
                    text.append(MainApplication.getResString(R.string.column_chart_city)).append("：");
                    for (int i = 0; i < columnCityCharts.size(); i++) {
                        if (i > 0) {
                            text.append("，");
                        }

                        // City entries show a price range instead of a head count, e.g. a city
                        // with min 10 and max 15 adds "city（10.0~15.0）" to the body.
                        text.append(columnCityCharts.get(i).UserCity).append("（")
                                .append(columnCityCharts.get(i).minPrice).append("~")
                                .append(columnCityCharts.get(i).maxPrice)
                                .append("）");
                    }
                }

                // The app name and its link from resources close the body, wrapped in spaced
                // full-width brackets.
                text.append(" （ ").append(MainApplication.getResString(R.string.app_name))
                        .append("：").append(MainApplication.getResString(R.string.app_url)).append(" ）");
                // Only the title and the body text are passed; both remaining share arguments are
                // null.
                actionBar.getSocialManager().openShare(PriceActivity.this, title, text.toString(), null, null);
            }
        });

        columnChart = findViewById(R.id.column);
        columnTotal = findViewById(R.id.column_total);

        columnRegionChart = findViewById(R.id.column_region);
        region = findViewById(R.id.region);

        columnCityChart = findViewById(R.id.column_city);
        city = findViewById(R.id.city);

        //设置柱状图不允许缩放
        columnChart.setZoomEnabled(false);
        columnRegionChart.setZoomEnabled(false);
        columnCityChart.setZoomEnabled(false);

        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

    @Override
    protected void initData() {
        //加载动态标题
        adTitles.init(operatorInfo.getTitleAds(), false);

        //加载条码
        barcodeTv.setText(parsedResult.getProductID());

        // A price is shown only when it is set and above zero; a blank currency adds no prefix,
        // otherwise the currency text comes directly before the number.
        if (product.ProductPrice != null && product.ProductPrice > 0) {
            priceTv.setText(((Validation.isBlank(product.ProductPriceCurrency) ? "" : product.ProductPriceCurrency) + product.ProductPrice));
        }

        //显示商品名称和图片
        if (!Validation.isBlank(product.ProductName))
            nameTv.setText(product.ProductName);

        // With no picture URL the default image is shown and pictureEmpty stays true, so a tap
        // leads to the submission screen.
        if (Validation.isBlank(product.ProductPicture)) {
            pictureEmpty = true;
            img.setImageResource(R.drawable.default_image);
        } else {
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image);
            // The memory cache is skipped for this load, and the default image serves as both
            // placeholder and error image.
            Glide.with(PriceActivity.this)
                    .load(product.ProductPicture)
                    .apply(options.skipMemoryCache(true))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load keeps the tap action on the submission screen;
                            // returning false lets Glide still put the error image into the view.
                            pictureEmpty = true;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Only a loaded picture switches the tap action to the picture viewer;
                            // returning false leaves the display of the image to Glide.
                            pictureEmpty = false;
                            return false;
                        }
                    })
                    .into(img);
        }

        //定位
        locationManager = new LocationManager(new LocationResponseListener() {
            @Override
            public void onCancel() {
                // Location callbacks may arrive after the screen has gone, so each one first
                // checks that the activity is still running before touching views.
                if (ConfigManager.isRunning(PriceActivity.this))
                    stopLocationAnim(); //停止定位动画
            }

            @Override
            public void onSuccess(LocationRequest locationRequest) {
                // On success the animation is reset, and a non-blank city is shown at once; a
                // blank city changes neither the label nor the charts.
                if (ConfigManager.isRunning(PriceActivity.this)) {
                    stopLocationAnim(); //停止定位动画

                    if (!Validation.isBlank(locationRequest.city)) {
                        region.setText(locationRequest.city);

                        // The area chart is loaded within a refresh round, so its response is
                        // counted together with the other two. A running round has its requests
                        // stopped and started again, because autoRefresh has no effect while it runs.
                        if (ConfigManager.isNetWork()) {
                            if (smartRefreshLayout.isRefreshing()) {
                                if (chartTask != null) {
                                    chartTask.stop(true);
                                    chartTask = null;
                                }
                                if (areaChartTask != null) {
                                    areaChartTask.stop(true);
                                    areaChartTask = null;
                                }
                                if (cityChartTask != null) {
                                    cityChartTask.stop(true);
                                    cityChartTask = null;
                                }
                                loadCharts();    //重新加载本轮统计信息
                            } else
                                smartRefreshLayout.autoRefresh();    //加载本区域统计信息
                        } else
                            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (ConfigManager.isRunning(PriceActivity.this)) {
                    stopLocationAnim(); //停止定位动画

                    // Only the service error gets a dialog, whose action calls location() again;
                    // any other error just shows the message it carried as a toast.
                    if (errorCode == LocationManager.ERROR_SERVICE) {
                        new LocationDialog(PriceActivity.this, new OnActionListener() {
                            @Override
                            public void onAction() {
                                location();
                            }
                        }).show();  //显示定位提示对话框
                    } else
                        ToastDialog.show(errorMsg, Toast.LENGTH_SHORT);
                }
            }
        });

        //加载用户的报价
        userPriceView.init(product);

        //分享加载
        actionBar.init(product.Barcode, SocialType.Price.name());

        //加载底部横幅广告
        if (operatorInfo.getScanningSetting().IsShowBanner == 1) {
            // Created only when the scanning setting turns the banner on; otherwise
            // bannerAdManager stays null, which the null checks in the later callbacks rely on.
            bannerAdManager = new BannerAdManager(this, new BiddingAdCachedManager(PriceActivity.this), AdBorderType.bottom, ad);
            bannerAdManager.loadAd();
        }
        //穿插式广告加载
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(PriceActivity.this), ExpressAdType.large, AdBorderType.bottom, expressAd, scroll);
        // The express ad manager is always created, so later callbacks use it without a null
        // check.
        expressAdManager.loadDelayAd();

        //监听广告产生变化
        onAdInfoListener = new OnActionListener() {
            @Override
            public void onAction() {
                adTitles.init(operatorInfo.getTitleAds(), false);   //刷新动态标题
            }
        };
        // Registered here and removed in destroyView, so ad info changes refresh the dynamic
        // titles only while this screen lives.
        operatorInfo.addOnAdInfoListener(onAdInfoListener);

        //预加载
        operatorInfo.loadAdInfos();

        //已有定位时直接显示，否则定位一次
        LocationRequest locationRequest = operatorInfo.getLocation();
        // A city already known is shown directly. Without one, a single location attempt starts,
        // and its success loads the area chart within a refresh round.
        if (locationRequest != null && !Validation.isBlank(locationRequest.city)) {
            // The saved location is read again by loadAreaChart during the refresh, which sets the
            // same city text and uses it in the request.
            region.setText(locationRequest.city);
        } else
            location();

        // The user price and share data load on their own here, apart from the refresh round and
        // its response counting.
        userPriceView.loadData();

        //分享加载
        actionBar.loadData();

        // Starts the first chart round; onRefresh then calls loadCharts.
        smartRefreshLayout.autoRefresh();

        //监听网络改变
        registerNetworkCallback();
    }

    @Override
    protected void destroyView() {
        // Pairs with addOnAdInfoListener in initData, so that listener does not outlive the
        // screen.
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share API, which needs them to finish share
        // flows started from the action bar.
        UMShareAPI.get(PriceActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadNetData() {
        // Reloads ads, ad info, the user price and share data; the charts are not reloaded here
        // and only refresh through a refresh round.
        expressAdManager.loadAd();

        if (bannerAdManager != null)
            bannerAdManager.loadAd();

        operatorInfo.loadAdInfos();

        userPriceView.loadData();

        //分享加载
        actionBar.loadData();
    }

    @Override
    protected void onAdChanged(boolean adChanged) {
        if (adChanged) {
            // When the ads have changed, both managers drop their current ads; the banner manager
            // is cleared only when it was created.
            if (bannerAdManager != null)
                bannerAdManager.clear();
            expressAdManager.clear();
        }
    }

    @Override
    protected void onNetworkAvailable() {
        expressAdManager.onNetworkAvailable();

        if (bannerAdManager != null)
            bannerAdManager.onNetworkAvailable();

        operatorInfo.loadAdInfos();

        userPriceView.loadData();

        //分享加载
        actionBar.loadData();

        // A chart refresh is started only when an earlier failure, before any round fully
        // succeeded, left needNetRefresh set.
        if (needNetRefresh) {
            canReloadNetData = false;
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * 开始定位
     */
    private void location() {
        // Starts the icon animation before the request so the user sees progress; every listener
        // callback stops it through stopLocationAnim.
        locationAnim.start();
        locationManager.startLocation(this, true);
    }

    /**
     * 停止定位动画
     */
    private void stopLocationAnim() {
        locationAnim.stop();
        // Going back to frame 0 after stopping leaves the icon in its first frame rather than on
        // whichever frame was showing.
        locationAnim.selectDrawable(0);
    }

    /**
     * 刷新
     */
    private void loadCharts() {
        // Cleared at the start of every round; loadFail sets it again if this round fails before
        // any round has fully succeeded.
        needNetRefresh = false;

        reloadNetData();

        if (ConfigManager.isNetWork()) {

            // Clearing the list before the three loaders start is what lets loadFinish count
            // exactly this round's three answers.
            responses.clear();

            // The three loaders run at the same time and can finish in any order; only loadFinish
            // combines their outcomes.
            loadChart();

            loadAreaChart();

            loadCityChart();

        } else
            loadFail(MainApplication.getResString(R.string.net_failed));
    }

    /**
     * 加载价格柱状图数据
     */
    private void loadChart() {
        PriceCityRequest priceCityRequest = new PriceCityRequest();
        priceCityRequest.barcode = product.Barcode;

        HttpRequest httpRequest = new HttpRequest("http://app.scanning.example/api/ProductUserPrice/GetChart");
        httpRequest.json = JsonManager.toJson(new DataRequest(priceCityRequest));
        // The request carries only the barcode, wrapped in a DataRequest and sent as JSON, with no
        // city set.
        chartTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean success, DataResponse<String> data, Map<String, Cookie> cookies) {
                // The reply is handled only when the transport succeeded and the activity is still
                // running; in every handled branch loadFinish is called exactly once.
                if (success && ConfigManager.isRunning(PriceActivity.this)) {
                    if (data.isSuccessful()) {
                        HttpDataResponse<List<UserPriceChartResponse>> response =
                                JsonManager.fromJson(data.result, new TypeToken<HttpDataResponse<List<UserPriceChartResponse>>>() {
                                });
                        // An answer that cannot be parsed counts as a failure with the server
                        // error message, so the round still reaches its count.
                        if (response == null) {
                            BaseResponse baseResponse = new BaseResponse();
                            baseResponse.status = ResponseType.Fail;
                            baseResponse.message = MainApplication.getResString(R.string.server_error);

                            //响应失败
                            loadFinish(baseResponse);
                        } else if (response.isSuccessful()) {
                            //响应成功
                            loadFinish(response);

                            // The response is counted before drawing, and an empty result leaves
                            // the previous chart, text and data list unchanged.
                            if (!response.result.isEmpty()) {
                                columnCharts = response.result;

                                //计算总人数
                                int total = 0;
                                // The head count sums people over all price entries, e.g. entries
                                // of 3, 5 and 2 people give a total of 10.
                                for (int i = 0; i < columnCharts.size(); i++) {
                                    total += columnCharts.get(i).people;
                                }

                                String text = MainApplication.getResString(R.string.total) + total + MainApplication.getResString(R.string.people)
                                        + MainApplication.getResString(R.string.price_supply);
                                columnTotal.setText(text);

                                //x轴集合
                                List<AxisValue> xAxisValues = new ArrayList<>();

                                //柱状对象集合
                                List<Column> columns = new ArrayList<>();
                                // Each price becomes one column whose height is its head count;
                                // the x-axis label at the same index shows the price as text.
                                for (int i = 0; i < columnCharts.size(); i++) {
                                    //选择颜色
                                    int color = ChartUtils.pickColor();
                                    //柱对象
                                    List<SubcolumnValue> subcolumnValues = new ArrayList<>();
                                    // The column label repeats the count with the people suffix,
                                    // e.g. 5 people gives "5" followed by the resource text.
                                    subcolumnValues.add(new SubcolumnValue(columnCharts.get(i).people, color)
                                            .setLabel(columnCharts.get(i).people + MainApplication.getResString(R.string.people)));
                                    Column column = new Column(subcolumnValues);
                                    column.setHasLabels(true);
                                    columns.add(column);

                                    //x轴
                                    xAxisValues.add(new AxisValue(i).setLabel(Double.toString(columnCharts.get(i).UserPrice)));
                                }

                                int textColor = getColor(R.color.text_black);
                                //柱状图数据对象
                                ColumnChartData chartData = new ColumnChartData(columns);
                                //x轴
                                Axis xAxis = new Axis().setName(MainApplication.getResString(R.string.price));
                                xAxis.setTextColor(textColor);
                                xAxis.setValues(xAxisValues);
                                chartData.setAxisXBottom(xAxis);

                                //y轴
                                Axis yAxis = new Axis().setName(MainApplication.getResString(R.string.people));
                                yAxis.setInside(true);
                                yAxis.setTextColor(textColor);
                                yAxis.setAutoGenerated(false);
                                chartData.setAxisYLeft(yAxis);

                                columnChart.setColumnChartData(chartData);

                                // A copy of the maximum viewport is made so only the visible
                                // window changes and the full data range stays scrollable.
                                Viewport viewport = new Viewport(columnChart.getMaximumViewport());
                                // A maximum right edge of 11.5 becomes 7.5, showing the first
                                // eight columns; an edge of 6 is left as it is.
                                viewport.right = viewport.right > MAX_COLUMN ? MAX_COLUMN - 0.5f : viewport.right;
                                columnChart.setCurrentViewport(viewport);
                            }
                        } else {
                            //响应失败
                            loadFinish(response);
                        }
                    } else
                        //响应失败
                        loadFinish(data);
                }
            }
        });
        chartTask.execute();
    }

    /**
     * 加载本区域统计数据
     */
    private void loadAreaChart() {
        PriceCityRequest priceCityRequest = new PriceCityRequest();
        priceCityRequest.barcode = product.Barcode;
        LocationRequest locationRequest = operatorInfo.getLocation();
        // Without a known city no request is sent, and the else branch reports a success so the
        // round can still reach three responses.
        if (locationRequest != null && !Validation.isBlank(locationRequest.city)) {
            region.setText(locationRequest.city);   //显示城市名称

            // Same request shape as the overall chart, with the city added so the server limits
            // the counts to that area.
            priceCityRequest.city = locationRequest.city;

            HttpRequest httpRequest = new HttpRequest("http://app.scanning.example/api/ProductUserPrice/GetChart");
            httpRequest.json = JsonManager.toJson(new DataRequest(priceCityRequest));
            areaChartTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                @Override
                public void onComplete(boolean success, DataResponse<String> data, Map<String, Cookie> cookies) {
                    if (success && ConfigManager.isRunning(PriceActivity.this)) {
                        if (data.isSuccessful()) {
                            HttpDataResponse<List<UserPriceChartResponse>> response =
                                    JsonManager.fromJson(data.result, new TypeToken<HttpDataResponse<List<UserPriceChartResponse>>>() {
                                    });
                            if (response == null) {
                                BaseResponse baseResponse = new BaseResponse();
                                baseResponse.status = ResponseType.Fail;
                                baseResponse.message = MainApplication.getResString(R.string.server_error);

                                //响应失败
                                loadFinish(baseResponse);
                            } else if (response.isSuccessful()) {
                                //响应成功
                                loadFinish(response);

                                // The area chart follows the overall chart's layout without a
                                // total line; an empty result leaves the previous chart in place.
                                if (!response.result.isEmpty()) {
                                    columnRegionCharts = response.result;

                                    //x轴集合
                                    List<AxisValue> xAxisValues = new ArrayList<>();

                                    //柱状对象集合
                                    List<Column> columns = new ArrayList<>();
                                    // Each area price becomes one column of its head count,
                                    // labelled with the count, with the price on the x-axis.
                                    for (int i = 0; i < columnRegionCharts.size(); i++) {
                                        //选择颜色
                                        int color = ChartUtils.pickColor();
                                        //柱对象
                                        List<SubcolumnValue> subcolumnValues = new ArrayList<>();
                                        subcolumnValues.add(new SubcolumnValue(columnRegionCharts.get(i).people, color)
                                                .setLabel(columnRegionCharts.get(i).people + MainApplication.getResString(R.string.people)));
                                        Column column = new Column(subcolumnValues);
                                        column.setHasLabels(true);
                                        columns.add(column);

                                        //x轴
                                        xAxisValues.add(new AxisValue(i).setLabel(Double.toString(columnRegionCharts.get(i).UserPrice)));
                                    }

                                    int textColor = getColor(R.color.text_black);
                                    //柱状图数据对象
                                    ColumnChartData chartData = new ColumnChartData(columns);
                                    //x轴
                                    Axis xAxis = new Axis().setName(MainApplication.getResString(R.string.price));
                                    xAxis.setTextColor(textColor);
                                    xAxis.setValues(xAxisValues);
                                    chartData.setAxisXBottom(xAxis);

                                    //y轴
                                    Axis yAxis = new Axis().setName(MainApplication.getResString(R.string.people));
                                    yAxis.setInside(true);
                                    yAxis.setTextColor(textColor);
                                    yAxis.setAutoGenerated(false);
                                    chartData.setAxisYLeft(yAxis);

                                    columnRegionChart.setColumnChartData(chartData);

                                    Viewport viewport = new Viewport(columnRegionChart.getMaximumViewport());
                                    viewport.right = viewport.right > MAX_COLUMN ? MAX_COLUMN - 0.5f : viewport.right;
                                    columnRegionChart.setCurrentViewport(viewport);
                                }
                            } else {
                                //响应失败
                                loadFinish(response);
                            }
                        } else {
                            //响应失败
                            loadFinish(data);
                        }
                    }
                }
            });
            areaChartTask.execute();
        } else {
            // This synthetic response keeps the round's count at three and, being successful,
            // cannot make loadFinish show an error.
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.status = ResponseType.Success;  //忽略异常
            baseResponse.message = MainApplication.getResString(R.string.net_successed);

            //响应成功
            loadFinish(baseResponse);
        }
    }

    /**
     * 加载同城数据
     */
    private void loadCityChart() {
        BarcodeRequest barcodeRequest = new BarcodeRequest();
        barcodeRequest.barcode = product.Barcode;

        HttpRequest httpRequest = new HttpRequest("http://app.scanning.example/api/ProductUserPrice/GetCityChart");
        httpRequest.json = JsonManager.toJson(new DataRequest(barcodeRequest));
        // The city chart request carries only the barcode; the reply covers every city, so it does
        // not depend on the user's location.
        cityChartTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean success, DataResponse<String> data, Map<String, Cookie> cookies) {
                if (success && ConfigManager.isRunning(PriceActivity.this)) {
                    if (data.isSuccessful()) {
                        HttpDataResponse<List<UserPriceCityChartResponse>> response =
                                JsonManager.fromJson(data.result, new TypeToken<HttpDataResponse<List<UserPriceCityChartResponse>>>() {
                                });
                        if (response == null) {
                            BaseResponse baseResponse = new BaseResponse();
                            baseResponse.status = ResponseType.Fail;
                            baseResponse.message = MainApplication.getResString(R.string.server_error);

                            //响应失败
                            loadFinish(baseResponse);
                        } else if (response.isSuccessful()) {
                            //加载成功
                            loadFinish(response);

                            // The total line sums people over all cities, e.g. cities with 4 and 6
                            // people give 10.
                            if (!response.result.isEmpty()) {
                                columnCityCharts = response.result;

                                //计算总人数
                                int total = 0;
                                for (int i = 0; i < columnCityCharts.size(); i++) {
                                    total += columnCityCharts.get(i).people;
                                }

                                String text = MainApplication.getResString(R.string.total) + total + MainApplication.getResString(R.string.people)
                                        + MainApplication.getResString(R.string.price_supply);
                                city.setText(text);

                                //x轴集合
                                List<AxisValue> xAxisValues = new ArrayList<>();

                                //柱状对象集合
                                List<Column> columns = new ArrayList<>();
                                // Each city gets one column with two stacked parts, so the column
                                // spans from zero to the maximum price.
                                for (int i = 0; i < columnCityCharts.size(); i++) {
                                    //柱对象
                                    List<SubcolumnValue> subcolumnValues = new ArrayList<>();

                                    // The lower part is the minimum price, labelled with that
                                    // value.
                                    subcolumnValues.add(new SubcolumnValue(columnCityCharts.get(i).minPrice, ChartUtils.pickColor())
                                            .setLabel(Float.toString(columnCityCharts.get(i).minPrice)));

                                    // The upper part is the difference, so with min 10 and max 15
                                    // the parts are 10 and 5, the top sits at 15 and the labels
                                    // read "10.0" and "15.0".
                                    subcolumnValues.add(new SubcolumnValue(columnCityCharts.get(i).maxPrice - columnCityCharts.get(i).minPrice, ChartUtils.pickColor())
                                            .setLabel(Float.toString(columnCityCharts.get(i).maxPrice)));

                                    Column column = new Column(subcolumnValues);
                                    column.setHasLabels(true);
                                    columns.add(column);

                                    //x轴，城市名过长时截断
                                    String originCity = columnCityCharts.get(i).UserCity;
                                    String city = null;
                                    // Names longer than three characters are cut to three plus a
                                    // dot, e.g. "Shanghai" becomes "Sha."; shorter names and null
                                    // are used as they are.
                                    if (originCity != null && originCity.length() > 3)
                                        city = originCity.substring(0, 3) + ".";
                                    else
                                        city = originCity;
                                    xAxisValues.add(new AxisValue(i).setLabel(city));
                                }

                                int textColor = getColor(R.color.text_black);
                                //柱状图数据对象
                                ColumnChartData chartData = new ColumnChartData(columns);
                                // Stacking is what makes the two parts sit on each other instead
                                // of side by side, so the upper part starts where the minimum
                                // ends.
                                chartData.setStacked(true);
                                //x轴
                                Axis xAxis = new Axis().setName(MainApplication.getResString(R.string.city));
                                xAxis.setTextColor(textColor);
                                xAxis.setValues(xAxisValues);
                                chartData.setAxisXBottom(xAxis);

                                //y轴
                                Axis yAxis = new Axis().setName(MainApplication.getResString(R.string.price));
                                yAxis.setInside(true);
                                yAxis.setTextColor(textColor);
                                yAxis.setAutoGenerated(false);
                                chartData.setAxisYLeft(yAxis);

                                columnCityChart.setColumnChartData(chartData);

                                Viewport viewport = new Viewport(columnCityChart.getMaximumViewport());
                                viewport.right = viewport.right > MAX_COLUMN ? MAX_COLUMN - 0.5f : viewport.right;
                                columnCityChart.setCurrentViewport(viewport);
                            }
                        } else {
                            //响应失败
                            loadFinish(response);
                        }
                    } else {
                        //响应失败
                        loadFinish(data);
                    }
                }
            }
        });
        cityChartTask.execute();
    }

    /**
     * 加载结束，所有请求返回后统一处理结果
     */
    private void loadFinish(BaseResponse response) {
        // Every handled reply from the current round lands here, whatever its status, and is added
        // to the list cleared by loadCharts.
        responses.add(response);

        // The check is for equality, so only the reply that brings the count to threadCount
        // decides the round; a list that grows past three is not checked again.
        if (responses.size() == threadCount) {
            //优先取出状态为3或5的响应，否则取最后一个失败的响应
            BaseResponse errorResponse = null;
            // The scan stops at the first Error or Timeout response; otherwise the last
            // non-successful response found is kept.
            for (BaseResponse r : responses) {
                // Error or Timeout wins over other failures, e.g. replies of Fail, Timeout,
                // Success report the Timeout message, not the Fail message.
                if (r.status == ResponseType.Error || r.status == ResponseType.Timeout) {
                    errorResponse = r;
                    break;
                }

                // Other failures keep being replaced as the scan goes on, so among them the one
                // added last is shown.
                if (!r.isSuccessful())
                    errorResponse = r;
            }

            // Only a round with no failed reply marks the price data as loaded and ends the
            // refresh quietly.
            if (errorResponse == null) {
                isUnloadPrice = false;

                smartRefreshLayout.finishRefresh();
            } else
                loadFail(errorResponse.message);
        }
    }

    private void loadFail(String message) {
        // Only before the first fully successful round is a failure remembered for a retry when
        // the network returns.
        if(isUnloadPrice)
            needNetRefresh = true;

        // The refresh indicator is ended even on failure, so a later pull or button tap can start
        // a new round.
        smartRefreshLayout.finishRefresh();

        ToastDialog.show(message, Toast.LENGTH_SHORT);
    }
}
