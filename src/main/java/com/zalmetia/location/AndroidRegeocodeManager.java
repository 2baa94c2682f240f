/*
 * Fills a LocationRequest with address fields from the platform Geocoder. regeocode moves the work
 * to the thread pool and, when isGcj02 is set, first converts the request's coordinates to WGS-84.
 * It then asks for one address and copies that address's non-blank parts into the request. Last,
 * it posts the listener call to the UI thread with the same request object, whether the lookup
 * found an address, found nothing or threw.
 */
package com.zalmetia.location;

import android.location.Address;
import android.location.Geocoder;

import com.zalmetia.MainApplication;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.location.api.LocationPlatform;
import com.zalmetia.location.api.LocationType;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.validation.Validation;

import java.util.List;
import java.util.Locale;

/**
 * 系统Geocoder逆地理编码，在线程池中查询，在主线程回调
 */
public class AndroidRegeocodeManager extends BaseRegeocodeManager
{
    /**
     * 为true时请求坐标是GCJ-02，查询前转为WGS-84
     */
    private final boolean isGcj02;

    public AndroidRegeocodeManager(boolean isGcj02)
    {
        this.isGcj02 = isGcj02;
    }

    @Override
    public void regeocode(LocationRequest locationRequest, int radius, RegeocodeLoadedListener regeocodeLoadedListener)
    {
        // The Geocoder call blocks on I/O, so the whole lookup runs off the calling thread; the
        // request object is changed there and handed back later.
        ThreadUtils.runOnThreadPool(new Runnable()
        {
            @Override
            public void run()
            {
                double latitude = locationRequest.latitude;
                double longitude = locationRequest.longitude;
                if (isGcj02)
                {
                    // The converted WGS-84 pair is stored on the request, so a later regeocode of
                    // the same request reuses it and does not convert again.
                    if (!locationRequest.hasWgs84Location())
                    {
                        double[] location = CoordinateConverter.gcj02ToWgs84(latitude, longitude);
                        locationRequest.latitudeWgs84 = location[0];
                        locationRequest.longitudeWgs84 = location[1];
                    }
                    latitude = locationRequest.latitudeWgs84;
                    longitude = locationRequest.longitudeWgs84;
                }
                try
                {
                    // Asks for at most one result; Locale.CHINA sets the language of the names
                    // that come back.
                    List<Address> addresses = new Geocoder(MainApplication.getApplication(), Locale.CHINA).getFromLocation(latitude, longitude, 1);
                    // With no address the request is left as it was, and the listener still
                    // receives it below.
                    if (addresses != null && !addresses.isEmpty())
                    {
                        Address address = addresses.get(0);
                        // The tool and type are marked only when an address came back; on a miss
                        // they keep whatever values they had.
                        locationRequest.addLocationTool(LocationPlatform.AndroidRegeocode.name());
                        locationRequest.locationType = LocationType.Regeocode.name();
                        // Each part overwrites the request only when it is non-blank, so values
                        // already in the request survive an address that lacks that part.
                        if (!Validation.isBlank(address.getCountryName()))
                        {
                            locationRequest.country = address.getCountryName();
                        }
                        if (!Validation.isBlank(address.getAdminArea()))
                        {
                            locationRequest.province = address.getAdminArea();
                        }
                        if (!Validation.isBlank(address.getLocality()))
                        {
                            locationRequest.city = address.getLocality();
                        }
                        if (!Validation.isBlank(address.getSubLocality()))
                        {
                            locationRequest.district = address.getSubLocality();
                        }
                        if (!Validation.isBlank(address.getThoroughfare()))
                        {
                            locationRequest.street = address.getThoroughfare();
                        }
                        if (!Validation.isBlank(address.getSubThoroughfare()))
                        {
                            locationRequest.streetNum = address.getSubThoroughfare();
                        }
                        if (!Validation.isBlank(address.getFeatureName()))
                        {
                            locationRequest.name = address.getFeatureName();
                        }
                    }
                }
                catch (Throwable ignored)
                {
                }
                // Reached on every path, including a thrown Geocoder error, so the listener is
                // called once per regeocode and always on the UI thread.
                ThreadUtils.runOnUIThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        regeocodeLoadedListener.onLoaded(locationRequest);
                    }
                });
            }
        });
    }
}
