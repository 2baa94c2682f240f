/*
 * Reverse-geocodes a point by POSTing JSON to an HTTP endpoint and merges the returned fields into
 * the caller's LocationRequest. The coordinates and radius go into a RegeocodeRequest wrapped in a
 * DataRequest. The reply is parsed as an HttpDataResponse around a RegeocodeResponse. The listener
 * gets the same request back on every outcome, and RegeocodeManager decides from its address
 * whether to try the next provider.
 */
package com.zalmetia.location;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.http.request.RegeocodeRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.RegeocodeResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;

import java.util.Map;

import okhttp3.Cookie;

public class UqubaRegeocodeManager extends BaseRegeocodeManager {
    @Override
    public void regeocode(LocationRequest request, int radius, RegeocodeLoadedListener regeocodeLoadedListener) {
        RegeocodeRequest regeocodeRequest = new RegeocodeRequest();
        regeocodeRequest.latitude = request.latitude;
        regeocodeRequest.longitude = request.longitude;
        regeocodeRequest.radius = radius;
        HttpRequest httpRequest = new HttpRequest("https://app.regeo-service.example/api/WeatherCity/RegeocodeLocation");
        // The body is the serialized DataRequest wrapper, not the bare RegeocodeRequest.
        httpRequest.json = JsonManager.toJson(new DataRequest(regeocodeRequest));
        HttpTask httpTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, DataResponse<String> response, Map<String, Cookie> cookies) {
                if (response.isSuccessful()) {
                    // A TypeToken keeps the generic RegeocodeResponse type, which a plain class
                    // literal would lose to erasure.
                    HttpDataResponse<RegeocodeResponse> httpDataResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<RegeocodeResponse>>(){});
                    // Only a parsed envelope that reports success is merged. Anything else returns
                    // the request unchanged.
                    if (httpDataResponse != null && httpDataResponse.isSuccessful()) {
                        RegeocodeResponse regeocodeResponse = httpDataResponse.result;
                        // A non-blank field overwrites an earlier provider's value; a blank field
                        // keeps it. Unlike the Tencent reply, town, village, aoiName and poiName
                        // come straight from the response, with no distance check on the POI.
                        request.addLocationTool(LocationPlatform.UqubaRegeocode.name());
                        request.locationType = "Regeocode";
                        if (!Validation.isBlank(regeocodeResponse.country)) {
                            request.country = regeocodeResponse.country;
                        }
                        if (!Validation.isBlank(regeocodeResponse.province)) {
                            request.province = regeocodeResponse.province;
                        }
                        if (!Validation.isBlank(regeocodeResponse.city)) {
                            request.city = regeocodeResponse.city;
                        }
                        if (!Validation.isBlank(regeocodeResponse.district)) {
                            request.district = regeocodeResponse.district;
                        }
                        if (!Validation.isBlank(regeocodeResponse.street)) {
                            request.street = regeocodeResponse.street;
                        }
                        // As with the Tencent service, the number is tested alone and paired with
                        // the response's street even when that street is blank.
                        if (!Validation.isBlank(regeocodeResponse.streetNum)) {
                            request.streetNum = request.getValidStreetNum(regeocodeResponse.street, regeocodeResponse.streetNum);
                        }
                        if (!Validation.isBlank(regeocodeResponse.town)) {
                            request.town = regeocodeResponse.town;
                        }
                        if (!Validation.isBlank(regeocodeResponse.village)) {
                            request.village = regeocodeResponse.village;
                        }
                        if (!Validation.isBlank(regeocodeResponse.aoiName)) {
                            request.aoiName = regeocodeResponse.aoiName;
                        }
                        if (!Validation.isBlank(regeocodeResponse.poiName)) {
                            request.poiName = regeocodeResponse.poiName;
                        }
                    }
                }
                // This is called on every path through the callback, so the chain in
                // RegeocodeManager is handed the request whether or not the merge happened.
                regeocodeLoadedListener.onLoaded(request);
            }
        });
        httpTask.execute();
    }
}
