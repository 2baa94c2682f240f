/*
 * Shows one scanned product barcode: a saved result is restored from the scan record, and then a
 * fresh copy is fetched from a configured series of data sources. Each refresh splits those
 * sources into groups and runs the groups strictly one after another, all sharing one
 * ProductResponse. Runs of ordinary APIs go to ProductTask, and each web-page source is loaded in
 * an embedded WebView. The page's HTML is then polled until regular expressions pull product
 * fields out of it, or until an error, a timeout or a "no such product" page ends that step. The
 * merged product is saved back to the scan record, drawn into a table of optional detail rows and
 * seller, anti-fake and description tabs, and reported through ProductDynamicTask.
 */
package com.zalmetia.fragment.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.client.result.ProductParsedResult;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.MainApplication;
import com.zalmetia.PictureActivity;
import com.zalmetia.PriceActivity;
import com.zalmetia.R;
import com.zalmetia.SubmitProductActivity;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.response.SocialResponse;
import com.zalmetia.http.response.UserPriceResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.DataGroupApi;
import com.zalmetia.model.DataListApi;
import com.zalmetia.model.DataWebApi;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.RegexField;
import com.zalmetia.model.UrlField;
import com.zalmetia.model.WebConfig;
import com.zalmetia.model.product.Product;
import com.zalmetia.model.product.ProductDataApi;
import com.zalmetia.model.product.ProductDynamicItem;
import com.zalmetia.model.product.ProductFirm;
import com.zalmetia.model.product.ProductPage;
import com.zalmetia.model.product.ProductShopSale;
import com.zalmetia.model.product.ProductWebConfig;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.task.ProductDynamicTask;
import com.zalmetia.task.ProductTask;
import com.zalmetia.task.response.ProductResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ActionBarView;
import com.zalmetia.view.SellerListView;
import com.zalmetia.view.ShopListView;
import com.zalmetia.view.UserPriceView;
import com.zalmetia.view.extend.ExtendWebView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Relies on fields and hooks inherited from ShowFragment (code, ad, expressAd, scroll,
 * canReloadNetData, initData, loadNetData, reloadNetData). The view must be built in onCreateView
 * before initData uses any widget.
 */
public class ShowProductFragment extends ShowFragment {
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private final CodeDbManager codeDbManager = new CodeDbManager();
    /**
     * Stays true until a product has been set, either from the saved detail or from a network
     * load. A failed load sets needNetRefresh only while it is still true, so a later network
     * recovery retries only when nothing has been shown yet.
     */
    private boolean isUnloadProduct = true;
    /**
     * Cleared in onDestroy. Web polling and the finish handler check it together with isAdded()
     * before touching the WebView, views or activities.
     */
    private boolean isForeground = true;

    /**
     * True from the first onPageStarted of a web step until that step ends. Every WebView callback
     * and polling result checks it, so callbacks from a step that has already ended do nothing.
     */
    private boolean isWebLoading = false;
    /**
     * Set by loadWebProduct and consumed by the first onPageStarted. Later onPageStarted calls for
     * the same load (for example redirects) therefore do not start a second polling loop.
     */
    private boolean webCanLoad = true;
    /**
     * Set by onPageFinished or by a main-frame error. Timeouts in checkWebProduct count only after
     * it is true, so a slow page that has not finished loading keeps being polled.
     */
    private boolean isWebPageFinished = false;
    /**
     * Cleared the first time SuccessJs is run, and no code in this class sets it back. SuccessJs
     * therefore runs at most once for the life of this fragment.
     */
    private boolean isUnEvaluateJs = true;
    /**
     * The URL built in loadWebProduct. onPageFinished compares it with the finished URL when
     * MustSameUrl is set.
     */
    private String webUrl;
    /**
     * Set when loadUrl is called and set again in onPageFinished. The elapsed time used for
     * timeouts and RequestTime is therefore measured from the page finishing once it has finished.
     */
    private long webStartTime;
    /**
     * Configuration of the web step in progress, read by the WebViewClient callbacks and by every
     * poll.
     */
    private ProductWebConfig productWebConfig;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment. Polling delays are queued here.
     */
    private final Handler webHandler = new Handler();
    /**
     * A single shared instance, so removeCallbacks in stopLoadWebProduct can cancel a poll that is
     * already queued.
     */
    private final Runnable webRunnable = new Runnable() {
        @Override
        public void run() {
            checkWebProduct();
        }
    };
    private ExtendWebView web;

    private SmartRefreshLayout smartRefreshLayout;
    private TableLayout table;
    private ProductParsedResult parsedResult;
    private Product product;
    /**
     * Set when a load fails before any product was shown. onNetworkAvailable reads it to start an
     * automatic refresh, and loadProduct clears it at the start of each attempt.
     */
    private boolean needNetRefresh = false;
    /**
     * Chooses what a tap on the picture does: true opens the submit screen, false opens the
     * picture viewer. Glide's listener updates it after the image request completes.
     */
    private boolean pictureEmpty = true;
    private ImageView detail;
    /**
     * True when showProduct found at least one non-blank detail field. When false, showDetail does
     * nothing and the expand arrow is hidden.
     */
    private boolean hasDetail;
    /**
     * Whether the detail rows are expanded. showProduct reads it so that newly shown rows match
     * the current state.
     */
    private boolean isDetail;
    private LinearLayout sellerRow;
    private WebView authenticity;
    private TextView sellerLbl;
    private TextView antiFakeLbl;
    private SellerListView sellerList;
    private ImageView productPictureIv;
    private TextView barcodeTv;
    private TextView productNameTv;
    private TextView productFirmNameTv;
    private TextView productSpecificationTv;
    private TextView productPackagingTv;
    private TextView productBrandTv;
    private TextView productPriceTv;
    private TextView productCountryNameTv;
    private TextView productFirmCodeTv;
    private TextView productFirmAddressTv;
    private TextView productAuthorTv;
    private TextView productFirmNameLbl;
    private TextView productSpecificationLbl;
    private TextView productPackagingLbl;
    private TextView productBrandLbl;
    private TextView productCountryNameLbl;
    private TextView productFirmCodeLbl;
    private TextView productFirmAddressLbl;
    private TextView productAuthorLbl;
    private ActionBarView actionBar;
    private TableRow productFirmNameRow;
    private TableRow productSpecificationRow;
    private TableRow productPackagingRow;
    private TableRow productBrandRow;
    private TableRow productCountryNameRow;
    private TableRow productFirmCodeRow;
    private TableRow productFirmAddressRow;
    private TableRow productAuthorRow;
    private ShopListView shopList;
    private LinearLayout shopLayout;
    private UserPriceView productUserPriceView;
    // Product
    private int productDataGroupApiIndex;
    /**
     * Ordered groups built from the operator's data APIs for the current refresh. Each group is
     * either a list of ordinary APIs or a single web API.
     */
    private List<DataGroupApi<ProductDataApi>> productDataGroupApis;
    /**
     * Collects the product, its status and message, and the dynamic request records across every
     * group of one refresh. ProductTask and the web steps both write into it.
     */
    private ProductResponse productResponse;
    /**
     * Start of the whole refresh. loadProductFinished subtracts it from the clock to get the total
     * RequestTime.
     */
    private long productStartTime;
    private TextView productDescriptionLbl;
    private TextView productDescriptionTv;

