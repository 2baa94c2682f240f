/*
 * Runs the VIP purchase screen: it shows the user's login and VIP status, loads a horizontal list
 * of VIP products from the server, lets the user pick WeChat or Alipay, and offers reward-video
 * entries for free VIP or ad removal. initView binds the views and click handlers. initData then
 * sets up the WeChat API, the reward video manager and the product adapter, restores the saved pay
 * channel, and calls showUserInfo, showAdFree and loadProduct. pay builds an order from the
 * selected product, has the server create it for the chosen channel, and hands the returned data
 * to the Alipay or WeChat SDK. The flags isLoading and isPaying keep only one product load and one
 * payment running at a time, and needNetRefresh lets onNetworkAvailable retry a failed load.
 */
package com.zalmetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalmetia.adapter.VipAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.dialog.VipAgreeDialog;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.request.AppIdRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.http.response.PayWxOrderResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.RewardVideoManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.pay.PayStatus;
import com.zalmetia.model.pay.PayType;
import com.zalmetia.model.pay.TradeType;
import com.zalmetia.model.vip.VipOrder;
import com.zalmetia.model.vip.VipProduct;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.wxapi.PayData;
import com.zalmetia.wxapi.PayDataType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * operatorInfo, registerNetworkCallback, unregisterNetworkCallback and setBackgroundView are used
 * here but not declared in this class, so they are inherited from BaseActivity. initData reads
 * views that initView assigns, so initView must run first.
 */
public class VipActivity extends BaseActivity {

    /**
     * The empty-state block covers the product list: emptyTxt shows either the loading text or the
     * last error, and emptyRetry is visible only after a failure, when tapping it calls
     * loadProduct again.
     */
    private LinearLayout emptyDialog;
    private TextView emptyTxt;
    private TextView emptyRetry;
    private ProgressView progress;

    private ImageView userLogo;
    private TextView userName;
    private TextView vipTip;
    private TextView productName;
    private TextView productPrice;
    private TextView productPromotionPrice;
    private RecyclerView vips;
    /**
     * Holds the fetched products and the current selection. Both initProduct (for display) and pay
     * (for the order) read the product through getSelectedItem.
     */
    private VipAdapter vipAdapter;

    /**
     * Check marks for the two pay channels. Every code path that changes payType sets one to
     * check_pressed and the other to check, so exactly one is marked.
     */
    private ImageView payWeixinOn;
    private ImageView payAlipayOn;
    /**
     * vipFreeLayout is hidden only when there is no VIP reward type and ad-free is shielded.
     * Otherwise showAdFree decides separately whether vipFree and adFree are visible.
     */
    private LinearLayout vipFreeLayout;
    private ImageView vipFree;
    private ImageView adFree;

    private LinearLayout agreementLayout;
    private CheckBox agreementRead;

    /**
     * Created in initData and destroyed in destroyView. It loads either the ad for the current
     * rewardType or a RewardType.Ad video.
     */
    private RewardVideoManager rewardVideoManager;

    private IWXAPI wxApi;

    /**
     * Defaults to WeiXin but is replaced in initData by the stored or detected channel. Its name()
     * is both persisted through ConfigManager and sent as the order's PayType.
     */
    private PayType payType = PayType.WeiXin;
    /**
     * Set when loadProduct starts a request and cleared only by the success branch or loadFail, so
     * repeated taps on retry show a toast instead of sending duplicate requests.
     */
    private boolean isLoading;
    /**
     * Set true by loadFail and reset when a load starts, so onNetworkAvailable retries only after
     * a failed load and not after a successful one.
     */
    private boolean needNetRefresh = false;
    /**
     * Guards pay against double submission. Every exit path that ends the attempt on screen clears
     * it, including the early validation failures.
     */
    private boolean isPaying;

    private final UrlHandler urlHandler = new UrlHandler();
    private final AppManager appManager = AppManager.getInstance();

