/*
 * Shows dialogs only when their context resolves to an Activity that ActivityStateHelper reports
 * as valid, and returns whether showing happened. Both safeShow overloads run the same steps in
 * order: reject null, check the context through isContextValid, then show inside a try that turns
 * any Throwable into a logged false. A context with no Activity beneath its wrappers is rejected.
 */
package com.hihonor.adsdk.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import com.hihonor.adsdk.common.log.Logger;

public class SafeAlertDialogUtil {
    private static final String TAG = "SafeAlertDialogUtil";

    /**
     * 检查Context是否有效
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            Logger.w(TAG, "context is null");
            return false;
        }
        // Dialog contexts are often wrappers around the Activity, so the wrapper chain is
        // unwrapped before the validity check.
        final Activity activity = findActivity(context);
        if (activity != null) {
            return ActivityStateHelper.isActivityValid(activity);
        }
        Logger.w(TAG, "context is not activity");
        return false;
    }

    /**
     * 安全显示AlertDialog，带Context检查
     */
    public static boolean safeShow(AlertDialog dialog) {
        if (dialog == null) {
            Logger.w(TAG, "AlertDialog is null, cannot show");
            return false;
        }
        
        // The host is checked first, so an invalid context returns false without calling show.
        if (!isContextValid(dialog.getContext())) {
            Logger.w(TAG, "Context is not valid," + dialog.getClass().getName() + " cannot show");
            return false;
        }
        
        try {
            dialog.show();
            Logger.i(TAG, "AlertDialog shown successfully");
            return true;
        } catch (Throwable throwable) {
            Logger.e(TAG, dialog.getClass().getName() + "show failed, reason:" + throwable.getMessage());
            return false;
        }
    }

    /**
     * 安全显示Dialog（非AlertDialog），带Context检查
     */
    public static boolean safeShow(android.app.Dialog dialog) {
        if (dialog == null) {
            Logger.w(TAG, "Dialog is null, cannot show");
            return false;
        }
        
        if (!isContextValid(dialog.getContext())) {
            Logger.w(TAG, "Context is not valid,"+ dialog.getClass().getName() + "cannot show");
            return false;
        }
        
        try {
            dialog.show();
            Logger.i(TAG, "Dialog shown successfully");
            return true;
        } catch (Throwable throwable) {
            Logger.e(TAG, dialog.getClass().getName() + "show failed, reason:" + throwable.getMessage());
            return false;
        }
    }

    /**
     * 查找Activity
     */
    private static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // The recursion stops at the first non-wrapper base, and a null base yields null because
        // instanceof is false.
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
