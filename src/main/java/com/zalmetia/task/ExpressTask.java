/*
 * Runs each configured express-tracking API in turn for one parcel, on a worker thread, and
 * collects the results into the shared ExpressResponse. Two static maps are shared by every
 * instance: one records which API group, company code and barcode combinations have already
 * succeeded, and the other records when an API code was disabled. Before calling an API, done()
 * checks the response's own filter and then the static canLoad. After each call it stamps timing
 * and order data on the result and queues it for upload. Successful request keys are staged in a
 * caller-owned map by addSuccessingRequestApi and committed later by submitSuccessingRequestApi.
 */
package com.zalmetia.task;

import android.os.SystemClock;

import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.DataDynamicItem;
import com.zalmetia.model.express.Express;
import com.zalmetia.model.express.ExpressCompany;
import com.zalmetia.model.express.ExpressDataApi;
import com.zalmetia.model.express.ExpressDynamicItem;
import com.zalmetia.model.express.api.ExpressApiType;
import com.zalmetia.model.express.api.taobao.ExpressTaoBao;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ExpressResponse;
import com.zalmetia.validation.Validation;

import java.util.HashMap;
import java.util.List;

public class ExpressTask extends ThreadTask<Integer> {
    /**
     * Shared across all tasks and threads for the life of the process; the values are always empty
     * strings, so only the key set matters.
     */
    private static final HashMap<String, String> hmSuccessedRequestApis = new HashMap<>();
    /**
     * Maps an API code to the SystemClock.elapsedRealtime() milliseconds at which it was disabled;
     * a later call for the same code restarts the window.
     */
    private static final HashMap<String, Long> hmDisabledApis = new HashMap<>();
    private final List<ExpressDataApi> expressDataApis;
    private final ExpressResponse expressResponse;
    private final OnTaskCompleteListener<Integer> onTaskCompleteListener;

