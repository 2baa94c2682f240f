/*
 * Shows the signed-in user's storage usage and a list of space products, and runs a purchase
 * through either WeChat or Alipay. initView wires the views and click handlers. initData then
 * builds the ad manager, the WeChat API and the product adapter, restores the saved pay choice,
 * and starts loadProduct and loadSpace. Product loading and payment each block re-entry with
 * isLoading and isPaying. Failed loads set needNetRefresh and register a network callback so
 * onNetworkAvailable can retry. Space figures come either from loadSpace's own request or from
 * operatorInfo's space-user listener, and both paths end in setSpace.
 */
package com.zalmetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.zalmetia.adapter.SpaceAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.BaseRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.http.response.PayWxOrderResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.RewardVideoManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.dynamic.SpaceOrder;
import com.zalmetia.model.dynamic.SpaceProduct;
import com.zalmetia.model.dynamic.SpaceUser;
import com.zalmetia.model.pay.PayStatus;
import com.zalmetia.model.pay.PayType;
import com.zalmetia.model.pay.TradeType;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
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

public class SpaceActivity extends BaseActivity {

    /**
     * emptyDialog, emptyTxt and emptyRetry form the placeholder shown instead of the product list:
     * it shows loading text during a request and the error with a retry link after a failure.
     */
    private LinearLayout emptyDialog;
    private TextView emptyTxt;
    private TextView emptyRetry;
    private ProgressView progress;
    /**
     * Created in initData and destroyed in destroyView; its listener hides the progress view once
     * an ad shows, is cancelled or fails.
     */
    private RewardVideoManager rewardVideoManager;

