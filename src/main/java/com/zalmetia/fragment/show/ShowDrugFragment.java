/*
 * Drug trace code screen built on ShowFragment. onCreateView binds the text views; initData parses
 * the scan result, shows any cached Drug and starts refresh; the refresh callback stores the
 * loaded drug and notifies code-changed listeners. parsedResult and drug are shared by refresh,
 * showDrug and operation, so initData must run before them. isLoading keeps only one load in
 * flight.
 */
package com.zalmetia.fragment.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.result.DrugParsedResult;
import com.zalmetia.R;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.drug.Drug;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.task.DrugDynamicTask;
import com.zalmetia.task.DrugTask;
import com.zalmetia.task.response.DrugResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

/**
 * Shows a scanned drug trace code. The stored detail is shown first; a refresh runs the configured
 * drug data APIs through DrugTask, stores the drug as the code's detail and reports the requests
 * with DrugDynamicTask.
 */
public class ShowDrugFragment extends ShowFragment {

    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private final CodeDbManager codeDbManager = new CodeDbManager();

    private DrugParsedResult parsedResult;
    private Drug drug;
    /**
     * Set when a load starts and cleared in its callback; refresh returns early while it is set,
     * so repeated calls don't start parallel DrugTasks.
     */
    private boolean isLoading;

    private TextView barcode;
    private TextView name;
    private TextView specification;
    private TextView batch;
    private TextView productionDate;
    private TextView expiry;
    private TextView queryCount;
    private TextView firstQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_drug, container, false);
        if (operatorInfo.getScanningSetting().IsShowBanner == 1) ad = view.findViewById(R.id.fragment_show_drug_ad);
        expressAd = view.findViewById(R.id.fragment_show_drug_express_ad);
        scroll = view.findViewById(R.id.fragment_show_drug_scroll);
        barcode = view.findViewById(R.id.fragment_show_drug_code);
        name = view.findViewById(R.id.fragment_show_drug_name);
        specification = view.findViewById(R.id.fragment_show_drug_specification);
        batch = view.findViewById(R.id.fragment_show_drug_batch);
        productionDate = view.findViewById(R.id.fragment_show_drug_production_date);
        expiry = view.findViewById(R.id.fragment_show_drug_expiry);
        queryCount = view.findViewById(R.id.fragment_show_drug_query_count);
        firstQuery = view.findViewById(R.id.fragment_show_drug_first_query);
        return view;
    }

    @Override
    protected void initData() {
        // getNu() of this result keys both the DrugResponse and the product search fallback.
        parsedResult = (DrugParsedResult) DrugParsedResult.parseResult(code.result);
        barcode.setText(parsedResult.getNu());
        // A stored detail is shown at once; the refresh below replaces it when the load succeeds.
        drug = Validation.isBlank(code.detail) ? null : JsonManager.fromJson(code.detail, Drug.class);
        // JsonManager gives null for malformed JSON, just as a blank detail does, so in either
        // case the fields stay empty until a refresh succeeds.
        if (drug != null) showDrug();
        loadDelayExpressAd();
        refresh();
    }

    @Override
    public void refresh() {
        if (!isAdded() || isLoading) return;
        // With no network a toast is shown and the method returns before isLoading is set, so a
        // later refresh can retry.
        if (!ConfigManager.isNetWork()) {
            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
            return;
        }
        reloadNetData();
        isLoading = true;
        // The response object carries the code in, and the success flag, drug and dynamicResponse
        // out; the callback reads it after the task ends.
        final DrugResponse drugResponse = new DrugResponse(parsedResult.getNu());
        new DrugTask(operatorInfo.getDrugDataApis(), drugResponse, new OnTaskCompleteListener<Integer>() {
            @Override
            public void onComplete(boolean canUi, Integer result) {
                // Cleared first so that a new refresh is allowed whatever the outcome.
                isLoading = false;
                if (drugResponse.isSuccessful()) {
                    // The drug is saved even when the screen is gone.
                    drug = drugResponse.drug;
                    // code.detail is the cache that initData reads on the next open, so it is
                    // rewritten, saved and announced before any UI check.
                    code.detail = JsonManager.toJson(drug);
                    codeDbManager.saveCodeDetail(code);
                    operatorInfo.sendCodeChangedListener(code);
                    // Views are touched only when canUi holds and the fragment is still attached,
                    // since it may have been detached while the task ran.
                    if (canUi && isAdded()) showDrug();
                } else if (canUi && isAdded()) {
                    // With no dynamicResponse a generic empty-result message is shown; otherwise
                    // that response's own message is shown.
                    if (drugResponse.dynamicResponse == null) ToastDialog.show(R.string.drug_load_empty, Toast.LENGTH_SHORT);
                    else ToastDialog.show(drugResponse.dynamicResponse.message, Toast.LENGTH_SHORT);
                }
                // Created after both branches, so it gets the finished response whether or not the
                // load succeeded.
                new DrugDynamicTask(drugResponse);
            }
        }).execute();
    }

    private void showDrug() {
        name.setText(drug.DrugName);
        specification.setText(drug.DrugSpecification);
        batch.setText(drug.ProductionBatch);
        // Missing optional values show as empty text rather than "null"; dates and the first-query
        // time are formatted through DataConvert.
        productionDate.setText(drug.ProductionDate == null ? "" : DataConvert.convertToSplitDate(drug.ProductionDate));
        expiry.setText(drug.ExpiryDate == null ? "" : DataConvert.convertToSplitDate(drug.ExpiryDate));
        queryCount.setText(drug.QueryCount == null ? "" : String.valueOf(drug.QueryCount));
        firstQuery.setText(drug.FirstQuery == null ? "" : DataConvert.convertToYearSecond(drug.FirstQuery));
    }

    /**
     * Searches by the drug name, or by the code while no name is known.
     */
    @Override
    public void operation() {
        if (!isAdded()) return;
        // While drug is null or its name is blank, for example before the first load succeeds, the
        // raw code from getNu() is the search keyword.
        String keyword = drug != null && !Validation.isBlank(drug.DrugName) ? drug.DrugName : parsedResult.getNu();
        new UrlHandler().openProduct(getActivity(), keyword);
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    protected SocialManager getSocialManager() {
        return null;
    }
}