    /**
     * These click handlers refer to fields such as payAlipayOn that are assigned later in this
     * method. That works because the handlers only run on a click, after initView has finished.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);

        emptyDialog = findViewById(R.id.empty_dialog);
        emptyTxt = findViewById(R.id.empty_txt);
        emptyRetry = findViewById(R.id.empty_retry);
        emptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry goes through loadProduct, so it still respects the isLoading guard.
                loadProduct();
            }
        });

        progress = findViewById(R.id.progress);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        userLogo = findViewById(R.id.user_logo);
        userName = findViewById(R.id.user_name);
        findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user info screen opens only when validLogin returns true. Otherwise nothing
                // further happens here.
                if (operatorInfo.validLogin(VipActivity.this, false)) {
                    startActivity(new Intent(VipActivity.this, UserInfoActivity.class));
                }
            }
        });
        vipTip = findViewById(R.id.vip_tip);
        productName = findViewById(R.id.product_name);
        productPrice = findViewById(R.id.product_price);
        productPromotionPrice = findViewById(R.id.product_promotion_price);
        vips = findViewById(R.id.vips);
        payWeixinOn = findViewById(R.id.pay_weixin_on);
        findViewById(R.id.pay_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisting the choice is what lets initData restore the same channel the next
                // time the screen opens.
                payType = PayType.WeiXin;
                ConfigManager.setPayType(payType.name());
                payAlipayOn.setImageResource(R.drawable.check);
                payWeixinOn.setImageResource(R.drawable.check_pressed);
            }
        });
        payAlipayOn = findViewById(R.id.pay_alipay_on);
        findViewById(R.id.pay_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = PayType.Alipay;
                ConfigManager.setPayType(payType.name());
                payWeixinOn.setImageResource(R.drawable.check);
                payAlipayOn.setImageResource(R.drawable.check_pressed);
            }
        });
        vipFreeLayout = findViewById(R.id.vip_free_layout);
        vipFree = findViewById(R.id.vip_free);
        vipFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad requested is the one for the rewardType field that showAdFree last set,
                // so it matches the badge currently shown. The progress shown here is hidden by
                // the reward listener's onShow, onCancel or onError callbacks.
                if (operatorInfo.validLogin(VipActivity.this, true)) {
                    progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                    rewardVideoManager.loadAd(rewardType);
                }
            }
        });
        adFree = findViewById(R.id.ad_free);
        adFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike vipFree, this entry needs no login and always asks for the RewardType.Ad
                // video.
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                rewardVideoManager.loadAd(RewardType.Ad);
            }
        });
        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlHandler.openUrl(VipActivity.this, "https://m.scan-app.example/Scanning/vip_agreement.html?from=app", false, false, true, true, true, true, true, true, true);
            }
        });
        findViewById(R.id.problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlHandler.openUrl(VipActivity.this, "https://m.scan-app.example/Scanning/vip.html?from=app", false, false, true, true, true, true, true, true, true);
            }
        });
        agreementLayout = findViewById(R.id.agreement_layout);
        agreementRead = findViewById(R.id.agreement_read);
        // This second agreement link opens the same agreement page as the one bound above, from
        // inside the checkbox row.
        findViewById(R.id.agreement1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlHandler.openUrl(VipActivity.this, "https://m.scan-app.example/Scanning/vip_agreement.html?from=app", false, false, true, true, true, true, true, true, true);
            }
        });
        findViewById(R.id.pay_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });

        setBackgroundView(findViewById(R.id.head), findViewById(R.id.refresh_layout), findViewById(R.id.bg));
    }

    @Override
    protected boolean isUserChanged() {
        return true;
    }

    @Override
    protected boolean isAdFreed() {
        return true;
    }

    /**
     * Order matters here. The WeChat API is created before the saved pay type is resolved, because
     * isWXAppInstalled is consulted when nothing is stored. showAdFree also runs before any
     * vipFree tap can read rewardType.
     */
    @Override
    protected void initData() {
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // The WeChat app-refresh broadcast handled by wxReceiver repeats this registration. The
        // receiver is unregistered in destroyView.
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        rewardVideoManager = new RewardVideoManager(this, new BiddingAdCachedManager(this));
        // The callbacks that end the waiting state hide the progress shown by the vipFree and
        // adFree taps. They touch views only while ConfigManager.isRunning reports the activity
        // still running, because an ad can finish after the screen has closed.
        rewardVideoManager.setOnAdRewardedListener(new RewardVideoManager.OnAdRewardedListener() {
            @Override
            public void onShow() {
                if (ConfigManager.isRunning(VipActivity.this)) {
                    progress.hideProgress();
                }
            }

            @Override
            public void onCancel() {
                if (ConfigManager.isRunning(VipActivity.this)) {
                    progress.hideProgress();
                }
            }

            @Override
            public void onError(String error) {
                if (ConfigManager.isRunning(VipActivity.this)) {
                    progress.hideProgress();
                    ToastDialog.show(error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onReward(RewardType rewardType) {

            }
        });

        // Removing the item animator means that refreshing items, for example when the selection
        // changes, redraws them without RecyclerView's default change animation.
        vips.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        vips.setItemAnimator(null);
        vipAdapter = new VipAdapter(this);
        vips.setAdapter(vipAdapter);
        // Tapping a product refreshes the name and price block. The adapter itself tracks which
        // item is selected.
        vipAdapter.setOnItemClickListener(new OnItemValueClickListener<VipProduct>() {
            @Override
            public void onItemClick(VipProduct value) {
                initProduct(value);
            }
        });

        // When nothing is stored, the first-run default is WeiXin if the WeChat app is installed
        // and Alipay otherwise. This default is not persisted until the user taps a channel.
        // PayType.valueOf throws if the stored text is not a PayType name, and this class only
        // ever stores payType.name().
        String type = ConfigManager.getPayType();
        if (Validation.isBlank(type)) {
            payType = wxApi.isWXAppInstalled() ? PayType.WeiXin : PayType.Alipay;
        } else {
            payType = PayType.valueOf(type);
        }
        if (payType == PayType.Alipay) {
            payWeixinOn.setImageResource(R.drawable.check);
            payAlipayOn.setImageResource(R.drawable.check_pressed);
        } else {
            payAlipayOn.setImageResource(R.drawable.check);
            payWeixinOn.setImageResource(R.drawable.check_pressed);
        }
        // When the agreement row is shown, the box starts unticked and pay will open
        // VipAgreeDialog until it is ticked. When the row is hidden, the box is pre-ticked so pay
        // goes straight to ordering.
        if (AppManager.getInstance().isShowConcealAgree()) {
            agreementLayout.setVisibility(View.VISIBLE);
            agreementRead.setChecked(false);
        } else {
            agreementLayout.setVisibility(View.GONE);
            agreementRead.setChecked(true);
        }
        showUserInfo();
        showAdFree();
        loadProduct();
    }

    /**
     * Releases what initData set up: the broadcast receiver and the reward video manager.
     */
    @Override
    protected void destroyView() {
        unregisterReceiver(wxReceiver);
        rewardVideoManager.destroy();
    }

    /**
     * This callback triggers a reload only after a failure, because loadFail registers the network
     * callback and sets needNetRefresh.
     */
    @Override
    protected void onNetworkAvailable() {
        if (needNetRefresh) {
            loadProduct();
        }
    }

    @Override
    protected void onUserChanged() {
        showUserInfo();
    }

    @Override
    protected void onAdFreed() {
        showAdFree();
    }

    /**
     * Worked cases: with type None and the shield on, the whole layout is gone. With None and no
     * shield, only adFree shows. With Vip, vipFree shows vip_free when logged in and
     * vip_free_login otherwise. Any other type uses the vip1 pair of images. adFree is hidden
     * whenever the shield is on.
     */
    private void showAdFree() {
        // Storing the type in the field is what the vipFree click handler later passes to loadAd.
        rewardType = appManager.getVipFreeRewardType();
        boolean isNoneFree = rewardType == RewardType.None;
        boolean isAdShield = appManager.isShieldAdFree();
        vipFreeLayout.setVisibility(isNoneFree && isAdShield ? View.GONE : View.VISIBLE);
        if (isNoneFree) {
            vipFree.setVisibility(View.GONE);
        } else {
            vipFree.setVisibility(View.VISIBLE);
            boolean isLogin = operatorInfo.isLogin();
            Glide.with(this).load(rewardType == RewardType.Vip ? (isLogin ? R.drawable.vip_free : R.drawable.vip_free_login) : (isLogin ? R.drawable.vip1_free : R.drawable.vip1_free_login)).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(vipFree);
        }
        if (isAdShield) {
            adFree.setVisibility(View.GONE);
        } else {
            adFree.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.ad_free).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(adFree);
        }
    }

    /**
     * The VIP tip has three states. With no operator or no deadline it shows the white "use" text.
     * With a deadline at or after now it shows "valid" plus the date. With a past deadline it
     * shows red "expired" plus the date, so a deadline of yesterday turns the tip red.
     */
    private void showUserInfo() {
        Operator operator = operatorInfo.getOperator();
        int resId;
        if (operator == null) {
            Glide.with(this).load(R.drawable.user_male).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(userLogo);
            userName.setText(MainApplication.getResString(R.string.click_login));
            vipTip.setTextColor(getColor(R.color.text_fixed_white));
            vipTip.setText(MainApplication.getResString(R.string.vip_use));
        } else {
            if (operator.VipDeadlineDate == null) {
                vipTip.setTextColor(getColor(R.color.text_fixed_white));
                vipTip.setText(MainApplication.getResString(R.string.vip_use));
            } else if (operator.VipDeadlineDate.getTime() >= System.currentTimeMillis()) {
                vipTip.setTextColor(getColor(R.color.text_fixed_white));
                vipTip.setText(MainApplication.getResString(R.string.vip_valid)+"："+DataConvert.convertToSplitDate(operator.VipDeadlineDate));
            } else {
                vipTip.setTextColor(Color.RED);
                vipTip.setText(MainApplication.getResString(R.string.vip_expired)+"："+DataConvert.convertToSplitDate(operator.VipDeadlineDate));
            }
            userName.setText(Validation.isBlank(operator.UserNick) ? "" : operator.UserNick);
            // With no remote logo, a built-in avatar is chosen by UserLogoIndex. Otherwise the URL
            // is loaded and circle-cropped, with a gender avatar as placeholder and error image:
            // null or 1 gives male, and any other value gives female.
            if (Validation.isBlank(operator.UserLogo)) {
                resId = OperatorInfo.getUserLogo(operator.UserLogoIndex);
                Glide.with(this).load(resId).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(userLogo);
            } else {
                resId = operator.Gender == null || operator.Gender == 1 ? R.drawable.user_male : R.drawable.user_female;
                Glide.with(this).load(operator.UserLogo).apply(new RequestOptions().dontAnimate().placeholder(resId).error(resId).circleCrop()).into(userLogo);
            }
        }
    }

    /**
     * A load either reaches the success branch, which clears isLoading and unregisters the network
     * callback, or goes through loadFail. Both paths shown on screen end the loading state.
     */
    private void loadProduct() {
        if (isLoading) {
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        } else {
            isLoading = true;
            needNetRefresh = false;
            if (ConfigManager.isNetWork()) {
                emptyTxt.setText(MainApplication.getResString(R.string.loading));
                emptyRetry.setVisibility(View.GONE);
                // The body is the app id wrapped in a DataRequest and serialized to JSON by
                // JsonManager.
                AppIdRequest paramsResponse = new AppIdRequest();
                paramsResponse.appId = "APP_ID_PLACEHOLDER";
                HttpRequest httpRequest = new HttpRequest("https://api.scan-app.example/api/Vip/GetVipProductList");
                httpRequest.json = JsonManager.toJson(new DataRequest(paramsResponse));
                new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean isForeground, DataResponse<String> response, Map<String, Cookie> newCookie) {
                        // Responses that arrive when the activity is not in the foreground or no
                        // longer running are ignored entirely, so they neither update views nor
                        // change isLoading.
                        if (isForeground && ConfigManager.isRunning(VipActivity.this)) {
                            if (response.isSuccessful()) {
                                HttpDataResponse<List<VipProduct>> httpDataResponse = JsonManager.fromJson(
                                        response.result, new TypeToken<HttpDataResponse<List<VipProduct>>>() {
                                        }
                                );
                                // A body that parses to null is reported as a server error rather
                                // than as the transport message.
                                if (httpDataResponse == null) {
                                    loadFail(MainApplication.getResString(R.string.server_error));
                                } else {
                                    if (httpDataResponse.isSuccessful()) {
                                        // After a successful load, no retry on reconnect is
                                        // needed.
                                        unregisterNetworkCallback();
                                        emptyDialog.setVisibility(View.GONE);
                                        vips.setVisibility(View.VISIBLE);
                                        vipAdapter.setVipProducts(httpDataResponse.result);
                                        // The selection may be null, for example when the list is
                                        // empty. In that case the product name and price views
                                        // keep whatever they showed before.
                                        VipProduct vip = vipAdapter.getSelectedItem();
                                        if (vip != null) {
                                            initProduct(vip);
                                        }
                                        isLoading = false;
                                    } else {
                                        // The server reached us but rejected the request, so its
                                        // own message becomes the error text.
                                        loadFail(httpDataResponse.message);
                                    }
                                }
                            } else {
                                loadFail(response.message);
                            }
                        }
                    }
                }).execute();
            } else {
                // With no network, nothing is sent. loadFail registers the network callback so the
                // list loads once connectivity returns.
                loadFail(MainApplication.getResString(R.string.net_failed));
            }
        }
    }

    /**
     * Besides showing the error as a toast and in the empty view, this method arms the automatic
     * retry (needNetRefresh plus the network callback). It also clears isLoading so the retry
     * button is not blocked.
     */
    private void loadFail(String error) {
        needNetRefresh = true;
        registerNetworkCallback();
        vips.setVisibility(View.GONE);
        ToastDialog.show(error, Toast.LENGTH_SHORT);
        emptyTxt.setText(error);
        emptyRetry.setVisibility(View.VISIBLE);
        emptyDialog.setVisibility(View.VISIBLE);
        isLoading = false;
    }

    /**
     * The promotion price is always shown. The original price appears struck through only when it
     * is non-null and differs from it. For example, currency "¥", price 30 and promotion 18 show
     * "¥18" and a struck "¥30". If both are 18, only "¥18" shows. A blank currency gives no
     * prefix.
     */
    private void initProduct(VipProduct vipProduct) {
        productName.setText(vipProduct.ProductName);
        String currency = Validation.isBlank(vipProduct.ProductPriceCurrency) ? "" : vipProduct.ProductPriceCurrency;
        productPromotionPrice.setText(currency+vipProduct.PromotionPrice);
        if (vipProduct.ProductPrice == null || vipProduct.ProductPrice.equals(vipProduct.PromotionPrice)) {
            productPrice.setVisibility(View.GONE);
        } else {
            productPrice.setVisibility(View.VISIBLE);
            productPrice.setText(currency+vipProduct.ProductPrice);
            productPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);// 设置中划线并加清晰
        }
    }

    /**
     * Re-registers the app with the WeChat API whenever the refresh broadcast that initData
     * filters for is received.
     */
    private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        }
    };

    /**
     * Starts as Vip and is replaced by showAdFree with the app-configured type, which can be None.
     */
    private RewardType rewardType = RewardType.Vip;

    /**
     * The checks run in this order: no payment already running, network available, a product
     * selected, login valid, agreement ticked. Each check that stops the attempt resets isPaying,
     * so a later tap can start again.
     */
    private void pay() {
        if (isPaying) {
            ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
        } else {
            isPaying = true;
            if (ConfigManager.isNetWork()) {
                VipProduct vipProduct = vipAdapter.getSelectedItem();
                if (vipProduct == null) {
                    ToastDialog.show(R.string.pay_product_empty, Toast.LENGTH_SHORT);
                    isPaying = false;
                } else {
                    if (operatorInfo.validLogin(this, true)) {
                        if (agreementRead.isChecked()) {
                            progress.showProgress(MainApplication.getResString(R.string.progress_handlering));
                            // The order copies the selected product's id, name, time span, prices
                            // and currencies, always for a count of 1, with status Started and
                            // trade type APP. The channel-specific PayAppId is filled in below.
                            VipOrder order = new VipOrder();
                            order.UserType = operatorInfo.getOperator().UserType;
                            order.PayType = payType.name();
                            order.PayCurrency = vipProduct.PayCurrency;
                            order.PayStatus = PayStatus.Started.name();
                            order.TradeType = TradeType.APP.name();
                            order.ProductId = vipProduct.ProductId;
                            order.ProductName = vipProduct.ProductName;
                            order.ProductCount = 1;
                            order.TimeSpan = vipProduct.TimeSpan;
                            order.ProductPrice = vipProduct.ProductPrice;
                            order.ProductPriceCurrency = vipProduct.ProductPriceCurrency;
                            // In the Alipay branch, the server's reply message is the order string
                            // that is passed to PayTask.payV2.
                            if (payType == PayType.Alipay) {
                                order.PayAppId = "ALIPAY_APP_ID_PLACEHOLDER";
                                HttpRequest httpRequest = new HttpRequest("https://api.scan-app.example/api/PayAli/AddVipOrder");
                                httpRequest.json = JsonManager.toJson(new DataRequest(order));
                                new HttpTask(httpRequest, new OnHttpCompleteListener() {
                                    @Override
                                    public void onComplete(final boolean isForeground, DataResponse<String> response, Map<String, Cookie> newCookie) {
                                        // This is computed once when the response arrives, and
                                        // each UI update below checks it first.
                                        boolean isActive = isForeground && ConfigManager.isRunning(VipActivity.this);
                                        if (response.isSuccessful()) {
                                            final HttpResponse httpResponse = JsonManager.fromJson(response.result, HttpResponse.class);
                                            if (httpResponse == null) {
                                                if (isActive) {
                                                    progress.hideProgress();
                                                    ToastDialog.show(R.string.server_error, Toast.LENGTH_SHORT);
                                                    isPaying = false;
                                                }
                                            } else {
                                                // updateToke receives every parsed response, whether
                                                // or not it reports success.
                                                operatorInfo.updateToke(httpResponse);
                                                if (httpResponse.isSuccessful()) {
                                                    // the Alipay SDK call blocks, so it runs off the UI thread
                                                    ThreadUtils.runOnThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            final Map<String, String> map = new PayTask(VipActivity.this).payV2(httpResponse.message, true);
                                                            // The SDK result is handled back on the UI thread
                                                            // because the progress view and toasts are touched
                                                            // there.
                                                            ThreadUtils.runOnUIThreadFromThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // This is re-evaluated because the user may have
                                                                    // left the screen while the Alipay flow was open.
                                                                    boolean isStillActive = isForeground && ConfigManager.isRunning(VipActivity.this);
                                                                    // Only the resultStatus value compared here counts
                                                                    // as success. The success path marks the user for
                                                                    // refresh and reads out_trade_no from the JSON
                                                                    // nested in "result". It stores that id and
                                                                    // refreshes VIP by it, falling back to a plain user
                                                                    // refresh if any step of that parse throws.
                                                                    if (map.containsKey("resultStatus") && "9000".equals(map.get("resultStatus"))) {
                                                                        ConfigManager.setNeedRefreshUser(true);
                                                                        try {
                                                                            String orderId = JsonParser.parseString(map.get("result")).getAsJsonObject().get("alipay_trade_app_pay_response").getAsJsonObject().get("out_trade_no").getAsString();
                                                                            ConfigManager.setAliOrderId(orderId);
                                                                            operatorInfo.refreshAliVip(true, orderId);
                                                                        } catch (Throwable ex) {
                                                                            operatorInfo.refreshUser(true);
                                                                        }
                                                                        operatorInfo.refreshSpaceUser();
                                                                        if (isStillActive) {
                                                                            progress.hideProgress();
                                                                            ToastDialog.show(R.string.pay_success, Toast.LENGTH_SHORT);
                                                                            isPaying = false;
                                                                        }
                                                                    } else {
                                                                        // For any other status, the SDK's memo text is shown
                                                                        // when present, and otherwise a generic payment
                                                                        // error.
                                                                        if (isStillActive) {
                                                                            progress.hideProgress();
                                                                            if (map.containsKey("memo")) {
                                                                                ToastDialog.show(map.get("memo"), Toast.LENGTH_SHORT);
                                                                            } else {
                                                                                ToastDialog.show(R.string.pay_error, Toast.LENGTH_SHORT);
                                                                            }
                                                                            isPaying = false;
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                } else {
                                                    if (isActive) {
                                                        progress.hideProgress();
                                                        ToastDialog.show(httpResponse.message, Toast.LENGTH_SHORT);
                                                        isPaying = false;
                                                        // A rejected order with status 2 sends the user to
                                                        // login as well as showing the message.
                                                        if (httpResponse.status == 2) {
                                                            operatorInfo.login(VipActivity.this, false);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if (isActive) {
                                                progress.hideProgress();
                                                ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                                isPaying = false;
                                            }
                                        }
                                    }
                                }).execute();
                            } else {
                                // In the WeChat branch, the server returns signed prepay data.
                                // Each field is copied into the PayReq that the WeChat SDK sends.
                                order.PayAppId = "WX_APP_ID_PLACEHOLDER";
                                HttpRequest httpRequest = new HttpRequest("https://api.scan-app.example/api/PayWx/AddVipOrder");
                                httpRequest.json = JsonManager.toJson(new DataRequest(order));
                                new HttpTask(httpRequest, new OnHttpCompleteListener() {
                                    @Override
                                    public void onComplete(boolean isForeground, DataResponse<String> response, Map<String, Cookie> newCookie) {
                                        // The parameter is reused so that from here on it also
                                        // requires the activity to still be running.
                                        isForeground = isForeground && ConfigManager.isRunning(VipActivity.this);
                                        if (response.isSuccessful()) {
                                            HttpDataResponse<PayWxOrderResponse> payResponse = JsonManager.fromJson(
                                                    response.result, new TypeToken<HttpDataResponse<PayWxOrderResponse>>() {
                                                    }
                                            );
                                            if (payResponse == null) {
                                                if (isForeground) {
                                                    progress.hideProgress();
                                                    ToastDialog.show(R.string.server_error, Toast.LENGTH_SHORT);
                                                    isPaying = false;
                                                }
                                            } else {
                                                operatorInfo.updateToke(payResponse);
                                                if (payResponse.isSuccessful()) {
                                                    PayReq request = new PayReq();
                                                    request.appId = payResponse.result.WeiXinId;
                                                    request.partnerId = payResponse.result.PartnerId;
                                                    request.prepayId = payResponse.result.PrePayId;
                                                    request.nonceStr = payResponse.result.Nonce;
                                                    request.timeStamp = payResponse.result.TimeStamp;
                                                    request.packageValue = payResponse.result.Package;
                                                    request.sign = payResponse.result.Sign;
                                                    // extData carries a JSON PayData that marks this as
                                                    // a Vip payment with its order id, and it travels
                                                    // with the request to the WeChat app.
                                                    PayData payData = new PayData();
                                                    payData.type = PayDataType.Vip.name();
                                                    payData.orderId = payResponse.result.OrderId;
                                                    request.extData = JsonManager.toJson(payData);
                                                    // sendReq returning true means only that the request
                                                    // was handed to WeChat, not that payment succeeded.
                                                    // So the user refresh is flagged and the screen
                                                    // simply leaves the processing state without a
                                                    // success toast.
                                                    if (wxApi.sendReq(request)) {
                                                        ConfigManager.setNeedRefreshUser(true);
                                                        if (isForeground) {
                                                            progress.hideProgress();
                                                            isPaying = false;
                                                        }
                                                    } else {
                                                        // WeChat did not accept the request, so the user
                                                        // sees pay_weixin_fail and can try again.
                                                        if (isForeground) {
                                                            progress.hideProgress();
                                                            ToastDialog.show(R.string.pay_weixin_fail, Toast.LENGTH_SHORT);
                                                            isPaying = false;
                                                        }
                                                    }
                                                } else {
                                                    if (isForeground) {
                                                        progress.hideProgress();
                                                        ToastDialog.show(payResponse.message, Toast.LENGTH_SHORT);
                                                        isPaying = false;
                                                        // As in the Alipay branch, a rejection with status 2
                                                        // also opens login.
                                                        if (payResponse.status == 2) {
                                                            operatorInfo.login(VipActivity.this, false);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if (isForeground) {
                                                progress.hideProgress();
                                                ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                                isPaying = false;
                                            }
                                        }
                                    }
                                }).execute();
                            }
                        } else {
                            // isPaying is cleared before the dialog appears, so the pay call made
                            // from onSure is not blocked by the guard and passes the agreement
                            // check now that the box is ticked.
                            isPaying = false;
                            VipAgreeDialog dialog = new VipAgreeDialog(this);
                            dialog.setOnDialogListener(new OnDialogListener() {
                                @Override
                                public void onSure() {
                                    agreementRead.setChecked(true);
                                    pay();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                        }
                    } else {
                        // An invalid login only releases the guard here. Any prompt is left to
                        // validLogin.
                        isPaying = false;
                    }
                }
            } else {
                // Without a network the attempt ends at once, and nothing is sent.
                ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                isPaying = false;
            }
        }
    }
}