    private TextView space;
    private ProgressBar spaceBar;
    private Button reload;
    private TextView productName;
    private TextView productPrice;
    private TextView productPromotionPrice;
    private RecyclerView spaces;
    private SpaceAdapter spaceAdapter;
    /**
     * Set true by loadProductFail and loadSpaceFail and cleared when either load starts;
     * onNetworkAvailable reloads only while it is true.
     */
    private boolean needNetRefresh = false;
    /**
     * True from the start of a product request until it succeeds or loadProductFail runs; a retry
     * tap while it is true only shows a toast.
     */
    private boolean isLoading;
    /**
     * Registers the app with the WeChat API again each time the refresh broadcast arrives. wxApi
     * is assigned in initData before this receiver is registered, so it is set whenever onReceive
     * runs.
     */
    private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
    };
    private IWXAPI wxApi;
    /**
     * The default is replaced in initData by the stored choice, or by whether WeChat is installed.
     */
    private PayType payType = PayType.WeiXin;
    /**
     * Blocks a second pay() while one is in progress; callbacks clear it only when the activity is
     * still in the foreground and running.
     */
    private boolean isPaying;
    private ImageView payWeixinOn;
    private ImageView payAlipayOn;
    private ImageView spaceFree;
    /**
     * Kept so a new loadSpace call can stop a request still in flight, which means only the latest
     * space response reaches the views.
     */
    private HttpTask spaceTask;
    /**
     * Held in a field so destroyView removes the same instance that initData added to
     * operatorInfo.
     */
    private OnValueChangedListener<SpaceUser> spaceChangedListener;

    /**
     * Inflates the layout and binds every view and click handler; initData relies on these fields
     * being set, so this must run first.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_space);
        emptyDialog = findViewById(R.id.empty_dialog);
        emptyTxt = findViewById(R.id.empty_txt);
        emptyRetry = findViewById(R.id.empty_retry);
        // Retrying goes through loadProduct, which refuses with a toast while a load is already
        // running.
        emptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProduct();
            }
        });
        progress = findViewById(R.id.progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.space_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SpaceActivity.this, DynamicCodeActivity.class));
            }
        });
        space = findViewById(R.id.space);
        spaceBar = findViewById(R.id.space_bar);
        reload = findViewById(R.id.reload);
        // Passes true so a manual reload shows failure toasts and asks a logged-out user to log
        // in, unlike the silent loads.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSpace(true);
            }
        });
        productName = findViewById(R.id.product_name);
        productPrice = findViewById(R.id.product_price);
        productPromotionPrice = findViewById(R.id.product_promotion_price);
        spaces = findViewById(R.id.spaces);
        payWeixinOn = findViewById(R.id.pay_weixin_on);
        // Storing the choice in ConfigManager lets initData restore it next time; the two check
        // icons are swapped so only one option looks selected.
        findViewById(R.id.pay_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PayType.WeiXin;
                ConfigManager.setPayType(payType.name());
                payAlipayOn.setImageResource(R.drawable.check);
                payWeixinOn.setImageResource(R.drawable.check_pressed);
            }
        });
        payAlipayOn = findViewById(R.id.pay_alipay_on);
        spaceFree = findViewById(R.id.space_free);
        // Requires a login (validLogin may prompt for one), then shows progress while the reward
        // ad loads; the ad listener set in initData hides it again.
        spaceFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorInfo.validLogin(SpaceActivity.this, true)) {
                    progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                    rewardVideoManager.loadAd(RewardType.Space);
                }
            }
        });
        // Mirrors the WeChat handler: the choice is persisted and the icons swapped the other way.
        findViewById(R.id.pay_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PayType.Alipay;
                ConfigManager.setPayType(payType.name());
                payWeixinOn.setImageResource(R.drawable.check);
                payAlipayOn.setImageResource(R.drawable.check_pressed);
            }
        });
        findViewById(R.id.pay_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        setBackgroundView(findViewById(R.id.head));
    }

    /**
     * Runs after initView. It sets up the ad manager and the WeChat API, configures the product
     * list, restores the pay choice, then starts both network loads and subscribes to space-user
     * changes.
     */
    @Override
    protected void initData() {
        rewardVideoManager = new RewardVideoManager(this, new BiddingAdCachedManager(this));
        rewardVideoManager.setOnAdRewardedListener(new RewardVideoManager.OnAdRewardedListener() {
            @Override
            public void onShow() {
                progress.hideProgress();
            }

            @Override
            public void onCancel() {
                progress.hideProgress();
            }

            @Override
            public void onReward(RewardType rewardType) {
            }

            @Override
            public void onError(String errorMsg) {
                progress.hideProgress();
                ToastDialog.show(errorMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete() {

            }
        });
        // The WeChat API object must exist before the receiver is registered, because onReceive
        // uses it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WX_APP_ID");
        // 注册广播接收器到微信
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The product list scrolls sideways; the item animator is removed so redrawing after a
        // selection change is not animated.
        spaces.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        spaces.setItemAnimator(null);
        spaceAdapter = new SpaceAdapter(this);
        spaces.setAdapter(spaceAdapter);
        // A tap only fills the detail fields; pay() later reads the adapter's selected item, not
        // this argument.
        spaceAdapter.setOnItemClickListener(new OnItemValueClickListener<SpaceProduct>() {
            @Override
            public void onItemClick(SpaceProduct spaceProduct) {
                initProduct(spaceProduct);
            }
        });
        // A blank stored value picks WeChat when its app is installed and Alipay otherwise. A
        // non-blank value must be a PayType constant name, as written by the click handlers, or
        // valueOf throws IllegalArgumentException.
        String payType = ConfigManager.getPayType();
        if (Validation.isBlank(payType)) {
            this.payType = wxApi.isWXAppInstalled() ? PayType.WeiXin : PayType.Alipay;
        } else {
            this.payType = PayType.valueOf(payType);
        }
        // Syncs the two check icons with the restored choice.
        if (this.payType == PayType.Alipay) {
            payWeixinOn.setImageResource(R.drawable.check);
            payAlipayOn.setImageResource(R.drawable.check_pressed);
        } else {
            payAlipayOn.setImageResource(R.drawable.check);
            payWeixinOn.setImageResource(R.drawable.check_pressed);
        }
        // Glide loads the free-space image with no animation and no disk cache.
        Glide.with(this).load(R.drawable.space_free).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(spaceFree);
        loadProduct();
        // Space data pushed by operatorInfo, such as after refreshSpaceUser in the Alipay success
        // path, updates the bar the same way loadSpace does.
        spaceChangedListener = new OnValueChangedListener<SpaceUser>() {
            @Override
            public void onChanged(SpaceUser spaceUser) {
                setSpace(spaceUser);
            }
        };
        operatorInfo.addOnSpaceUserChangedListener(spaceChangedListener);
        // false keeps the first load silent: no toast and no login prompt if it fails or the user
        // is logged out.
        loadSpace(false);
    }

    @Override
    protected void destroyView() {
        unregisterReceiver(wxReceiver);
        rewardVideoManager.destroy();
        operatorInfo.removeOnSpaceUserChangedListener(spaceChangedListener);
    }

    @Override
    protected void onNetworkAvailable() {
        if (needNetRefresh) {
            loadProduct();
            loadSpace(false);
        }
    }

    @Override
    protected boolean isUserChanged() {
        return true;
    }

    @Override
    protected void onUserChanged() {
        loadSpace(false);
    }

    /**
     * Fetches the product list unless one is already loading. Offline, it fails at once. Otherwise
     * it shows loading text in the placeholder and sends the request. On success it fills the
     * adapter and shows the selected product; an unparsable body, a server error or a transport
     * error all go to loadProductFail.
     */
    private void loadProduct() {
        if (isLoading) {
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        } else {
            this.isLoading = true;
            // Cleared before the request so a network change during this attempt does not start a
            // second one.
            this.needNetRefresh = false;
            if (ConfigManager.isNetWork()) {
                emptyTxt.setText(MainApplication.getResString(R.string.loading));
                emptyRetry.setVisibility(View.GONE);
                HttpTask httpTask = new HttpTask(new HttpRequest("http://app.example/api/SpaceProduct/GetList"), new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean isForeground, DataResponse<String> response, Map<String, Cookie> headers) {
                        // The braceless if covers the whole if/else below, so nothing happens when
                        // the activity has left the foreground or stopped running.
                        if (isForeground && ConfigManager.isRunning(SpaceActivity.this))
                            if (response.isSuccessful()) {
                                HttpDataResponse<List<SpaceProduct>> httpDataResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<List<SpaceProduct>>>() {
                                });
                                // A null result from JsonManager means the body could not be
                                // parsed into the expected shape, and is reported as a server
                                // error.
                                if (httpDataResponse == null) {
                                    loadProductFail(MainApplication.getResString(R.string.server_error));
                                } else {
                                    if (httpDataResponse.isSuccessful()) {
                                        // The list arrived, so the network callback registered by
                                        // an earlier failure is no longer needed.
                                        unregisterNetworkCallback();
                                        emptyDialog.setVisibility(View.GONE);
                                        spaces.setVisibility(View.VISIBLE);
                                        spaceAdapter.setSpaceProducts(httpDataResponse.result);
                                        // When the adapter reports no selection, the name and
                                        // price fields keep their previous text.
                                        SpaceProduct spaceProduct = spaceAdapter.getSelectedItem();
                                        if (spaceProduct != null) {
                                            initProduct(spaceProduct);
                                        }
                                        // Reset only on this path and in loadProductFail, so every
                                        // handled outcome allows another load.
                                        isLoading = false;
                                    } else {
                                        loadProductFail(httpDataResponse.message);
                                    }
                                }
                            } else {
                                loadProductFail(response.message);
                            }
                    }
                });
                httpTask.execute();
            } else {
                loadProductFail(MainApplication.getResString(R.string.net_failed));
            }
        }
    }

    /**
     * Used for every product-load failure. It marks the list for reload when the network returns
     * and registers the callback that delivers that event. It shows the message both as a toast
     * and in the placeholder, where the retry link becomes visible, and releases isLoading.
     */
    private void loadProductFail(String emptyText) {
        this.needNetRefresh = true;
        registerNetworkCallback();
        spaces.setVisibility(View.GONE);
        ToastDialog.show(emptyText, Toast.LENGTH_SHORT);
        emptyTxt.setText(emptyText);
        emptyRetry.setVisibility(View.VISIBLE);
        emptyDialog.setVisibility(View.VISIBLE);
        isLoading = false;
    }

    /**
     * Shows the product's name and prices, with the currency string as a prefix or nothing when it
     * is blank. For example, currency "$", PromotionPrice 6 and ProductPrice 10 show "$6" plus a
     * struck-through "$10". If ProductPrice is null or equal to PromotionPrice, the second price
     * is hidden.
     */
    private void initProduct(SpaceProduct spaceProduct) {
        productName.setText(spaceProduct.ProductName);
        String priceCurrency = Validation.isBlank(spaceProduct.ProductPriceCurrency) ? "" : spaceProduct.ProductPriceCurrency;
        productPromotionPrice.setText(priceCurrency + spaceProduct.PromotionPrice);
        if (spaceProduct.ProductPrice != null && !spaceProduct.ProductPrice.equals(spaceProduct.PromotionPrice)) {
            productPrice.setVisibility(View.VISIBLE);
            productPrice.setText(priceCurrency + spaceProduct.ProductPrice);
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strike-through.
            productPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            productPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a purchase of the selected product. It needs a network, a selected product and a
     * valid login. It builds a SpaceOrder and posts it to the Alipay or WeChat order endpoint,
     * depending on payType, then hands the server's reply to that SDK. Each exit path shows a
     * message and clears isPaying.
     */
    private void pay() {
        if (isPaying) {
            ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
        } else {
            // Set before the checks below, so each early exit must clear it again, as the product
            // and login branches do.
            isPaying = true;
            if (ConfigManager.isNetWork()) {
                SpaceProduct spaceProduct = spaceAdapter.getSelectedItem();
                if (spaceProduct == null) {
                    ToastDialog.show(R.string.pay_product_empty, Toast.LENGTH_SHORT);
                    isPaying = false;
                } else if (operatorInfo.validLogin(SpaceActivity.this, true)) {
                    progress.showProgress(MainApplication.getResString(R.string.progress_handlering));
                    // The order always has a count of 1, status Started and trade type APP; the
                    // other fields are copied from the selected product.
                    final SpaceOrder spaceOrder = new SpaceOrder();
                    spaceOrder.UserType = operatorInfo.getOperator().UserType;
                    spaceOrder.PayType = payType.name();
                    spaceOrder.PayCurrency = spaceProduct.PayCurrency;
                    spaceOrder.PayStatus = PayStatus.Started.name();
                    spaceOrder.TradeType = TradeType.APP.name();
                    spaceOrder.ProductId = spaceProduct.ProductId;
                    spaceOrder.ProductName = spaceProduct.ProductName;
                    spaceOrder.ProductCount = 1;
                    spaceOrder.Space = spaceProduct.Space;
                    spaceOrder.ProductPrice = spaceProduct.ProductPrice;
                    spaceOrder.ProductPriceCurrency = spaceProduct.ProductPriceCurrency;
                    // For Alipay, the server creates the order and returns its order string in
                    // message, which is passed to PayTask.payV2.
                    if (payType == PayType.Alipay) {
                        spaceOrder.PayAppId = "YOUR_ALIPAY_APP_ID";
                        HttpRequest httpRequest = new HttpRequest("http://app.example/api/PayAli/AddSpaceOrder");
                        DataRequest<SpaceOrder> dataRequest = new DataRequest<>(spaceOrder);
                        String json = JsonManager.toJson(dataRequest);
                        httpRequest.json = json;
                        HttpTask httpTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                            @Override
                            public void onComplete(boolean isForeground, DataResponse<String> response, Map<String, Cookie> headers) {
                                // Computed once for this callback. Unlike loadProduct, the
                                // response is still parsed when the activity is gone, so the token
                                // update below happens either way.
                                final boolean fIsForeground = isForeground && ConfigManager.isRunning(SpaceActivity.this);
                                if (response.isSuccessful()) {
                                    final HttpResponse baseResponse = JsonManager.fromJson(response.result, HttpResponse.class);
                                    if (baseResponse == null) {
                                        if (fIsForeground) {
                                            progress.hideProgress();
                                            ToastDialog.show(R.string.server_error, Toast.LENGTH_SHORT);
                                            isPaying = false;
                                        }
                                    } else {
                                        // The token is updated from any parsed reply, successful
                                        // or not, before the status is checked.
                                        operatorInfo.updateToke(baseResponse);
                                        if (baseResponse.isSuccessful()) {
                                            // payV2 blocks until the Alipay flow ends, so it runs
                                            // on the thread pool and its result is posted back to
                                            // the UI thread.
                                            ThreadUtils.runOnThreadPool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final Map<String, String> payResult = new PayTask(SpaceActivity.this).payV2(baseResponse.message, true);
                                                    ThreadUtils.runOnUIThreadFromThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Checked again because the activity may have
                                                            // finished while the Alipay flow was open.
                                                            boolean fIsForeground = isForeground && ConfigManager.isRunning(SpaceActivity.this);
                                                            // This branch is treated as success.
                                                            // refreshSpaceUser runs even in the background, and
                                                            // the new space figures come back through
                                                            // spaceChangedListener to setSpace.
                                                            if (payResult.containsKey("resultStatus") && "9000".equals(payResult.get("resultStatus"))) {
                                                                operatorInfo.refreshSpaceUser();
                                                                if (fIsForeground) {
                                                                    progress.hideProgress();
                                                                    ToastDialog.show(R.string.pay_success, Toast.LENGTH_SHORT);
                                                                    isPaying = false;
                                                                }
                                                            } else {
                                                                if (fIsForeground) {
                                                                    progress.hideProgress();
                                                                    // When the result carries a memo entry, that text is
                                                                    // shown instead of the generic payment error.
                                                                    if (payResult.containsKey("memo")) {
                                                                        ToastDialog.show(payResult.get("memo"), Toast.LENGTH_SHORT);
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
                                            if (fIsForeground) {
                                                progress.hideProgress();
                                                ToastDialog.show(baseResponse.message, Toast.LENGTH_SHORT);
                                                isPaying = false;
                                                // Status 2 also opens the login flow after the
                                                // message is shown.
                                                if (baseResponse.status == 2) {
                                                    operatorInfo.login(SpaceActivity.this, false);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (fIsForeground) {
                                        progress.hideProgress();
                                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                        isPaying = false;
                                    }
                                }
                            }
                        });
                        httpTask.execute();
                    } else {
                        // For WeChat, the server replies with the fields needed to build a PayReq
                        // for the WeChat SDK.
                        spaceOrder.PayAppId = "YOUR_WX_APP_ID";
                        HttpRequest httpRequest = new HttpRequest("http://app.example/api/PayWx/AddSpaceOrder");
                        DataRequest<SpaceOrder> dataRequest = new DataRequest<>(spaceOrder);
                        String json = JsonManager.toJson(dataRequest);
                        httpRequest.json = json;
                        HttpTask httpTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                            @Override
                            public void onComplete(boolean isForeground, DataResponse<String> response, Map<String, Cookie> headers) {
                                final boolean fIsForeground = isForeground && ConfigManager.isRunning(SpaceActivity.this);
                                if (response.isSuccessful()) {
                                    HttpDataResponse<PayWxOrderResponse> httpDataResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<PayWxOrderResponse>>() {
                                    });
                                    if (httpDataResponse == null) {
                                        if (fIsForeground) {
                                            progress.hideProgress();
                                            ToastDialog.show(R.string.server_error, Toast.LENGTH_SHORT);
                                            isPaying = false;
                                        }
                                    } else {
                                        operatorInfo.updateToke(httpDataResponse);
                                        if (httpDataResponse.isSuccessful()) {
                                            PayReq payReq = new PayReq();
                                            payReq.appId = httpDataResponse.result.WeiXinId;
                                            payReq.partnerId = httpDataResponse.result.PartnerId;
                                            payReq.prepayId = httpDataResponse.result.PrePayId;
                                            payReq.nonceStr = httpDataResponse.result.Nonce;
                                            payReq.timeStamp = httpDataResponse.result.TimeStamp;
                                            payReq.packageValue = httpDataResponse.result.Package;
                                            payReq.sign = httpDataResponse.result.Sign;
                                            // extData carries the order type and order id as JSON;
                                            // the WeChat SDK returns extData with its payment
                                            // response.
                                            PayData payData = new PayData();
                                            payData.type = PayDataType.Space.name();
                                            payData.orderId = httpDataResponse.result.OrderId;
                                            payReq.extData = JsonManager.toJson(payData);
                                            // sendReq only reports whether the request was handed
                                            // to WeChat. On true, the progress view is hidden and
                                            // isPaying is cleared at once without waiting for the
                                            // payment outcome, and no space refresh is started
                                            // here.
                                            boolean isOpenApi = wxApi.sendReq(payReq);
                                            if (isOpenApi) {
                                                if (fIsForeground) {
                                                    progress.hideProgress();
                                                    isPaying = false;
                                                }
                                            } else {
                                                if (fIsForeground) {
                                                    progress.hideProgress();
                                                    ToastDialog.show(R.string.pay_weixin_fail, Toast.LENGTH_SHORT);
                                                    isPaying = false;
                                                }
                                            }
                                        } else {
                                            if (fIsForeground) {
                                                progress.hideProgress();
                                                ToastDialog.show(httpDataResponse.message, Toast.LENGTH_SHORT);
                                                isPaying = false;
                                                // As in the Alipay branch, status 2 opens the login
                                                // flow.
                                                if (httpDataResponse.status == 2) {
                                                    operatorInfo.login(SpaceActivity.this, false);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (fIsForeground) {
                                        progress.hideProgress();
                                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                        isPaying = false;
                                    }
                                }
                            }
                        });
                        httpTask.execute();
                    }
                } else {
                    // validLogin failed; it may already have shown its own login prompt, so only
                    // the flag is released here.
                    isPaying = false;
                }
            } else {
                // Offline is checked only after isPaying is set, so the flag is cleared again
                // here.
                ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                isPaying = false;
            }
        }
    }

    /**
     * Loads the user's space usage. isTip decides whether failures show a toast and whether a
     * logged-out or rejected user is asked to log in. A logged-out user or a missing network fails
     * at once; otherwise any earlier request is stopped and a signed request is sent.
     */
    private void loadSpace(final boolean isTip) {
        this.needNetRefresh = false;
        if (operatorInfo.isLogin()) {
            if (ConfigManager.isNetWork()) {
                // Stopping the previous task keeps a slower, older response from overwriting a
                // newer one.
                if (spaceTask != null) {
                    spaceTask.stop(true);
                    spaceTask = null;
                }
                // The reload button is hidden and loading text replaces the bar while the request
                // is pending.
                reload.setVisibility(View.GONE);
                space.setText(R.string.progress_loading);
                space.setVisibility(View.VISIBLE);
                spaceBar.setVisibility(View.GONE);
                // The request body is a BaseRequest carrying the key set by initSignKey,
                // serialized to JSON.
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.initSignKey();
                HttpRequest httpRequest = new HttpRequest("http://app.example/api/SpaceUser/Get");
                String json = JsonManager.toJson(baseRequest);
                httpRequest.json = json;
                spaceTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean isForeground, DataResponse<String> response, Map<String, Cookie> headers) {
                        final boolean fIsForeground = isForeground && ConfigManager.isRunning(SpaceActivity.this);
                        if (response.isSuccessful()) {
                            HttpDataResponse<SpaceUser> httpDataResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<SpaceUser>>() {

                            });
                            if (httpDataResponse == null) {
                                if (fIsForeground) {
                                    loadSpaceFail(isTip, MainApplication.getResString(R.string.reload), MainApplication.getResString(R.string.server_error));
                                }
                            } else {
                                // The token is updated even when the activity is no longer in the
                                // foreground; only view changes are skipped.
                                operatorInfo.updateToke(httpDataResponse);
                                if (fIsForeground) {
                                    if (httpDataResponse.isSuccessful()) {
                                        setSpace(httpDataResponse.result);
                                    } else {
                                        // A server refusal labels the button with login_invalid;
                                        // the login flow opens only for a manual reload that
                                        // returned ResponseType.Leave.
                                        loadSpaceFail(isTip, MainApplication.getResString(R.string.login_invalid), httpDataResponse.message);
                                        if (isTip && httpDataResponse.status == ResponseType.Leave) {
                                            operatorInfo.login(SpaceActivity.this, false);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (fIsForeground) {
                                loadSpaceFail(isTip, MainApplication.getResString(R.string.reload), response.message);
                            }
                        }
                    }
                });
                spaceTask.execute();
            } else {
                loadSpaceFail(isTip, MainApplication.getResString(R.string.reload), MainApplication.getResString(R.string.net_failed));
            }
        } else {
            // Logged out: the button reads login_look, and the login flow opens only for a manual
            // reload.
            loadSpaceFail(isTip, MainApplication.getResString(R.string.login_look), MainApplication.getResString(R.string.login_first));
            if (isTip) {
                operatorInfo.login(SpaceActivity.this, false);
            }
        }
    }

    /**
     * Shared failure display for space loading. It hides the text and bar, shows the reload button
     * with the given label and toasts only when isTip is true. needNetRefresh is also set in the
     * logged-out case, so a restored network retries loadSpace then as well.
     */
    private void loadSpaceFail(boolean isTip, String btnReload, String message) {
        this.needNetRefresh = true;
        space.setVisibility(View.GONE);
        spaceBar.setVisibility(View.GONE);
        reload.setText(btnReload);
        reload.setVisibility(View.VISIBLE);
        if (isTip) {
            ToastDialog.show(message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows used and total space as text and as a percentage bar. For example, UseSpace 250 and
     * Space 1000 give 250 * 100 / 1000 = 25. Integer division rounds down, so 9999 of 10000 shows
     * 99.
     */
    private void setSpace(SpaceUser spaceUser) {
        reload.setVisibility(View.GONE);
        space.setVisibility(View.VISIBLE);
        spaceBar.setVisibility(View.VISIBLE);
        space.setText(FileManager.getSizeString(spaceUser.UseSpace) + "/" + FileManager.getSizeString(spaceUser.Space));
        // A zero or negative total skips the division, which prevents a divide-by-zero, and shows
        // an empty bar.
        if (spaceUser.Space > 0) {
            spaceBar.setProgress((int) (spaceUser.UseSpace * 100 / spaceUser.Space));
        } else {
            spaceBar.setProgress(0);
        }
    }
}