    /**
     * Request record for the current web step. It is filled by whichever branch ends the step, and
     * appended to productDynamic.items only when the API has IsUpload == 1.
     */
    private ProductDynamicItem webDynamicItem;
    private ProductDataApi webProductDataApi;

    /**
     * Separator rows paired with the detail rows. Each one is tagged and shown or hidden together
     * with its row.
     */
    private TableRow productFirmNameLine;
    private TableRow productSpecificationLine;
    private TableRow productPackagingLine;
    private TableRow productBrandLine;
    private TableRow productCountryNameLine;
    private TableRow productFirmCodeLine;
    private TableRow productFirmAddressLine;
    private TableRow productAuthorLine;

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    protected boolean canDirectlyLoadAd() {
        return true;
    }

    /**
     * Inflates the layout, binds every widget and wires the listeners; no product data is drawn
     * here. The WebViewClient defined below drives the web-page steps of the load chain.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_show_product, container, false);

        // The banner ad view is bound only when the scanning setting enables banners; otherwise
        // this method does not assign the inherited ad field.
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
            ad = root.findViewById(R.id.fragment_product_ad);
        expressAd = root.findViewById(R.id.fragment_product_express_ad);

        smartRefreshLayout = root.findViewById(R.id.fragment_product_refresh_layout);
        // Every pull-to-refresh and every autoRefresh() call arrives here. autoRefresh is
        // therefore the one route by which this class starts loading from the network.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadProduct();
            }
        });

        scroll = root.findViewById(R.id.fragment_product_scroll);

        web = root.findViewById(R.id.fragment_product_web);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only the first start event after loadWebProduct begins polling. Later start
                // events for the same load find webCanLoad false and are ignored.
                if (webCanLoad) {
                    webCanLoad = false;
                    isWebLoading = true;
                    // The first check runs at once; checkWebProduct then reposts itself through
                    // webHandler until the step ends.
                    checkWebProduct();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Finish events arriving while no web step is active (for example after a step
                // already ended) are ignored.
                if (isWebLoading) {
                    isWebPageFinished = true;

                    // With MustSameUrl set, a page that finishes at any URL other than the one
                    // requested (for example after a redirect) ends the step as LoadFailed.
                    if (productWebConfig.MustSameUrl && !url.equals(webUrl)) {
                        stopLoadWebProduct(ErrorType.LoadFailed, "网址不一致");
                    } else {
                        // Restarts the timer so the step's timeout counts from the page finishing
                        // rather than from loadUrl.
                        webStartTime = SystemClock.elapsedRealtime();
                        if (!Validation.isBlank(productWebConfig.InitJs)) {
                            // With no InitJsFields, InitJs runs as written. Otherwise it is used
                            // as a format string, with one argument per field taken from the
                            // product gathered so far. A null field value becomes "", so the
                            // argument count always matches the field count.
                            if (productWebConfig.InitJsFields == null || productWebConfig.InitJsFields.length == 0) {
                                web.evaluateJavascript(productWebConfig.InitJs);
                            } else {
                                List<String> argList = new ArrayList<>();
                                for (int i = 0; i < productWebConfig.InitJsFields.length; i++) {
                                    String arg = productResponse.product.getFieldValue(productWebConfig.InitJsFields[i]);
                                    if (arg == null)
                                        arg = "";
                                    argList.add(arg);
                                }
                                web.evaluateJavascript(String.format(productWebConfig.InitJs, argList.toArray()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only errors for the main document end the step; a failed image or script on the
                // page does not.
                if (isWebLoading && request.isForMainFrame()) {
                    // Marked finished before stopping, which also clears isWebLoading and moves on
                    // to the next group.
                    isWebPageFinished = true;
                    stopLoadWebProduct(ErrorType.LoadFailed, error.getDescription().toString());
                }
            }
        });

        table = root.findViewById(R.id.fragment_product_table);
        detail = root.findViewById(R.id.fragment_product_detail);

        View priceRow = root.findViewById(R.id.fragment_product_price_row);
        // Tapping the price row expands or collapses the detail rows; showDetail ignores the tap
        // when there are no details.
        priceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(!isDetail);
            }
        });

        // This second WebView shows the anti-fake HTML that showProduct loads. JavaScript, zoom
        // without on-screen controls, and fit-to-width layout are enabled for that content.
        authenticity = root.findViewById(R.id.fragment_product_anti_fake);
        WebSettings ws = authenticity.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setAllowContentAccess(true);
        ws.setUseWideViewPort(true);//设置webview推荐使用的窗口 设置网页适应屏幕宽度
        ws.setLoadWithOverviewMode(true);

        sellerLbl = root.findViewById(R.id.fragment_product_seller_lbl);
        sellerLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuLayout(MenuType.Seller);
            }
        });

        antiFakeLbl = root.findViewById(R.id.fragment_product_anti_fake_lbl);
        antiFakeLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuLayout(MenuType.Authenticity);
            }
        });

        sellerRow = root.findViewById(R.id.fragment_product_seller_row);

        productPictureIv = root.findViewById(R.id.fragment_product_picture);
        // With no loaded picture, a tap opens SubmitProductActivity with the current product so a
        // picture can be added. Otherwise the viewer receives a one-item URI list and the isCache
        // flag, with read permission granted on the URI.
        productPictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureEmpty) {
                    Intent intent = new Intent(getActivity(), SubmitProductActivity.class);
                    intent.putExtra("product", product);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PictureActivity.class);
                    ArrayList<Uri> uriList = new ArrayList<>();
                    uriList.add(Uri.parse(product.ProductPicture));
                    intent.putParcelableArrayListExtra("uri", uriList);
                    intent.putExtra("isCache", true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });

        barcodeTv = root.findViewById(R.id.fragment_product_barcode);
        productNameTv = root.findViewById(R.id.fragment_product_name);
        productFirmNameTv = root.findViewById(R.id.fragment_product_firm_name);
        productSpecificationTv = root.findViewById(R.id.fragment_product_specification);
        productPackagingTv = root.findViewById(R.id.fragment_product_packaging);
        productBrandTv = root.findViewById(R.id.fragment_product_brand);
        productPriceTv = root.findViewById(R.id.fragment_product_price);
        productCountryNameTv = root.findViewById(R.id.fragment_product_country_name);
        productFirmCodeTv = root.findViewById(R.id.fragment_product_firm_code);
        productFirmAddressTv = root.findViewById(R.id.fragment_product_firm_address);
        productAuthorTv = root.findViewById(R.id.fragment_product_author);
        productDescriptionTv = root.findViewById(R.id.fragment_product_description);

        productFirmNameLbl = root.findViewById(R.id.fragment_product_firm_name_lbl);
        productSpecificationLbl = root.findViewById(R.id.fragment_product_specification_lbl);
        productPackagingLbl = root.findViewById(R.id.fragment_product_packaging_lbl);
        productBrandLbl = root.findViewById(R.id.fragment_product_brand_lbl);
        productCountryNameLbl = root.findViewById(R.id.fragment_product_country_name_lbl);
        productFirmCodeLbl = root.findViewById(R.id.fragment_product_firm_code_lbl);
        productFirmAddressLbl = root.findViewById(R.id.fragment_product_firm_address_lbl);
        productAuthorLbl = root.findViewById(R.id.fragment_product_author_lbl);
        productDescriptionLbl = root.findViewById(R.id.fragment_product_description_lbl);
        productDescriptionLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuLayout(MenuType.Description);
            }
        });

        productFirmNameRow = root.findViewById(R.id.fragment_product_firm_name_row);
        productSpecificationRow = root.findViewById(R.id.fragment_product_specification_row);
        productPackagingRow = root.findViewById(R.id.fragment_product_packaging_row);
        productBrandRow = root.findViewById(R.id.fragment_product_brand_row);
        productCountryNameRow = root.findViewById(R.id.fragment_product_country_name_row);
        productFirmCodeRow = root.findViewById(R.id.fragment_product_firm_code_row);
        productFirmAddressRow = root.findViewById(R.id.fragment_product_firm_address_row);
        productAuthorRow = root.findViewById(R.id.fragment_product_author_row);

        productFirmNameLine = root.findViewById(R.id.fragment_product_firm_name_line);
        productSpecificationLine = root.findViewById(R.id.fragment_product_specification_line);
        productPackagingLine = root.findViewById(R.id.fragment_product_packaging_line);
        productBrandLine = root.findViewById(R.id.fragment_product_brand_line);
        productCountryNameLine = root.findViewById(R.id.fragment_product_country_name_line);
        productFirmCodeLine = root.findViewById(R.id.fragment_product_firm_code_line);
        productFirmAddressLine = root.findViewById(R.id.fragment_product_firm_address_line);
        productAuthorLine = root.findViewById(R.id.fragment_product_author_line);

        shopLayout = root.findViewById(R.id.fragment_product_shop_layout);
        shopList = root.findViewById(R.id.fragment_product_shops);

        sellerList = root.findViewById(R.id.fragment_product_sellers);

        // Price statistics need location. The activity starts only after both coarse and fine
        // location are granted, and only if the fragment is still attached when the callback
        // arrives. A denial does nothing.
        root.findViewById(R.id.fragment_product_price_statistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.request(getActivity(), new PermissionParam(MainApplication.getResString(R.string.price_statistics),
                        MainApplication.getResString(R.string.permission_location), true), new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        if (isAdded()) {
                            Intent intent = new Intent(getActivity(), PriceActivity.class);
                            intent.putExtra("code", code);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onDenied(List<IPermission> deniedPermissions, boolean doNotAskAgain) {

                    }
                }, Arrays.asList(PermissionLists.getAccessCoarseLocationPermission(),
                        PermissionLists.getAccessFineLocationPermission()));
            }
        });

        // Opens the submit screen with the product currently held so the user can send
        // corrections.
        root.findViewById(R.id.fragment_product_correct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubmitProductActivity.class);
                intent.putExtra("product", product);
                startActivity(intent);
            }
        });

        actionBar = root.findViewById(R.id.fragment_product_action);
        // Social changes are stored on the product and saved at once. The saved detail therefore
        // carries them, and setProduct carries them over to later loads.
        actionBar.setOnChangedListener(new ActionBarView.OnSocialChangedListener() {
            @Override
            public void onChanged(SocialResponse socialResponse) {
                product.socialResponse = socialResponse;
                saveDetail();
            }
        });
        actionBar.setOnShareListener(new OnActionListener() {
            @Override
            public void onAction() {
                share();
            }
        });

        productUserPriceView = root.findViewById(R.id.fragment_product_user_price);
        // One listener serves both the initial load and later edits, so the first user price
        // received is also written into the saved detail.
        UserPriceView.OnPriceChangedListener priceChangedListener = new UserPriceView.OnPriceChangedListener() {
            @Override
            public void onChanged(UserPriceResponse userPriceResponse) {
                product.userPriceResponse = userPriceResponse;
                saveDetail();
            }
        };
        productUserPriceView.setOnInitListener(priceChangedListener);
        productUserPriceView.setOnChangedListener(priceChangedListener);
        return root;
    }

    /**
     * Runs once the view exists. In order: it configures the WebView, parses the scan as a product
     * code, restores any saved product, and then always calls autoRefresh. A network load
     * therefore follows even when a saved product is already on screen.
     */
    @Override
    protected void initData() {
        // All WebView extras (downloads, uploads, popups, opening native apps) are turned off and
        // the cache is enabled before any web step uses it.
        web.setDownloadEable(false);
        web.setUploadEable(false);
        web.setPopupEable(false);
        web.setOpenNativeApp(false);
        web.setCache(true);
        web.setSslTrust(false);

        // code.result is parsed as a product barcode; the cast requires the scan to parse as a
        // product code.
        parsedResult = (ProductParsedResult) ProductParsedResult.parseResult(code.result);
        barcodeTv.setText(parsedResult.getProductID());
        boolean isUploadProduct = false;

        // With no saved detail, a blank product holding only the normalized barcode is used.
        // isUnloadProduct stays true, so a failed first load will retry when the network returns.
        if (Validation.isBlank(code.detail)) {
            product = new Product();
            product.Barcode = parsedResult.getNormalizedProductID();
        } else {
            // Saved JSON that does not parse is treated the same as having no saved detail.
            Product detailProduct = JsonManager.fromJson(code.detail, Product.class);
            if (detailProduct == null) {
                product = new Product();
                product.Barcode = parsedResult.getNormalizedProductID();
            } else {
                isUnloadProduct = false;
                // Shop sales whose DeadlineDate has passed are removed. The loop walks backwards
                // so that removing index i does not shift entries it has yet to visit. For
                // example, with three sales where only index 1 has expired, index 2 is kept, index
                // 1 is removed, and the old index 0 is still checked.
                if (detailProduct.productShopSales != null && !detailProduct.productShopSales.isEmpty()) {
                    for (int i = detailProduct.productShopSales.size() - 1; i >= 0; i--) {
                        ProductShopSale productShopSale = detailProduct.productShopSales.get(i);
                        if (productShopSale.DeadlineDate != null
                                && System.currentTimeMillis() > productShopSale.DeadlineDate.getTime()) {
                            detailProduct.productShopSales.remove(i);
                            // Marks that the restored product changed, so it must be written back
                            // to storage rather than only shown.
                            isUploadProduct = true;
                        }
                    }
                }
                // The barcode is always replaced with the normalized one from the current scan,
                // whatever the saved JSON held.
                detailProduct.Barcode = parsedResult.getNormalizedProductID();
                // An unchanged product is only shown. A pruned one goes through setProduct, which
                // saves it and then shows it.
                if (!isUploadProduct) {
                    product = detailProduct;
                    showProduct();
                } else {
                    setProduct(true, detailProduct);
                }

                // The tabs are chosen only after showProduct has filled the seller list and the
                // anti-fake and description fields.
                showMenu();
            }
        }

        loadDelayExpressAd();
        // The action bar is keyed by the normalized barcode and starts from the social data saved
        // with the product, if any.
        actionBar.init(parsedResult.getNormalizedProductID(), SocialType.Product.name(), product.socialResponse);
        actionBar.loadData();
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Clearing isForeground stops further web polling and view updates from callbacks that are
     * still pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isForeground = false;
        web.onDestroy();
    }

