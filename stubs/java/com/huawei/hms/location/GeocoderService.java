// Stand-in for Huawei HMS Location's GeocoderService: hands the lookup on to Android's Geocoder; nothing found gives an empty list.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocoderService
{
    private final Context context;
    private final Locale locale;

    GeocoderService(Context context, Locale locale)
    {
        this.context = context.getApplicationContext();
        this.locale = locale;
    }

    /**
     * The lookup runs on the calling thread through Android's Geocoder, so the task is already
     * done on return. HMS Location answers from its own service asynchronously.
     */
    public Task<List<HWLocation>> getFromLocation(GetFromLocationRequest request)
    {
        TaskCompletionSource<List<HWLocation>> source = new TaskCompletionSource<>();
        try
        {
            List<HWLocation> results = new ArrayList<>();
            if (Geocoder.isPresent())
            {
                List<Address> addresses = new Geocoder(context, locale).getFromLocation(request.latitude, request.longitude, request.maxResults);
                for (Address address : addresses == null ? new ArrayList<Address>() : addresses)
                {
                    HWLocation location = new HWLocation(null, address.getLatitude(), address.getLongitude(), 0, 0);
                    location.setAddress(address.getCountryName(), address.getAdminArea(), address.getLocality(),
                            address.getSubLocality(), address.getThoroughfare(), address.getFeatureName());
                    results.add(location);
                }
            }
            source.setResult(results);
        }
        catch (Exception e)
        {
            source.setException(e);
        }
        return source.getTask();
    }
}
