/*
 * Uploads the collected drug dynamic record to the server as a side effect of construction.
 * Creating the object runs the checks and starts the HTTP task, and nothing is returned to the
 * caller.
 */
package com.zalmetia.task;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.DrugDynamicRequest;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.DrugResponse;
import com.zalmetia.validation.Validation;

import java.util.Map;

import okhttp3.Cookie;

/**
 * 药品动态任务
 */
public class DrugDynamicTask {
    /**
     * 构造函数
     *
     * @param drugResponse 药品信息
     */
    public DrugDynamicTask(DrugResponse drugResponse) {
        // Any failed precondition (blank drug id, null or empty items, no network) returns
        // silently, so no request is made.
        if (Validation.isBlank(drugResponse.drugDynamic.DrugId)) return;
        if (drugResponse.drugDynamic.items == null) return;
        if (drugResponse.drugDynamic.items.isEmpty()) return;
        if (!ConfigManager.isNetWork()) return;
        DrugDynamicRequest request = new DrugDynamicRequest();
        request.drugId = drugResponse.drugDynamic.DrugId;
        request.drugDynamic = drugResponse.drugDynamic;
        HttpRequest httpRequest = new HttpRequest("https://app.scanning.example/api/DrugDynamic/Add");
        httpRequest.json = JsonManager.toJson(new DataRequest(request));
        new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean result, DataResponse<String> dataResponse, Map<String, Cookie> cookies) {
                if (dataResponse.isSuccessful()) {
                    // The listener captures drugResponse, so that object is still used when the
                    // reply arrives after the constructor has returned.
                    HttpResponse response = JsonManager.fromJson(dataResponse.result, HttpResponse.class);
                    // submitSuccessingRequestApi runs only when both the transport and the parsed
                    // server status succeed. An unparsable body or any failure skips it.
                    if (response != null && response.isSuccessful()) {
                        drugResponse.submitSuccessingRequestApi();
                    }
                }
            }
        }).execute();
    }
}
