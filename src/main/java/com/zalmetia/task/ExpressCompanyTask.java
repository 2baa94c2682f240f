/*
 * Looks up the express companies for one barcode by calling each configured company API in order
 * and collecting the results into one ExpressCompanyResponse. Each API call receives that shared
 * response. Results that are used and marked for upload are stamped with request order, timing and
 * the API's settings, then appended to an ExpressCompanyDynamic record. A static map shared by
 * every instance marks group and barcode pairs, and canLoadExpress reports false for the marked
 * pairs.
 */
package com.zalmetia.task;

import android.os.SystemClock;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.express.ExpressCompany;
import com.zalmetia.model.express.ExpressCompanyApi;
import com.zalmetia.model.express.ExpressCompanyDynamic;
import com.zalmetia.model.express.ExpressCompanyDynamicItem;
import com.zalmetia.model.express.ExpressDataApi;
import com.zalmetia.model.express.api.ExpressApiType;
import com.zalmetia.model.express.api.kuaidi.ExpressKuaiDiCompany;
import com.zalmetia.model.express.api.taobao.ExpressTaoBao;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ExpressCompanyResponse;
import com.zalmetia.task.response.ResponseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快递物流公司异步任务
 */
public class ExpressCompanyTask extends ThreadTask<ExpressCompanyResponse> {
    /**
     * 快递物流刷空的API
     */
    private static final HashMap<String, String> companyNullApis = new HashMap<>();
    /**
     * 操作者信息
     */
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    /**
     * 条码
     */
    private final String barcode;
    /**
     * 异步任务完成监听
     */
    private final OnTaskCompleteListener<ExpressCompanyResponse> onTaskCompleteListener;

    /**
     * 构造函数
     *
     * @param barcode        条码
     * @param onTaskCompleteListener 异步任务完成监听
     */
    public ExpressCompanyTask(String barcode, OnTaskCompleteListener<ExpressCompanyResponse> onTaskCompleteListener) {
        super();
        this.barcode = barcode;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * Group "K" and barcode "123" give the key "K_123".
     */
    private static String getCompanyNullApiKey(String apiGroupCode, String barcode) {
        return apiGroupCode + "_" + barcode;
    }

    /**
     * 添加快递物流刷空的API
     *
     * @param expressCompanyApi API
     * @param barcode           条码
     */
    public static void addCompanyNullApi(ExpressCompanyApi expressCompanyApi, String barcode) {
        companyNullApis.put(getCompanyNullApiKey(expressCompanyApi.ApiGroupCode, barcode), "");
    }

    /**
     * 快递物流是否可以加载
     *
     * @param expressDataApi API
     * @param barcode        条码
     * @return 是否可以加载
     */
    public static boolean canLoadExpress(ExpressDataApi expressDataApi, String barcode) {
        // This takes an ExpressDataApi, while addCompanyNullApi takes an ExpressCompanyApi. Both
        // match on ApiGroupCode alone, so the same group code links the two.
        return !companyNullApis.containsKey(getCompanyNullApiKey(expressDataApi.ApiGroupCode, barcode));
    }

    @Override
    protected ExpressCompanyResponse done() {
        ExpressCompanyResponse response = new ExpressCompanyResponse();
        response.companys = new ArrayList<>();
        response.expressCompanyDynamic = new ExpressCompanyDynamic();
        response.expressCompanyDynamic.Barcode = barcode;
        response.expressCompanyDynamic.items = new ArrayList<>();
        // Holds the reply whose status and message are used if no API succeeds. A used Uquba reply
        // replaces whatever is held; KuaiDi100 and TaoBao replies are taken only when nothing is
        // held yet.
        DataResponse<ExpressCompanyDynamicItem> companyDynamicResponse = null;
        // Counts only the APIs that were actually called, so the first one called gets 1. Codes
        // matching none of the three branches leave dynamicResponse null and are not counted.
        int requestIndex = 0;
        // Start time for the whole lookup. Each API also gets its own start time inside the loop.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        List<ExpressCompanyApi> expressCompanyApis = operatorInfo.getExpressCompanyApis();
        for (int i = 0; i < expressCompanyApis.size(); i++) {
            ExpressCompanyApi expressCompanyApi = expressCompanyApis.get(i);
            DataResponse<ExpressCompanyDynamicItem> dynamicResponse = null;
            long requestTime = SystemClock.elapsedRealtime();
            if (ExpressApiType.Uquba.name().equals(expressCompanyApi.ApiCode)) {
                dynamicResponse = ExpressCompany.getCompanys(barcode, response);
                if (dynamicResponse.result.IsUsed == 1) {
                    companyDynamicResponse = dynamicResponse;
                }
            } else if (ExpressApiType.KuaiDi100.name().equals(expressCompanyApi.ApiCode)) {
                dynamicResponse = ExpressKuaiDiCompany.getCompanys(barcode, response, expressCompanyApi);
                if (companyDynamicResponse == null) {
                    if (dynamicResponse.result.IsUsed == 1) {
                        companyDynamicResponse = dynamicResponse;
                    }
                }
            } else if (ExpressApiType.TaoBao.name().equals(expressCompanyApi.ApiCode)) {
                dynamicResponse = ExpressTaoBao.getExpressCompany(barcode, response, expressCompanyApi);
                if (companyDynamicResponse == null) {
                    if (dynamicResponse.result.IsUsed == 1) {
                        companyDynamicResponse = dynamicResponse;
                    }
                }
            }
            if (dynamicResponse != null) {
                requestIndex++;
                // Both the API's IsUpload flag and the result's IsUsed flag must be 1 for the item
                // to join the record.
                if (expressCompanyApi.IsUpload == 1 && dynamicResponse.result.IsUsed == 1) {
                    dynamicResponse.result.Barcode = barcode;
                    dynamicResponse.result.ExpressApiCode = expressCompanyApi.ApiCode;
                    dynamicResponse.result.RequestIndex = requestIndex;
                    dynamicResponse.result.RequestTime = SystemClock.elapsedRealtime() - requestTime;
                    dynamicResponse.result.ReadTimeout = expressCompanyApi.ReadTimeout;
                    dynamicResponse.result.ConnectTimeout = expressCompanyApi.ConnectTimeout;
                    dynamicResponse.result.IsSave = expressCompanyApi.IsSave;
                    dynamicResponse.result.SaveIndex = expressCompanyApi.SaveIndex;
                    response.expressCompanyDynamic.items.add(dynamicResponse.result);
                }
                // A later successful API overwrites the status and message of an earlier one.
                // IsNull is cleared on the first success.
                if (dynamicResponse.isSuccessful()) {
                    response.expressCompanyDynamic.IsNull = 0;
                    response.status = dynamicResponse.status;
                    response.message = dynamicResponse.message;
                }
            }
        }
        response.expressCompanyDynamic.RequestTime = SystemClock.elapsedRealtime() - elapsedRealtime;
        // Fallback when no API succeeded: use the held reply's status and message if there is one,
        // otherwise Fail with the empty-express text. For example, if TaoBao was used but failed
        // and no Uquba reply exists, TaoBao's status is returned.
        if (!response.isSuccessful()) {
            if (companyDynamicResponse == null) {
                response.status = ResponseType.Fail;
                response.message = MainApplication.getResString(R.string.ems_empty);
            } else {
                response.status = companyDynamicResponse.status;
                response.message = companyDynamicResponse.message;
            }
        }
        return response;
    }

    @Override
    protected void onComplete(boolean result, ExpressCompanyResponse response) {
        onTaskCompleteListener.onComplete(result, response);
    }
}
