/*
 * Describes one permission request for the UI: the action and permission texts fill the popup,
 * dialog and toast strings, and two flags choose the feedback on denial.
 */
package com.zalmetia.permission;

/**
 * 权限申请的说明信息
 */
public class PermissionParam {

    /**
     * 权限行为
     */
    public String action;

    /**
     * 权限
     */
    public String permission;

    /**
     * 拒绝权限时，是否显示弹窗提示用户前往设置界面打开权限
     */
    public boolean isDeniedDialog;

    /**
     * 拒绝权限时，是否显示 Toast 短提示
     */
    public boolean isDeniedTip = true;

    /**
     * This constructor keeps isDeniedTip at its default of true, so a toast appears on denial
     * unless the dialog is shown instead.
     */
    public PermissionParam(String action, String permission, boolean isDeniedDialog) {
        this.action = action;
        this.permission = permission;
        this.isDeniedDialog = isDeniedDialog;
    }

    public PermissionParam(String action, String permission, boolean isDeniedDialog, boolean isDeniedTip) {
        this.action = action;
        this.permission = permission;
        this.isDeniedDialog = isDeniedDialog;
        this.isDeniedTip = isDeniedTip;
    }
}