    public ExpressTask(List<ExpressDataApi> expressDataApis, ExpressResponse expressResponse, OnTaskCompleteListener<Integer> onTaskCompleteListener) {
        this.expressDataApis = expressDataApis;
        this.expressResponse = expressResponse;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * The disable window only takes effect for APIs whose DisableTime is above zero, because
     * canLoad ignores this map otherwise.
     */
    public static void setDisabledApi(String apiCode) {
        hmDisabledApis.put(apiCode, SystemClock.elapsedRealtime());
    }

    /**
     * A blank company code becomes an empty segment, so group "G1", no company and barcode "123"
     * give "G1__123".
     */
    private static String getRequestApiKey(String apiGroupCode, String apiCompanyCode, String barcode) {
        return apiGroupCode + "_" + (Validation.isBlank(apiCompanyCode) ? "" : apiCompanyCode) + "_" + barcode;
    }

    /**
     * Stages the key in the caller's map instead of the global one, so nothing counts as done
     * until submitSuccessingRequestApi is called.
     */
    public static void addSuccessingRequestApi(HashMap<String, String> hmSuccessingRequestApis, ExpressDataApi expressDataApi, String apiCompanyCode, String barcode) {
        String key = getRequestApiKey(expressDataApi.ApiGroupCode, apiCompanyCode, barcode);
        hmSuccessingRequestApis.put(key, "");
    }

    /**
     * Commits every staged key at once; duplicates are harmless because the map is keyed by the
     * request key.
     */
    public static void submitSuccessingRequestApi(HashMap<String, String> hmSuccessingRequestApis) {
        hmSuccessedRequestApis.putAll(hmSuccessingRequestApis);
    }

    /**
     * Marks the request as done immediately, skipping the staging step.
     */
    public static void addSuccessedRequestApi(ExpressDataApi expressDataApi, String apiCompanyCode, String barcode) {
        String key = getRequestApiKey(expressDataApi.ApiGroupCode, apiCompanyCode, barcode);
        hmSuccessedRequestApis.put(key, "");
    }

    /**
     * The repeat check uses the group, company and barcode key, while the disable check uses only
     * ApiCode, so one disabled code blocks every barcode.
     */
    public static boolean canLoad(ExpressDataApi expressDataApi, String apiCompanyCode, String barcode) {
        if (expressDataApi.CanRepeatRequest != 1) {//不能重复请求
            String key = getRequestApiKey(expressDataApi.ApiGroupCode, apiCompanyCode, barcode);
            if (hmSuccessedRequestApis.containsKey(key)) return false;//若已成功请求, 则无需再次请求
        }
        if (expressDataApi.DisableTime > 0) {//有设置禁用时长
            Long disabledStartTime = hmDisabledApis.get(expressDataApi.ApiCode);
            if (disabledStartTime == null) return true;//未禁用
            // Times are in milliseconds, so with a disable at 10000, DisableTime 60000 and now
            // 50000, 40000 < 60000 gives false until 70000.
            return (SystemClock.elapsedRealtime() - disabledStartTime >= expressDataApi.DisableTime);
        }
        return true;
    }

    @Override
    protected Integer done() {
        // APIs run in list order, which decides both requestIndex values and which result becomes
        // dynamicResponse.
        for (int i = 0; i < expressDataApis.size(); i++) {
            ExpressDataApi expressDataApi = expressDataApis.get(i);
            if (expressResponse.canLoad(expressDataApi)) {
                // The company code is resolved per API group, because each group may name the same
                // carrier differently.
                String apiCompanyCode = ExpressCompany.getApiCompanyCode(expressDataApi.ApiGroupCode, expressResponse.express.CompanyType, expressResponse.express.company);
                if (canLoad(expressDataApi, apiCompanyCode, expressResponse.express.Barcode)) {
                    long elapsedTime = SystemClock.elapsedRealtime();
                    DataResponse<ExpressDynamicItem> dataResponse = null;
                    // Only Uquba and TaoBao are handled; any other ApiCode leaves dataResponse
                    // null, so it is neither counted nor uploaded.
                    if (ExpressApiType.Uquba.name().equals(expressDataApi.ApiCode)) {
                        dataResponse = Express.getExpress(apiCompanyCode, expressResponse);
                        // A used Uquba result always replaces dynamicResponse, even one set
                        // earlier by TaoBao.
                        if (dataResponse.result.IsUsed == 1) expressResponse.dynamicResponse = dataResponse;
                    } else if (ExpressApiType.TaoBao.name().equals(expressDataApi.ApiCode)) {
                        dataResponse = ExpressTaoBao.getExpress(apiCompanyCode, expressResponse, expressDataApi);
                        // A TaoBao result only fills dynamicResponse when nothing is set yet, so
                        // it never overrides an earlier result.
                        if (expressResponse.dynamicResponse == null && dataResponse.result.IsUsed == 1) expressResponse.dynamicResponse = dataResponse;
                    }
                    if (dataResponse != null) {
                        // The counter rises for every API that was actually called, whether it
                        // succeeded or not; the first call stamps 1.
                        expressResponse.requestIndex++;
                        // Only results marked as used from APIs flagged for upload are added to
                        // the dynamic list that is sent later.
                        if (expressDataApi.IsUpload == 1 && dataResponse.result.IsUsed == 1) {
                            dataResponse.result.Barcode = expressResponse.express.Barcode;
                            dataResponse.result.RequestIndex = expressResponse.requestIndex;
                            // The time is measured from just before the API call, so it includes
                            // any network time inside getExpress.
                            dataResponse.result.RequestTime = SystemClock.elapsedRealtime() - elapsedTime;
                            dataResponse.result.full(expressDataApi);
                            expressResponse.expressDynamic.items.add((DataDynamicItem) dataResponse.result);
                        }
                        // Each success overwrites status and message, so the last successful API
                        // in the list decides what the caller sees. IsNull 0 records that at least
                        // one API returned data.
                        if (dataResponse.isSuccessful()) {
                            expressResponse.expressDynamic.IsNull = 0;
                            expressResponse.status = dataResponse.status;
                            expressResponse.message = dataResponse.message;
                        }
                    }
                }
            }
        }
        // Always 1; callers read the outcome from expressResponse, not from this value.
        return 1;
    }

    @Override
    protected void onComplete(boolean isForeground, Integer result) {
        onTaskCompleteListener.onComplete(isForeground, result);
    }
}