    /**
     * Reloads the ads and the action bar data; the product itself reloads through the refresh
     * layout.
     */
    @Override
    protected void loadNetData() {
        if (!isAdded()) return;
        loadExpressAd();
        loadBannerAd();
        actionBar.loadData();
    }

    /**
     * When the network returns after a load that showed nothing, the inherited canReloadNetData
     * flag is cleared and a refresh is started automatically.
     */
    @Override
    protected void onNetworkAvailable() {
        if (!isAdded()) return;
        super.onNetworkAvailable();
        actionBar.loadData();
        if (needNetRefresh) {
            canReloadNetData = false;
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Shows or hides every table child tagged "detail". showProduct tags only rows with content,
     * so rows with blank fields stay hidden even when expanded. The arrow points up while
     * expanded.
     */
    private void showDetail(boolean show) {
        if (!hasDetail) return;
        isDetail = show;
        for (int i = 0; i < table.getChildCount(); i++) {
            View view = table.getChildAt(i);
            if (view != null) {
                if (view.getTag() != null && view.getTag().toString().equals("detail"))
                    view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
        detail.setImageResource(show ? R.drawable.arrow_top : R.drawable.arrow_bottom);
    }

    /**
     * Highlights one label and shows only its panel; None hides all three panels and un-highlights
     * every label. It calls getActivity(), so it must only run while the fragment is attached.
     */
    private void showMenuLayout(MenuType menuType) {
        Activity activity = getActivity();
        if (menuType == MenuType.Seller) {
            antiFakeLbl.setTextColor(activity.getColor(R.color.text_black));
            productDescriptionLbl.setTextColor(activity.getColor(R.color.text_black));
            sellerLbl.setTextColor(activity.getColor(R.color.text_focus));

            authenticity.setVisibility(View.GONE);
            productDescriptionTv.setVisibility(View.GONE);
            sellerList.setVisibility(View.VISIBLE);
        } else if (menuType == MenuType.Authenticity) {
            sellerLbl.setTextColor(activity.getColor(R.color.text_black));
            productDescriptionLbl.setTextColor(activity.getColor(R.color.text_black));
            antiFakeLbl.setTextColor(activity.getColor(R.color.text_focus));

            sellerList.setVisibility(View.GONE);
            productDescriptionTv.setVisibility(View.GONE);
            authenticity.setVisibility(View.VISIBLE);
        } else if (menuType == MenuType.Description) {
            sellerLbl.setTextColor(activity.getColor(R.color.text_black));
            antiFakeLbl.setTextColor(activity.getColor(R.color.text_black));
            productDescriptionLbl.setTextColor(activity.getColor(R.color.text_focus));

            sellerList.setVisibility(View.GONE);
            authenticity.setVisibility(View.GONE);
            productDescriptionTv.setVisibility(View.VISIBLE);
        } else {
            sellerLbl.setTextColor(activity.getColor(R.color.text_black));
            antiFakeLbl.setTextColor(activity.getColor(R.color.text_black));
            productDescriptionLbl.setTextColor(activity.getColor(R.color.text_black));

            sellerList.setVisibility(View.GONE);
            authenticity.setVisibility(View.GONE);
            productDescriptionTv.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the tab to show. A tab that has content and is already visible is kept. Otherwise the
     * first tab with content is chosen, in the order seller, anti-fake, description. Example: no
     * sellers, anti-fake present but hidden, description present and visible gives Description.
     */
    private void showMenu() {
        MenuType menuType = MenuType.None;

        boolean isSellerShow = sellerList != null && sellerList.getCount() > 0;
        boolean isAntiFakeShow = product.antiFake != null && !Validation.isBlank(product.antiFake.AntiFake);
        boolean isDescriptionShow = !Validation.isBlank(product.ProductDescription);
        // When no tab has content, the whole tab row is hidden. If ads are shielded, the details
        // are expanded to fill the space, unless they are already open.
        if (!isSellerShow && !isAntiFakeShow && !isDescriptionShow) {
            sellerRow.setVisibility(View.GONE);
            if (!isDetail && operatorInfo.isShieldAd())
                showDetail(true);
        } else {
            sellerRow.setVisibility(View.VISIBLE);
            if (isSellerShow && sellerList.getVisibility() == View.VISIBLE) {
                menuType = MenuType.Seller;
            } else if (isAntiFakeShow && authenticity.getVisibility() == View.VISIBLE) {
                menuType = MenuType.Authenticity;
            } else if (isDescriptionShow && productDescriptionTv.getVisibility() == View.VISIBLE) {
                menuType = MenuType.Description;
            } else if (isSellerShow) {
                menuType = MenuType.Seller;
            } else if (isAntiFakeShow) {
                menuType = MenuType.Authenticity;
            } else {
                menuType = MenuType.Description;
            }
        }
        showMenuLayout(menuType);
    }

    /**
     * A refresh requested while one is already running only shows a loading toast; it does not
     * start a second chain.
     */
    @Override
    public void refresh() {
        if (!isAdded()) return;
        if (smartRefreshLayout.isRefreshing())
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        else
            smartRefreshLayout.autoRefresh();
    }

    /**
     * Opens a product search using the keyword if present, otherwise the product name, otherwise
     * the normalized barcode.
     */
    @Override
    public void operation() {
        if (!isAdded()) return;
        new UrlHandler().openProduct(getActivity(), Validation.isBlank(product.ProductKeyword) ?
                (Validation.isBlank(product.ProductName) ? parsedResult.getNormalizedProductID() :
                        product.ProductName) : product.ProductKeyword);
    }

    @Override
    protected SocialManager getSocialManager() {
        return actionBar.getSocialManager();
    }

    /**
     * Starts one network refresh. It groups the configured APIs, creates a fresh ProductResponse,
     * and starts the group chain at index 0. Offline, it ends the refresh at once.
     */
    private void loadProduct() {
        needNetRefresh = false;
        reloadNetData();

        if (ConfigManager.isNetWork()) {
            productDataGroupApis = new ArrayList<>();
            List<ProductDataApi> productDataApis = operatorInfo.getProductDataApis();

            DataListApi<ProductDataApi> dataListApi = null;
            // Consecutive non-web APIs share one list group, and each web API gets its own group;
            // dataListApi is reset after a web API so configuration order is kept. Example: [A, B,
            // web C, D] becomes [list(A, B), web(C), list(D)].
            for (int i = 0; i < productDataApis.size(); i++) {
                ProductDataApi productDataApi = productDataApis.get(i);
                if (productDataApi.IsWeb == 1) {
                    DataWebApi<ProductDataApi> dataWebApi = new DataWebApi<>();
                    dataWebApi.dataApi = productDataApi;
                    productDataGroupApis.add(dataWebApi);
                    dataListApi = null;
                } else {
                    if (dataListApi == null) {
                        dataListApi = new DataListApi<>();
                        productDataGroupApis.add(dataListApi);
                    }
                    dataListApi.dataApis.add(productDataApi);
                }
            }

            productResponse = new ProductResponse(parsedResult.getNormalizedProductID());
            productStartTime = SystemClock.elapsedRealtime();
            productDataGroupApiIndex = 0;
            loadGroupApiProduct();
        } else {
            // Offline with nothing shown yet, so remember to retry when the network comes back.
            if (isUnloadProduct)
                needNetRefresh = true;
            smartRefreshLayout.finishRefresh();
            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs after the last group. It records the total request time and the key product fields in
     * the dynamic record, applies the IsHide rule, and then saves, shows and reports the result.
     */
    private void loadProductFinished() {
        // 加载完成则写入动态表
        productResponse.productDynamic.RequestTime = SystemClock.elapsedRealtime() - productStartTime;
        productResponse.productDynamic.ProductName = productResponse.product.ProductName;
        productResponse.productDynamic.ProductPrice = productResponse.product.ProductPrice;
        productResponse.productDynamic.ProductPriceCurrency = productResponse.product.ProductPriceCurrency;
        productResponse.productDynamic.ProductPicture = productResponse.product.ProductPicture;

        // A product flagged IsHide == 1 is replaced by a blank one holding only the barcode, and
        // the response becomes a failure with the empty-product message.
        if (productResponse.product.IsHide != null && productResponse.product.IsHide == 1) {
            productResponse.product = new Product();
            productResponse.product.Barcode = parsedResult.getNormalizedProductID();
            productResponse.status = ResponseType.Fail;
            productResponse.message = MainApplication.getResString(R.string.product_load_empty);
        }

        // Taken once so that every display step below agrees on whether the fragment can still
        // update views.
        boolean isActive = isForeground && isAdded();
        if (productResponse.isSuccessful()) {
            // Filled from the views; setProduct then keeps the currently held product's values for
            // these two fields whenever a product is already held.
            productResponse.product.socialResponse = actionBar.getSocialResponse();
            productResponse.product.userPriceResponse = productUserPriceView.getUserPriceResponse();
            // The product is saved even when the fragment is gone; it is drawn only while active.
            setProduct(isActive, productResponse.product);
            if (isActive) {
                smartRefreshLayout.finishRefresh();
                showMenu();
                productUserPriceView.loadData();

                // With auto-submit enabled, a result that has no name and no positive price opens
                // the submit screen. The product passed is the one just set.
                if (operatorInfo.getScanningSetting().IsAutoSubmitProduct == 1 &&
                        Validation.isBlank(productResponse.product.ProductName) &&
                        (productResponse.product.ProductPrice == null || productResponse.product.ProductPrice <= 0)) {
                    ToastDialog.show(R.string.product_submit_tip, Toast.LENGTH_SHORT);
                    Intent intent = new Intent(getActivity(), SubmitProductActivity.class);
                    intent.putExtra("product", product);
                    startActivity(intent);
                }
            }
        } else {
            // On failure the held product is not replaced; only the refresh state, tabs, user
            // price and a toast are updated, and only while active.
            if (isActive) {
                if (isUnloadProduct)
                    needNetRefresh = true;
                smartRefreshLayout.finishRefresh();
                showMenu();
                productUserPriceView.loadData();
                // Prefers the message from dynamicResponse when one exists; otherwise shows the
                // generic empty-product text.
                if (productResponse.dynamicResponse == null) {
                    ToastDialog.show(R.string.product_load_empty, Toast.LENGTH_SHORT);
                } else
                    ToastDialog.show(productResponse.dynamicResponse.message, Toast.LENGTH_SHORT);
            }
        }
        // The response is handed to ProductDynamicTask on every finish, whether the load succeeded
        // or the fragment is still active.
        new ProductDynamicTask(productResponse);
    }

    /**
     * Each group ends by calling this method, which is what makes the groups run strictly one
     * after another.
     */
    private void loadNextGroupApiProduct() {
        productDataGroupApiIndex++;
        loadGroupApiProduct();
    }

    /**
     * Dispatches the group at the current index. A web group is skipped when the fragment is no
     * longer foreground or attached. Past the last group, the refresh is finished.
     */
    private void loadGroupApiProduct() {
        if (productDataGroupApiIndex < productDataGroupApis.size()) {
            DataGroupApi<ProductDataApi> dataGroupApi = productDataGroupApis.get(productDataGroupApiIndex);
            if (dataGroupApi instanceof DataListApi) {
                DataListApi<ProductDataApi> dataListApi = (DataListApi<ProductDataApi>) dataGroupApi;
                loadApiProduct(dataListApi.dataApis);
            } else {
                if (dataGroupApi instanceof DataWebApi && isForeground && isAdded()) {
                    DataWebApi<ProductDataApi> dataWebApi = (DataWebApi<ProductDataApi>) dataGroupApi;
                    loadWebProduct(dataWebApi.dataApi);
                } else {
                    loadNextGroupApiProduct();
                }
            }
        } else {
            loadProductFinished();
        }
    }

    /**
     * An empty list moves straight to the next group. Otherwise ProductTask runs the list against
     * the shared response, and the next group starts whether or not it succeeded.
     */
    private void loadApiProduct(List<ProductDataApi> productDataApis) {
        if (productDataApis.isEmpty()) {
            loadNextGroupApiProduct();
        } else {
            new ProductTask(productDataApis, productResponse, new OnTaskCompleteListener<Integer>() {
                @Override
                public void onComplete(boolean isSuccess, Integer resId) {
                    loadNextGroupApiProduct();
                }
            }).execute();
        }
    }

    /**
     * Runs one web-page API. It is skipped when the response or ProductTask rules refuse it, or
     * when there is no UrlFormat. Otherwise the step state is reset, the URL is built, and the
     * page is loaded; polling then starts in onPageStarted.
     */
    private void loadWebProduct(ProductDataApi productDataApi) {
        if (!productResponse.canLoad(productDataApi) || !ProductTask.canLoad(productDataApi, productResponse.product.Barcode)) {
            loadNextGroupApiProduct();
        } else {
            productWebConfig = productDataApi.getProductWebConfig();
            if (productWebConfig == null || Validation.isBlank(productWebConfig.UrlFormat)) {
                loadNextGroupApiProduct();
            } else {
                webProductDataApi = productDataApi;
                webDynamicItem = new ProductDynamicItem();
                webCanLoad = true;
                isWebPageFinished = false;

                // With no UrlFields the format is used as the URL. Otherwise each field value from
                // the product gathered so far fills the next format argument, in order.
                if (productWebConfig.UrlFields == null || productWebConfig.UrlFields.length == 0) {
                    webUrl = productWebConfig.UrlFormat;
                } else {
                    List<String> argList = new ArrayList<>();
                    for (int i = 0; i < productWebConfig.UrlFields.length; i++) {
                        UrlField urlField = productWebConfig.UrlFields[i];
                        String arg = productResponse.product.getFieldValue(urlField);
                        // A blank value is allowed only for a field marked IsNullable, and then
                        // becomes "". A blank required field skips this whole API. For example, a
                        // required brand field that no earlier group filled skips the step.
                        if (Validation.isBlank(arg)) {
                            if (urlField.IsNullable == null || !urlField.IsNullable) {
                                loadNextGroupApiProduct();
                                return;
                            }
                            arg = "";
                        }
                        argList.add(arg);
                    }
                    webUrl = String.format(productWebConfig.UrlFormat, argList.toArray());
                }
                // The timer starts at loadUrl; onPageFinished restarts it later.
                webStartTime = SystemClock.elapsedRealtime();
                web.loadUrl(webUrl);
            }
        }
    }

    /**
     * Ends the current web step. requestIndex always advances, but the record is kept only for
     * APIs with IsUpload == 1. isWebLoading is cleared before the chain moves on, so late
     * callbacks from this page are ignored.
     */
    private void loadWebProductFinished() {
        productResponse.requestIndex++;
        if (webProductDataApi.IsUpload == 1) {
            webDynamicItem.Barcode = productResponse.product.Barcode;
            webDynamicItem.IsUsed = 1;
            webDynamicItem.RequestIndex = productResponse.requestIndex;
            webDynamicItem.full(webProductDataApi);
            productResponse.productDynamic.items.add(webDynamicItem);
        }
        isWebLoading = false;
        loadNextGroupApiProduct();
    }

    /**
     * One poll of the current page. It reads the full HTML, then either extracts the product,
     * records a definite result (mismatch, not found, extraction failure, user verification,
     * timeout, error), or schedules another poll after CheckInterval.
     */
    private void checkWebProduct() {
        if (isWebLoading) {
            if (isForeground && isAdded()) {
                // The script returns document.documentElement.outerHTML. The result arrives on the
                // UI thread as a JavaScript-encoded string, which is unescaped below before
                // matching.
                web.evaluateJavascript("javascript:function getHtml(){return document.documentElement.outerHTML};getHtml();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The step may have ended between the call and this callback, so the flag
                        // is checked again.
                        if (isWebLoading) {
                            long elapsed = SystemClock.elapsedRealtime() - webStartTime;
                            try {
                                if (Validation.isBlank(value)) {
                                    // An empty result times out only after the page finished and
                                    // the elapsed time exceeds ConnectTimeout, with 0 meaning
                                    // 10000 ms. Example: with ConnectTimeout 0, 12000 ms after
                                    // finishing it times out, while at 4000 ms it polls again.
                                    if (isWebPageFinished &&
                                            elapsed > (webProductDataApi.ConnectTimeout == 0 ? 10000L : webProductDataApi.ConnectTimeout)) {
                                        webDynamicItem.IsNull = 1;
                                        webDynamicItem.IsError = 1;
                                        webDynamicItem.IsTimeout = 1;
                                        webDynamicItem.ErrorCode = ErrorType.LoadTimeout;
                                        webDynamicItem.RequestError = "请求超时";
                                        webDynamicItem.RequestTime = elapsed;
                                        loadWebProductFinished();
                                    } else {
                                        if (isForeground && isAdded())
                                            webHandler.postDelayed(webRunnable, productWebConfig.CheckInterval);
                                        else {
                                            webDynamicItem.IsNull = 1;
                                            webDynamicItem.RequestTime = elapsed;
                                            loadWebProductFinished();
                                        }
                                    }
                                } else {
                                    value = WebConfig.unescapeHtml(value);
                                    boolean isSuccess = productWebConfig.isSuccess(value);
                                    // The first page that matches success and has a SuccessJs gets
                                    // that script run, then is polled again instead of being
                                    // extracted now.
                                    if (isSuccess && isUnEvaluateJs && !Validation.isBlank(productWebConfig.SuccessJs)) {
                                        isUnEvaluateJs = false;
                                        if (isForeground && isAdded()) {
                                            web.evaluateJavascript(productWebConfig.SuccessJs);
                                            webHandler.postDelayed(webRunnable, productWebConfig.CheckInterval);
                                        } else {
                                            webDynamicItem.IsNull = 1;
                                            webDynamicItem.RequestTime = elapsed;
                                            loadWebProductFinished();
                                        }
                                    } else {
                                        // Fields are pulled into a new Product only when the page
                                        // matches success. A field counts only when its regex
                                        // matches, isValidText accepts the value, and
                                        // setFieldValue reports it was set.
                                        Product product = new Product();
                                        boolean isNotNull = false;
                                        if (isSuccess) {
                                            if (productWebConfig.RegexFields != null) {
                                                for (RegexField productRegexField : productWebConfig.RegexFields) {
                                                    String fieldValue = productRegexField.getFieldValue(value);
                                                    if (fieldValue != null && productWebConfig.isValidText(fieldValue)) {
                                                        if (product.setFieldValue(productRegexField, fieldValue, productResponse.product.Barcode, productWebConfig))
                                                            isNotNull = true;
                                                    }
                                                }
                                            }
                                            if (productWebConfig.FirmRegexFields != null) {
                                                for (RegexField firmRegexField : productWebConfig.FirmRegexFields) {
                                                    String fieldValue = firmRegexField.getFieldValue(value);
                                                    if (fieldValue != null && productWebConfig.isValidText(fieldValue)) {
                                                        // The firm object is created only when a firm field
                                                        // actually matches.
                                                        if (product.firm == null)
                                                            product.firm = new ProductFirm();
                                                        if (product.firm.setFieldValue(firmRegexField, fieldValue, product, productResponse.product.Barcode))
                                                            isNotNull = true;
                                                    }
                                                }
                                            }
                                        }
                                        if (isNotNull) {
                                            // An extracted barcode matches when either barcode
                                            // contains the other. For example, "06901234567892"
                                            // matches a scanned "6901234567892"; a barcode that
                                            // shares no such containment fails with DataMismatch.
                                            if (!Validation.isBlank(product.Barcode) && !product.Barcode.contains(productResponse.product.Barcode) &&
                                                    !productResponse.product.Barcode.contains(product.Barcode)) {
                                                webDynamicItem.IsNull = 1;
                                                webDynamicItem.IsError = 1;
                                                webDynamicItem.ErrorCode = ErrorType.DataMismatch;
                                                webDynamicItem.RequestError = "商品条码不匹配";
                                                webDynamicItem.RequestTime = elapsed;
                                                loadWebProductFinished();
                                            } else {
                                                // The extracted fields are merged into the shared
                                                // response product, and the response is marked
                                                // successful. The API is recorded as requested and
                                                // as successful for this barcode.
                                                product.fullProduct(productResponse.product, webDynamicItem);
                                                webDynamicItem.IsNull = 0;
                                                webDynamicItem.RequestTime = elapsed;

                                                productResponse.productDynamic.IsNull = 0;
                                                productResponse.status = ResponseType.Success;
                                                productResponse.message = MainApplication.getResString(R.string.net_successed);
                                                productResponse.addRequestedApi(webProductDataApi);
                                                productResponse.addSuccessingRequestApi(webProductDataApi, productResponse.product.Barcode);
                                                loadWebProductFinished();
                                            }
                                        } else {
                                            // The page states that there is no such product. That
                                            // is a final answer rather than an error, so the API
                                            // is recorded as requested and as a succeeded request
                                            // for this barcode.
                                            if (productWebConfig.isNull(value)) {
                                                webDynamicItem.IsNull = 1;
                                                webDynamicItem.RequestTime = elapsed;
                                                productResponse.addRequestedApi(webProductDataApi);
                                                ProductTask.addSuccessedRequestApi(webProductDataApi, productResponse.product.Barcode);
                                                loadWebProductFinished();
                                            } else if (isSuccess) {
                                                webDynamicItem.IsNull = 1;
                                                webDynamicItem.IsError = 1;
                                                webDynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                                                webDynamicItem.RequestError = "提取商品详情失败，请检查提取机制";
                                                webDynamicItem.RequestTime = elapsed;
                                                loadWebProductFinished();
                                            } else if (productWebConfig.isUserVerify(value)) {
                                                webDynamicItem.IsNull = 1;
                                                webDynamicItem.IsError = 1;
                                                webDynamicItem.ErrorCode = ErrorType.NeedUserVerify;
                                                webDynamicItem.RequestError = "需要用户验证";
                                                webDynamicItem.RequestTime = elapsed;
                                                ProductTask.setDisabledApi(webProductDataApi.ApiCode);
                                                loadWebProductFinished();
                                            } else if (isWebPageFinished &&
                                                    elapsed > (webProductDataApi.ConnectTimeout == 0 ? 10000L : webProductDataApi.ConnectTimeout)) {
                                                webDynamicItem.IsNull = 1;
                                                webDynamicItem.IsError = 1;
                                                webDynamicItem.IsTimeout = 1;
                                                if (productWebConfig.isLoading(value)) {
                                                    webDynamicItem.ErrorCode = ErrorType.LoadTimeout;
                                                    webDynamicItem.RequestError = "请求超时";
                                                } else {
                                                    webDynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                                                    webDynamicItem.RequestError = "进度条已加载完，请求超时但获取不到数据";
                                                }
                                                webDynamicItem.RequestTime = elapsed;
                                                loadWebProductFinished();
                                            } else {
                                                if (isForeground && isAdded())
                                                    webHandler.postDelayed(webRunnable, productWebConfig.CheckInterval);
                                                else {
                                                    webDynamicItem.IsNull = 1;
                                                    webDynamicItem.RequestTime = elapsed;
                                                    loadWebProductFinished();
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                webDynamicItem.IsNull = 1;
                                webDynamicItem.IsError = 1;
                                webDynamicItem.ErrorCode = ErrorType.CodeError;
                                webDynamicItem.RequestError = e.getMessage();
                                webDynamicItem.RequestTime = elapsed;
                                loadWebProductFinished();
                            }
                        }
                    }
                });
            } else {
                webDynamicItem.IsNull = 1;
                webDynamicItem.RequestTime = SystemClock.elapsedRealtime() - webStartTime;
                loadWebProductFinished();
            }
        }
    }

    /**
     * Ends the current web step with an error and cancels any queued poll. It does nothing when no
     * step is active, so two error callbacks cannot end the same step twice.
     */
    private void stopLoadWebProduct(int errorCode, String errorMessage) {
        if (isWebLoading) {
            isWebLoading = false;
            webHandler.removeCallbacks(webRunnable);

            webDynamicItem.IsNull = 1;
            webDynamicItem.IsError = 1;
            webDynamicItem.ErrorCode = errorCode;
            webDynamicItem.RequestError = errorMessage;
            webDynamicItem.RequestTime = SystemClock.elapsedRealtime() - webStartTime;
            loadWebProductFinished();
        }
    }

    /**
     * Writes the held product as JSON into the scan record, stores it, and notifies listeners that
     * the record changed.
     */
    private void saveDetail() {
        code.detail = JsonManager.toJson(product);
        codeDbManager.saveCodeDetail(code);
        operatorInfo.sendCodeChangedListener(code);
    }

    /**
     * Makes a product current and saves it. User price and social data are taken from the product
     * held before, so a reload or prune does not drop what the user entered.
     */
    private void setProduct(boolean isShowProduct, Product product) {
        if (this.product != null) {
            product.userPriceResponse = this.product.userPriceResponse;
            product.socialResponse = this.product.socialResponse;
        }

        this.product = product;
        saveDetail();
        // After this, a later failed load no longer arms the network retry.
        isUnloadProduct = false;

        if (isShowProduct)
            showProduct();
    }

    /**
     * Draws the held product. The name and price fall back to the empty text; blank detail fields
     * hide their rows; the picture, anti-fake, description, shop and seller sections each appear
     * only when they have data.
     */
    private void showProduct() {
        hasDetail = false;

        productUserPriceView.init(product);

        String empty = MainApplication.getResString(R.string.empty);
        productNameTv.setText(Validation.isBlank(product.ProductName) ? empty : product.ProductName);
        if (product.ProductPrice == null || product.ProductPrice <= 0) {
            productPriceTv.setText(empty);
        } else {
            // The currency text, when present, is placed directly before the price with no
            // separator.
            productPriceTv.setText((Validation.isBlank(product.ProductPriceCurrency) ? "" :
                    product.ProductPriceCurrency) + product.ProductPrice);
        }
        if (Validation.isBlank(product.ProductPicture)) {
            pictureEmpty = true;
            productPictureIv.setImageResource(R.drawable.default_image);
        } else {
            // Memory cache is skipped and the placeholder and error images are the default
            // picture. Both listener methods return false so Glide still draws the result.
            // pictureEmpty keeps its old value until the request completes.
            Glide.with(this).load(product.ProductPicture).
                    apply(new RequestOptions().dontAnimate().placeholder(R.drawable.default_image).error(R.drawable.default_image).skipMemoryCache(true))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            pictureEmpty = true;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            pictureEmpty = false;
                            return false;
                        }
                    }).into(productPictureIv);
        }
        if (product.antiFake != null && !Validation.isBlank(product.antiFake.AntiFake)) {
            antiFakeLbl.setVisibility(View.VISIBLE);
            // Only the label is shown here; showMenu decides whether the anti-fake panel itself is
            // visible.
            authenticity.loadDataWithBaseURL("about:blank", product.antiFake.AntiFake, "text/html;charset=utf-8", "utf-8", null);
        } else {
            antiFakeLbl.setVisibility(View.GONE);
            authenticity.setVisibility(View.GONE);
        }

        if (Validation.isBlank(product.ProductDescription)) {
            productDescriptionLbl.setVisibility(View.GONE);
            productDescriptionTv.setVisibility(View.GONE);
        } else {
            productDescriptionLbl.setVisibility(View.VISIBLE);
            productDescriptionTv.setText(product.ProductDescription);
        }

        // Numbers the icons of the shown detail rows in order. Example: spec blank, packaging and
        // brand present gives packaging icon 1 and brand icon 2.
        int index = 1;
        // Blank fields clear the tag so showDetail never reveals them. Fields with content get the
        // "detail" tag, and their rows are made visible here only when the details are already
        // expanded.
        if (Validation.isBlank(product.ProductSpecification)) {
            productSpecificationRow.setTag("");
            productSpecificationLine.setTag("");
            productSpecificationRow.setVisibility(View.GONE);
            productSpecificationLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            productSpecificationRow.setTag("detail");
            productSpecificationLine.setTag("detail");
            if (isDetail) {
                productSpecificationRow.setVisibility(View.VISIBLE);
                productSpecificationLine.setVisibility(View.VISIBLE);
            }
            productSpecificationTv.setText(product.ProductSpecification);
            productSpecificationLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                    ConfigManager.getListIcon(index++), null), null, null, null);
        }

        if (Validation.isBlank(product.ProductPackaging)) {
            productPackagingRow.setTag("");
            productPackagingLine.setTag("");
            productPackagingRow.setVisibility(View.GONE);
            productPackagingLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            productPackagingRow.setTag("detail");
            productPackagingLine.setTag("detail");
            if (isDetail) {
                productPackagingRow.setVisibility(View.VISIBLE);
                productPackagingLine.setVisibility(View.VISIBLE);
            }
            productPackagingTv.setText(product.ProductPackaging);
            productPackagingLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                    ConfigManager.getListIcon(index++), null), null, null, null);
        }

        if (Validation.isBlank(product.ProductBrand)) {
            productBrandRow.setTag("");
            productBrandLine.setTag("");
            productBrandRow.setVisibility(View.GONE);
            productBrandLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            productBrandRow.setTag("detail");
            productBrandLine.setTag("detail");
            if (isDetail) {
                productBrandRow.setVisibility(View.VISIBLE);
                productBrandLine.setVisibility(View.VISIBLE);
            }
            productBrandTv.setText(product.ProductBrand);
            productBrandLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                    ConfigManager.getListIcon(index++), null), null, null, null);
        }

        // With no firm, the firm name, code and address rows are all hidden.
        if (product.firm == null) {
            productFirmNameRow.setTag("");
            productFirmNameLine.setTag("");
            productFirmNameRow.setVisibility(View.GONE);
            productFirmNameLine.setVisibility(View.GONE);

            productFirmCodeRow.setTag("");
            productFirmCodeLine.setTag("");
            productFirmCodeRow.setVisibility(View.GONE);
            productFirmCodeLine.setVisibility(View.GONE);

            productFirmAddressRow.setTag("");
            productFirmAddressLine.setTag("");
            productFirmAddressRow.setVisibility(View.GONE);
            productFirmAddressLine.setVisibility(View.GONE);
        } else {
            if (Validation.isBlank(product.firm.FirmName)) {
                productFirmNameRow.setTag("");
                productFirmNameLine.setTag("");
                productFirmNameRow.setVisibility(View.GONE);
                productFirmNameLine.setVisibility(View.GONE);
            } else {
                hasDetail = true;
                productFirmNameRow.setTag("detail");
                productFirmNameLine.setTag("detail");
                if (isDetail) {
                    productFirmNameRow.setVisibility(View.VISIBLE);
                    productFirmNameLine.setVisibility(View.VISIBLE);
                }
                productFirmNameTv.setText(product.firm.FirmName);
                productFirmNameLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                        ConfigManager.getListIcon(index++), null), null, null, null);
            }

            if (Validation.isBlank(product.firm.FirmCode)) {
                productFirmCodeRow.setTag("");
                productFirmCodeLine.setTag("");
                productFirmCodeRow.setVisibility(View.GONE);
                productFirmCodeLine.setVisibility(View.GONE);
            } else {
                hasDetail = true;
                productFirmCodeRow.setTag("detail");
                productFirmCodeLine.setTag("detail");
                if (isDetail) {
                    productFirmCodeRow.setVisibility(View.VISIBLE);
                    productFirmCodeLine.setVisibility(View.VISIBLE);
                }
                productFirmCodeTv.setText(product.firm.FirmCode);
                productFirmCodeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                        ConfigManager.getListIcon(index++), null), null, null, null);
            }

