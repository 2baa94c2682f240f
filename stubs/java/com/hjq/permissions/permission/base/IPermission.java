// Stand-in for XXPermissions' IPermission: one Android permission.
package com.hjq.permissions.permission.base;

public interface IPermission
{
    String getPermissionName();
}
