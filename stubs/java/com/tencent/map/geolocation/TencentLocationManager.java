// Stand-in for the Tencent Location SDK's TencentLocationManager: answers with Android's last known location (no address), or error 404 when there is none.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TencentLocationManager
{
    private static TencentLocationManager instance;
    private final Context context;
    private Handler handler;

    private TencentLocationManager(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /**
     * The type is ignored here, so positions are always Android's own, which are WGS-84, while the
     * SDK converts fixes to the coordinate type that was set.
     */
    public void setCoordinateType(int coordinateType)
    {
    }

    /**
     * The SDK gets a fresh fix, but this stub answers with the newest last known fix of any
     * enabled provider, which may be old.
     */
    public int requestSingleFreshLocation(final TencentLocationRequest request, final TencentLocationListener listener, Looper looper)
    {
        handler = new Handler(looper);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Location fix = lastKnownLocation(request.isAllowGPS());
                if (fix == null)
                {
                    listener.onLocationChanged(null, 404, "no location");
                }
                else
                {
                    listener.onLocationChanged(new Fix(fix), 0, "OK");
                }
            }
        });
        return 0;
    }

    /**
     * The listener is ignored here, unlike the SDK, which stops that listener only. Every callback
     * still waiting on the handler of the latest request is dropped, and callbacks posted by
     * earlier requests on another looper are not.
     */
    public void removeUpdates(TencentLocationListener listener)
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private Location lastKnownLocation(boolean allowGps)
    {
        Location best = null;
        try
        {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true))
            {
                Location location = allowGps || !LocationManager.GPS_PROVIDER.equals(provider) ? manager.getLastKnownLocation(provider) : null;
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

    // an Android fix as the SDK's location; Android gives no address parts
    private static class Fix implements TencentLocation
    {
        private final Location location;

        Fix(Location location)
        {
            this.location = location;
        }

        public String getSourceProvider()
        {
            return location.getProvider();
        }

        public double getLatitude()
        {
            return location.getLatitude();
        }

        public double getLongitude()
        {
            return location.getLongitude();
        }

        public double getAltitude()
        {
            return location.getAltitude();
        }

        public float getAccuracy()
        {
            return location.getAccuracy();
        }

        public String getNation()
        {
            return null;
        }

        public String getProvince()
        {
            return null;
        }

        public String getCity()
        {
            return null;
        }

        public String getDistrict()
        {
            return null;
        }

        public String getTown()
        {
            return null;
        }

        public String getStreet()
        {
            return null;
        }

        public String getStreetNo()
        {
            return null;
        }

        public String getVillage()
        {
            return null;
        }

        public String getName()
        {
            return null;
        }

        public List<TencentPoi> getPoiList()
        {
            return Collections.emptyList();
        }
    }
}
