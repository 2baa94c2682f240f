/*
 * Screen where the user picks one of four code kinds (product, Ems, Drug, Car) from a tab row,
 * types the code, and creates a barcode from it. Each tab handler restyles the four tabs, sets the
 * shared `type` field, reconfigures the input's keyboard, maximum length and hint, and revalidates
 * any existing text. Every edit runs checkBarcode, which sets the field's error state. The create
 * button hides the keyboard and calls searchBarcode, which validates again, picks a zxing format,
 * wraps the text in a Result and hands it to CodeHandler for display. An ExpressAdManager built in
 * initData loads an ad into the scroll container and reacts to network and ad changes.
 */
package com.zalmetia;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.express.Express;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

public class BarcodeActivity extends BaseActivity {

    /**
     * Starts as Product, so checkBarcode uses the product rules until another tab is tapped.
     */
    private SocialType type = SocialType.Product;
    private TextView product;
    private View productLine;
    private TextView ems;
    private View emsLine;
    private TextView drug;
    private View drugLine;
    private TextView car;
    private View carLine;
    private EditLargeView barcode;

    private ExtendScrollView scroll;
    private LinearLayout expressAd;
    private final CodeHandler codeHandler = new CodeHandler();
    private ExpressAdManager expressAdManager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_barcode);

        scroll = findViewById(R.id.scroll);
        expressAd = findViewById(R.id.express_ad);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.hideSoftBoard(BarcodeActivity.this);
                searchBarcode();
            }
        });
        productLine = findViewById(R.id.product_line);
        product = findViewById(R.id.product);
        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMenuStyle(true, product, productLine);
                updateMenuStyle(false, ems, emsLine);
                updateMenuStyle(false, drug, drugLine);
                updateMenuStyle(false, car, carLine);
                type = SocialType.Product;
                // 14 is the longest product length checkBarcode accepts; the allowed lengths are
                // 8, 12, 13 and 14 digits.
                barcode.setInputType(InputType.TYPE_CLASS_NUMBER);
                barcode.setMaxLength(14);
                barcode.setHint(MainApplication.getResString(R.string.product_barcode_hint), true);
                // The TextWatcher only fires on edits, so text already in the field is rechecked
                // here against the newly selected kind.
                if (!Validation.isEmpty(barcode.getText())) {
                    checkBarcode();
                }
            }
        });
        emsLine = findViewById(R.id.ems_line);
        ems = findViewById(R.id.ems);
        ems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMenuStyle(false, product, productLine);
                updateMenuStyle(true, ems, emsLine);
                updateMenuStyle(false, drug, drugLine);
                updateMenuStyle(false, car, carLine);
                type = SocialType.Ems;
                barcode.setInputType(InputType.TYPE_CLASS_TEXT);
                // The Ems limit comes from the operator's scanning settings, and the same number
                // is formatted into the hint so both always agree.
                int emsLen = OperatorInfo.getInstance().getScanningSetting().EmsMaxLength;
                barcode.setMaxLength(emsLen);
                barcode.setHint(String.format(MainApplication.getResString(R.string.ems_barcode_hint), emsLen), true);
                if (!Validation.isEmpty(barcode.getText())) {
                    checkBarcode();
                }
            }
        });
        drugLine = findViewById(R.id.drug_line);
        drug = findViewById(R.id.drug);
        drug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMenuStyle(false, product, productLine);
                updateMenuStyle(false, ems, emsLine);
                updateMenuStyle(true, drug, drugLine);
                updateMenuStyle(false, car, carLine);
                type = SocialType.Drug;
                barcode.setInputType(InputType.TYPE_CLASS_NUMBER);
                barcode.setMaxLength(20);
                barcode.setHint(MainApplication.getResString(R.string.drug_barcode_hint), true);
                if (!Validation.isEmpty(barcode.getText())) {
                    checkBarcode();
                }
            }
        });
        carLine = findViewById(R.id.car_line);
        car = findViewById(R.id.car);
        car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMenuStyle(false, product, productLine);
                updateMenuStyle(false, ems, emsLine);
                updateMenuStyle(false, drug, drugLine);
                updateMenuStyle(true, car, carLine);
                type = SocialType.Car;
                barcode.setInputType(InputType.TYPE_CLASS_TEXT);
                barcode.setMaxLength(17);
                barcode.setHint(MainApplication.getResString(R.string.car_barcode_hint), true);
                if (!Validation.isEmpty(barcode.getText())) {
                    checkBarcode();
                }
            }
        });
        // Assigned after the tab listeners are built; they only read it when tapped, which happens
        // after initView returns.
        barcode = findViewById(R.id.barcode);
        barcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validating on every keystroke keeps the error state current while the user
                // types, before the create button is pressed.
                checkBarcode();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Registers the header so the base class paints it, and the status bar, with the selected
        // skin color now and on every later skin change.
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // Large express ad with a top border, placed into expressAd inside the scroll view;
        // bidding results are cached through BiddingAdCachedManager.
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this),
                ExpressAdType.large, AdBorderType.top, expressAd, scroll);
        expressAdManager.loadDelayAd();
        // Has no effect when the base class did not create a network monitor in onCreate, because
        // registerNetworkCallback needs a non-null monitor.
        registerNetworkCallback();
    }

    @Override
    protected void loadNetData() {
        expressAdManager.loadAd();
    }

    @Override
    protected void onNetworkAvailable() {
        expressAdManager.onNetworkAvailable();
    }

    @Override
    protected boolean isAdChanged() {
        // Opts into ad-change notifications from OperatorInfo; onAdChanged clears the ad manager
        // only when the reported flag is true.
        return true;
    }

    @Override
    protected void onAdChanged(boolean hasAd) {
        if (hasAd) {
            expressAdManager.clear();
        }
    }

    /**
     * Selected tabs get the focus color for both text and underline, plus the thicker line_size3
     * underline height. Unselected tabs get gray colors and the line_size1 height. The params are
     * set again so the new height is applied.
     */
    private void updateMenuStyle(boolean selected, TextView text, View line) {
        ViewGroup.LayoutParams params = line.getLayoutParams();
        if (selected) {
            int focusColor = getColor(R.color.text_focus);
            text.setTextColor(focusColor);
            line.setBackgroundColor(focusColor);
            params.height = getResources().getDimensionPixelSize(R.dimen.line_size3);
        } else {
            text.setTextColor(getColor(R.color.text_gray));
            line.setBackgroundColor(getColor(R.color.line_gray));
            params.height = getResources().getDimensionPixelSize(R.dimen.line_size1);
        }
        line.setLayoutParams(params);
    }

    private void searchBarcode() {
        // A failed check shows the same failure toast as a missing format, and the field keeps the
        // error state checkBarcode set.
        if (checkBarcode()) {
            BarcodeFormat barcodeFormat = null;
            String text = barcode.getText().toString();
            // 0 means a plain code; 1 marks the Ems path, which attaches express details to the
            // result below.
            int method = 0;
            if (type == SocialType.Product) {
                // The product format is derived from the digits themselves and may be null; that
                // case is caught by the null check further down.
                barcodeFormat = Validation.getProductFormat(text);
            } else if (type == SocialType.Ems) {
                barcodeFormat = BarcodeFormat.CODE_128;
                method = 1;
            } else if (type == SocialType.Drug) {
                barcodeFormat = BarcodeFormat.CODE_128;
            } else if (type == SocialType.Car) {
                barcodeFormat = BarcodeFormat.CODE_39;
                // Uppercased because the standard Code 39 character set has only capital letters;
                // checkBarcode applies the same uppercasing before its own checks.
                text = text.toUpperCase();
            }

            // With a valid check, null can only come from the product branch or from a type
            // outside the four handled kinds.
            if (barcodeFormat == null) {
                barcode.setError(true);
                ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
            } else {
                barcode.setError(false);
                Result result = new Result(text, barcodeFormat);
                Code resultCode = codeHandler.getCode(result, DecodeMethodType.Barcode.name());
                // 快递单号附带快递详情
                if (method != 0) {
                    // The detail JSON carries the entered number with isExpress set, stored on the
                    // Code before it is shown.
                    Express express = new Express();
                    express.Barcode = barcode.getText().toString();
                    express.isExpress = true;
                    String data = JsonManager.toJson(express);
                    resultCode.detail = data;
                }
                codeHandler.showCodeAtFirst(this, resultCode);
            }
        } else {
            ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns true only when the text fits the selected kind. As a side effect it always updates
     * the field's error state, either as a plain flag or with a specific message.
     */
    private boolean checkBarcode() {
        CharSequence text = barcode.getText();
        if (Validation.isBlank(text)) {
            barcode.setError(true);
            return false;
        }
        if (type == SocialType.Product) {
            // Length and digits come first. For example, a 10-digit entry or an 8-character entry
            // containing a letter fails here with the plain error flag.
            if (Validation.isBlank(text) || !(text.length() == 8 || text.length() == 12
                    || text.length() == 13 || text.length() == 14) || !Validation.isNumber(text)) {
                barcode.setError(true);
                return false;
            }
            String barcodeStr = text.toString();
            // The general check-digit test runs first. Only if it fails is the UPC-E test tried,
            // and a code that passes UPC-E but does not begin with '0' gets the UPC-E start
            // message.
            if (Validation.isCheckCode(barcodeStr)) {
                barcode.setError(false);
                return true;
            }
            if (Validation.isUPCECheckCode(barcodeStr)) {
                if (barcodeStr.startsWith("0")) {
                    barcode.setError(false);
                    return true;
                }
                barcode.setError(MainApplication.getResString(R.string.upce_start_error));
                return false;
            }
            barcode.setError(MainApplication.getResString(R.string.barcode_check_code_error));
            return false;
        }
        if (type == SocialType.Ems) {
            if (Validation.isEms(text)) {
                barcode.setError(false);
                return true;
            }
            barcode.setError(true);
            return false;
        }
        if (type == SocialType.Drug) {
            if (Validation.isDrug(text)) {
                barcode.setError(false);
                return true;
            }
            barcode.setError(true);
            return false;
        }
        if (type == SocialType.Car) {
            if (Validation.isCar(text)) {
                // 车架号不能含 I、O、Q，第10位年份不能为 Z、U、0
                String barcodeStr = text.toString().toUpperCase();
                if (barcodeStr.contains("I") || barcodeStr.contains("O") || barcodeStr.contains("Q")) {
                    barcode.setError(MainApplication.getResString(R.string.car_barcode_error));
                    return false;
                }
                char year = barcodeStr.charAt(9);
                if (year == 'Z' || year == 'U' || year == '0') {
                    barcode.setError(MainApplication.getResString(R.string.car_barcode_year_error));
                    return false;
                }
                barcode.setError(false);
                return true;
            }
            barcode.setError(true);
            return false;
        }
        // Reached only for a type outside the four handled kinds; it returns false without
        // touching the error state.
        return false;
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

}
