/*
 * Turns a latitude and longitude into an address by trying reverse-geocoding providers one after
 * another until one fills the address. The public regeocode checks the network, puts the
 * remembered best provider first, and hands a private list to the private regeocode. The private
 * regeocode takes one entry per call and calls itself again from each provider's callback.
 * loadFinished ends the chain: it remembers a default provider that succeeded and reports to the
 * listener given at construction. One LocationRequest is shared along the whole chain, so each
 * provider sees what earlier ones wrote.
 */
package com.zalmetia.location;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.location.api.RegeocodeApi;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegeocodeManager {
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private final RegeocodeResponseListener regeocodeResponseListener;

    public RegeocodeManager(RegeocodeResponseListener regeocodeResponseListener) {
        this.regeocodeResponseListener = regeocodeResponseListener;
    }

    public void regeocode(double latitude, double longitude) {
        LocationRequest request = new LocationRequest();
        request.latitude = latitude;
        request.longitude = longitude;
        // Without network no provider is tried, and the listener gets the net_failed message at
        // once.
        if (ConfigManager.isNetWork()) {
            // A new list is built because the private regeocode removes entries as it goes, and
            // the operator's own list must keep its order and size.
            List<RegeocodeApi> regeocodeApis = new ArrayList<>(operatorInfo.getRegeocodeApis());
            String bestRegeocodeApiCode = ConfigManager.getBestRegeocodeApi();
            if (!Validation.isBlank(bestRegeocodeApiCode)) {
                for (int i = 0; i < regeocodeApis.size(); i++) {
                    if (bestRegeocodeApiCode.equals(regeocodeApis.get(i).ApiCode)) {
                        if (i > 0) {
                            // This is a swap, not a move. With [A, B, C] and the best code C found
                            // at i = 2, the list becomes [C, B, A], so A drops to the end. If no
                            // code is stored or none matches, the order stays as given.
                            Collections.swap(regeocodeApis, i, 0);
                        }
                        break;
                    }
                }
            }
            regeocode(request, regeocodeApis);
        } else {
            regeocodeResponseListener.onError(MainApplication.getResString(R.string.net_failed));
        }
    }

    /**
     * Each call removes the head of the list, so every entry is tried at most once. When the
     * address is still empty, the provider's callback re-enters here with the same shrinking list
     * and the same request, so the chain runs asynchronously.
     */
    private void regeocode(LocationRequest request, List<RegeocodeApi> regeocodeApis) {
        if (!regeocodeApis.isEmpty()) {
            RegeocodeApi regeocodeApi = regeocodeApis.remove(0);
            if (LocationPlatform.TencentRegeocode.name().equals(regeocodeApi.ApiCode)) {
                new TencentRegeocodeManager().regeocode(request, regeocodeApi.Radius, new RegeocodeLoadedListener() {
                    @Override
                    public void onLoaded(LocationRequest request) {
                        if (request.isAddressEmpty()) {
                            regeocode(request, regeocodeApis);
                        }
                        else {
                            loadFinished(true, request, regeocodeApi);
                        }
                    }
                });
            }
            else if (LocationPlatform.HuaWeiRegeocode.name().equals(regeocodeApi.ApiCode)) {
                // This provider is used only when the manufacturer string equals HuaWei exactly.
                // Otherwise it is skipped as if it had failed.
                if ("HuaWei".equals(OperatorInfo.getManufacturer())) {
                    new HuaWeiRegeocodeManager(true).regeocode(request, regeocodeApi.Radius, new RegeocodeLoadedListener() {
                        @Override
                        public void onLoaded(LocationRequest request) {
                            if (request.isAddressEmpty()) {
                                regeocode(request, regeocodeApis);
                            }
                            else {
                                loadFinished(true, request, regeocodeApi);
                            }
                        }
                    });
                }
                else {
                    regeocode(request, regeocodeApis);
                }
            }
            else if (LocationPlatform.AndroidRegeocode.name().equals(regeocodeApi.ApiCode)) {
                new AndroidRegeocodeManager(true).regeocode(request, regeocodeApi.Radius, new RegeocodeLoadedListener() {
                    @Override
                    public void onLoaded(LocationRequest request) {
                        if (request.isAddressEmpty()) {
                            regeocode(request, regeocodeApis);
                        }
                        else {
                            loadFinished(true, request, regeocodeApi);
                        }
                    }
                });
            }
            else if (LocationPlatform.UqubaRegeocode.name().equals(regeocodeApi.ApiCode)) {
                new UqubaRegeocodeManager().regeocode(request, regeocodeApi.Radius, new RegeocodeLoadedListener() {
                    @Override
                    public void onLoaded(LocationRequest request) {
                        if (request.isAddressEmpty()) {
                            regeocode(request, regeocodeApis);
                        }
                        else {
                            loadFinished(true, request, regeocodeApi);
                        }
                    }
                });
            }
            else {
                // An ApiCode that matches none of the handled platforms is skipped.
                regeocode(request, regeocodeApis);
            }
        }
        else {
            // The list is used up. Fields written by providers that left the address empty still
            // count here: any non-blank country, province or city is reported as success, and no
            // provider is remembered.
            loadFinished(!Validation.isBlank(request.country) || !Validation.isBlank(request.province) || !Validation.isBlank(request.city), request, null);
        }
    }

    private void loadFinished(boolean isSuccess, LocationRequest locationRequest, RegeocodeApi regeocodeApi) {
        if (isSuccess) {
            if (regeocodeApi != null) {
                // Only an entry flagged IsDefault == 1 is saved, so the next public call puts it
                // first. A null regeocodeApi, from an exhausted list, saves nothing.
                if (regeocodeApi.IsDefault == 1) {
                    ConfigManager.setBestRegeocodeApi(regeocodeApi.ApiCode);
                }
            }
            // splicingAddress runs before the listener sees the request, so onSuccess receives the
            // assembled address.
            locationRequest.splicingAddress();
            regeocodeResponseListener.onSuccess(locationRequest);
        } else {
            regeocodeResponseListener.onError(MainApplication.getResString(R.string.search_location_result_empty));
        }
    }
}
