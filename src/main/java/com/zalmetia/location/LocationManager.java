/*
 * Runs a chain of location and reverse geocoding sources, taken from the operator's LocationApi
 * list, until it has a good enough position with an address. It reports the outcome to a
 * LocationResponseListener. startLocation checks or requests the coarse and fine permissions.
 * location(Context) then copies the list and moves the remembered best location and regeocode APIs
 * forward. The four-argument location consumes the list from its head and starts the matching
 * manager, whose callback goes through locationFinished or regeocodeFinished and then either
 * continues with the rest or ends in loadFinished.
 */
package com.zalmetia.location;

import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.PermissionDialog;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.location.api.LocationApi;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.location.api.LocationType;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LocationManager {
    /**
     * Codes passed to onError: permissions not granted, or the chain ended without any position.
     */
    public static final int ERROR_PERMISSION = 1;
    public static final int ERROR_SERVICE = 2;
    private final LocationResponseListener locationResponseListener;
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    /**
     * Set while a chain runs and cleared only by loadFinished.
     */
    private boolean isLoading = false;

    public LocationManager(LocationResponseListener locationResponseListener) {
        this.locationResponseListener = locationResponseListener;
    }

    /**
     * True if any entry is a position source, meaning its ApiType equals the Location type name.
     * This decides whether a weak fix is worth another try.
     */
    public boolean hasLocationApi(List<LocationApi> locationApis) {
        for (LocationApi locationApi : locationApis) {
            if (LocationType.Location.name().equals(locationApi.ApiType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With checkPermission, the permissions are requested and the chain runs once they are
     * granted. A permanent denial shows a dialog whose sure button reports onCancel and whose
     * cancel button reports the permission error. Without checkPermission, only the current grant
     * state is checked.
     */
    public void startLocation(Activity activity, boolean checkPermission) {
        if (checkPermission) {
            PermissionParam permissionParam = new PermissionParam(MainApplication.getResString(R.string.permission_action_location),
                    MainApplication.getResString(R.string.permission_location),
                    false,
                    false);
            List<IPermission> permissions = Arrays.asList(PermissionLists.getAccessCoarseLocationPermission(), PermissionLists.getAccessFineLocationPermission());//模糊定位权限//精确定位权限
            OnPermissionListener permissionFragmentListener = new OnPermissionListener() {
                @Override
                public void onGranted() {
                    location(activity);
                }

                @Override
                public void onDenied(List<IPermission> deniedList, boolean never) {
                    if (never) {
                        String permissionName = MainApplication.getResString(R.string.permission_location);
                        PermissionDialog permissionDialog = new PermissionDialog(activity, deniedList,
                                String.format(MainApplication.getResString(R.string.permission_denied_title), permissionName, MainApplication.getResString(R.string.permission_action_location)));
                        permissionDialog.setOnDialogListener(new OnDialogListener() {
                            @Override
                            public void onSure() {
                                locationResponseListener.onCancel();
                            }

                            @Override
                            public void onCancel() {
                                locationResponseListener.onError(LocationManager.ERROR_PERMISSION, MainApplication.getResString(R.string.location_error_permission));
                            }
                        });
                        permissionDialog.show();
                    } else {
                        locationResponseListener.onError(LocationManager.ERROR_PERMISSION, MainApplication.getResString(R.string.location_error_permission));
                    }
                }
            };
            PermissionManager.request(activity, permissionParam, permissionFragmentListener, permissions);
        } else {
            startLocation(activity);
        }
    }

    /**
     * Checks without asking. If the permissions are not granted, the listener gets
     * ERROR_PERMISSION at once.
     */
    public void startLocation(Context context) {
        List<IPermission> permissions = Arrays.asList(PermissionLists.getAccessCoarseLocationPermission(), PermissionLists.getAccessFineLocationPermission());//模糊定位权限//精确定位权限
        if (PermissionManager.isGranted(context, permissions)) {
            location(context);
        } else {
            locationResponseListener.onError(LocationManager.ERROR_PERMISSION, MainApplication.getResString(R.string.location_error_permission));
        }
    }

    private void location(Context context) {
        // A call made while a chain is running is dropped without any callback.
        if (!isLoading) {
            isLoading = true;
            // The list is copied because the chain removes entries as it goes, and this leaves the
            // operator's own list intact.
            List<LocationApi> locationApis = new ArrayList<>(operatorInfo.getLocationApis());
            // Moves the remembered best location API to the front by swapping it with index 0;
            // e.g. [A, B, C] with best C becomes [C, B, A].
            String locationApi = ConfigManager.getBestLocationApi();
            if (!Validation.isBlank(locationApi)) {
                for (int i = 0; i < locationApis.size(); i++) {
                    if (locationApi.equals(locationApis.get(i).ApiCode)) {
                        if (i > 0) {
                            Collections.swap(locationApis, i, 0);
                        }
                        break;
                    }
                }
            }
            // Moves the remembered best regeocode API into the slot of the first Regeocode-type
            // entry. E.g. [Tencent, HuaWei, TencentRegeocode, AndroidRegeocode] with best
            // AndroidRegeocode finds the first regeocode entry at 2, then swaps 3 and 2. If the
            // best code appears before any Regeocode-type entry, the loop stops without moving it.
            String locationRegeocodeApi = ConfigManager.getBestLocationRegeocodeApi();
            if (!Validation.isBlank(locationRegeocodeApi)) {
                Integer positionRegeocode = null;
                for (int i = 0; i < locationApis.size(); i++) {
                    LocationApi api = locationApis.get(i);
                    if (positionRegeocode == null && LocationType.Regeocode.name().equals(api.ApiType)) {
                        positionRegeocode = i;
                    } else if (locationRegeocodeApi.equals(api.ApiCode)) {
                        if (positionRegeocode != null && i > positionRegeocode) {
                            Collections.swap(locationApis, i, positionRegeocode);
                        }
                        break;
                    }
                }
            }
            // Starts from an empty request that the sources fill in.
            location(context, new LocationRequest(), locationApis);
        }
    }

    private void location(Context context, final LocationRequest locationRequest, final List<LocationApi> locationApis) {
        // When the list is used up, the result is a success only if some source set a position;
        // otherwise the listener gets ERROR_SERVICE.
        if (locationApis.isEmpty()) {
            loadFinished(locationRequest.hasLocation(), locationRequest);
        } else {
            // Each step takes the head of the list. Each branch either starts a manager whose
            // callback continues the chain or recurses straight away to skip the entry.
            final LocationApi locationApi = locationApis.remove(0);
            // Tencent runs even when a position is already known, and it gets the API's Radius,
            // while HuaWei and Android get its Timeout.
            if (LocationPlatform.Tencent.name().equals(locationApi.ApiCode)) {
                TencentLocationManager tencentLocationManager = new TencentLocationManager(locationApi.Radius, new LocationLoadedListener() {
                    @Override
                    public void onLoaded(LocationRequest refreshLocationRequest) {
                        locationFinished(context, locationRequest, locationApis, locationApi, refreshLocationRequest);
                    }
                });
                tencentLocationManager.startLocation(context);
            } else if (LocationPlatform.HuaWei.name().equals(locationApi.ApiCode)) {
                // When a position already exists, HuaWei is skipped unless
                // OperatorInfo.getManufacturer() returns "HuaWei"; on such devices it runs again.
                if (locationRequest.hasLocation() && !"HuaWei".equals(OperatorInfo.getManufacturer())) {
                    location(context, locationRequest, locationApis);
                } else {
                    HuaWeiLocationManager huaWeiLocationManager = new HuaWeiLocationManager(locationApi.Timeout, new LocationLoadedListener() {
                        @Override
                        public void onLoaded(LocationRequest refreshLocationRequest) {
                            locationFinished(context, locationRequest, locationApis, locationApi, refreshLocationRequest);
                        }
                    });
                    huaWeiLocationManager.startLocation(context);
                }
            } else if (LocationPlatform.Android.name().equals(locationApi.ApiCode)) {
                // The Android source runs only when no position has been found yet.
                if (locationRequest.hasLocation()) {
                    location(context, locationRequest, locationApis);
                } else {
                    AndroidLocationManager androidLocationManager = new AndroidLocationManager(locationApi.Timeout, new LocationLoadedListener() {
                        @Override
                        public void onLoaded(LocationRequest refreshLocationRequest) {
                            locationFinished(context, locationRequest, locationApis, locationApi, refreshLocationRequest);
                        }
                    });
                    androidLocationManager.startLocation(context);
                }
            } else if (LocationPlatform.TencentRegeocode.name().equals(locationApi.ApiCode)) {
                // Reverse geocoders need a position and a network connection; otherwise the entry
                // is skipped.
                if (locationRequest.hasLocation() && ConfigManager.isNetWork()) {
                    TencentRegeocodeManager tencentRegeocodeManager = new TencentRegeocodeManager();
                    tencentRegeocodeManager.regeocode(locationRequest, locationApi.Radius, new RegeocodeLoadedListener() {
                        @Override
                        public void onLoaded(LocationRequest refreshLocationRequest) {
                            regeocodeFinished(context, refreshLocationRequest, locationApis, locationApi);
                        }
                    });
                } else {
                    location(context, locationRequest, locationApis);
                }
            } else if (LocationPlatform.HuaWeiRegeocode.name().equals(locationApi.ApiCode)) {
                // The HMS geocoder is also limited to devices reporting "HuaWei" and is told that
                // the coordinates are GCJ-02.
                if (locationRequest.hasLocation() && ConfigManager.isNetWork() && "HuaWei".equals(OperatorInfo.getManufacturer())) {
                    HuaWeiRegeocodeManager huaWeiRegeocodeManager = new HuaWeiRegeocodeManager(true);
                    huaWeiRegeocodeManager.regeocode(locationRequest, locationApi.Radius, new RegeocodeLoadedListener() {
                        @Override
                        public void onLoaded(LocationRequest refreshLocationRequest) {
                            regeocodeFinished(context, refreshLocationRequest, locationApis, locationApi);
                        }
                    });
                } else {
                    location(context, locationRequest, locationApis);
                }
            } else if (LocationPlatform.AndroidRegeocode.name().equals(locationApi.ApiCode)) {
                if (locationRequest.hasLocation() && ConfigManager.isNetWork()) {
                    AndroidRegeocodeManager androidRegeocodeManager = new AndroidRegeocodeManager(true);
                    androidRegeocodeManager.regeocode(locationRequest, locationApi.Radius, new RegeocodeLoadedListener() {
                        @Override
                        public void onLoaded(LocationRequest refreshLocationRequest) {
                            regeocodeFinished(context, refreshLocationRequest, locationApis, locationApi);
                        }
                    });
                } else {
                    location(context, locationRequest, locationApis);
                }
            } else if (LocationPlatform.UqubaRegeocode.name().equals(locationApi.ApiCode)) {
                if (locationRequest.hasLocation() && ConfigManager.isNetWork()) {
                    UqubaRegeocodeManager uqubaRegeocodeManager = new UqubaRegeocodeManager();
                    uqubaRegeocodeManager.regeocode(locationRequest, locationApi.Radius, new RegeocodeLoadedListener() {
                        @Override
                        public void onLoaded(LocationRequest refreshLocationRequest) {
                            regeocodeFinished(context, refreshLocationRequest, locationApis, locationApi);
                        }
                    });
                } else {
                    location(context, locationRequest, locationApis);
                }
            } else {
                // Unrecognised API codes are skipped.
                location(context, locationRequest, locationApis);
            }

        }
    }

    private void locationFinished(Context context, final LocationRequest locationRequest, final List<LocationApi> locationApis, final LocationApi locationApi, final LocationRequest refreshLocationRequest) {
        // A failed source leaves the current request as it was and moves on.
        if (refreshLocationRequest == null) {
            location(context, locationRequest, locationApis);
        } else {
            boolean isEmpty = refreshLocationRequest.isAddressEmpty();
            // A result is good when it has an address and its accuracy is no greater than the
            // API's Radius. Anything else is weighed against what was already found.
            if (isEmpty || refreshLocationRequest.accuracy > locationApi.Radius) {
                LocationRequest refreshRequest = refreshLocationRequest;
                if (locationRequest.hasLocation()) {
                    // E.g. with Radius 30, a kept request with an address at accuracy 50 and a new
                    // one with an address at 40: 50 > 40, so the new one wins. A new result
                    // without an address loses to a kept one with an address whatever its
                    // accuracy. Between two results without an address, the more accurate one
                    // wins.
                    boolean requestIsEmpty = locationRequest.isAddressEmpty();
                    boolean refreshHasAddress = !isEmpty;
                    // keep the new result only if it adds an address or is more accurate
                    if (!(requestIsEmpty && refreshHasAddress || (requestIsEmpty || refreshHasAddress) && locationRequest.accuracy > refreshLocationRequest.accuracy)) {
                        // Keeping the old request also carries its address state into the check
                        // below.
                        isEmpty = requestIsEmpty;
                        refreshRequest = locationRequest;
                    }
                }
                // Continues when the chosen request still lacks an address, so a later geocoder
                // can fill it, or while another position source remains that could improve it.
                if (isEmpty || hasLocationApi(locationApis)) {
                    location(context, refreshRequest, locationApis);
                } else {
                    // Remembers the winning source as best only if its locationTool matches a
                    // default entry in the operator's list.
                    for (LocationApi locationApi1 : operatorInfo.getLocationApis()) {
                        if (locationApi1.IsDefault == 1 && locationApi1.ApiCode.equals(refreshRequest.locationTool)) {
                            ConfigManager.setBestLocationApi(refreshRequest.locationTool);
                            break;
                        }
                    }
                    loadFinished(true, refreshRequest);
                }
            } else {
                // A good result ends the chain at once, even if regeocode entries remain. A
                // default source is remembered for the next run.
                if (locationApi.IsDefault == 1) {
                    ConfigManager.setBestLocationApi(locationApi.ApiCode);
                }
                loadFinished(true, refreshLocationRequest);
            }
        }
    }

    private void regeocodeFinished(Context context, final LocationRequest locationRequest, final List<LocationApi> locationApis, final LocationApi locationApi) {
        // A geocoder that left the address empty passes the same request on to the next entry.
        if (locationRequest.isAddressEmpty()) {
            location(context, locationRequest, locationApis);
        } else {
            // Only default entries are stored, and the code goes under both regeocode settings.
            if (locationApi.IsDefault == 1) {
                ConfigManager.setBestLocationRegeocodeApi(locationApi.ApiCode);
                ConfigManager.setBestRegeocodeApi(locationApi.ApiCode);
            }
            loadFinished(true, locationRequest);
        }
    }

    private void loadFinished(boolean result, LocationRequest locationRequest) {
        // isLoading is cleared before the listener is called, so the listener can start a new
        // chain from inside its callback.
        isLoading = false;
        if (result) {
            // On success the request is finalised and saved to OperatorInfo before the listener
            // sees it.
            locationRequest.locationFinished();
            operatorInfo.setLocation(locationRequest);
            locationResponseListener.onSuccess(locationRequest);
        } else {
            locationResponseListener.onError(LocationManager.ERROR_SERVICE, MainApplication.getResString(R.string.location_error));
        }
    }
}
