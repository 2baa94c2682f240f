// Stand-in for the Baidu Map SDK's GeoCoder: hands the lookup on to Android's Geocoder; with nothing found it answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder
{
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance()
    {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener)
    {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option)
    {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        try
        {
            // the SDK is not given a Context, so the application's is used
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (option.location != null && context != null && Geocoder.isPresent())
            {
                // This stub runs Android's Geocoder lookup on the calling thread and blocks it
                // until the answer arrives, unlike the Baidu SDK, which sends the request off and
                // returns at once.
                List<Address> addresses = new Geocoder(context).getFromLocation(option.location.latitude, option.location.longitude, 1);
                if (addresses != null && !addresses.isEmpty())
                {
                    Address address = addresses.get(0);
                    result.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName());
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
            }
        }
        catch (Exception e)
        {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        // the answer comes back later on the main thread, as the SDK's does
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
