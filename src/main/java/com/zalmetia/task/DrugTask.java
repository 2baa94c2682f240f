/*
 * Calls the configured drug-data APIs in order for one drug and records what each produced in the
 * shared DrugResponse. Two static maps, shared by every task in the process, gate the calls. One
 * holds group and drug-id keys that already succeeded. The other holds the time each ApiCode was
 * disabled. canLoad reads both maps, while setDisabledApi, addSuccessedRequestApi and
 * submitSuccessingRequest write them.
 */
package com.zalmetia.task;

import android.os.SystemClock;

import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.drug.Drug;
import com.zalmetia.model.drug.DrugDataApi;
import com.zalmetia.model.drug.DrugDynamicItem;
import com.zalmetia.model.drug.api.DrugApiType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.DrugResponse;

import java.util.HashMap;
import java.util.List;

/**
 * 药品信息任务
 */
public class DrugTask extends ThreadTask<Integer> {
    /**
     * 禁用的API
     */
    private static final HashMap<String, Long> hmDisabledApis = new HashMap<>();
    /**
     * 已请求成功的API
     */
    private static final HashMap<String, String> hmSuccessedRequestApis = new HashMap<>();
    /**
     * API
     */
    private final List<DrugDataApi> drugDataApis;
    /**
     * 药品信息
     */
    private final DrugResponse drugResponse;
    /**
     * 异步任务完成监听
     */
    private final OnTaskCompleteListener<Integer> onTaskCompleteListener;

    /**
     * 构造函数
     *
     * @param drugDataApis           API
     * @param drugResponse           药品信息
     * @param onTaskCompleteListener 异步任务完成监听
     */
    public DrugTask(List<DrugDataApi> drugDataApis, DrugResponse drugResponse, OnTaskCompleteListener<Integer> onTaskCompleteListener) {
        super();
        this.drugDataApis = drugDataApis;
        this.drugResponse = drugResponse;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * 设置API禁用
     *
     * @param apiName API编码
     */
    public static void setDisabledApi(String apiName) {
        hmDisabledApis.put(apiName, SystemClock.elapsedRealtime());
    }

    /**
     * The key is group code, underscore, barcode: group "G1" with barcode "6901" gives "G1_6901".
     */
    private static String getRequestApiKey(String apiGroupCode, String barcode) {
        return apiGroupCode + "_" + barcode;
    }

    /**
     * Stages a key in a map owned by the caller instead of the shared one. canLoad sees the key
     * only after submitSuccessingRequest copies it over.
     */
    public static void addSuccessingRequestApi(HashMap<String, String> hmSuccessingRequestApis, DrugDataApi drugDataApi, String barcode) {
        hmSuccessingRequestApis.put(getRequestApiKey(drugDataApi.ApiGroupCode, barcode), "");
    }

    public static void submitSuccessingRequest(HashMap<String, String> hmSuccessingRequestApis) {
        hmSuccessedRequestApis.putAll(hmSuccessingRequestApis);
    }

    public static void addSuccessedRequestApi(DrugDataApi drugDataApi, String barcode) {
        hmSuccessedRequestApis.put(getRequestApiKey(drugDataApi.ApiGroupCode, barcode), "");
    }

    /**
     * API是否可以请求：已成功且不可重复请求的不再请求，禁用的API在禁用时间内不请求
     */
    public static boolean canLoad(DrugDataApi drugDataApi, String barcode) {
        boolean result = true;
        // Groups whose CanRepeatRequest is 1 may be called again even after a success.
        if (drugDataApi.CanRepeatRequest != 1) {
            if (hmSuccessedRequestApis.containsKey(getRequestApiKey(drugDataApi.ApiGroupCode, barcode)))
                return false;
        }
        // DisableTime is compared with an elapsedRealtime difference, so it is in milliseconds.
        // For example, disabled at 10000 with DisableTime 5000, a check at 13000 gives 3000 and
        // returns false; a check at 15000 returns true.
        if (drugDataApi.DisableTime > 0) {
            Long time = hmDisabledApis.get(drugDataApi.ApiCode);
            if (time == null) {
                return true;
            } else {
                result = (SystemClock.elapsedRealtime() - time) >= drugDataApi.DisableTime;
            }
        }
        return result;
    }

    @Override
    protected Integer done() {
        for (int i = 0; i < drugDataApis.size(); i++) {
            DrugDataApi drugDataApi = drugDataApis.get(i);
            if (!drugResponse.canLoad(drugDataApi)) continue;
            // The drug id fills the barcode part of the success key, so success is tracked per API
            // group and drug.
            if (!canLoad(drugDataApi, drugResponse.drug.DrugId)) continue;
            DataResponse<DrugDynamicItem> dynamicResponse = null;
            long requestTime = SystemClock.elapsedRealtime();
            // Only the Uquba ApiCode is handled. Any other code leaves dynamicResponse null, so
            // that API is neither counted nor recorded.
            if (DrugApiType.Uquba.name().equals(drugDataApi.ApiCode)) {
                dynamicResponse = Drug.getDrug(drugResponse);
                if (dynamicResponse.result.IsUsed == 1) {
                    drugResponse.dynamicResponse = dynamicResponse;
                }
            }
            if (dynamicResponse != null) {
                // requestIndex lives on the DrugResponse, so numbering continues across every API
                // that was actually called.
                drugResponse.requestIndex++;
                if (drugDataApi.IsUpload == 1 && dynamicResponse.result.IsUsed == 1) {
                    dynamicResponse.result.DrugId = drugResponse.drug.DrugId;
                    dynamicResponse.result.RequestIndex = drugResponse.requestIndex;
                    dynamicResponse.result.RequestTime = SystemClock.elapsedRealtime() - requestTime;
                    dynamicResponse.result.full(drugDataApi);
                    drugResponse.drugDynamic.items.add(dynamicResponse.result);
                }
                // A later successful API overwrites the status and message set by an earlier one.
                if (dynamicResponse.isSuccessful()) {
                    drugResponse.drugDynamic.IsNull = 0;
                    drugResponse.status = dynamicResponse.status;
                    drugResponse.message = dynamicResponse.message;
                }
            }
        }
        return 1;
    }

    @Override
    protected void onComplete(boolean result, Integer integer) {
        onTaskCompleteListener.onComplete(result, integer);
    }

}
