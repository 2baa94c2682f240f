/*
 * Shows the vehicle details behind a scanned VIN, and fetches those details from the operator's
 * configured car data APIs. initData parses the scanned text and shows any car cached in
 * code.detail. It then starts a pull-to-refresh, whose listener runs loadCar. loadCar splits the
 * APIs into ordered groups and walks them one at a time: each list group goes to a CarTask, and
 * each web group loads a page in the embedded WebView and polls its HTML until fields are
 * extracted, an error is recorded or a timeout passes. Every group ends by calling
 * loadNextGroupApiCar, and after the last group loadCarFinished saves a successful result and
 * hands it to showCar, which fills the table and folds the filled rows behind the price row
 * toggle.
 */
package com.zalmetia.fragment.show;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.client.result.VINParsedResult;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.DataGroupApi;
import com.zalmetia.model.DataListApi;
import com.zalmetia.model.DataWebApi;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.RegexField;
import com.zalmetia.model.UrlField;
import com.zalmetia.model.WebConfig;
import com.zalmetia.model.car.Car;
import com.zalmetia.model.car.CarDataApi;
import com.zalmetia.model.car.CarDynamicItem;
import com.zalmetia.model.car.CarWebConfig;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.task.CarDynamicTask;
import com.zalmetia.task.CarTask;
import com.zalmetia.task.response.CarResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ExtendWebView;
import com.zalmetia.view.extend.ToastDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All load progress lives in fields rather than parameters because each step resumes from a
 * callback: CarTask completion, WebView client events, evaluateJavascript results and delayed
 * Handler posts. The fields hold one load chain at a time; every loadCar call replaces the group
 * list, the response and the index.
 */
public class ShowCarFragment extends ShowFragment {

    /**
     * Result of parsing the scanned text in initData. Its VIN seeds the cached car, the
     * CarResponse of each refresh and the VIN cell.
     */
    private VINParsedResult parsedResult;
    /**
     * Car currently on screen. It starts as the cached car or an empty Car holding only the VIN,
     * and setCar replaces it after a successful load. operation reads it to build search text.
     */
    private Car car;
    /**
     * Ordered API groups built by loadCar. Consecutive non-web APIs share one DataListApi, and
     * each web API gets its own DataWebApi.
     */
    private List<DataGroupApi<CarDataApi>> carDataGroupApis;
    /**
     * Accumulates one refresh: the merged car, status and message, requested APIs, requestIndex
     * and the dynamic items later handed to CarDynamicTask.
     */
    private CarResponse carResponse;
    /**
     * elapsedRealtime taken when loadCar starts the walk; loadCarFinished subtracts it to get the
     * total RequestTime.
     */
    private long carStartTime;
    /**
     * Position in carDataGroupApis. Only loadCar sets it to 0 and only loadNextGroupApiCar
     * advances it, so every group is visited once per refresh.
     */
    private int carDataGroupApiIndex;

    /**
     * Config of the web API being loaded. The WebView callbacks and checkWebCar read it until
     * loadWebCarFinished moves on, so it must not change while a page is in flight.
     */
    private CarWebConfig carWebConfig;
    /**
     * API whose page is loading. loadWebCarFinished reads IsUpload from it, and the success, empty
     * and user-verify branches register it.
     */
    private CarDataApi webCarDataApi;
    /**
     * Outcome record for the current web attempt. loadWebCar creates a fresh one so flags such as
     * IsError or IsTimeout never carry over from a previous page.
     */
    private CarDynamicItem webDynamicItem;
    /**
     * Reference time for a web attempt. loadWebCar sets it when the URL is loaded and
     * onPageFinished resets it, so ConnectTimeout counts from the latest finished page.
     */
    private long webStartTime;
    /**
     * URL built by loadWebCar for the current attempt. onPageFinished compares the finished URL
     * against it when MustSameUrl is set.
     */
    private String webUrl;

    private SmartRefreshLayout smartRefreshLayout;
    private ExtendWebView web;

    /**
     * Container whose direct children showDetail scans for the "detail" tag.
     */
    private TableLayout table;
    private ImageView detail;
    /**
     * isDetail is the expanded state of the folded rows. hasDetail records whether the last
     * showCar found at least one filled row; showDetail does nothing while it is false.
     */
    private boolean isDetail;
    private boolean hasDetail;
    /**
     * Value cells that showCar fills; vin is set once in initData from the parsed scan.
     */
    private TextView vin;
    private TextView name;
    private TextView price;
    private TextView brand;
    private TextView series;
    private TextView scale;
    private TextView marketDate;
    private TextView stopDate;
    private TextView year;
    private TextView manufacturer;
    private TextView country;
    private TextView gearBox;
    private TextView gearBoxNumber;
    private TextView engineModel;
    private TextView drivenType;
    private TextView displacement;
    private TextView fuel;
    private TextView oilConsumption;
    private TextView effluentStandard;
    private TextView bodyStructure;
    private TextView chassisNumber;
    private TextView size;
    private TextView wheelBase;
    private TextView trackFront;
    private TextView trackRear;
    private TextView frontTyreSize;
    private TextView rearTyreSize;
    private TextView fullWeight;

    /**
     * Label cells. initData caps their width to one shared value, and showCar gives each shown one
     * a leading list icon.
     */
    private TextView brandLbl;
    private TextView seriesLbl;
    private TextView scaleLbl;
    private TextView marketDateLbl;
    private TextView stopDateLbl;
    private TextView yearLbl;
    private TextView manufacturerLbl;
    private TextView countryLbl;
    private TextView gearBoxLbl;
    private TextView gearBoxNumberLbl;
    private TextView engineModelLbl;
    private TextView drivenTypeLbl;
    private TextView displacementLbl;
    private TextView fuelLbl;
    private TextView oilConsumptionLbl;
    private TextView effluentStandardLbl;
    private TextView bodyStructureLbl;
    private TextView chassisNumberLbl;
    private TextView sizeLbl;
    private TextView wheelBaseLbl;
    private TextView trackFrontLbl;
    private TextView trackRearLbl;
    private TextView frontTyreSizeLbl;
    private TextView rearTyreSizeLbl;
    private TextView fullWeightLbl;

    /**
     * Field rows. showCar tags each one "detail" when its field has a value and "" when it is
     * hidden for good.
     */
    private TableRow brandRow;
    private TableRow seriesRow;
    private TableRow scaleRow;
    private TableRow marketDateRow;
    private TableRow stopDateRow;
    private TableRow yearRow;
    private TableRow manufacturerRow;
    private TableRow countryRow;
    private TableRow gearBoxRow;
    private TableRow gearBoxNumberRow;
    private TableRow engineModelRow;
    private TableRow drivenTypeRow;
    private TableRow displacementRow;
    private TableRow fuelRow;
    private TableRow oilConsumptionRow;
    private TableRow effluentStandardRow;
    private TableRow bodyStructureRow;
    private TableRow chassisNumberRow;
    private TableRow sizeRow;
    private TableRow wheelBaseRow;
    private TableRow trackFrontRow;
    private TableRow trackRearRow;
    private TableRow frontTyreSizeRow;
    private TableRow rearTyreSizeRow;
    private TableRow fullWeightRow;

