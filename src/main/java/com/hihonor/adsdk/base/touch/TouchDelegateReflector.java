package com.hihonor.adsdk.base.touch;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;

import com.hihonor.adsdk.common.log.Logger;

import java.lang.reflect.Field;

/**
 * A reflective tool class to get TouchDelegate information from a View.
 */
public class TouchDelegateReflector {

    private static final String LOG_TAG = "TouchDelegateReflector";

    /**
     * Gets the TouchDelegate instance from the provided container using reflection.
     *
     * @param container The ViewGroup that is expected to have a TouchDelegate.
     * @return The TouchDelegate instance if found, or null if not found or an error occurs.
     */
    public static TouchDelegate getTouchDelegate(ViewGroup container) {
        if (container == null) {
            return null;
        }
        // Only the two checked reflection exceptions are caught here; any runtime exception from
        // setAccessible or get propagates to the caller.
        try {
            // 1. Find the 'mTouchDelegate' field within View class object. (This is the expected field name)
            Field touchDelegateField = View.class.getDeclaredField("mTouchDelegate");
            // 2. Set it accessible
            touchDelegateField.setAccessible(true);
            // 3. Get the value of the TouchDelegate field from the container object.
            return (TouchDelegate) touchDelegateField.get(container);
        } catch (NoSuchFieldException e) {
            Logger.e(LOG_TAG, "Could not find mTouchDelegate field in View class." + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(LOG_TAG, "Could not access mTouchDelegate field." + e.getMessage());
        }
        // Null covers a missing field, an access failure and a container with no delegate set, so
        // callers cannot tell these apart.
        return null;
    }

    /**
     * Returns null when the container is null, has no delegate, or the bounds cannot be read. The
     * Rect is the delegate's own field object, so mutating it changes the live hit area.
     */
    public static Rect getTouchDelegateBounds(ViewGroup container) {
        TouchDelegate delegate = getTouchDelegate(container);
        if (delegate != null) {
            Rect bounds = getDelegateBounds(delegate);
            return bounds;
        }
        return null;
    }

    /**
     * Draws the bounds of the container's TouchDelegate as a semi-transparent overlay.
     * Logs and returns without drawing if the container or the bounds are unavailable.
     *
     * @param container The View container to check.
     */
    public static void showTouchDelegateArea(ViewGroup container) {
        if (container == null) {
            Logger.d(LOG_TAG, "Container is null, cannot show TouchDelegate area.");
            return;
        }

        // Get the Rect for drawing
        Rect targetRect = getTouchDelegateBounds(container);

        if (targetRect == null) {
            Logger.d(LOG_TAG,
                "Could not retrieve TouchDelegate Rect via reflection. Ensure TouchDelegate is set on the container.");
            return;
        }

        // Define the color (semi-transparent green)
        int overlayColor = Color.parseColor("#6000FF00"); // 60 is alpha (0x60), FF00 is green

        // Use the ViewOverlay approach to draw the Rect on top
        drawBoundsOverlay(container, targetRect, overlayColor);
    }


    /**
     * Gets the 'mBounds' field (the Rect) from a given TouchDelegate instance using reflection.
     *
     * @param touchDelegate The TouchDelegate object to inspect.
     * @return The TouchDelegate's bounds Rect object, or null if not found.
     */
    public static Rect getDelegateBounds(TouchDelegate touchDelegate) {
        if (touchDelegate == null) {
            return null;
        }
        try {
            Field boundsField = TouchDelegate.class.getDeclaredField("mBounds");
            boundsField.setAccessible(true);
            // This is the delegate's live Rect reference, not a copy.
            return  (Rect) boundsField.get(touchDelegate);
        } catch (NoSuchFieldException e) {
            Logger.e(LOG_TAG, "Could not find mBounds field in TouchDelegate class." + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(LOG_TAG, "Could not access mBounds field." + e.getMessage());
        }
        return null;
    }

    /**
     * Draws a filled rectangle overlay on top of the container using the ViewOverlay mechanism.
     *
     */
    public static void drawBoundsOverlay(ViewGroup container, Rect rect, int color) {
        // The checks repeat those in showTouchDelegateArea because this method is public and can
        // be called directly.
        if (container == null) {
            Logger.d(LOG_TAG, "Container is null, cannot show TouchDelegate area.");
            return;
        }

        if (rect == null) {
            Logger.d(LOG_TAG, "TouchDelegate Rect is null.");
            return;
        }

        Logger.d(LOG_TAG, "TouchDelegate Rect: " + rect);

        // Get the overlay from the container
        ViewOverlay overlay = container.getOverlay();

        // Drawing is skipped rather than failing if no overlay is returned.
        if (overlay == null) {
            Logger.d(LOG_TAG, "Could not get ViewOverlay from container.");
            return;
        }

        // Clear previous drawings (important if called multiple times)
        overlay.clear();

        // Create a new drawable (a simple ColorDrawable) for the rect area
        ColorDrawable colorDrawable = new ColorDrawable(color);

        // Set the drawable's bounds to the TouchDelegate Rect
        // Note: The bounds are relative to the container View's top-left corner.
        colorDrawable.setBounds(rect);

        // Add the drawable to the overlay
        overlay.add(colorDrawable);
    }

}
