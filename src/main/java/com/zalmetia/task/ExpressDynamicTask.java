/*
 * Uploads the collected express dynamic record to the server as a side effect of construction.
 * Creating the object runs the checks and starts the HTTP task without returning anything to the
 * caller.
 */
package com.zalmetia.task;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.ExpressDynamicRequest;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ExpressResponse;
import com.zalmetia.validation.Validation;

import java.util.Map;

import okhttp3.Cookie;

/**
 * 快递物流动态任务
 */
public class ExpressDynamicTask {
    /**
     * 构造函数
     *
     * @param expressResponse 快递物流信息
     */
    public ExpressDynamicTask(ExpressResponse expressResponse) {
        // A blank barcode, a null or empty item list, or no network makes the constructor return
        // without sending anything.
        if (Validation.isBlank(expressResponse.expressDynamic.Barcode)) return;
        if (expressResponse.expressDynamic.items == null) return;
        if (expressResponse.expressDynamic.items.isEmpty()) return;
        if (!ConfigManager.isNetWork()) return;
        ExpressDynamicRequest request = new ExpressDynamicRequest();
        request.barcode = expressResponse.expressDynamic.Barcode;
        request.expressDynamic = expressResponse.expressDynamic;
        HttpRequest httpRequest = new HttpRequest("https://app.scanning.example/api/ExpressDynamic/Add");
        httpRequest.json = JsonManager.toJson(new DataRequest(request));
        // The listener captures expressResponse, so that object is still used when the reply
        // arrives after the constructor has returned.
        new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean result, DataResponse<String> dataResponse, Map<String, Cookie> cookies) {
                if (dataResponse.isSuccessful()) {
                    HttpResponse response = JsonManager.fromJson(dataResponse.result, HttpResponse.class);
                    // submitSuccessingRequestApi runs only when both the transport and the parsed
                    // server status succeed. An unparsable body or any failure skips it.
                    if (response != null && response.isSuccessful()) {
                        expressResponse.submitSuccessingRequestApi();
                    }
                }
            }
        }).execute();
    }
}