    /**
     * Separator rows paired with each field row. They are tagged and shown or hidden together with
     * their row, so no stray divider is left around a hidden field.
     */
    private TableRow brandLine;
    private TableRow seriesLine;
    private TableRow scaleLine;
    private TableRow marketDateLine;
    private TableRow stopDateLine;
    private TableRow yearLine;
    private TableRow manufacturerLine;
    private TableRow countryLine;
    private TableRow gearBoxLine;
    private TableRow gearBoxNumberLine;
    private TableRow engineModelLine;
    private TableRow drivenTypeLine;
    private TableRow displacementLine;
    private TableRow fuelLine;
    private TableRow oilConsumptionLine;
    private TableRow effluentStandardLine;
    private TableRow bodyStructureLine;
    private TableRow chassisNumberLine;
    private TableRow sizeLine;
    private TableRow wheelBaseLine;
    private TableRow trackFrontLine;
    private TableRow trackRearLine;
    private TableRow frontTyreSizeLine;
    private TableRow rearTyreSizeLine;
    private TableRow fullWeightLine;

    /**
     * Shared operator settings. They supply the car API list, the banner setting and isShieldAd,
     * and saveDetail notifies code listeners through them.
     */
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private final CodeDbManager codeDbManager = new CodeDbManager();

    /**
     * Set only when a refresh finds no network before any car has been shown. onNetworkAvailable
     * then refreshes automatically, and loadCar clears the flag again.
     */
    private boolean needNetRefresh = false;
    /**
     * Stays true until a car is shown from the cache or saved from the network; it decides whether
     * an offline refresh should wait for the network.
     */
    private boolean isUnloadCar = true;
    /**
     * Cleared in onDestroy. The load chain checks it together with isAdded, skips web groups and
     * screen updates once it is false, and still saves results.
     */
    private boolean isForeground = true;
    /**
     * True from the first onPageStarted of a web attempt until loadWebCarFinished or
     * stopLoadWebCar. Every WebView and polling callback returns early while it is false, which is
     * how late events from a finished or stopped page are ignored.
     */
    private boolean isWebLoading = false;
    /**
     * One-shot gate that loadWebCar reopens. Only the first onPageStarted of an attempt starts
     * polling; redirects and later navigations of the same attempt do not start a second poll
     * loop.
     */
    private boolean webCanLoad = true;
    /**
     * Set when the page finishes or its main frame fails. The timeout branches in checkWebCar
     * count only after it is set, so a slow page that is still loading is not timed out.
     */
    private boolean isWebPageFinished = false;

