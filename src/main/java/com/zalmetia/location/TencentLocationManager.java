/*
 * Gets one fresh device location through the Tencent location SDK and converts it into a
 * LocationRequest for the LocationLoadedListener held by BaseLocationManager. The constructor
 * takes the SDK's shared manager and builds a request. startLocation checks location permissions
 * and asks for a single update on the main looper. onLocationChanged, the SDK callback, stops
 * updates and then maps the fix, its provider and its address parts. A missing permission, a
 * non-zero request return and a non-zero callback code are each reported to the listener as null.
 */
package com.zalmetia.location;

import android.content.Context;
import android.os.Looper;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.MainApplication;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.validation.Validation;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.Arrays;
import java.util.List;

public class TencentLocationManager extends BaseLocationManager implements TencentLocationListener {
    private com.tencent.map.geolocation.TencentLocationManager locationManager;
    private TencentLocationRequest tencentLocationRequest;
    /**
     * Maximum POI distance for naming a nearby POI when the direction test in onLocationChanged
     * does not apply.
     */
    private int radius;

    public TencentLocationManager(int radius, LocationLoadedListener locationLoadedListener) {
        super(locationLoadedListener);
        init(radius);
    }

    private void init(int radius) {
        this.radius = radius;
        // The manager is obtained with the application context, not the context later passed to
        // startLocation.
        locationManager = com.tencent.map.geolocation.TencentLocationManager.getInstance(MainApplication.getApplication());
        locationManager.setCoordinateType(1);
        tencentLocationRequest = TencentLocationRequest.create()
                .setLocMode(10)
                .setRequestLevel(4)
                .setFirstLocationNeedAddress(true)
                .setAllowBLE(true)
                .setAllowGPS(true);
    }

    @Override
    public void startLocation(Context context) {
        // Coarse and fine location permissions are checked together. If the check fails, no
        // request is made and null is reported.
        if (PermissionManager.isGranted(context, Arrays.asList(new IPermission[]{PermissionLists.getAccessCoarseLocationPermission(), PermissionLists.getAccessFineLocationPermission()}))) {
            int error = locationManager.requestSingleFreshLocation(tencentLocationRequest, this, Looper.getMainLooper());
            // A non-zero return from the single-location request is treated as failure and
            // reported as null.
            if (error != 0) {
                locationLoadedListener.onLoaded(null);
            }
        } else {
            locationLoadedListener.onLoaded(null);
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int i, String s) {
        // Updates are removed before anything else, on success and failure alike, so this object
        // stops receiving locations.
        locationManager.removeUpdates(this);
        // Only code 0 is treated as a usable fix. Any other code yields null.
        if (i == 0) {
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.locationTool = LocationPlatform.Tencent.name();
            String sourceProvider = location.getSourceProvider();
            // Provider names map to labels: wifi to WiFi, cell to Cell, gps to Gps and beidou to
            // BeiDou. A null or any other name falls back to Location.
            if (sourceProvider == null) {
                locationRequest.locationType = "Location";
            } else if (sourceProvider.equals("wifi")) {
                locationRequest.locationType = "WiFi";
            } else if (sourceProvider.equals("cell")) {
                locationRequest.locationType = "Cell";
            } else if (sourceProvider.equals("gps")) {
                locationRequest.locationType = "Gps";
            } else if (sourceProvider.equals("beidou")) {
                locationRequest.locationType = "BeiDou";
            } else {
                locationRequest.locationType = "Location";
            }
            locationRequest.latitude = location.getLatitude();
            locationRequest.longitude = location.getLongitude();
            // An altitude of exactly 0 is left unset, so the request keeps its own default.
            if (location.getAltitude() != 0) {
                locationRequest.altitude = location.getAltitude();
            }
            locationRequest.accuracy = location.getAccuracy();
            // Each address part is copied only when it is non-blank and is not the text Unknown in
            // any letter case. A missing part stays unset instead of holding a placeholder.
            if (!Validation.isBlank(location.getNation()) && !"Unknown".equalsIgnoreCase(location.getNation())) {
                locationRequest.country = location.getNation();
            }
            if (!Validation.isBlank(location.getProvince()) && !"Unknown".equalsIgnoreCase(location.getProvince())) {
                locationRequest.province = location.getProvince();
            }
            if (!Validation.isBlank(location.getCity()) && !"Unknown".equalsIgnoreCase(location.getCity())) {
                locationRequest.city = location.getCity();
            }
            if (!Validation.isBlank(location.getDistrict()) && !"Unknown".equalsIgnoreCase(location.getDistrict())) {
                locationRequest.district = location.getDistrict();
            }
            if (!Validation.isBlank(location.getTown()) && !"Unknown".equalsIgnoreCase(location.getTown())) {
                locationRequest.town = location.getTown();
            }
            if (!Validation.isBlank(location.getStreet()) && !"Unknown".equalsIgnoreCase(location.getStreet())) {
                locationRequest.street = location.getStreet();
                // A street number is kept only together with an accepted street, and
                // getValidStreetNum is passed both values.
                if (!Validation.isBlank(location.getStreetNo()) && !"Unknown".equalsIgnoreCase(location.getStreetNo())) {
                    locationRequest.streetNum = locationRequest.getValidStreetNum(location.getStreet(), location.getStreetNo());
                }
            }
            if (!Validation.isBlank(location.getVillage()) && !"Unknown".equalsIgnoreCase(location.getVillage())) {
                locationRequest.village = location.getVillage();
            }
            List<TencentPoi> pois = location.getPoiList();
            if (pois != null && !pois.isEmpty()) {
                // Only the first POI is considered. When its direction is the literal 内, its name
                // becomes both poiName and locationDescribe whatever its distance. Otherwise it
                // becomes poiName only within radius: with radius 100, a distance of 80 passes and
                // 150 does not.
                TencentPoi poi = pois.get(0);
                if ("内".equals(poi.getDirection())) {
                    locationRequest.poiName = poi.getName();
                    locationRequest.locationDescribe = poi.getName();
                }
                else if (poi.getDistance() <= radius) {
                    locationRequest.poiName = poi.getName();
                }
            }
            if (!Validation.isBlank(location.getName()) && !"Unknown".equalsIgnoreCase(location.getName())) {
                locationRequest.name = location.getName();
            }
            locationLoadedListener.onLoaded(locationRequest);
        } else {
            locationLoadedListener.onLoaded(null);
        }
    }

    /**
     * Status changes are ignored; only onLocationChanged produces a result.
     */
    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }
}
