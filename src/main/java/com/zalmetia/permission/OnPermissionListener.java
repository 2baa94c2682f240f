package com.zalmetia.permission;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * 权限监听
 */
public interface OnPermissionListener {

    /**
     * 授予权限
     */
    void onGranted();

    /**
     * 拒绝权限
     *
     * @param permissions 权限集合
     * @param doNotAsk    用户是否勾选不再询问
     */
    void onDenied(List<IPermission> permissions, boolean doNotAsk);
}
