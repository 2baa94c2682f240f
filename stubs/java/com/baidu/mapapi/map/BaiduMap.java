// Stand-in for the Baidu Map SDK's BaiduMap: holds the overlays and status that the code sets and shows its info window.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap
{
    private final MapView mapView;
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(null, 12);
    private OnMapClickListener onMapClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(MapView mapView)
    {
        this.mapView = mapView;
    }

    public void addOverlay(OverlayOptions options)
    {
        overlays.add(options);
        mapView.invalidate();
    }

    public List<OverlayOptions> getOverlays()
    {
        return overlays;
    }

    public void clear()
    {
        overlays.clear();
        mapView.showInfoWindow(null);
    }

    public void showInfoWindow(InfoWindow infoWindow)
    {
        mapView.showInfoWindow(infoWindow);
    }

    public void setMapStatus(MapStatusUpdate update)
    {
        MapStatus old = status;
        status = update.applyTo(status, getMinZoomLevel(), getMaxZoomLevel());
        mapView.requestLayout();
        mapView.invalidate();
        if (onMapStatusChangeListener != null)
        {
            onMapStatusChangeListener.onMapStatusChangeStart(old);
            onMapStatusChangeListener.onMapStatusChange(status);
            onMapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /**
     * In this stub the update is applied at once, and the start, change and finish callbacks all
     * fire in one call, unlike the Baidu SDK, which animates the move over time.
     */
    public void animateMapStatus(MapStatusUpdate update)
    {
        setMapStatus(update);
    }

    public MapStatus getMapStatus()
    {
        return status;
    }

    public float getMaxZoomLevel()
    {
        return 21;
    }

    public float getMinZoomLevel()
    {
        return 4;
    }

    public void setOnMapClickListener(OnMapClickListener listener)
    {
        this.onMapClickListener = listener;
    }

    void click(LatLng point)
    {
        if (onMapClickListener != null)
        {
            onMapClickListener.onMapClick(point);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener)
    {
        this.onMapStatusChangeListener = listener;
    }

    public interface OnMapClickListener
    {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener
    {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
