/*
 * Gets one location fix from the HMS fused location client and turns it into a LocationRequest
 * with address fields for the listener held by BaseLocationManager. startLocation first checks the
 * location settings. location() then checks the coarse and fine permissions, requests updates on
 * the main looper and arms a timeout. The location callback, the request failure listener, the
 * timeout runnable and each early exit all end in locationFinish. The isLocationing flag lets only
 * the first of these reach the listener, and any failure delivers a null request.
 */
package com.zalmetia.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.SettingsClient;
import com.zalmetia.MainApplication;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.validation.Validation;

import java.util.Arrays;
import java.util.List;

public class HuaWeiLocationManager extends BaseLocationManager {
    private final long timeout;
    private final FusedLocationProviderClient locationClient;
    private final SettingsClient settingsClient;
    private final LocationRequest huaWeiLocationRequest;
    private final LocationCallback locationCallback;

    /**
     * True from startLocation until the first locationFinish, so the callback, the failure
     * listener and the timeout cannot each deliver a result.
     */
    private boolean isLocationing;
    private final Handler timeoutHandler = new Handler();
    /**
     * Fires when no fix has arrived in time and reports failure through the same single-delivery
     * path.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            locationFinish(null);
        }
    };

    public HuaWeiLocationManager(long timeout, LocationLoadedListener locationLoadedListener) {
        super(locationLoadedListener);
        // Zero or negative falls back to 10000 ms for postDelayed; e.g. a timeout of 0 means the
        // listener gets null ten seconds after updates start if no fix came.
        this.timeout = timeout <= 0 ? 10000 : timeout;
        locationClient = LocationServices.getFusedLocationProviderClient(MainApplication.getApplication());
        settingsClient = LocationServices.getSettingsClient(MainApplication.getApplication());
        huaWeiLocationRequest = new LocationRequest();
        huaWeiLocationRequest.setPriority(100);
        // Asks for a single update with address data, in the coordinate type and language set
        // below. The same request object is also passed to the settings check.
        huaWeiLocationRequest.setNumUpdates(1);
        huaWeiLocationRequest.setNeedAddress(true);
        huaWeiLocationRequest.setCoordinateType(1);
        huaWeiLocationRequest.setLanguage("zh");

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result and an empty location list both count as a failed fix.
                if (locationResult == null) {
                    locationFinish(null);
                    return;
                }
                List<HWLocation> locations = locationResult.getHWLocationList();
                if (locations == null || locations.isEmpty()) {
                    locationFinish(null);
                    return;
                }
                // Takes the last entry of the list.
                HWLocation location = locations.get(locations.size() - 1);
                com.zalmetia.http.request.LocationRequest locationRequest = new com.zalmetia.http.request.LocationRequest();
                locationRequest.locationTool = LocationPlatform.HuaWei.name();
                // Maps the provider string to a type label; null and unrecognised providers both
                // become "Location".
                String provider = location.getProvider();
                if (provider == null) {
                    locationRequest.locationType = "Location";
                } else if (provider.equals("network")) {
                    locationRequest.locationType = "Network";
                } else if (provider.equals("gps")) {
                    locationRequest.locationType = "Gps";
                } else if (provider.equals("fused")) {
                    locationRequest.locationType = "Fused";
                } else if (provider.equals("passive")) {
                    locationRequest.locationType = "Passive";
                } else {
                    locationRequest.locationType = "Location";
                }
                locationRequest.latitude = location.getLatitude();
                locationRequest.longitude = location.getLongitude();
                // An altitude of exactly 0 is treated as absent, so the field keeps its default.
                if (location.getAltitude() != 0) {
                    locationRequest.altitude = location.getAltitude();
                }
                locationRequest.accuracy = location.getAccuracy();
                // Address parts are copied only when not blank. If HMS returned no address the
                // request stays address-empty, which LocationManager checks to decide whether to
                // try further sources.
                if (!Validation.isBlank(location.getCountryName())) {
                    locationRequest.country = location.getCountryName();
                }
                if (!Validation.isBlank(location.getState())) {
                    locationRequest.province = location.getState();
                }
                if (!Validation.isBlank(location.getCity())) {
                    locationRequest.city = location.getCity();
                }
                if (!Validation.isBlank(location.getCounty())) {
                    locationRequest.district = location.getCounty();
                }
                if (!Validation.isBlank(location.getStreet())) {
                    locationRequest.street = location.getStreet();
                }
                if (!Validation.isBlank(location.getFeatureName())) {
                    locationRequest.name = location.getFeatureName();
                }
                locationFinish(locationRequest);
            }
        };
    }

    @Override
    public void startLocation(Context context) {
        // Clears any timeout left from an earlier run before this run is marked active.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        isLocationing = true;
        // The settings check only acts as a gate. A response that says location is unusable ends
        // the run with null, but a failed check still goes on to the permission check.
        settingsClient.checkLocationSettings(new LocationSettingsRequest.Builder()
                        .addLocationRequest(huaWeiLocationRequest).build())
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        if (locationSettingsResponse.getLocationSettingsStates().isLocationUsable()) {
                            location(context);
                        } else {
                            locationFinish(null);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        location(context);
                    }
                });
    }

    private void location(Context context) {
        List<IPermission> permissions = Arrays.asList(PermissionLists.getAccessCoarseLocationPermission(), PermissionLists.getAccessFineLocationPermission());//模糊定位权限//精确定位权限
        // Permissions are only checked here, never requested; if PermissionManager.isGranted says
        // no, the run ends with null at once.
        if (PermissionManager.isGranted(context, permissions)) {
            // Updates arrive on the main looper; if the request itself fails, null is reported
            // through locationFinish.
            locationClient.requestLocationUpdates(huaWeiLocationRequest, locationCallback, Looper.getMainLooper())
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            locationFinish(null);
                        }
                    });
            // Posts the timeout only while this run is still open, because once locationFinish has
            // run there is nothing left for the timeout to end.
            if (isLocationing) {
                timeoutHandler.postDelayed(timeoutRunnable, timeout);
            }
            return;
        }
        locationFinish(null);
    }

    private void locationFinish(com.zalmetia.http.request.LocationRequest locationRequest) {
        // Only the first call of a run gets through. It cancels the timeout and the update request
        // before it hands the result, possibly null, to the listener, so later callbacks do
        // nothing.
        if (isLocationing) {
            isLocationing = false;
            timeoutHandler.removeCallbacks(timeoutRunnable);
            locationClient.removeLocationUpdates(locationCallback);
            locationLoadedListener.onLoaded(locationRequest);
        }
    }
}
