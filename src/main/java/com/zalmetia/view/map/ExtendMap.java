/*
 * Defines the operations every map backend must supply to the view layer: lifecycle forwarding,
 * camera and zoom control, one marker with an info window, and a ground overlay image. Subclasses
 * read the shared listener fields to report clicks and zoom changes back to callers.
 */
package com.zalmetia.view.map;

import android.graphics.Bitmap;

public abstract class ExtendMap {

    /**
     * Subclasses read this when they create a marker. It is set true here when a click listener is
     * registered, so call setOnMapClickListener before addMarker if the marker must be draggable.
     */
    protected boolean canDrag = false;
    protected OnMapClickListener onMapClickListener;
    protected OnMapZoomChangeListener onMapZoomChangeListener;

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
        canDrag = true;
    }

    public void setOnMapZoomChangeListener(OnMapZoomChangeListener onMapZoomChangeListener) {
        this.onMapZoomChangeListener = onMapZoomChangeListener;
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void render( final OnMapRenderListener renderListener);

    public abstract void setCenter( double latitude, double longitude);

    public abstract void setCenterZoom( double latitude, double longitude, float zoom);

    public abstract float getZoom();

    public abstract float getMaxZoom();

    public abstract float getMinZoom();

    public abstract void zoomIn();

    public abstract void zoomOut();

    public abstract void clearMarker();

    public abstract void addMarker( double latitude, double longitude);

    public abstract void showInfoWindow( String info);

    public abstract void addGroundOverlay( Bitmap bitmap, double firstLatitude, double firstLongitude, double secondLatitude, double secondLongitude);
}
