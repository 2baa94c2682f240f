/*
 * Gets one position from the platform LocationManager. startLocation checks permissions,
 * subscribes every enabled GPS or network provider on the main looper and arms a timeout. The
 * first live fix or the timeout's newest cached fix goes to locationFinish, which isLocationing
 * lets run once per start; it unsubscribes, cancels the timer and reports a LocationRequest, or
 * null, to the listener.
 */
package com.zalmetia.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.MainApplication;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.permission.PermissionManager;

import java.util.Arrays;

/**
 * 系统定位（GPS或网络），坐标转为GCJ-02，超时后使用最近一次的位置
 */
public class AndroidLocationManager extends BaseLocationManager implements LocationListener
{
    /**
     * In milliseconds; the constructor turns zero or a negative value into 10000.
     */
    private final long timeout;
    private final android.location.LocationManager locationManager;
    /**
     * Runs on the main looper, the same thread the location updates are registered on, so the
     * timeout and the fixes never race over isLocationing.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by startLocation and cleared by the first locationFinish, so a later fix or timeout is
     * ignored.
     */
    private boolean isLocationing;
    private final Runnable timeoutRunnable = new Runnable()
    {
        @SuppressLint("MissingPermission")
        @Override
        public void run()
        {
            android.location.Location last = null;
            // getProviders(true) lists only enabled providers; the newest cached fix by getTime
            // wins regardless of accuracy, so a 1-minute-old network fix beats a 5-minute-old GPS
            // fix.
            for (String provider : locationManager.getProviders(true))
            {
                android.location.Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime()))
                {
                    last = location;
                }
            }
            locationFinish(last);
        }
    };

    public AndroidLocationManager(long timeout, LocationLoadedListener locationLoadedListener)
    {
        super(locationLoadedListener);
        this.timeout = timeout <= 0 ? 10000 : timeout;
        // Null when the service is unavailable; startLocation then reports null immediately.
        locationManager = (android.location.LocationManager) MainApplication.getService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startLocation(Context context)
    {
        // When locationManager is null or isGranted is false for the coarse and fine permission
        // list, the listener gets null at once and nothing is registered.
        if (locationManager == null || !PermissionManager.isGranted(context, Arrays.asList(new IPermission[]{PermissionLists.getAccessCoarseLocationPermission(), PermissionLists.getAccessFineLocationPermission()})))
        {
            locationLoadedListener.onLoaded(null);
            return;
        }
        isLocationing = true;
        boolean hasProvider = false;
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER})
        {
            if (locationManager.isProviderEnabled(provider))
            {
                // minTime and minDistance of 0 ask for updates as often as possible; only the
                // first one is used, since locationFinish unsubscribes.
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                hasProvider = true;
            }
        }
        // With no enabled provider the timeout runs with delay 0, so the listener still gets an
        // answer from the cached-fix search.
        timeoutHandler.postDelayed(timeoutRunnable, hasProvider ? timeout : 0);
    }

    @Override
    public void onLocationChanged(android.location.Location location)
    {
        locationFinish(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    private void locationFinish(android.location.Location location)
    {
        if (!isLocationing)
        {
            return;
        }
        isLocationing = false;
        // Both the timer and the subscription are cancelled, so neither fires again for this
        // start.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        locationManager.removeUpdates(this);
        LocationRequest locationRequest = null;
        if (location != null)
        {
            locationRequest = new LocationRequest();
            locationRequest.locationTool = LocationPlatform.Android.name();
            String provider = location.getProvider();
            // Provider names map to "Gps" or "Network", and anything else, such as a fused or
            // passive provider, becomes "Location".
            locationRequest.locationType = android.location.LocationManager.GPS_PROVIDER.equals(provider) ? "Gps"
                    : android.location.LocationManager.NETWORK_PROVIDER.equals(provider) ? "Network" : "Location";
            locationRequest.latitudeWgs84 = location.getLatitude();
            locationRequest.longitudeWgs84 = location.getLongitude();
            // The raw WGS-84 pair is kept next to the converted one; wgs84ToGcj02 returns latitude
            // at index 0 and longitude at index 1, as the assignments read them.
            double[] gcj02 = CoordinateConverter.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
            locationRequest.latitude = gcj02[0];
            locationRequest.longitude = gcj02[1];
            if (location.hasAltitude())
            {
                locationRequest.altitude = location.getAltitude();
            }
            locationRequest.accuracy = location.getAccuracy();
        }
        // Called once per start, with null when no fix was obtained.
        locationLoadedListener.onLoaded(locationRequest);
    }
}
