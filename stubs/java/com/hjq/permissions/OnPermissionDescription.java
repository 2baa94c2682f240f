// Stand-in for XXPermissions' OnPermissionDescription: what the user is told around a permission request.
package com.hjq.permissions;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionDescription
{
    void askWhetherRequestPermission(Activity activity, List<IPermission> permissions, Runnable requestCallback, Runnable cancelCallback);

    void onRequestPermissionStart(Activity activity, List<IPermission> permissions);

    void onRequestPermissionEnd(Activity activity, List<IPermission> permissions);
}
