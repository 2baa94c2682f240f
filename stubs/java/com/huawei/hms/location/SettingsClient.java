// Stand-in for Huawei HMS Location's SettingsClient: location is usable when Android's GPS or network provider is switched on.
package com.huawei.hms.location;

import android.content.Context;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class SettingsClient
{
    private final Context context;

    SettingsClient(Context context)
    {
        this.context = context.getApplicationContext();
    }

    /**
     * The task always succeeds here, even when both providers are off. HMS Location fails it when
     * the settings fall short of the request.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request)
    {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean usable = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        source.setResult(new LocationSettingsResponse(new LocationSettingsStates(usable)));
        return source.getTask();
    }
}
