/*
 * Implements ExtendMap on the Tencent Map SDK. It creates a MapView inside the given layout,
 * configures gestures and UI, and translates SDK callbacks into the shared click and zoom
 * listeners. Map clicks, POI clicks, marker clicks and the end of a marker drag all reach
 * onMapClickListener as a latitude and longitude. At most one marker and one ground overlay exist
 * at a time, because adding either one first removes the previous one. Camera moves are immediate,
 * and zoom listeners hear only about finished camera changes that alter the zoom.
 */
package com.zalmetia.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.R;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlayOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class TencentExtendMap extends ExtendMap {

    private TencentMap map;
    private MapView mapView;
    private Marker marker;
    /**
     * The last zoom reported to the zoom listener. Each finished camera change is compared with
     * it, so pans that leave the zoom unchanged stay silent.
     */
    private float oldZoom;
    private GroundOverlay overlay;
    /**
     * Created on the first addMarker and reused for every later marker.
     */
    private BitmapDescriptor markerIcon;

    public TencentExtendMap(Context context, LinearLayout layout, boolean isDisallowInterceptTouch) {
        mapView = new MapView(context);
        layout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The flag is read once here, when the map object is obtained, and passed to the SDK
        // through TencentMapOptions.
        if(isDisallowInterceptTouch) {
            TencentMapOptions options = new TencentMapOptions();
            options.setDisallowInterceptTouchEvent(true);
            map = mapView.getMap(options);
        } else {
            map = mapView.getMap();
        }
        UiSettings settings = map.getUiSettings();
        settings.setScaleViewEnabled(true);
        settings.setScaleViewFadeEnable(false);
        settings.setLogoScale(0.8f);
        settings.setLogoPosition(0);
        // Users cannot tilt or rotate the camera by gesture.
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        // Both adapter methods inflate the same layout and show the marker's title, which
        // showInfoWindow sets before opening the window.
        map.setInfoWindowAdapter(new TencentMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow( Marker marker) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_map_info, null);
                ((TextView) view.findViewById(R.id.view_map_info)).setText(marker.getTitle());
                return view;
            }

            @Override
            public View getInfoContents( Marker marker) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_map_info, null);
                ((TextView) view.findViewById(R.id.view_map_info)).setText(marker.getTitle());
                return view;
            }
        });
        map.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick( LatLng latLng) {
                if( onMapClickListener != null) {
                    onMapClickListener.onMapClick(latLng.latitude, latLng.longitude);
                }
            }
        });
        // POI taps report the POI's position, so callers see them the same way as ordinary map
        // clicks.
        map.setOnMapPoiClickListener(new TencentMap.OnMapPoiClickListener() {
            @Override
            public void onClicked( MapPoi mapPoi) {
                if( onMapClickListener != null) {
                    LatLng latLng = mapPoi.getPosition();
                    onMapClickListener.onMapClick(latLng.latitude, latLng.longitude);
                }
            }
        });
        map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick( Marker marker) {
                if( onMapClickListener != null) {
                    LatLng latLng = marker.getPosition();
                    onMapClickListener.onMapClick(latLng.latitude, latLng.longitude);
                }
                // Returning false does not consume the marker click event.
                return false;
            }
        });
        map.setOnMarkerDragListener(new TencentMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDrag( final Marker marker) {

            }

            @Override
            public void onMarkerDragStart( final Marker marker) {
                // The info window is hidden while the marker moves and is not reopened at the end
                // of the drag.
                hideInfoWindow();
            }

            @Override
            public void onMarkerDragEnd( final Marker marker) {
                // The dropped position is reported as a click, so a drag and a tap update callers
                // the same way.
                if( onMapClickListener != null) {
                    onMapClickListener.onMapClick(marker.getPosition().latitude, marker.getPosition().longitude);
                }
            }
        });
        map.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange( CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinished( CameraPosition cameraPosition) {
                // Fires only when a listener is set and the zoom changed. A pan that keeps zoom 10
                // fires nothing, while a change from 10 to 11 stores 11 and notifies the listener.
                if( onMapZoomChangeListener != null && oldZoom != cameraPosition.zoom) {
                    oldZoom = cameraPosition.zoom;
                    onMapZoomChangeListener.onZoomChanged();
                }
            }
        });
        // Seeds the comparison with the starting zoom, so a first finished camera change that
        // keeps the zoom stays quiet.
        oldZoom = map.getCameraPosition().zoom;
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void render( final OnMapRenderListener renderListener) {
        // Invokes the callback before render returns, so callers may move the camera inside it.
        renderListener.onRendered();
    }

    @Override
    public void setCenter( double latitude, double longitude) {
       map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    @Override
    public void setCenterZoom( double latitude, double longitude, float zoom) {
        // Sets center and zoom together in one update, without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
    }

    @Override
    public float getZoom() {
        return map.getCameraPosition().zoom;
    }

    @Override
    public float getMaxZoom() {
        return map.getMaxZoomLevel();
    }

    @Override
    public float getMinZoom() {
        return map.getMinZoomLevel();
    }

    @Override
    public void zoomIn() {
        // Steps the zoom by the SDK's increment, without animation.
        map.moveCamera(CameraUpdateFactory.zoomIn());
    }

    @Override
    public void zoomOut() {
        map.moveCamera(CameraUpdateFactory.zoomOut());
    }

    @Override
    public void clearMarker() {
        // Does nothing when no marker exists. Nulling the field makes showInfoWindow and
        // hideInfoWindow do nothing until a new marker is added.
        if( marker != null) {
            marker.remove();
            marker = null;
        }
    }

    @Override
    public void addMarker( double latitude, double longitude) {
        // Removes any previous marker first, so only one marker exists.
        clearMarker();
        if(markerIcon == null) {
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
        }
        // Anchor (0.5, 1) puts the bottom center of the icon on the coordinate. Draggability is
        // taken from canDrag at this moment and does not change if a click listener is set later.
        marker = map.addMarker(new MarkerOptions(new LatLng(latitude, longitude)).icon(markerIcon).anchor(0.5f, 1).draggable(canDrag));
    }

    @Override
    public void showInfoWindow( String info) {
        // Sets the title that the info window adapter displays, then opens the window. Without a
        // marker, nothing happens.
        if( marker != null) {
            marker.setTitle(info);
            marker.showInfoWindow();
        }
    }

    private void hideInfoWindow() {
        if( marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void addGroundOverlay( Bitmap bitmap, double firstLatitude, double firstLongitude, double secondLatitude, double secondLongitude) {
        // The previous overlay is removed before a new one is added, so only the newest image
        // stays on the map.
        if( overlay != null) {
            overlay.remove();
        }
        // The bounds builder includes both corners, so they may be given in either order, for
        // example south-west then north-east or the reverse.
        overlay = map.addGroundOverlay(new GroundOverlayOptions().latLngBounds(new LatLngBounds.Builder().include(new LatLng(firstLatitude, firstLongitude)).include(new LatLng(secondLatitude, secondLongitude)).build()).bitmap(BitmapDescriptorFactory.fromBitmap(bitmap)));
    }
}
