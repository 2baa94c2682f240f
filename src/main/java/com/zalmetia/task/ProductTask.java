/*
 * Runs each configured product-data API in turn for one barcode, on a worker thread, and gathers
 * the results into the shared ProductResponse. It uses the same process-wide bookkeeping as the
 * express lookup: a static set of succeeded API-group and barcode keys, and a static map of
 * disable start times keyed by API code. Keys can be staged in a caller's map and committed in one
 * step. done() filters APIs through the response and canLoad, then calls Uquba or Bon, stamps the
 * order and duration on used results, and updates the response status.
 */
package com.zalmetia.task;

import android.os.SystemClock;

import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.DataDynamicItem;
import com.zalmetia.model.product.Product;
import com.zalmetia.model.product.ProductDataApi;
import com.zalmetia.model.product.ProductDynamicItem;
import com.zalmetia.model.product.api.ProductApiType;
import com.zalmetia.model.product.api.bon.ProductBon;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ProductResponse;

import java.util.HashMap;
import java.util.List;

public class ProductTask extends ThreadTask<Integer> {
    /**
     * Shared by every ProductTask; the keys carry no company code, so one success per API group
     * and barcode blocks repeats.
     */
    private static final HashMap<String, String> hmSuccessedRequestApis = new HashMap<>();
    /**
     * Holds elapsedRealtime() milliseconds taken when setDisabledApi was called; these are
     * compared in canLoad against DisableTime.
     */
    private static final HashMap<String, Long> hmDisabledApis = new HashMap<>();
    private final List<ProductDataApi> productDataApis;
    private final ProductResponse productResponse;
    private final OnTaskCompleteListener<Integer> onTaskCompleteListener;

    public ProductTask(List<ProductDataApi> productDataApis, ProductResponse productResponse, OnTaskCompleteListener<Integer> onTaskCompleteListener) {
        this.productDataApis = productDataApis;
        this.productResponse = productResponse;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    public static void setDisabledApi(String apiCode) {
        hmDisabledApis.put(apiCode, SystemClock.elapsedRealtime());
    }

    private static String getRequestApiKey(String apiGroupCode, String barcode) {
        // Group "G1" with barcode "123" gives "G1_123".
        return apiGroupCode + "_" + barcode;
    }

    /**
     * Staged keys go into the caller's map and do not affect canLoad until
     * submitSuccessingRequestApi merges them.
     */
    public static void addSuccessingRequestApi(HashMap<String, String> hmSuccessingRequestApis, ProductDataApi productDataApi, String barcode) {
        String key = getRequestApiKey(productDataApi.ApiGroupCode, barcode);
        hmSuccessingRequestApis.put(key, "");
    }

    public static void submitSuccessingRequestApi(HashMap<String, String> hmSuccessingRequestApis) {
        hmSuccessedRequestApis.putAll(hmSuccessingRequestApis);
    }

    /**
     * Commits at once, with no staging step.
     */
    public static void addSuccessedRequestApi(ProductDataApi productDataApi, String barcode) {
        String key = getRequestApiKey(productDataApi.ApiGroupCode, barcode);
        hmSuccessedRequestApis.put(key, "");
    }

    /**
     * The repeat check applies only when CanRepeatRequest is not 1. The disable check applies only
     * when DisableTime is positive, so a recorded disable is ignored for APIs without a duration.
     */
    public static boolean canLoad(ProductDataApi productDataApi, String barcode) {
        if (productDataApi.CanRepeatRequest != 1) {//不能重复请求
            String key = getRequestApiKey(productDataApi.ApiGroupCode, barcode);
            if (hmSuccessedRequestApis.containsKey(key)) return false;//若已成功请求, 则无需再次请求
        }
        if (productDataApi.DisableTime > 0) {//有设置禁用时长
            Long disabledStartTime = hmDisabledApis.get(productDataApi.ApiCode);
            if (disabledStartTime == null) return true;//未禁用
            // Disabled at 5000 ms with DisableTime 30000, a check at 20000 gives 15000 and returns
            // false, and a check at 35000 gives 30000 and returns true.
            return (SystemClock.elapsedRealtime() - disabledStartTime >= productDataApi.DisableTime);
        }
        return true;
    }

    @Override
    protected Integer done() {
        // List order determines requestIndex numbering and which result wins dynamicResponse.
        for (int i = 0; i < productDataApis.size(); i++) {
            ProductDataApi productDataApi = productDataApis.get(i);
            if (productResponse.canLoad(productDataApi)) {
                if (canLoad(productDataApi, productResponse.product.Barcode)) {
                    long elapsedTime = SystemClock.elapsedRealtime();
                    DataResponse<ProductDynamicItem> dataResponse = null;
                    if (ProductApiType.Uquba.name().equals(productDataApi.ApiCode)) {
                        dataResponse = Product.getProduct(productResponse);
                        // A used Uquba result always takes dynamicResponse, replacing any earlier
                        // Bon result.
                        if (dataResponse.result.IsUsed == 1) productResponse.dynamicResponse = dataResponse;
                    } else if (ProductApiType.Bon.name().equals(productDataApi.ApiCode)) {
                        dataResponse = ProductBon.getProduct(productResponse, productDataApi);
                        // Bon only fills an empty dynamicResponse, so it never displaces another
                        // result.
                        if (productResponse.dynamicResponse == null && dataResponse.result.IsUsed == 1) productResponse.dynamicResponse = dataResponse;
                    }
                    // An ApiCode other than Uquba or Bon leaves this null, so the API is skipped
                    // without being counted.
                    if (dataResponse != null) {
                        // Incremented before stamping, so the first API called gets index 1.
                        productResponse.requestIndex++;
                        if (productDataApi.IsUpload == 1 && dataResponse.result.IsUsed == 1) {
                            dataResponse.result.Barcode = productResponse.product.Barcode;
                            dataResponse.result.RequestIndex = productResponse.requestIndex;
                            // The duration in milliseconds covers the getProduct call and the
                            // dynamicResponse assignment.
                            dataResponse.result.RequestTime = SystemClock.elapsedRealtime() - elapsedTime;
                            dataResponse.result.full(productDataApi);
                            productResponse.productDynamic.items.add((DataDynamicItem) dataResponse.result);
                        }
                        // The last successful API sets the status and message that the response
                        // finally shows; IsNull 0 marks that some data was found.
                        if (dataResponse.isSuccessful()) {
                            productResponse.productDynamic.IsNull = 0;
                            productResponse.status = dataResponse.status;
                            productResponse.message = dataResponse.message;
                        }
                    }
                }
            }
        }
        // The constant result carries no meaning; the outcome is held in productResponse.
        return 1;
    }

    @Override
    protected void onComplete(boolean isForeground, Integer result) {
        onTaskCompleteListener.onComplete(isForeground, result);
    }
}
