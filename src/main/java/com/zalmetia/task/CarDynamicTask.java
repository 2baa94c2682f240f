/*
 * Uploads collected car dynamic items. The constructor does all the work: it checks for a
 * non-blank VIN, a non-empty item list and a network connection, then posts the data as JSON
 * through HttpTask. After a successful reply it tells the CarResponse to commit its pending
 * request markers. Creating an instance is the only trigger.
 */
package com.zalmetia.task;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.CarDynamicRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.task.response.CarResponse;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;

import java.util.Map;

import okhttp3.Cookie;

/**
 * 上报车辆动态信息线程
 */
public class CarDynamicTask {
    public CarDynamicTask(final CarResponse carResponse) {
        // 判断有车架号，有车辆动态项并且网络已连接
        if (!Validation.isBlank(carResponse.carDynamic.Vin) && carResponse.carDynamic.items != null && !carResponse.carDynamic.items.isEmpty()) {
            // With no network the upload is skipped without any retry here.
            if (ConfigManager.isNetWork()) {
                CarDynamicRequest request = new CarDynamicRequest();
                request.vin = carResponse.carDynamic.Vin;
                request.carDynamic = carResponse.carDynamic;
                HttpRequest httpRequest = new HttpRequest("http://app.carservice.example/api/CarDynamic/Add");
                // The request is wrapped in a DataRequest before serialization.
                httpRequest.json = JsonManager.toJson(new DataRequest(request));
                new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean complete, DataResponse<String> response, Map<String, Cookie> cookies) {
                        // Two checks apply: the HTTP call must succeed, and then the body, parsed
                        // as HttpResponse, must report success itself.
                        if (response.isSuccessful()) {
                            HttpResponse httpResponse = JsonManager.fromJson(response.result, HttpResponse.class);
                            if (httpResponse != null && httpResponse.isSuccessful()) {
                                // 标记请求
                                carResponse.submitSuccessingRequestApi();
                            }
                        }
                    }
                }).execute();
            }
        }
    }
}
