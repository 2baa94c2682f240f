// Stand-in for the Tencent Map SDK's TencentMap: holds the markers, overlays, camera and listeners that the code sets (it has no POIs and drags no markers).
package com.tencent.tencentmap.mapsdk.maps;

import android.view.View;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlayOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap implements Marker.Host
{
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(null, 10);
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    Marker infoMarker;

    TencentMap(MapView mapView)
    {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings()
    {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter)
    {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener)
    {
        this.onMapClickListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener)
    {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener)
    {
        this.onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener)
    {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener)
    {
        this.onCameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition()
    {
        return camera;
    }

    public float getMaxZoomLevel()
    {
        return 20;
    }

    public float getMinZoomLevel()
    {
        return 3;
    }

    public void moveCamera(CameraUpdate update)
    {
        camera = update.applyTo(camera, getMinZoomLevel(), getMaxZoomLevel());
        mapView.requestLayout();
        mapView.invalidate();
        if (onCameraChangeListener != null)
        {
            onCameraChangeListener.onCameraChange(camera);
            onCameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    public Marker addMarker(MarkerOptions options)
    {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public List<Marker> getMarkers()
    {
        return markers;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options)
    {
        GroundOverlay overlay = new GroundOverlay(options, this);
        groundOverlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    public List<GroundOverlay> getGroundOverlays()
    {
        return groundOverlays;
    }

    @Override
    public void showInfoWindow(Marker marker)
    {
        // With no adapter view, the stub shows a plain TextView holding only the title, where the
        // SDK draws its own default info window.
        View view = null;
        if (infoWindowAdapter != null)
        {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null)
            {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null)
        {
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getTitle());
            view = text;
        }
        infoMarker = marker;
        mapView.showInfoView(view);
    }

    @Override
    public void hideInfoWindow(Marker marker)
    {
        if (infoMarker == marker)
        {
            infoMarker = null;
            mapView.showInfoView(null);
        }
    }

    @Override
    public void remove(Object overlay)
    {
        markers.remove(overlay);
        groundOverlays.remove(overlay);
        if (overlay == infoMarker)
        {
            hideInfoWindow(infoMarker);
        }
        mapView.invalidate();
    }

    // a tap on the map view: on a marker it goes to the marker listener, else to the map listener
    void tap(float x, float y, LatLng point)
    {
        for (int i = markers.size() - 1; i >= 0; i--)
        {
            Marker marker = markers.get(i);
            if (mapView.iconBounds(marker).contains(x, y))
            {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
                {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        if (onMapClickListener != null)
        {
            onMapClickListener.onMapClick(point);
        }
    }

    public interface InfoWindowAdapter
    {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener
    {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapPoiClickListener
    {
        void onClicked(MapPoi poi);
    }

    public interface OnMarkerClickListener
    {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener
    {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener
    {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }
}
