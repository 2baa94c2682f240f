// Stand-in for the Baidu Location SDK's LocationClient: answers with Android's last known location, or null when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient
{
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        listeners.add(listener);
    }

    public void start()
    {
        started = true;
        requestLocation();
    }

    public void stop()
    {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted()
    {
        return started;
    }

    public int requestLocation()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Reads Android's cached last known fix once per request instead of taking a fresh
                // fix, and never repeats at a scan interval as the Baidu client can.
                Location fix = lastKnownLocation();
                BDLocation location = fix == null ? null : new BDLocation(fix.getLatitude(), fix.getLongitude(),
                        LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
                for (BDLocationListener listener : new ArrayList<>(listeners))
                {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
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
