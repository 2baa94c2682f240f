/*
 * Shows a GS1 code's fields in a table. It parses code.result and shows one row per field that has
 * a value: GTIN, price, serial number, SSCC, lot, four kinds of date, weight and volume. Rows with
 * no value are hidden, and so is the separator line under them. Visible rows get list icons
 * numbered in the order they appear. The banner container is bound only when the scanning setting
 * IsShowBanner equals 1. The express ad views are always bound, so the express ad is loaded after
 * a delay once data is shown. Network recovery and loadNetData can also create the express
 * manager. operation opens the product page for the GTIN.
 */
package com.zalmetia.fragment.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.client.result.Gs1ParsedResult;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.validation.Validation;

public class ShowGs1Fragment extends ShowFragment {

    /**
     * Value views, one per GS1 field, filled from the parsed result in initData.
     */
    private TextView gtin;
    private TextView price;
    private TextView serialNumber;
    private TextView sscc;
    private TextView lotNumber;
    private TextView productionDate;
    private TextView packagingDate;
    private TextView bestBeforeDate;
    private TextView expirationDate;
    private TextView weight;
    private TextView volume;
    /**
     * Label views for the same fields; each one gets a numbered list icon on its left when its row
     * is visible.
     */
    private TextView gtinLbl;
    private TextView priceLbl;
    private TextView serialNumberLbl;
    private TextView ssccLbl;
    private TextView lotNumberLbl;
    private TextView productionDateLbl;
    private TextView packagingDateLbl;
    private TextView bestBeforeDateLbl;
    private TextView expirationDateLbl;
    private TextView weightLbl;
    private TextView volumeLbl;

    /**
     * Row containers, switched between VISIBLE and GONE depending on whether the field has a
     * value.
     */
    private TableRow gtinRow;
    private TableRow priceRow;
    private TableRow serialNumberRow;
    private TableRow ssccRow;
    private TableRow lotNumberRow;
    private TableRow productionDateRow;
    private TableRow packagingDateRow;
    private TableRow bestBeforeDateRow;
    private TableRow expirationDateRow;
    private TableRow weightRow;
    private TableRow volumeRow;
    /**
     * Separator rows paired with each field row except GTIN; each is shown or hidden together with
     * its row.
     */
    private TableRow priceLine;
    private TableRow serialNumberLine;
    private TableRow ssccLine;
    private TableRow lotNumberLine;
    private TableRow productionDateLine;
    private TableRow packagingDateLine;
    private TableRow bestBeforeDateLine;
    private TableRow expirationDateLine;
    private TableRow weightLine;
    private TableRow volumeLine;

