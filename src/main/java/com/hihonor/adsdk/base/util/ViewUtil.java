/*
 * Finds views relative to an ad's view tree. findAdViewAncestor returns the whole root view for
 * ads of type 4. For other ads it walks up from the target view, the target included, to the first
 * BaseAdView, and returns null when a non-View parent or the top of the tree is reached first.
 * getParentViewGroup returns a view's direct parent only when that parent is a ViewGroup.
 */
package com.hihonor.adsdk.base.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.base.BaseAdView;
import com.hihonor.adsdk.common.log.Logger;

/**
 * view工具类
 *
 */
public class ViewUtil {

    private static final String TAG = "ViewUtil";

    /**
     * 广告实例查询
     *
     * @param targetView targetView
     * @param baseAd     baseAd
     * @return View
     */
    public static View findAdViewAncestor(View targetView, BaseAd baseAd) {
        if (baseAd == null) {
            Logger.warn(TAG, "baseAd is null");
            return null;
        }
        // Type 4 ads skip the BaseAdView search and use the root of the target's window.
        if (baseAd.getAdType() == 4) {
            return getRewardRootView(targetView);
        }

        while (targetView != null) {
            Logger.debug(TAG, (Object) ("current view is " + targetView));
            if (targetView instanceof BaseAdView) {
                return targetView;
            }
            ViewParent viewParent = targetView.getParent();
            // The walk stops at the first parent that is not a View, such as the ViewRootImpl at
            // the top of an attached tree, or null for a detached view.
            if (viewParent instanceof View) {
                targetView = (View) viewParent;
            } else {
                return null;
            }
        }
        return null;
    }

    private static View getRewardRootView(View targetView) {
        Logger.debug(TAG, (Object) ("reward targetView is " + targetView));
        if (targetView != null) {
            return targetView.getRootView();
        }
        return null;
    }

    /**
     * 父容器查询
     *
     * @param view view
     * @return ViewGroup
     */
    public static ViewGroup getParentViewGroup(View view) {
        if (view == null) {
            return null;
        }

        // Returns null for a detached view and for a view whose parent is not a ViewGroup.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            return (ViewGroup) parent;
        }

        return null;
    }

}
