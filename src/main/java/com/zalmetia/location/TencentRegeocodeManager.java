/*
 * Reverse-geocodes a point through the Tencent map geocoder web service, asking for POIs within
 * the given radius, and merges the answer into the caller's LocationRequest. The call runs through
 * HttpTask, and its completion callback parses the JSON, copies address parts and calls the
 * RegeocodeLoadedListener. The listener gets the same request back whether or not the lookup
 * worked, so the caller judges success by checking the address.
 */
package com.zalmetia.location;

import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.location.tencent.RegeocodeComponent;
import com.zalmetia.location.tencent.RegeocodePoi;
import com.zalmetia.location.tencent.RegeocodeResponse;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class TencentRegeocodeManager extends BaseRegeocodeManager {
    @Override
    public void regeocode(LocationRequest request, int radius, RegeocodeLoadedListener locationLoadedListener) {
        // Latitude is written before longitude, and radius goes into poi_options to limit the POIs
        // returned.
        HttpRequest httpRequest = new HttpRequest("https://apis.map.qq.com/ws/geocoder/v1/?location=" + request.latitude + "," + request.longitude + "&key=YOUR_TENCENT_MAP_KEY&get_poi=1&poi_options=radius=" + radius);
        HttpTask httpTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, DataResponse<String> response, Map<String, Cookie> cookies) {

                // A failed response, unparsable JSON, a non-zero status or a missing result all
                // skip the merge and leave the request as it arrived.
                if (response.isSuccessful()) {
                    RegeocodeResponse regeocodeResponse = JsonManager.fromJson(response.result, RegeocodeResponse.class);
                    if (regeocodeResponse != null && regeocodeResponse.status == 0 && regeocodeResponse.result != null) {
                        RegeocodeComponent address_component = regeocodeResponse.result.address_component;
                        // The provider is recorded, and locationType becomes Regeocode, only when
                        // the service returned a result.
                        request.addLocationTool(LocationPlatform.TencentRegeocode.name());
                        request.locationType = "Regeocode";
                        // A non-blank value overwrites what an earlier provider wrote; a blank one
                        // leaves the earlier value in place.
                        if (!Validation.isBlank(address_component.nation)) {
                            request.country = address_component.nation;
                        }
                        // Province, city and district fall back to ad_level_1, ad_level_2 and
                        // ad_level_3 when the named field is blank.
                        if (!Validation.isBlank(address_component.province)) {
                            request.province = address_component.province;
                        } else if (!Validation.isBlank(address_component.ad_level_1)) {
                            request.province = address_component.ad_level_1;
                        }
                        if (!Validation.isBlank(address_component.city)) {
                            request.city = address_component.city;
                        } else if (!Validation.isBlank(address_component.ad_level_2)) {
                            request.city = address_component.ad_level_2;
                        }
                        if (!Validation.isBlank(address_component.district)) {
                            request.district = address_component.district;
                        } else if (!Validation.isBlank(address_component.ad_level_3)) {
                            request.district = address_component.ad_level_3;
                        }
                        if (regeocodeResponse.result.address_reference != null && regeocodeResponse.result.address_reference.town != null && !Validation.isBlank(regeocodeResponse.result.address_reference.town.title)) {
                            request.town = regeocodeResponse.result.address_reference.town.title;
                        }
                        if (!Validation.isBlank(address_component.street)) {
                            request.street = address_component.street;
                        }
                        // The number is tested on its own, not together with the street, and
                        // getValidStreetNum still receives the raw street even when that is blank.
                        if (!Validation.isBlank(address_component.street_number)) {
                            request.streetNum = request.getValidStreetNum(address_component.street, address_component.street_number);
                        }
                        List<RegeocodePoi> pois = regeocodeResponse.result.pois;
                        if (pois != null && !pois.isEmpty()) {
                            // This follows the same rule as the device location: only the first
                            // POI counts. It is named whatever its distance when its direction is
                            // 内, and otherwise only when its distance is within radius.
                            RegeocodePoi poi = pois.get(0);
                            if ("内".equals(poi._dir_desc)) {
                                request.poiName = poi.title;
                                request.locationDescribe = poi.title;
                            }
                            else if (poi._distance <= radius) {
                                request.poiName = poi.title;
                            }
                        }
                    }
                }
                // This is reached on every path through the callback, so the caller gets the
                // request back whatever happened.
                locationLoadedListener.onLoaded(request);
            }
        });
        httpTask.execute();
    }
}
