// Stand-in for XXPermissions: hands on to Android's own permission check and request, and answers from Android's permission state.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions
{
    private final Activity activity;
    private final List<IPermission> permissions = new ArrayList<>();
    private OnPermissionDescription description;

    private XXPermissions(Activity activity)
    {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity)
    {
        return new XXPermissions(activity);
    }

    public XXPermissions permissions(List<IPermission> permissions)
    {
        this.permissions.addAll(permissions);
        return this;
    }

    public XXPermissions description(OnPermissionDescription description)
    {
        this.description = description;
        return this;
    }

    /**
     * Every permission goes to Android's runtime request, and the answer always comes from
     * Android's current state. XXPermissions itself sends special permissions, such as overlay or
     * all-files access, to their own settings pages.
     */
    public void request(final OnPermissionCallback callback)
    {
        final List<IPermission> denied = filter(activity, permissions, false);
        if (denied.isEmpty())
        {
            callback.onPermissionResult(new ArrayList<>(permissions), denied);
            return;
        }
        Runnable requestCallback = new Runnable()
        {
            @Override
            public void run()
            {
                if (description != null)
                {
                    description.onRequestPermissionStart(activity, denied);
                }
                String[] names = new String[denied.size()];
                for (int i = 0; i < names.length; i++)
                {
                    names[i] = denied.get(i).getPermissionName();
                }
                RequestFragment fragment = new RequestFragment();
                fragment.names = names;
                fragment.onResult = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (description != null)
                        {
                            description.onRequestPermissionEnd(activity, denied);
                        }
                        answer(callback);
                    }
                };
                activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
            }
        };
        Runnable cancelCallback = new Runnable()
        {
            @Override
            public void run()
            {
                answer(callback);
            }
        };
        if (description != null)
        {
            description.askWhetherRequestPermission(activity, denied, requestCallback, cancelCallback);
        }
        else
        {
            requestCallback.run();
        }
    }

    private void answer(OnPermissionCallback callback)
    {
        callback.onPermissionResult(filter(activity, permissions, true), filter(activity, permissions, false));
    }

    private static List<IPermission> filter(Context context, List<IPermission> permissions, boolean granted)
    {
        List<IPermission> list = new ArrayList<>();
        for (IPermission permission : permissions)
        {
            if ((ContextCompat.checkSelfPermission(context, permission.getPermissionName()) == PackageManager.PERMISSION_GRANTED) == granted)
            {
                list.add(permission);
            }
        }
        return list;
    }

    public static boolean isGrantedPermissions(Context context, List<IPermission> permissions)
    {
        return filter(context, permissions, false).isEmpty();
    }

    /**
     * Denied, and Android will not ask again (only meaningful after a request).
     */
    public static boolean isDoNotAskAgainPermission(Activity activity, IPermission permission)
    {
        String name = permission.getPermissionName();
        return ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
    }

    public static void startPermissionActivity(Context context)
    {
        Intent intent = settingsIntent(context);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The permissions are ignored, so the app's details page always opens. XXPermissions picks the
     * settings page that fits the permissions given.
     */
    public static void startPermissionActivity(Context context, List<IPermission> permissions)
    {
        startPermissionActivity(context);
    }

    public static void startPermissionActivity(Activity activity, List<IPermission> permissions, int requestCode)
    {
        activity.startActivityForResult(settingsIntent(activity), requestCode);
    }

    private static Intent settingsIntent(Context context)
    {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    /**
     * A fragment without a view that asks Android and hears its answer.
     */
    public static final class RequestFragment extends Fragment
    {
        String[] names;
        Runnable onResult;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            if (names == null)
            {
                // recreated by the system without its request: nothing to do
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(names, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (onResult != null)
            {
                onResult.run();
            }
        }
    }
}
