/*
 * Null-guarded helpers that change a View's layout params, visibility, text and parent. Each
 * layout-param method fetches the view's current params and changes them in place, either directly
 * or through the given consumer. It then passes the same object back through setLayoutParams so
 * the change takes effect. When the view, consumer or params are missing, or the params have the
 * wrong type, it logs and returns without touching the view.
 */
package com.hihonor.adsdk.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.hihonor.adsdk.common.log.Logger;

public final class ViewUtils {
    private static final String TAG = "ViewUtils";

    public static void updateLayoutParams(View view, ValueConsumer<ViewGroup.LayoutParams> valueConsumer) {
        Logger.info(TAG, "Call update layout params.");
        if (view == null || valueConsumer == null) {
            Logger.error(TAG, "Target view or consumer is null!");
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            Logger.warn(TAG, "Layout parameters are null! Unable to update layout params.");
            return;
        }
        valueConsumer.accept(layoutParams);
        // Handing the edited object back makes the view request a new layout; editing the params
        // alone does not.
        view.setLayoutParams(layoutParams);
    }

    public static void updateMargins(View view, ValueConsumer<ViewGroup.MarginLayoutParams> valueConsumer) {
        Logger.info(TAG, "Call update margin.");
        if (view == null || valueConsumer == null) {
            Logger.error(TAG, "Target view or consumer is null!");
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // instanceof is also false for null, so missing params and plain LayoutParams both take
        // this branch and the consumer is never called.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            Logger.warn(TAG, "Layout parameters are not of type MarginLayoutParams! Unable to update margin.");
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        valueConsumer.accept(marginLayoutParams);
        view.setLayoutParams(marginLayoutParams);
    }

    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * height is in pixels and written as is, so constants such as MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2) pass straight through.
     */
    public static void setHeight(View view, int height) {
        Logger.info(TAG, "Call set view height = " + height + "px.");
        if (view == null) {
            Logger.error(TAG, "Target view is null!");
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            Logger.warn(TAG, "Layout parameters are null! Unable to set height.");
            return;
        }
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void setWidth(View view, int width) {
        Logger.info(TAG, "Call set view width = " + width + "px.");
        if (view == null) {
            Logger.error(TAG, "Target view is null!");
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            Logger.warn(TAG, "Layout parameters are null! Unable to set width.");
            return;
        }
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    public static void setVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? 0 : 8);
    }

    public static void setText(TextView textView, CharSequence charSequence) {
        if (textView == null) {
            return;
        }
        textView.setText(charSequence);
    }

    public static boolean isRtl(View view) {
        // 1 is View.LAYOUT_DIRECTION_RTL; there is no null check here, so view must be non-null.
        return view.getLayoutDirection() == 1;
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove a child; a detached view or any other ViewParent is
        // left as is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
