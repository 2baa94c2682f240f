/*
 * Fills the address fields of a LocationRequest by reverse geocoding its coordinates with the HMS
 * geocoder service. regeocode picks the coordinates and calls the geocoder on a thread pool. It
 * then hands the same request object back to the listener on the UI thread, whether it was changed
 * or not and on success and failure alike. When isGcj02 is set, the stored latitude and longitude
 * are taken as GCJ-02 and converted to WGS-84 first, and the converted pair is cached on the
 * request.
 */
package com.zalmetia.location;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.GetFromLocationRequest;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationServices;
import com.zalmetia.MainApplication;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.location.api.LocationType;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.validation.Validation;

import java.util.List;
import java.util.Locale;

public class HuaWeiRegeocodeManager extends BaseRegeocodeManager {
    /**
     * When true, the request's main coordinates are treated as GCJ-02 and the geocoder gets WGS-84
     * values. When false, they are passed on unchanged.
     */
    private final boolean isGcj02;

    public HuaWeiRegeocodeManager(boolean isGcj02) {
        this.isGcj02 = isGcj02;
    }

    @Override
    public void regeocode(LocationRequest locationRequest, int radius, RegeocodeLoadedListener regeocodeLoadedListener) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                double latitude;
                double longitude;
                if (isGcj02) {
                    // Reuses WGS-84 coordinates already stored on the request. Otherwise it
                    // converts once and writes the pair back, so a later regeocode of the same
                    // request skips the conversion.
                    if (locationRequest.hasWgs84Location()) {
                        latitude = locationRequest.latitudeWgs84;
                        longitude = locationRequest.longitudeWgs84;
                    } else {
                        double[] location = CoordinateConverter.gcj02ToWgs84(locationRequest.latitude, locationRequest.longitude);
                        locationRequest.latitudeWgs84 = latitude = location[0];
                        locationRequest.longitudeWgs84 = longitude = location[1];
                    }
                } else {
                    latitude = locationRequest.latitude;
                    longitude = locationRequest.longitude;
                }
                // Asks for at most one result, using Locale.CHINA as the locale for the returned
                // address parts.
                LocationServices.getGeocoderService(MainApplication.getApplication(), Locale.CHINA)
                        .getFromLocation(new GetFromLocationRequest(latitude, longitude, 1))
                        .addOnSuccessListener(new OnSuccessListener<List<HWLocation>>() {
                            @Override
                            public void onSuccess(List<HWLocation> results) {
                                // Only a non-empty result adds HuaWeiRegeocode as a tool, marks
                                // the type as Regeocode and updates fields. Blank parts keep
                                // whatever values the request already had.
                                if (results != null && !results.isEmpty()) {
                                    locationRequest.addLocationTool(LocationPlatform.HuaWeiRegeocode.name());
                                    locationRequest.locationType = LocationType.Regeocode.name();
                                    HWLocation location = results.get(0);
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
                                }
                                // The listener gets the request on the UI thread even when nothing
                                // was found, so the caller must judge by its fields, e.g.
                                // isAddressEmpty in LocationManager.
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        regeocodeLoadedListener.onLoaded(locationRequest);
                                    }
                                });
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // A failed lookup returns the request unchanged, apart from any
                                // WGS-84 pair cached above.
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        regeocodeLoadedListener.onLoaded(locationRequest);
                                    }
                                });
                            }
                        });
            }
        });
    }
}