    private Gs1ParsedResult parsedResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_gs1, container, false);

        // When the setting is not 1, ad is not assigned here, so unless it was set earlier it
        // stays null and onViewCreated builds no banner manager.
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1) {
            ad = view.findViewById(R.id.fragment_gs1_ad);
        }
        // Binding both expressAd and scroll lets initExpressAdManager create the express manager
        // for this fragment.
        expressAd = view.findViewById(R.id.fragment_gs1_express_ad);
        scroll = view.findViewById(R.id.fragment_gs1_scroll);
        gtin = view.findViewById(R.id.fragment_gs1_gtin);
        price = view.findViewById(R.id.fragment_gs1_price);
        serialNumber = view.findViewById(R.id.fragment_gs1_serial_number);
        sscc = view.findViewById(R.id.fragment_gs1_sscc);
        lotNumber = view.findViewById(R.id.fragment_gs1_lot_number);
        productionDate = view.findViewById(R.id.fragment_gs1_production_date);
        packagingDate = view.findViewById(R.id.fragment_gs1_packaging_date);
        bestBeforeDate = view.findViewById(R.id.fragment_gs1_best_before_date);
        expirationDate = view.findViewById(R.id.fragment_gs1_expiration_date);
        weight = view.findViewById(R.id.fragment_gs1_weight);
        volume = view.findViewById(R.id.fragment_gs1_volume);

        gtinLbl = view.findViewById(R.id.fragment_gs1_gtin_lbl);
        priceLbl = view.findViewById(R.id.fragment_gs1_price_lbl);
        serialNumberLbl = view.findViewById(R.id.fragment_gs1_serial_number_lbl);
        ssccLbl = view.findViewById(R.id.fragment_gs1_sscc_lbl);
        lotNumberLbl = view.findViewById(R.id.fragment_gs1_lot_number_lbl);
        productionDateLbl = view.findViewById(R.id.fragment_gs1_production_date_lbl);
        packagingDateLbl = view.findViewById(R.id.fragment_gs1_packaging_date_lbl);
        bestBeforeDateLbl = view.findViewById(R.id.fragment_gs1_best_before_date_lbl);
        expirationDateLbl = view.findViewById(R.id.fragment_gs1_expiration_date_lbl);
        weightLbl = view.findViewById(R.id.fragment_gs1_weight_lbl);
        volumeLbl = view.findViewById(R.id.fragment_gs1_volume_lbl);

        gtinRow = view.findViewById(R.id.fragment_gs1_gtin_row);
        priceRow = view.findViewById(R.id.fragment_gs1_price_row);
        serialNumberRow = view.findViewById(R.id.fragment_gs1_serial_number_row);
        ssccRow = view.findViewById(R.id.fragment_gs1_sscc_row);
        lotNumberRow = view.findViewById(R.id.fragment_gs1_lot_number_row);
        productionDateRow = view.findViewById(R.id.fragment_gs1_production_date_row);
        packagingDateRow = view.findViewById(R.id.fragment_gs1_packaging_date_row);
        bestBeforeDateRow = view.findViewById(R.id.fragment_gs1_best_before_date_row);
        expirationDateRow = view.findViewById(R.id.fragment_gs1_expiration_date_row);
        weightRow = view.findViewById(R.id.fragment_gs1_weight_row);
        volumeRow = view.findViewById(R.id.fragment_gs1_volume_row);

        priceLine = view.findViewById(R.id.fragment_gs1_price_line);
        serialNumberLine = view.findViewById(R.id.fragment_gs1_serial_number_line);
        ssccLine = view.findViewById(R.id.fragment_gs1_sscc_line);
        lotNumberLine = view.findViewById(R.id.fragment_gs1_lot_number_line);
        productionDateLine = view.findViewById(R.id.fragment_gs1_production_date_line);
        packagingDateLine = view.findViewById(R.id.fragment_gs1_packaging_date_line);
        bestBeforeDateLine = view.findViewById(R.id.fragment_gs1_best_before_date_line);
        expirationDateLine = view.findViewById(R.id.fragment_gs1_expiration_date_line);
        weightLine = view.findViewById(R.id.fragment_gs1_weight_line);
        volumeLine = view.findViewById(R.id.fragment_gs1_volume_line);

        return view;
    }

    @Override
    protected void initData() {
        // Relies on code.result being a GS1 payload: the cast is applied to whatever parseResult
        // returns for that text.
        this.parsedResult = (Gs1ParsedResult) Gs1ParsedResult.parseResult(this.code.result);
        // Icon counter, starting at 1, that advances only for rows that are shown, so icons stay
        // consecutive. Example: GTIN blank, price and lot present → price gets icon 1, lot gets
        // icon 2.
        int index = 1;

        // Text fields count as missing when Validation.isBlank says so. The four dates below are
        // checked only against null.
        if (!Validation.isBlank(parsedResult.getGtin())) {
            this.gtinRow.setVisibility(View.VISIBLE);
            this.gtin.setText(parsedResult.getGtin());
            this.gtinLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.gtinRow.setVisibility(View.GONE);
        }

        if (!Validation.isBlank(parsedResult.getPrice())) {
            this.priceRow.setVisibility(View.VISIBLE);
            this.priceLine.setVisibility(View.VISIBLE);
            // Currency is put in front of the price, and a null currency becomes empty text.
            // Example: currency "EUR" and price "12.50" give "EUR12.50"; no currency gives
            // "12.50".
            this.price.setText(new StringBuilder().append(parsedResult.getPriceCurrency() == null ? "" : parsedResult.getPriceCurrency()).append(parsedResult.getPrice()).toString());
            this.priceLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.priceRow.setVisibility(View.GONE);
            this.priceLine.setVisibility(View.GONE);
        }

        if (!Validation.isBlank(parsedResult.getSerialNumber())) {
            this.serialNumberRow.setVisibility(View.VISIBLE);
            this.serialNumberLine.setVisibility(View.VISIBLE);
            this.serialNumber.setText(parsedResult.getSerialNumber());
            this.serialNumberLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.serialNumberRow.setVisibility(View.GONE);
            this.serialNumberLine.setVisibility(View.GONE);
        }

        if (!Validation.isBlank(parsedResult.getSscc())) {
            this.ssccRow.setVisibility(View.VISIBLE);
            this.ssccLine.setVisibility(View.VISIBLE);
            this.sscc.setText(parsedResult.getSscc());
            this.ssccLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.ssccRow.setVisibility(View.GONE);
            this.ssccLine.setVisibility(View.GONE);
        }

        if (!Validation.isBlank(parsedResult.getLotNumber())) {
            this.lotNumberRow.setVisibility(View.VISIBLE);
            this.lotNumberLine.setVisibility(View.VISIBLE);
            this.lotNumber.setText(parsedResult.getLotNumber());
            this.lotNumberLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.lotNumberRow.setVisibility(View.GONE);
            this.lotNumberLine.setVisibility(View.GONE);
        }

        // Dates are shown through DataConvert.convertToSplitDate rather than as raw text.
        if (parsedResult.getProductionDate() != null) {
            this.productionDateRow.setVisibility(View.VISIBLE);
            this.productionDateLine.setVisibility(View.VISIBLE);
            this.productionDate.setText(DataConvert.convertToSplitDate(parsedResult.getProductionDate()));
            this.productionDateLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.productionDateRow.setVisibility(View.GONE);
            this.productionDateLine.setVisibility(View.GONE);
        }

        if (parsedResult.getPackagingDate() != null) {
            this.packagingDateRow.setVisibility(View.VISIBLE);
            this.packagingDateLine.setVisibility(View.VISIBLE);
            this.packagingDate.setText(DataConvert.convertToSplitDate(parsedResult.getPackagingDate()));
            this.packagingDateLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.packagingDateRow.setVisibility(View.GONE);
            this.packagingDateLine.setVisibility(View.GONE);
        }

        if (parsedResult.getBestBeforeDate() != null) {
            this.bestBeforeDateRow.setVisibility(View.VISIBLE);
            this.bestBeforeDateLine.setVisibility(View.VISIBLE);
            this.bestBeforeDate.setText(DataConvert.convertToSplitDate(parsedResult.getBestBeforeDate()));
            this.bestBeforeDateLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.bestBeforeDateRow.setVisibility(View.GONE);
            this.bestBeforeDateLine.setVisibility(View.GONE);
        }

        if (parsedResult.getExpirationDate() != null) {
            this.expirationDateRow.setVisibility(View.VISIBLE);
            this.expirationDateLine.setVisibility(View.VISIBLE);
            this.expirationDate.setText(DataConvert.convertToSplitDate(parsedResult.getExpirationDate()));
            this.expirationDateLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.expirationDateRow.setVisibility(View.GONE);
            this.expirationDateLine.setVisibility(View.GONE);
        }

        if (!Validation.isBlank(parsedResult.getWeight())) {
            this.weightRow.setVisibility(View.VISIBLE);
            this.weightLine.setVisibility(View.VISIBLE);
            // Unit is put after the number, and a null unit becomes empty text. Example: weight
            // "250" with unit "g" gives "250g".
            this.weight.setText(new StringBuilder().append(parsedResult.getWeight()).append(parsedResult.getWeightUnit() == null ? "" : parsedResult.getWeightUnit()).toString());
            this.weightLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        } else {
            this.weightRow.setVisibility(View.GONE);
            this.weightLine.setVisibility(View.GONE);
        }

        if (!Validation.isBlank(parsedResult.getVolume())) {
            this.volumeRow.setVisibility(View.VISIBLE);
            this.volumeLine.setVisibility(View.VISIBLE);
            this.volume.setText(new StringBuilder().append(parsedResult.getVolume()).append(parsedResult.getVolumeUnit() == null ? "" : parsedResult.getVolumeUnit()).toString());
            // Volume is the last row, so it uses index without advancing it.
            this.volumeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index), null), null, null, null);
        } else {
            this.volumeRow.setVisibility(View.GONE);
            this.volumeLine.setVisibility(View.GONE);
        }

        // The express manager is created here if needed, and the ad is requested through
        // loadDelayAd rather than loadAd.
        loadDelayExpressAd();
    }

    @Override
    protected void loadNetData() {
        if (isAdded()) {
            loadExpressAd();
            loadBannerAd();
        }
    }

    @Override
    public void operation() {
        if (isAdded()) {
            UrlHandler urlHandler = new UrlHandler();
            // The product lookup is keyed only by the GTIN, whether or not its row was shown.
            urlHandler.openProduct(getActivity(), parsedResult.getGtin());
        }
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

    @Override
    public void refresh() {
    }

}
