/*
 * Loads a drawable resource through AppCompatResources and turns any exception into a logged
 * warning and a null result, so callers only have to check for null.
 */
package com.hihonor.adsdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.adsdk.common.log.Logger;

public class DrawableUtils {
    private static final String TAG = "DrawableUtils";

    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = null;
        try {
            drawable = AppCompatResources.getDrawable(context, resId);
            return drawable;
        } catch (Exception e) {
            Logger.warn(TAG, "getDrawable: " + e.getMessage());
            return drawable;
        }
    }
}
