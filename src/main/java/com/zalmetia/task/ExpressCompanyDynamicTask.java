/*
 * Uploads an express company dynamic record to the server as a side effect of construction. The
 * call is fire-and-forget, because the completion callback is empty and the outcome is never
 * inspected.
 */
package com.zalmetia.task;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.ExpressCompanyDynamicRequest;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.express.ExpressCompanyDynamic;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;

import java.util.Map;

import okhttp3.Cookie;

/**
 * 快递物流公司动态任务
 */
public class ExpressCompanyDynamicTask {
    /**
     * 构造函数
     *
     * @param companyDynamic 快递物流公司动态
     */
    public ExpressCompanyDynamicTask(ExpressCompanyDynamic companyDynamic) {
        // Nothing is sent when the barcode is blank, the item list is null or empty, or there is
        // no network; the constructor simply returns.
        if (Validation.isBlank(companyDynamic.Barcode)) return;
        if (companyDynamic.items == null) return;
        if (companyDynamic.items.isEmpty()) return;
        if (!ConfigManager.isNetWork()) return;
        ExpressCompanyDynamicRequest request = new ExpressCompanyDynamicRequest();
        request.barcode = companyDynamic.Barcode;
        request.companyDynamic = companyDynamic;
        HttpRequest httpRequest = new HttpRequest("https://app.scanning.example/api/ExpressCompanyDynamic/Add");
        httpRequest.json = JsonManager.toJson(new DataRequest(request));
        new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean result, DataResponse<String> dataResponse, Map<String, Cookie> cookies) {
            }
        }).execute();
    }
}
