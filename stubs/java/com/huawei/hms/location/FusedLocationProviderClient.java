// Stand-in for Huawei HMS Location's FusedLocationProviderClient: delivers Android's last known location (no address), or an empty result when there is none.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderClient
{
    private final Context context;
    private final List<LocationCallback> callbacks = new ArrayList<>();

    FusedLocationProviderClient(Context context)
    {
        this.context = context.getApplicationContext();
    }

    /**
     * Posts exactly one update, built from Android's last known fix, and ignores the request's
     * settings. HMS Location instead gets fresh fixes on the schedule the request sets, until
     * removeLocationUpdates. An update whose fix was missing arrives here with an empty list.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper)
    {
        callbacks.add(callback);
        new Handler(looper).post(new Runnable()
        {
            @Override
            public void run()
            {
                // removed meanwhile: no update
                if (!callbacks.contains(callback))
                {
                    return;
                }
                List<HWLocation> locations = new ArrayList<>();
                Location fix = lastKnownLocation();
                if (fix != null)
                {
                    locations.add(new HWLocation(fix.getProvider(), fix.getLatitude(), fix.getLongitude(), fix.getAltitude(), fix.getAccuracy()));
                }
                callback.onLocationResult(new LocationResult(locations));
            }
        });
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback)
    {
        callbacks.remove(callback);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private Location lastKnownLocation()
    {
        Location best = null;
        try
        {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true))
            {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime()))
                {
                    best = location;
                }
            }
        }
        catch (SecurityException e)
        {
            // no location permission: nothing found
        }
        return best;
    }
}
