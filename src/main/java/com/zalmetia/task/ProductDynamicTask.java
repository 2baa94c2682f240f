/*
 * Uploads the dynamic items a product lookup collected as soon as the object is constructed,
 * without blocking. Nothing is sent when the barcode is blank, when there are no items, when the
 * scanning setting turns uploads off, or when there is no network. When both the HTTP call and the
 * server's parsed response report success, the product response commits its staged request keys.
 * Any failure leaves those keys uncommitted.
 */
package com.zalmetia.task;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.ProductDynamicRequest;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ProductResponse;
import com.zalmetia.validation.Validation;

import java.util.Map;

import okhttp3.Cookie;

/**
 * 产品动态信息上传
 */
public class ProductDynamicTask {

    public ProductDynamicTask(ProductResponse productResponse) {
        if (Validation.isBlank(productResponse.productDynamic.Barcode)) return;//无产品条码
        if (productResponse.productDynamic.items == null || productResponse.productDynamic.items.isEmpty()) return;//无请求动态
        // Only an IsUploadDynamic value of exactly 1 enables the upload; any other value silently
        // skips it.
        if (OperatorInfo.getInstance().getScanningSetting().IsUploadDynamic == 1) {//需要上传动态
            if (ConfigManager.isNetWork()) {//有网络
                ProductDynamicRequest productDynamicRequest = new ProductDynamicRequest();
                productDynamicRequest.barcode = productResponse.productDynamic.Barcode;
                // The barcode is sent both at the top level of the request and inside
                // productDynamic.
                productDynamicRequest.productDynamic = productResponse.productDynamic;

                HttpRequest httpRequest = new HttpRequest("http://app.scanhub.example/api/ProductDynamic/AddDynamic");
                httpRequest.json = JsonManager.toJson(new DataRequest(productDynamicRequest));

                // HttpTask runs asynchronously, so the constructor returns before the upload
                // finishes and the object keeps no handle to it.
                new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean isForeground, DataResponse<String> response, Map<String, Cookie> cookies) {
                        if (response.isSuccessful()) {
                            HttpResponse result = JsonManager.fromJson(response.result, HttpResponse.class);
                            // Two checks are needed here: the transport must succeed, and the
                            // server's own result must parse to a successful response. A parse
                            // failure yields null and commits nothing.
                            if (result != null && result.isSuccessful()) {
                                productResponse.submitSuccessingRequestApi();
                            }
                        }
                    }
                }).execute();
            }
        }
    }
}