    /**
     * Starts true, and the success branch sets it to false. Nothing here sets it back, so
     * SuccessJs runs at most once per fragment instance.
     */
    private boolean isUnEvaluateJs = true;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_car, container, false);
        // The banner view is bound only when the scanning setting IsShowBanner is 1; otherwise the
        // inherited ad field is left untouched.
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1) ad = view.findViewById(R.id.fragment_car_ad);
        expressAd = view.findViewById(R.id.fragment_car_express_ad);

        // Every refresh, whether pulled by the user or started with autoRefresh, goes through this
        // listener into loadCar.
        smartRefreshLayout = view.findViewById(R.id.fragment_car_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCar();
            }
        });

        scroll = view.findViewById(R.id.fragment_car_scroll);
        web = view.findViewById(R.id.fragment_car_web);
        // This client drives the state of a web group: page start begins polling, page finish runs
        // the init script and resets the timer, and a main frame error stops the attempt.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Only the first page start after loadWebCar passes the gate. It marks the attempt
                // active and runs checkWebCar at once, which then keeps reposting itself.
                if (webCanLoad) {
                    webCanLoad = false;
                    isWebLoading = true;
                    checkWebCar();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Finish events that arrive after the attempt ended, or before any page of the
                // current attempt started, are ignored.
                if (isWebLoading) {
                    isWebPageFinished = true;
                    // With MustSameUrl set, a page that finishes at any address other than the
                    // formatted webUrl (for example after a redirect) ends this API with
                    // LoadFailed before any extraction is tried.
                    if (carWebConfig.MustSameUrl && !url.equals(webUrl)) {
                        stopLoadWebCar(ErrorType.LoadFailed, "网址不一致");
                        return;
                    }
                    // Each finished page restarts the timeout clock, so a page that keeps
                    // navigating gets a full ConnectTimeout after its last finish.
                    webStartTime = SystemClock.elapsedRealtime();
                    // InitJs runs after every finished page of the attempt. With InitJsFields it
                    // is a format string: each field's value from carResponse.car fills the next
                    // placeholder in order, and null becomes "". For example, InitJs "fill('%s')"
                    // with one field whose value is ABC runs fill('ABC').
                    if (!Validation.isBlank(carWebConfig.InitJs)) {
                        if (carWebConfig.InitJsFields == null || carWebConfig.InitJsFields.length == 0) web.evaluateJavascript(carWebConfig.InitJs);
                        else {
                            String value;
                            List<String> values = new ArrayList<>();
                            for (int i = 0; i < carWebConfig.InitJsFields.length; i++) {
                                value = carResponse.car.getFieldValue(carWebConfig.InitJsFields[i]);
                                if (value == null) value = "";
                                values.add(value);
                            }
                            web.evaluateJavascript(String.format(carWebConfig.InitJs, values.toArray()));
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // A page (main frame) error during an active load ends this API with LoadFailed.
                // stopLoadWebCar then moves on to the next group.
                if (isWebLoading && request.isForMainFrame()) {
                    isWebPageFinished = true;
                    stopLoadWebCar(ErrorType.LoadFailed, error.getDescription().toString());
                }
            }
        });


        table = view.findViewById(R.id.fragment_car_table);
        detail = view.findViewById(R.id.fragment_car_detail);
        // Tapping the price row flips the expanded state; showDetail ignores the tap when no
        // detail row was filled.
        view.findViewById(R.id.fragment_car_price_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(!isDetail);
            }
        });
        vin = view.findViewById(R.id.fragment_car_vin);
        name = view.findViewById(R.id.fragment_car_name);
        price = view.findViewById(R.id.fragment_car_price);
        brand = view.findViewById(R.id.fragment_car_brand);
        series = view.findViewById(R.id.fragment_car_series);
        scale = view.findViewById(R.id.fragment_car_scale);
        marketDate = view.findViewById(R.id.fragment_car_market_date);
        stopDate = view.findViewById(R.id.fragment_car_stop_date);
        year = view.findViewById(R.id.fragment_car_year);
        manufacturer = view.findViewById(R.id.fragment_car_manufacturer);
        country = view.findViewById(R.id.fragment_car_country);
        gearBox = view.findViewById(R.id.fragment_car_gear_box);
        gearBoxNumber = view.findViewById(R.id.fragment_car_gear_box_number);
        engineModel = view.findViewById(R.id.fragment_car_engine_model);
        drivenType = view.findViewById(R.id.fragment_car_driven_type);
        displacement = view.findViewById(R.id.fragment_car_displacement);
        fuel = view.findViewById(R.id.fragment_car_fuel);
        oilConsumption = view.findViewById(R.id.fragment_car_oil_consumption);
        effluentStandard = view.findViewById(R.id.fragment_car_effluent_standard);
        bodyStructure = view.findViewById(R.id.fragment_car_body_structure);
        chassisNumber = view.findViewById(R.id.fragment_car_chassis_number);
        size = view.findViewById(R.id.fragment_car_size);
        wheelBase = view.findViewById(R.id.fragment_car_wheel_base);
        trackFront = view.findViewById(R.id.fragment_car_track_front);
        trackRear = view.findViewById(R.id.fragment_car_track_rear);
        frontTyreSize = view.findViewById(R.id.fragment_car_front_tyre_size);
        rearTyreSize = view.findViewById(R.id.fragment_car_rear_tyre_size);
        fullWeight = view.findViewById(R.id.fragment_car_full_weight);

        brandLbl = view.findViewById(R.id.fragment_car_brand_lbl);
        seriesLbl = view.findViewById(R.id.fragment_car_series_lbl);
        scaleLbl = view.findViewById(R.id.fragment_car_scale_lbl);
        marketDateLbl = view.findViewById(R.id.fragment_car_market_date_lbl);
        stopDateLbl = view.findViewById(R.id.fragment_car_stop_date_lbl);
        yearLbl = view.findViewById(R.id.fragment_car_year_lbl);
        manufacturerLbl = view.findViewById(R.id.fragment_car_manufacturer_lbl);
        countryLbl = view.findViewById(R.id.fragment_car_country_lbl);
        gearBoxLbl = view.findViewById(R.id.fragment_car_gear_box_lbl);
        gearBoxNumberLbl = view.findViewById(R.id.fragment_car_gear_box_number_lbl);
        engineModelLbl = view.findViewById(R.id.fragment_car_engine_model_lbl);
        drivenTypeLbl = view.findViewById(R.id.fragment_car_driven_type_lbl);
        displacementLbl = view.findViewById(R.id.fragment_car_displacement_lbl);
        fuelLbl = view.findViewById(R.id.fragment_car_fuel_lbl);
        oilConsumptionLbl = view.findViewById(R.id.fragment_car_oil_consumption_lbl);
        effluentStandardLbl = view.findViewById(R.id.fragment_car_effluent_standard_lbl);
        bodyStructureLbl = view.findViewById(R.id.fragment_car_body_structure_lbl);
        chassisNumberLbl = view.findViewById(R.id.fragment_car_chassis_number_lbl);
        sizeLbl = view.findViewById(R.id.fragment_car_size_lbl);
        wheelBaseLbl = view.findViewById(R.id.fragment_car_wheel_base_lbl);
        trackFrontLbl = view.findViewById(R.id.fragment_car_track_front_lbl);
        trackRearLbl = view.findViewById(R.id.fragment_car_track_rear_lbl);
        frontTyreSizeLbl = view.findViewById(R.id.fragment_car_front_tyre_size_lbl);
        rearTyreSizeLbl = view.findViewById(R.id.fragment_car_rear_tyre_size_lbl);
        fullWeightLbl = view.findViewById(R.id.fragment_car_full_weight_lbl);

        brandRow = view.findViewById(R.id.fragment_car_brand_row);
        seriesRow = view.findViewById(R.id.fragment_car_series_row);
        scaleRow = view.findViewById(R.id.fragment_car_scale_row);
        marketDateRow = view.findViewById(R.id.fragment_car_market_date_row);
        stopDateRow = view.findViewById(R.id.fragment_car_stop_date_row);
        yearRow = view.findViewById(R.id.fragment_car_year_row);
        manufacturerRow = view.findViewById(R.id.fragment_car_manufacturer_row);
        countryRow = view.findViewById(R.id.fragment_car_country_row);
        gearBoxRow = view.findViewById(R.id.fragment_car_gear_box_row);
        gearBoxNumberRow = view.findViewById(R.id.fragment_car_gear_box_number_row);
        engineModelRow = view.findViewById(R.id.fragment_car_engine_model_row);
        drivenTypeRow = view.findViewById(R.id.fragment_car_driven_type_row);
        displacementRow = view.findViewById(R.id.fragment_car_displacement_row);
        fuelRow = view.findViewById(R.id.fragment_car_fuel_row);
        oilConsumptionRow = view.findViewById(R.id.fragment_car_oil_consumption_row);
        effluentStandardRow = view.findViewById(R.id.fragment_car_effluent_standard_row);
        bodyStructureRow = view.findViewById(R.id.fragment_car_body_structure_row);
        chassisNumberRow = view.findViewById(R.id.fragment_car_chassis_number_row);
        sizeRow = view.findViewById(R.id.fragment_car_size_row);
        wheelBaseRow = view.findViewById(R.id.fragment_car_wheel_base_row);
        trackFrontRow = view.findViewById(R.id.fragment_car_track_front_row);
        trackRearRow = view.findViewById(R.id.fragment_car_track_rear_row);
        frontTyreSizeRow = view.findViewById(R.id.fragment_car_front_tyre_size_row);
        rearTyreSizeRow = view.findViewById(R.id.fragment_car_rear_tyre_size_row);
        fullWeightRow = view.findViewById(R.id.fragment_car_full_weight_row);

        brandLine = view.findViewById(R.id.fragment_car_brand_line);
        seriesLine = view.findViewById(R.id.fragment_car_series_line);
        scaleLine = view.findViewById(R.id.fragment_car_scale_line);
        marketDateLine = view.findViewById(R.id.fragment_car_market_date_line);
        stopDateLine = view.findViewById(R.id.fragment_car_stop_date_line);
        yearLine = view.findViewById(R.id.fragment_car_year_line);
        manufacturerLine = view.findViewById(R.id.fragment_car_manufacturer_line);
        countryLine = view.findViewById(R.id.fragment_car_country_line);
        gearBoxLine = view.findViewById(R.id.fragment_car_gear_box_line);
        gearBoxNumberLine = view.findViewById(R.id.fragment_car_gear_box_number_line);
        engineModelLine = view.findViewById(R.id.fragment_car_engine_model_line);
        drivenTypeLine = view.findViewById(R.id.fragment_car_driven_type_line);
        displacementLine = view.findViewById(R.id.fragment_car_displacement_line);
        fuelLine = view.findViewById(R.id.fragment_car_fuel_line);
        oilConsumptionLine = view.findViewById(R.id.fragment_car_oil_consumption_line);
        effluentStandardLine = view.findViewById(R.id.fragment_car_effluent_standard_line);
        bodyStructureLine = view.findViewById(R.id.fragment_car_body_structure_line);
        chassisNumberLine = view.findViewById(R.id.fragment_car_chassis_number_line);
        sizeLine = view.findViewById(R.id.fragment_car_size_line);
        wheelBaseLine = view.findViewById(R.id.fragment_car_wheel_base_line);
        trackFrontLine = view.findViewById(R.id.fragment_car_track_front_line);
        trackRearLine = view.findViewById(R.id.fragment_car_track_rear_line);
        frontTyreSizeLine = view.findViewById(R.id.fragment_car_front_tyre_size_line);
        rearTyreSizeLine = view.findViewById(R.id.fragment_car_rear_tyre_size_line);
        fullWeightLine = view.findViewById(R.id.fragment_car_full_weight_line);

        return view;
    }

    @Override
    protected void initData() {
        // Turns off downloads, uploads, popups and opening native apps for the embedded page,
        // turns its cache on and passes false to setSslTrust, before any URL is loaded.
        web.setDownloadEable(false);
        web.setUploadEable(false);
        web.setPopupEable(false);
        web.setOpenNativeApp(false);
        web.setCache(true);
        web.setSslTrust(false);

        // One width for every label: list icon width, plus the fixed label text measured with the
        // brand label's paint, plus padding5. For example, a 48 px icon, 120 px of text and 10 px
        // padding give 178 px, so all value columns start at the same place.
        int maxWidth = ConfigManager.getListIndexIconSize(getActivity()).getWidth() + ConfigManager.getTextWidth("参考价格", brandLbl.getPaint()) + getResources().getDimensionPixelSize(R.dimen.padding5);
        brandLbl.setMaxWidth(maxWidth);
        seriesLbl.setMaxWidth(maxWidth);
        scaleLbl.setMaxWidth(maxWidth);
        marketDateLbl.setMaxWidth(maxWidth);
        stopDateLbl.setMaxWidth(maxWidth);
        yearLbl.setMaxWidth(maxWidth);
        manufacturerLbl.setMaxWidth(maxWidth);
        countryLbl.setMaxWidth(maxWidth);
        gearBoxLbl.setMaxWidth(maxWidth);
        gearBoxNumberLbl.setMaxWidth(maxWidth);
        engineModelLbl.setMaxWidth(maxWidth);
        drivenTypeLbl.setMaxWidth(maxWidth);
        displacementLbl.setMaxWidth(maxWidth);
        fuelLbl.setMaxWidth(maxWidth);
        oilConsumptionLbl.setMaxWidth(maxWidth);
        effluentStandardLbl.setMaxWidth(maxWidth);
        bodyStructureLbl.setMaxWidth(maxWidth);
        chassisNumberLbl.setMaxWidth(maxWidth);
        sizeLbl.setMaxWidth(maxWidth);
        wheelBaseLbl.setMaxWidth(maxWidth);
        trackFrontLbl.setMaxWidth(maxWidth);
        trackRearLbl.setMaxWidth(maxWidth);
        frontTyreSizeLbl.setMaxWidth(maxWidth);
        rearTyreSizeLbl.setMaxWidth(maxWidth);
        fullWeightLbl.setMaxWidth(maxWidth);

        // The stored scan text is parsed as a VIN, and the VIN is shown at once, before any data
        // arrives.
        parsedResult = (VINParsedResult) VINParsedResult.parseResult(code.result);
        vin.setText(parsedResult.getVIN());

        // A blank or unparseable cached detail leaves an empty Car holding only the VIN, and
        // isUnloadCar stays true. Valid cached JSON is shown immediately, with its Vin overwritten
        // by the scanned one so the two agree.
        if (Validation.isBlank(code.detail)) {
            car = new Car();
            car.Vin = parsedResult.getVIN();
        } else {
            Car carTmp = JsonManager.fromJson(code.detail, Car.class);
            if (carTmp == null) {
                car = new Car();
                car.Vin = parsedResult.getVIN();
            } else {
                isUnloadCar = false;
                car = carTmp;
                car.Vin = parsedResult.getVIN();
                showCar();
            }
        }

        loadDelayExpressAd();
        // The network refresh always follows, even when a cached car was just shown; autoRefresh
        // reaches loadCar through the refresh listener.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared before the WebView is destroyed, so a load chain still running skips
        // its remaining web groups and screen updates but can still save a result in setCar.
        isForeground = false;
        web.onDestroy();
    }

    @Override
    protected void loadNetData() {
        if (!isAdded()) return;
        loadExpressAd();
        loadBannerAd();
    }

    @Override
    protected void onNetworkAvailable() {
        if (!isAdded()) return;
        super.onNetworkAvailable();
        // Only a refresh that was skipped for lack of network is retried here; when a car is
        // already on screen the network returning changes nothing.
        if (needNetRefresh) {
            canReloadNetData = false;
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Shows or hides every table child tagged "detail" and swaps the arrow icon. showCar calls it
     * to auto-expand, and the price row calls it to toggle.
     */
    private void showDetail(boolean isDetail) {
        if (!hasDetail) return;
        this.isDetail = isDetail;
        View child;
        for (int i = 0; i < table.getChildCount(); i++) {
            child = table.getChildAt(i);
            // Children without the tag, including rows that showCar tagged "" because their field
            // is blank, keep their visibility. Expanding therefore never reveals an empty row.
            if (child == null || child.getTag() == null || !child.getTag().toString().equals("detail")) continue;
            child.setVisibility(isDetail ? View.VISIBLE : View.GONE);
        }
        detail.setImageResource(isDetail ? R.drawable.arrow_top : R.drawable.arrow_bottom);
    }

    @Override
    public void refresh() {
        if (!isAdded()) return;
        // While a refresh is running a second one is refused with a toast, because a new loadCar
        // would replace carResponse and the group index under the running chain.
        if (smartRefreshLayout.isRefreshing()) ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        else smartRefreshLayout.autoRefresh();
    }

    @Override
    public void operation() {
        if (!isAdded()) return;
        // Search text is Brand followed by Series with no separator: Brand "A" and Series "B" give
        // "AB", and Series alone gives just the series. Only when both are blank is Name used; if
        // Name is blank too, a toast is shown instead of opening a search.
        String content = "";
        if (!Validation.isBlank(car.Brand)) content = car.Brand;
        if (!Validation.isBlank(car.Series)) content += car.Series;
        if (content.length() == 0 && !Validation.isBlank(car.Name)) content = car.Name;
        if (content.length() == 0) ToastDialog.show(R.string.car_search_empty, Toast.LENGTH_SHORT);
        else {
            UrlHandler urlHandler = new UrlHandler();
            urlHandler.openProduct(getActivity(), content);
        }
    }

    private void loadCar() {
        needNetRefresh = false;
        reloadNetData();
        if (ConfigManager.isNetWork()) {
            // Groups keep the configured order. For APIs [A list, B list, C web, D list] this
            // builds [List{A,B}, Web{C}, List{D}]: adjacent list APIs share one CarTask, while a
            // web API gets its own group and closes the current list run.
            carDataGroupApis = new ArrayList<>();
            List<CarDataApi> carDataApis = operatorInfo.getCarDataApis();
            DataListApi<CarDataApi> carListApi = null;
            DataWebApi<CarDataApi> carWebApi;
            CarDataApi carDataApi;
            for (int i = 0; i < carDataApis.size(); i++) {
                carDataApi = carDataApis.get(i);
                if (carDataApi.IsWeb == 1) {
                    carWebApi = new DataWebApi<>();
                    carWebApi.dataApi = carDataApi;
                    carDataGroupApis.add(carWebApi);
                    // Clearing the list group means the next non-web API starts a new DataListApi
                    // after this web group, instead of joining an earlier list group.
                    carListApi = null;
                } else {
                    if (carListApi == null) {
                        carListApi = new DataListApi<>();
                        carDataGroupApis.add(carListApi);
                    }
                    carListApi.dataApis.add(carDataApi);
                }
            }
            // Each refresh starts from a fresh response for the scanned VIN, so results from
            // earlier refreshes never mix into this one.
            carResponse = new CarResponse(parsedResult.getVIN());
            carStartTime = SystemClock.elapsedRealtime();
            carDataGroupApiIndex = 0;
            loadGroupApiCar();
        } else {
            // Offline refreshes end at once. Only when nothing has been shown yet is the reload
            // deferred to onNetworkAvailable.
            if (isUnloadCar) needNetRefresh = true;
            smartRefreshLayout.finishRefresh();
            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
        }
    }

    private void loadCarFinished() {
        // Total time for the whole walk, from loadCar to the end of the last group.
        carResponse.carDynamic.RequestTime = SystemClock.elapsedRealtime() - carStartTime;
        // canUi is computed once: false after onDestroy or when the fragment is detached. A
        // successful result is then saved without touching views.
        boolean canUi = isForeground && isAdded();
        if (carResponse.isSuccessful()) {
            if (canUi) smartRefreshLayout.finishRefresh();
            // setCar runs even without UI, so a result that arrives after the screen is closed
            // still reaches the code record and its listeners.
            setCar(canUi, carResponse.car);
        } else if (canUi) {
            smartRefreshLayout.finishRefresh();
            // A failure without a dynamic response shows the generic empty message; otherwise the
            // message from that response is shown.
            if (carResponse.dynamicResponse == null) {
                ToastDialog.show(R.string.car_load_empty, Toast.LENGTH_SHORT);
            } else {
                ToastDialog.show(carResponse.dynamicResponse.message, Toast.LENGTH_SHORT);
            }
        }

        // A CarDynamicTask is created with the full response after every walk, whether or not it
        // succeeded and whether or not the UI is still there.
        new CarDynamicTask(carResponse);
    }

    /**
     * The single way forward in the chain: each group, and each way a group can end, calls this to
     * move on.
     */
    private void loadNextGroupApiCar() {
        carDataGroupApiIndex++;
        loadGroupApiCar();
    }

    /**
     * Dispatches the group at the current index. The chain is callback-driven: each group ends by
     * calling loadNextGroupApiCar, which comes back here. With three groups, indices 0, 1 and 2
     * are loaded, and index 3 calls loadCarFinished.
     */
    private void loadGroupApiCar() {
        if (carDataGroupApiIndex < carDataGroupApis.size()) {
            DataGroupApi<CarDataApi> groupApi = carDataGroupApis.get(carDataGroupApiIndex);
            if (groupApi instanceof DataListApi) loadApiCar(((DataListApi<CarDataApi>) groupApi).dataApis);
            else if (groupApi instanceof DataWebApi) {
                // A web group needs the live WebView, so it is skipped without any record when the
                // fragment is gone; list groups still run.
                if (!isForeground || !isAdded()) loadNextGroupApiCar();
                else loadWebCar(((DataWebApi<CarDataApi>) groupApi).dataApi);
            } else loadNextGroupApiCar();
        } else loadCarFinished();
    }

    private void loadApiCar(List<CarDataApi> dataApis) {
        // An empty list group is skipped; the lists built by loadCar always hold at least one API.
        if (dataApis.isEmpty()) loadNextGroupApiCar();
        else {
            // The completion ignores canUi and the result code and always advances, so a failed
            // list group never stops the walk.
            CarTask carTask = new CarTask(dataApis, carResponse, new OnTaskCompleteListener<Integer>() {
                @Override
                public void onComplete(boolean canUi, Integer code) {
                    loadNextGroupApiCar();
                }
            });
            carTask.execute();
        }
    }

    private void loadWebCar(CarDataApi dataApi) {
        // The API is skipped without loading any page when either carResponse.canLoad or
        // CarTask.canLoad for this VIN rejects it.
        if (!carResponse.canLoad(dataApi) || !CarTask.canLoad(dataApi, carResponse.car.Vin)) {
            loadNextGroupApiCar();
            return;
        }
        carWebConfig = dataApi.getCarWebConfig();
        // A web API with no config, no RegexFields or a blank UrlFormat cannot load or extract
        // anything, so it is skipped.
        if (carWebConfig == null || carWebConfig.RegexFields == null || Validation.isBlank(carWebConfig.UrlFormat)) {
            loadNextGroupApiCar();
            return;
        }
        webCarDataApi = dataApi;
        // Per-attempt state is reset before the URL loads: a fresh record, the page-start gate
        // reopened and the finished flag cleared.
        webDynamicItem = new CarDynamicItem();
        webCanLoad = true;
        isWebPageFinished = false;
        if (carWebConfig.UrlFields == null || carWebConfig.UrlFields.length == 0) webUrl = carWebConfig.UrlFormat;
        else {
            String value;
            List<String> values = new ArrayList<>();
            UrlField field;
            for (int i = 0; i < carWebConfig.UrlFields.length; i++) {
                field = carWebConfig.UrlFields[i];
                value = carResponse.car.getFieldValue(field);
                if (Validation.isBlank(value)) {
                    // A blank value is allowed only when IsNullable is true, and then fills its
                    // placeholder with "". A null IsNullable counts as false, and a blank required
                    // field skips the API before any page is loaded.
                    if (field.IsNullable == null || !field.IsNullable) {
                        loadNextGroupApiCar();
                        return;
                    } else values.add("");
                } else {
                    values.add(value);
                }
            }
            webUrl = String.format(carWebConfig.UrlFormat, values.toArray());
        }
        // Timing starts here so that a failure before the first onPageFinished still reports an
        // elapsed time; onPageStarted then picks up the new page.
        webStartTime = SystemClock.elapsedRealtime();
        web.loadUrl(webUrl);
    }

    private void loadWebCarFinished() {
        // requestIndex counts every web attempt, including ones that are not uploaded, so the
        // indexes of uploaded items leave gaps for skipped ones.
        carResponse.requestIndex++;
        // Only APIs with IsUpload set to 1 add their record, filled from the API, to the
        // response's dynamic items.
        if (webCarDataApi.IsUpload == 1) {
            webDynamicItem.Vin = carResponse.car.Vin;
            webDynamicItem.IsUsed = 1;
            webDynamicItem.RequestIndex = carResponse.requestIndex;
            webDynamicItem.full(webCarDataApi);
            carResponse.carDynamic.items.add(webDynamicItem);
        }
        // The attempt is marked inactive before moving on, so any poll or WebView event still
        // pending for this page returns early.
        isWebLoading = false;
        loadNextGroupApiCar();
    }

    /**
     * Runs the delayed re-checks of checkWebCar; webRunnable is posted with CheckInterval as the
     * delay and removed again by stopLoadWebCar.
     */
    private final Handler webHandler = new Handler();
    private final Runnable webRunnable = new Runnable() {
        @Override
        public void run() {
            checkWebCar();
        }
    };

    // Reads the page HTML and retries every CheckInterval until the data is extracted or the request times out
    private void checkWebCar() {
        if (!isWebLoading) return;
        // If the fragment is gone, the attempt ends as empty without an error flag, and the chain
        // moves on.
        if (!isForeground || !isAdded()) {
            webDynamicItem.IsNull = 1;
            webDynamicItem.RequestTime = SystemClock.elapsedRealtime() - webStartTime;
            loadWebCarFinished();
        } else web.evaluateJavascript("javascript:function getHtml(){return document.documentElement.outerHTML};getHtml();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String html) {
                // A result that arrives after the attempt was stopped or finished is dropped, so
                // it can never finish the attempt twice.
                if (!isWebLoading) return;
                long requestTime = SystemClock.elapsedRealtime() - webStartTime;
                try {
                    if (Validation.isBlank(html)) {
                        // With no HTML yet, a timeout is recorded only after the page has finished
                        // and the elapsed time exceeds ConnectTimeout, or 10000 ms when it is 0.
                        // For example, 12000 ms after the last finish with ConnectTimeout 0 gives
                        // LoadTimeout, while 8000 ms polls again.
                        if (isWebPageFinished && requestTime > (webCarDataApi.ConnectTimeout == 0 ? 10000 : webCarDataApi.ConnectTimeout)) {
                            webDynamicItem.IsNull = 1;
                            webDynamicItem.IsError = 1;
                            webDynamicItem.IsTimeout = 1;
                            webDynamicItem.ErrorCode = ErrorType.LoadTimeout;
                            webDynamicItem.RequestError = "请求超时";
                            webDynamicItem.RequestTime = requestTime;
                            loadWebCarFinished();
                        } else if (!isForeground || !isAdded()) {
                            webDynamicItem.IsNull = 1;
                            webDynamicItem.RequestTime = requestTime;
                            loadWebCarFinished();
                        } else {
                            // Not finished or not yet timed out: check again after CheckInterval
                            // milliseconds.
                            webHandler.postDelayed(webRunnable, carWebConfig.CheckInterval);
                        }
                        return;
                    }
                    // All matching below uses the unescaped text; isSuccess decides whether
                    // extraction is tried at all.
                    String text = WebConfig.unescapeHtml(html);
                    boolean isSuccess = carWebConfig.isSuccess(text);
                    // On the first page that matches success, SuccessJs runs once and polling
                    // continues instead of extracting, so fields are read from the page as that
                    // script left it.
                    if (isSuccess && isUnEvaluateJs && !Validation.isBlank(carWebConfig.SuccessJs)) {
                        isUnEvaluateJs = false;
                        if (!isForeground || !isAdded()) {
                            webDynamicItem.IsNull = 1;
                            webDynamicItem.RequestTime = requestTime;
                            loadWebCarFinished();
                            return;
                        }
                        web.evaluateJavascript(carWebConfig.SuccessJs);
                        webHandler.postDelayed(webRunnable, carWebConfig.CheckInterval);
                        return;
                    }

                    // Each RegexField is applied to the text. A null value or one that isValidText
                    // rejects is skipped, and the attempt counts as extracted if at least one
                    // setFieldValue call returns true.
                    Car car = new Car();
                    String value;
                    boolean isSetValue = false;
                    if (isSuccess) {
                        for (RegexField field : carWebConfig.RegexFields) {
                            value = field.getFieldValue(text);
                            if (value == null || !carWebConfig.isValidText(value)) continue;
                            if (car.setFieldValue(field, value)) isSetValue = true;
                        }
                    }
                    if (isSetValue) {
                        // VINs mismatch only when the page's VIN is non-blank and neither VIN
                        // contains the other. Requested ABC123 with page VIN C123 is accepted,
                        // while page VIN XYZ999 ends with DataMismatch; a blank page VIN is always
                        // accepted.
                        if (!Validation.isBlank(car.Vin) && !car.Vin.contains(carResponse.car.Vin) && !carResponse.car.Vin.contains(car.Vin)) {
                            webDynamicItem.IsNull = 1;
                            webDynamicItem.IsError = 1;
                            webDynamicItem.ErrorCode = ErrorType.DataMismatch;
                            webDynamicItem.RequestError = "车架号不匹配";
                            webDynamicItem.RequestTime = requestTime;
                            loadWebCarFinished();
                        } else {
                            // The requested VIN replaces whatever the page held before the name is
                            // built and the car is merged through fullCar with the response's car.
                            car.Vin = carResponse.car.Vin;
                            car.fullName();
                            car.fullCar(carResponse.car);
                            webDynamicItem.car = car;
                            webDynamicItem.IsNull = 0;
                            webDynamicItem.RequestTime = requestTime;

                            // One successful web API marks the whole response successful and
                            // registers the API as requested and as succeeding for this VIN.
                            carResponse.carDynamic.IsNull = 0;
                            carResponse.status = ResponseType.Success;
                            carResponse.message = MainApplication.getResString(R.string.net_successed);
                            carResponse.addRequestedApi(webCarDataApi);
                            carResponse.addSuccessingRequestApi(webCarDataApi, carResponse.car.Vin);
                            loadWebCarFinished();
                        }
                        return;
                    }
                    // A page that matches isNull ends without an error: the API counts as
                    // requested and is passed to CarTask.addSuccessedRequestApi with the VIN.
                    if (carWebConfig.isNull(text)) { //数据为空
                        webDynamicItem.IsNull = 1;
                        webDynamicItem.RequestTime = requestTime;

                        carResponse.addRequestedApi(webCarDataApi);
                        CarTask.addSuccessedRequestApi(webCarDataApi, carResponse.car.Vin);
                        loadWebCarFinished();
                    } else {
                        // The success marker matched but no field could be extracted, so the API
                        // ends with DataConvertFailed rather than being retried.
                        if (isSuccess) { //数据异常
                            webDynamicItem.IsNull = 1;
                            webDynamicItem.IsError = 1;
                            webDynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                            webDynamicItem.RequestError = "提取汽车详情失败，请检查提取机制";
                            webDynamicItem.RequestTime = requestTime;

                            loadWebCarFinished();
                        } else if (carWebConfig.isUserVerify(text)) { //需要用户验证
                            webDynamicItem.IsNull = 1;
                            webDynamicItem.IsError = 1;
                            webDynamicItem.ErrorCode = ErrorType.NeedUserVerify;
                            webDynamicItem.RequestError = "需要用户验证";
                            webDynamicItem.RequestTime = requestTime;
                            CarTask.setDisabledApi(webCarDataApi.ApiCode);
                            loadWebCarFinished();
                        } else if (isWebPageFinished && requestTime > (webCarDataApi.ConnectTimeout == 0 ? 10000 : webCarDataApi.ConnectTimeout)) { //加载完了还在请求数据视为超时
                            webDynamicItem.IsNull = 1;
                            webDynamicItem.IsError = 1;
                            webDynamicItem.IsTimeout = 1;
                            if (carWebConfig.isLoading(text)) {
                                webDynamicItem.ErrorCode = ErrorType.LoadTimeout;
                                webDynamicItem.RequestError = "请求超时";
                            } else {
                                webDynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                                webDynamicItem.RequestError = "进度条已加载完，请求超时但获取不到数据";
                            }
                            webDynamicItem.RequestTime = requestTime;
                            loadWebCarFinished();
                        } else { //加载中
                            // Still loading within the timeout: poll again unless the fragment is
                            // gone, in which case the attempt ends as empty.
                            if (!isForeground || !isAdded()) {
                                webDynamicItem.IsNull = 1;
                                webDynamicItem.RequestTime = requestTime;
                                loadWebCarFinished();
                            } else {
                                webHandler.postDelayed(webRunnable, carWebConfig.CheckInterval);
                            }                    
                        }
                    }
                } catch (Throwable e) {
                    webDynamicItem.IsNull = 1;
                    webDynamicItem.IsError = 1;
                    webDynamicItem.ErrorCode = ErrorType.CodeError;
                    webDynamicItem.RequestError = e.getMessage();
                    webDynamicItem.RequestTime = requestTime;
                    loadWebCarFinished();
                }
            }
        });
    }

    /**
     * Ends the active web attempt with the given error. It returns early once the attempt is
     * inactive, so a page error and a URL mismatch cannot both finish the same attempt.
     */
    private void stopLoadWebCar(int errorCode, String errorMessage) {
        if (!isWebLoading) return;
        isWebLoading = false;
        // The pending re-check is removed so the stopped attempt stops polling; a JavaScript
        // result already under way is dropped by its own isWebLoading check.
        webHandler.removeCallbacks(webRunnable);
        webDynamicItem.IsNull = 1;
        webDynamicItem.IsError = 1;
        webDynamicItem.ErrorCode = errorCode;
        webDynamicItem.RequestError = errorMessage;
        webDynamicItem.RequestTime = SystemClock.elapsedRealtime() - webStartTime;
        loadWebCarFinished();
    }

    private void saveDetail() {
        // Serializes the current car into the code record, writes it through CodeDbManager and
        // notifies code listeners; initData reads this JSON back on the next open.
        code.detail = JsonManager.toJson(car);
        codeDbManager.saveCodeDetail(code);
        operatorInfo.sendCodeChangedListener(code);
    }

    private void setCar(boolean canUi, Car car) {
        // The car is stored and saved before the UI check, so a result arriving after the screen
        // closed still reaches the database.
        this.car = car;
        saveDetail();
        isUnloadCar = false;
        if (!canUi || !isAdded()) {
            return;
        }
        showCar();
    }

    private void showCar() {
        // hasDetail is recomputed from scratch, so a refresh that returns fewer fields can hide
        // the arrow again.
        hasDetail = false;
        // Name and price rows are never folded; they show the empty placeholder string when blank.
        String nullValue = MainApplication.getResString(R.string.empty);
        name.setText(Validation.isBlank(car.Name) ? nullValue : car.Name);
        price.setText(Validation.isBlank(car.Price) ? nullValue : car.Price);

        // Icons of the shown detail rows are taken in order, starting at list icon 3
        int index = 3;

        // Every field follows the same pattern: a blank value hides the row and its separator and
        // tags both "", while a value tags them "detail", shows them only when expanded, sets the
        // text and takes the next list icon.
        if (Validation.isBlank(car.Brand)) {
            brandRow.setTag("");
            brandLine.setTag("");
            brandRow.setVisibility(View.GONE);
            brandLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            brandRow.setTag("detail");
            brandLine.setTag("detail");
            if (isDetail) {
                brandRow.setVisibility(View.VISIBLE);
                brandLine.setVisibility(View.VISIBLE);
            }
            brand.setText(car.Brand);
            brandLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.Series)) {
            seriesRow.setTag("");
            seriesLine.setTag("");
            seriesRow.setVisibility(View.GONE);
            seriesLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            seriesRow.setTag("detail");
            seriesLine.setTag("detail");
            if (isDetail) {
                seriesRow.setVisibility(View.VISIBLE);
                seriesLine.setVisibility(View.VISIBLE);
            }
            series.setText(car.Series);
            seriesLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.Scale)) {
            scaleRow.setTag("");
            scaleLine.setTag("");
            scaleRow.setVisibility(View.GONE);
            scaleLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            scaleRow.setTag("detail");
            scaleLine.setTag("detail");
            if (isDetail) {
                scaleRow.setVisibility(View.VISIBLE);
                scaleLine.setVisibility(View.VISIBLE);
            }
            scale.setText(car.Scale);
            scaleLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.MarketDate)) {
            marketDateRow.setTag("");
            marketDateLine.setTag("");
            marketDateRow.setVisibility(View.GONE);
            marketDateLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            marketDateRow.setTag("detail");
            marketDateLine.setTag("detail");
            if (isDetail) {
                marketDateRow.setVisibility(View.VISIBLE);
                marketDateLine.setVisibility(View.VISIBLE);
            }
            marketDate.setText(car.MarketDate);
            marketDateLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.StopDate)) {
            stopDateRow.setTag("");
            stopDateLine.setTag("");
            stopDateRow.setVisibility(View.GONE);
            stopDateLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            stopDateRow.setTag("detail");
            stopDateLine.setTag("detail");
            if (isDetail) {
                stopDateRow.setVisibility(View.VISIBLE);
                stopDateLine.setVisibility(View.VISIBLE);
            }
            stopDate.setText(car.StopDate);
            stopDateLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.Year)) {
            yearRow.setTag("");
            yearLine.setTag("");
            yearRow.setVisibility(View.GONE);
            yearLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            yearRow.setTag("detail");
            yearLine.setTag("detail");
            if (isDetail) {
                yearRow.setVisibility(View.VISIBLE);
                yearLine.setVisibility(View.VISIBLE);
            }
            year.setText(car.Year);
            yearLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.Manufacturer)) {
            manufacturerRow.setTag("");
            manufacturerLine.setTag("");
            manufacturerRow.setVisibility(View.GONE);
            manufacturerLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            manufacturerRow.setTag("detail");
            manufacturerLine.setTag("detail");
            if (isDetail) {
                manufacturerRow.setVisibility(View.VISIBLE);
                manufacturerLine.setVisibility(View.VISIBLE);
            }
            manufacturer.setText(car.Manufacturer);
            manufacturerLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.Country)) {
            countryRow.setTag("");
            countryLine.setTag("");
            countryRow.setVisibility(View.GONE);
            countryLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            countryRow.setTag("detail");
            countryLine.setTag("detail");
            if (isDetail) {
                countryRow.setVisibility(View.VISIBLE);
                countryLine.setVisibility(View.VISIBLE);
            }
            country.setText(car.Country);
            countryLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        String value = "";
        if (!Validation.isBlank(car.GearBox)) value += car.GearBox;
        // Gear box and gear type are joined by a space when both exist: "6-speed" and "AT" give
        // "6-speed AT", and either one alone is shown as is.
        if (!Validation.isBlank(car.GearType)) value = Validation.isBlank(value) ? value + car.GearType : value + " " + car.GearType;
        if (Validation.isBlank(value)) {
            gearBoxRow.setTag("");
            gearBoxLine.setTag("");
            gearBoxRow.setVisibility(View.GONE);
            gearBoxLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            gearBoxRow.setTag("detail");
            gearBoxLine.setTag("detail");
            if (isDetail) {
                gearBoxRow.setVisibility(View.VISIBLE);
                gearBoxLine.setVisibility(View.VISIBLE);
            }
            gearBox.setText(value);
            gearBoxLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.GearBoxNumber)) {
            gearBoxNumberRow.setTag("");
            gearBoxNumberLine.setTag("");
            gearBoxNumberRow.setVisibility(View.GONE);
            gearBoxNumberLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            gearBoxNumberRow.setTag("detail");
            gearBoxNumberLine.setTag("detail");
            if (isDetail) {
                gearBoxNumberRow.setVisibility(View.VISIBLE);
                gearBoxNumberLine.setVisibility(View.VISIBLE);
            }
            gearBoxNumber.setText(car.GearBoxNumber);
            gearBoxNumberLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.EngineModel)) {
            engineModelRow.setTag("");
            engineModelLine.setTag("");
            engineModelRow.setVisibility(View.GONE);
            engineModelLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            engineModelRow.setTag("detail");
            engineModelLine.setTag("detail");
            if (isDetail) {
                engineModelRow.setVisibility(View.VISIBLE);
                engineModelLine.setVisibility(View.VISIBLE);
            }
            engineModel.setText(car.EngineModel);
            engineModelLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.DrivenType)) {
            drivenTypeRow.setTag("");
            drivenTypeLine.setTag("");
            drivenTypeRow.setVisibility(View.GONE);
            drivenTypeLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            drivenTypeRow.setTag("detail");
            drivenTypeLine.setTag("detail");
            if (isDetail) {
                drivenTypeRow.setVisibility(View.VISIBLE);
                drivenTypeLine.setVisibility(View.VISIBLE);
            }
            drivenType.setText(car.DrivenType);
            drivenTypeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        value = "";
        if (!Validation.isBlank(car.DisplacementMl)) value += car.DisplacementMl;
        // Millilitre displacement comes first, with the other displacement in full-width brackets:
        // "1998" and "2.0L" give "1998（2.0L）". Either alone is shown as is.
        if (!Validation.isBlank(car.Displacement)) value = Validation.isBlank(value) ? value + car.Displacement : value + "（" + car.Displacement + "）";
        if (Validation.isBlank(value)) {
            displacementRow.setTag("");
            displacementLine.setTag("");
            displacementRow.setVisibility(View.GONE);
            displacementLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            displacementRow.setTag("detail");
            displacementLine.setTag("detail");
            if (isDetail) {
                displacementRow.setVisibility(View.VISIBLE);
                displacementLine.setVisibility(View.VISIBLE);
            }
            displacement.setText(value);
            displacementLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        value = "";
        if (!Validation.isBlank(car.FuelType)) value += car.FuelType;
        // Fuel grade is placed before fuel type with no separator, so grade "95" and type
        // "gasoline" give "95gasoline".
        if (!Validation.isBlank(car.FuelGrade)) value = car.FuelGrade + value;
        if (Validation.isBlank(value)) {
            fuelRow.setTag("");
            fuelLine.setTag("");
            fuelRow.setVisibility(View.GONE);
            fuelLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            fuelRow.setTag("detail");
            fuelLine.setTag("detail");
            if (isDetail) {
                fuelRow.setVisibility(View.VISIBLE);
                fuelLine.setVisibility(View.VISIBLE);
            }
            fuel.setText(value);
            fuelLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.OilConsumption)) {
            oilConsumptionRow.setTag("");
            oilConsumptionLine.setTag("");
            oilConsumptionRow.setVisibility(View.GONE);
            oilConsumptionLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            oilConsumptionRow.setTag("detail");
            oilConsumptionLine.setTag("detail");
            if (isDetail) {
                oilConsumptionRow.setVisibility(View.VISIBLE);
                oilConsumptionLine.setVisibility(View.VISIBLE);
            }
            oilConsumption.setText(car.OilConsumption + "L/100km");
            oilConsumptionLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.EffluentStandard)) {
            effluentStandardRow.setTag("");
            effluentStandardLine.setTag("");
            effluentStandardRow.setVisibility(View.GONE);
            effluentStandardLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            effluentStandardRow.setTag("detail");
            effluentStandardLine.setTag("detail");
            if (isDetail) {
                effluentStandardRow.setVisibility(View.VISIBLE);
                effluentStandardLine.setVisibility(View.VISIBLE);
            }
            effluentStandard.setText(car.EffluentStandard);
            effluentStandardLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        value = "";
        if (!Validation.isBlank(car.BodyStructure)) value += car.BodyStructure;
        // Seat and door counts are prepended in turn, so doors come first: 4 doors, 5 seats and
        // "sedan" give "4门5座sedan". Counts without a body structure still fill the row.
        if (!Validation.isBlank(car.SeatCount)) value = car.SeatCount + "座" + value;
        if (!Validation.isBlank(car.DoorCount)) value = car.DoorCount + "门" + value;
        if (Validation.isBlank(value)) {
            bodyStructureRow.setTag("");
            bodyStructureLine.setTag("");
            bodyStructureRow.setVisibility(View.GONE);
            bodyStructureLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            bodyStructureRow.setTag("detail");
            bodyStructureLine.setTag("detail");
            if (isDetail) {
                bodyStructureRow.setVisibility(View.VISIBLE);
                bodyStructureLine.setVisibility(View.VISIBLE);
            }
            bodyStructure.setText(value);
            bodyStructureLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.ChassisNumber)) {
            chassisNumberRow.setTag("");
            chassisNumberLine.setTag("");
            chassisNumberRow.setVisibility(View.GONE);
            chassisNumberLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            chassisNumberRow.setTag("detail");
            chassisNumberLine.setTag("detail");
            if (isDetail) {
                chassisNumberRow.setVisibility(View.VISIBLE);
                chassisNumberLine.setVisibility(View.VISIBLE);
            }
            chassisNumber.setText(car.ChassisNumber);
            chassisNumberLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        // The size row needs all three dimensions; if any one is blank the whole row is hidden.
        if (Validation.isBlank(car.Length) || Validation.isBlank(car.Width) || Validation.isBlank(car.Height)) {
            sizeRow.setTag("");
            sizeLine.setTag("");
            sizeRow.setVisibility(View.GONE);
            sizeLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            sizeRow.setTag("detail");
            sizeLine.setTag("detail");
            if (isDetail) {
                sizeRow.setVisibility(View.VISIBLE);
                sizeLine.setVisibility(View.VISIBLE);
            }
            // Example: length 4800, width 1850 and height 1450 show as "4800*1850*1450（mm）".
            size.setText(car.Length + "*" + car.Width + "*" + car.Height + "（mm）");
            sizeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.WheelBase)) {
            wheelBaseRow.setTag("");
            wheelBaseLine.setTag("");
            wheelBaseRow.setVisibility(View.GONE);
            wheelBaseLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            wheelBaseRow.setTag("detail");
            wheelBaseLine.setTag("detail");
            if (isDetail) {
                wheelBaseRow.setVisibility(View.VISIBLE);
                wheelBaseLine.setVisibility(View.VISIBLE);
            }
            wheelBase.setText(car.WheelBase + "mm");
            wheelBaseLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.TrackFront)) {
            trackFrontRow.setTag("");
            trackFrontLine.setTag("");
            trackFrontRow.setVisibility(View.GONE);
            trackFrontLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            trackFrontRow.setTag("detail");
            trackFrontLine.setTag("detail");
            if (isDetail) {
                trackFrontRow.setVisibility(View.VISIBLE);
                trackFrontLine.setVisibility(View.VISIBLE);
            }
            trackFront.setText(car.TrackFront + "mm");
            trackFrontLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.TrackRear)) {
            trackRearRow.setTag("");
            trackRearLine.setTag("");
            trackRearRow.setVisibility(View.GONE);
            trackRearLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            trackRearRow.setTag("detail");
            trackRearLine.setTag("detail");
            if (isDetail) {
                trackRearRow.setVisibility(View.VISIBLE);
                trackRearLine.setVisibility(View.VISIBLE);
            }
            trackRear.setText(car.TrackRear + "mm");
            trackRearLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.FrontTyreSize)) {
            frontTyreSizeRow.setTag("");
            frontTyreSizeLine.setTag("");
            frontTyreSizeRow.setVisibility(View.GONE);
            frontTyreSizeLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            frontTyreSizeRow.setTag("detail");
            frontTyreSizeLine.setTag("detail");
            if (isDetail) {
                frontTyreSizeRow.setVisibility(View.VISIBLE);
                frontTyreSizeLine.setVisibility(View.VISIBLE);
            }
            frontTyreSize.setText(car.FrontTyreSize);
            frontTyreSizeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.RearTyreSize)) {
            rearTyreSizeRow.setTag("");
            rearTyreSizeLine.setTag("");
            rearTyreSizeRow.setVisibility(View.GONE);
            rearTyreSizeLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            rearTyreSizeRow.setTag("detail");
            rearTyreSizeLine.setTag("detail");
            if (isDetail) {
                rearTyreSizeRow.setVisibility(View.VISIBLE);
                rearTyreSizeLine.setVisibility(View.VISIBLE);
            }
            rearTyreSize.setText(car.RearTyreSize);
            rearTyreSizeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
            index++;
        }

        if (Validation.isBlank(car.FullWeight)) {
            fullWeightRow.setTag("");
            fullWeightLine.setTag("");
            fullWeightRow.setVisibility(View.GONE);
            fullWeightLine.setVisibility(View.GONE);
        } else {
            hasDetail = true;
            fullWeightRow.setTag("detail");
            fullWeightLine.setTag("detail");
            if (isDetail) {
                fullWeightRow.setVisibility(View.VISIBLE);
                fullWeightLine.setVisibility(View.VISIBLE);
            }
            fullWeight.setText(car.FullWeight + "kg");
            // The last row takes the current icon without advancing the index, since no row
            // follows it.
            fullWeightLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
        }

        // The expand arrow appears only when at least one folded row has a value.
        detail.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
        // When isShieldAd is true, the rows are expanded automatically the first time a car is
        // shown collapsed.
        if (!isDetail && operatorInfo.isShieldAd()) showDetail(true);
    }


    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    protected boolean canDirectlyLoadAd() {
        return true;
    }

    @Override
    protected SocialManager getSocialManager() {
        return null;
    }
}