            if (Validation.isBlank(product.firm.FirmAddress)) {
                productFirmAddressRow.setTag("");
                productFirmAddressLine.setTag("");
                productFirmAddressRow.setVisibility(View.GONE);
                productFirmAddressLine.setVisibility(View.GONE);
            } else {
                hasDetail = true;
                productFirmAddressRow.setTag("detail");
                productFirmAddressLine.setTag("detail");
                if (isDetail) {
                    productFirmAddressRow.setVisibility(View.VISIBLE);
                    productFirmAddressLine.setVisibility(View.VISIBLE);
                }
                productFirmAddressTv.setText(product.firm.FirmAddress);
                productFirmAddressLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                        ConfigManager.getListIcon(index++), null), null, null, null);
            }
        }

        if (product.country == null || Validation.isBlank(product.country.CountryName)) {
            productCountryNameRow.setTag("");
            productCountryNameLine.setTag("");
            productCountryNameRow.setVisibility(View.GONE);
            productCountryNameLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            productCountryNameRow.setTag("detail");
            productCountryNameLine.setTag("detail");
            if (isDetail) {
                productCountryNameRow.setVisibility(View.VISIBLE);
                productCountryNameLine.setVisibility(View.VISIBLE);
            }
            productCountryNameTv.setText(product.country.CountryName);
            productCountryNameLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                    ConfigManager.getListIcon(index++), null), null, null, null);
        }

        if (Validation.isBlank(product.ProductAuthor)) {
            productAuthorRow.setTag("");
            productAuthorLine.setTag("");
            productAuthorRow.setVisibility(View.GONE);
            productAuthorLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            productAuthorRow.setTag("detail");
            productAuthorLine.setTag("detail");
            if (isDetail) {
                productAuthorRow.setVisibility(View.VISIBLE);
                productAuthorLine.setVisibility(View.VISIBLE);
            }
            productAuthorTv.setText(product.ProductAuthor);
            productAuthorLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),
                    ConfigManager.getListIcon(index++), null), null, null, null);
        }

        // The expand arrow appears only if at least one detail row has content.
        detail.setVisibility(hasDetail ? View.VISIBLE : View.GONE);

        if (product.productShopSales == null || product.productShopSales.isEmpty()) {
            shopLayout.setVisibility(View.GONE);
            shopList.clear();
        } else {
            shopLayout.setVisibility(View.VISIBLE);
            shopList.initData(product.productShopSales);
        }

        // The seller tab is hidden when there are no seller sales, or when HidePage contains the
        // Seller page name.
        if (product.productSellerSales == null || product.productSellerSales.isEmpty() ||
                (!Validation.isBlank(product.HidePage) && product.HidePage.contains(ProductPage.Seller.name()))) {
            sellerLbl.setVisibility(View.GONE);
            sellerList.clear();
        } else {
            sellerLbl.setVisibility(View.VISIBLE);
            sellerList.initData(product.productSellerSales);
        }
    }

    /**
     * Tabs of the bottom section; None hides every panel.
     */
    private enum MenuType {
        None, Seller, Authenticity, Description
    }
}
