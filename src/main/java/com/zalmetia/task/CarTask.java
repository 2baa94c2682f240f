/*
 * Background task that walks a list of CarDataApi descriptors and queries car data for each one
 * allowed to load. Results are recorded on a shared CarResponse. Two static maps gate repeats. One
 * holds "groupCode_vin" keys of completed non-repeatable requests. The other holds when each API
 * code was disabled, so that code is skipped until DisableTime has passed. Successful keys are
 * staged in a map the caller owns, through addSuccessingRequestApi, and committed with
 * submitSuccessingRequest.
 */
package com.zalmetia.task;

import android.os.SystemClock;

import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.car.Car;
import com.zalmetia.model.car.CarDataApi;
import com.zalmetia.model.car.CarDynamicItem;
import com.zalmetia.model.car.api.CarApiType;
import com.zalmetia.task.response.CarResponse;
import com.zalmetia.task.response.DataResponse;

import java.util.HashMap;
import java.util.List;

/**
 * 车辆任务
 */
public class CarTask extends ThreadTask<Integer> {
    /**
     * These maps are static, so they are shared by every CarTask and last for the life of the
     * process.
     */
    private static final HashMap<String, Long> hmDisabledApis = new HashMap<>();
    private static final HashMap<String, String> hmSuccessedRequestApis = new HashMap<>();

    public static void setDisabledApi(String apiCode) {
        // elapsedRealtime counts milliseconds since boot, so changes to the wall clock do not
        // affect the disable window.
        hmDisabledApis.put(apiCode, SystemClock.elapsedRealtime());
    }

    private static String getRequestApiKey(String groupCode, String vin) {
        // For example, group "G1" and VIN "ABC" give the key "G1_ABC".
        return groupCode + "_" + vin;
    }

    public static void addSuccessingRequestApi(HashMap<String, String> hmSuccessingRequestApis, CarDataApi carDataApi, String vin) {
        // The value is unused, so the map serves as a set of keys.
        hmSuccessingRequestApis.put(getRequestApiKey(carDataApi.ApiGroupCode, vin), "");
    }

    public static void submitSuccessingRequest(final HashMap<String, String> hmSuccessingRequestApis) {
        hmSuccessedRequestApis.putAll(hmSuccessingRequestApis);
    }

    public static void addSuccessedRequestApi(CarDataApi carDataApi, String vin) {
        hmSuccessedRequestApis.put(getRequestApiKey(carDataApi.ApiGroupCode, vin), "");
    }

    public static boolean canLoad(CarDataApi carDataApi, String vin) {
        // An API whose CanRepeatRequest equals 1 bypasses the completed-request check.
        if (carDataApi.CanRepeatRequest != 1 && hmSuccessedRequestApis.containsKey(getRequestApiKey(carDataApi.ApiGroupCode, vin))) {
            return false;
        }

        if (carDataApi.DisableTime > 0) {
            Long disabledTime = hmDisabledApis.get(carDataApi.ApiCode);
            if (disabledTime == null) {
                return true;
            }

            // For example, with DisableTime 60000 and a disable at 100000, a check at 130000 gives
            // 30000 and is refused, while a check at 160000 passes.
            if (SystemClock.elapsedRealtime() - disabledTime >= carDataApi.DisableTime) {
                return true;
            }

            return false;
        }

        return true;
    }

    private final List<CarDataApi> carDataApis;
    private final CarResponse carResponse;
    private final OnTaskCompleteListener<Integer> onTaskCompleteListener;

    public CarTask(List<CarDataApi> carDataApis, CarResponse carResponse, OnTaskCompleteListener<Integer> onTaskCompleteListener) {
        this.carDataApis = carDataApis;
        this.carResponse = carResponse;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected Integer done() {
        // 加载车辆信息
        for (int i = 0; i < carDataApis.size(); i++) {
            CarDataApi api = carDataApis.get(i);

            // 是否加载并且在重复时间之外
            if (carResponse.canLoad(api) && canLoad(api, carResponse.car.Vin)) {
                long start = SystemClock.elapsedRealtime();

                DataResponse<CarDynamicItem> response = null;

                // Only the Uquba code yields a response. For any other code, response stays null
                // and the iteration does nothing.
                if (CarApiType.Uquba.name().equals(api.ApiCode)) {
                    response = Car.getCar(carResponse);
                    if (response.result.IsUsed == 1) {
                        carResponse.dynamicResponse = response;
                    }
                }

                if (response != null) {
                    // requestIndex counts every API that produced a response, including ones not
                    // uploaded. If the first response is not uploaded and the second is, the
                    // uploaded item is stamped 2.
                    carResponse.requestIndex++;
                    if (api.IsUpload == 1 && response.result.IsUsed == 1) {
                        response.result.Vin = carResponse.car.Vin;
                        response.result.RequestIndex = carResponse.requestIndex;
                        // RequestTime is the milliseconds spent since start.
                        response.result.RequestTime = SystemClock.elapsedRealtime() - start;
                        response.result.full(api);
                        carResponse.carDynamic.items.add(response.result);
                    }

                    // Every successful response overwrites status and message, so the last success
                    // wins.
                    if (response.isSuccessful()) {
                        carResponse.carDynamic.IsNull = 0;
                        carResponse.status = response.status;
                        carResponse.message = response.message;
                    }
                }
            }
        }

        // The result is always 1, whatever number of APIs ran.
        return 1;
    }

    @Override
    protected void onComplete(boolean success, Integer count) {
        onTaskCompleteListener.onComplete(success, count);
    }
}
