// Stand-in for the Baidu Map SDK's MapView: a plain FrameLayout, no tiles; draws the markers and the info window around the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout
{
    private final BaiduMap map = new BaiduMap(this);
    private InfoWindow infoWindow;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap()
    {
        return map;
    }

    public void showZoomControls(boolean show)
    {
        // the stand-in has no built-in zoom buttons
    }

    /**
     * Empty here, unlike the Baidu SDK's MapView, whose onResume, onPause and onDestroy drive the
     * map's own rendering alongside the Activity's lifecycle.
     */
    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onDestroy()
    {
        removeAllViews();
    }

    void showInfoWindow(InfoWindow window)
    {
        if (infoWindow != null)
        {
            removeView(infoWindow.getView());
        }
        infoWindow = window;
        if (window != null && window.getView() != null)
        {
            View view = window.getView();
            if (view.getParent() != null)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    // Web Mercator pixel of a point at the current zoom, relative to the map's centre
    private float[] offset(LatLng point)
    {
        MapStatus status = map.getMapStatus();
        double size = 256 * Math.pow(2, status.zoom);
        return new float[]{(float) ((mercatorX(point) - mercatorX(status.target)) * size),
                (float) ((mercatorY(point) - mercatorY(status.target)) * size)};
    }

    private static double mercatorX(LatLng p)
    {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p)
    {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindow.getPosition() != null && map.getMapStatus().target != null)
        {
            float[] xy = offset(infoWindow.getPosition());
            View view = infoWindow.getView();
            view.setTranslationX(xy[0]);
            view.setTranslationY(xy[1] + infoWindow.getYOffset() - view.getHeight() / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (map.getMapStatus().target == null)
        {
            return;
        }
        // Only markers with a position and an icon are drawn in this stub, while the Baidu SDK
        // also draws its other overlay kinds.
        for (OverlayOptions overlay : map.getOverlays())
        {
            if (overlay instanceof MarkerOptions && ((MarkerOptions) overlay).getPosition() != null)
            {
                MarkerOptions marker = (MarkerOptions) overlay;
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
                if (icon != null)
                {
                    float[] xy = offset(marker.getPosition());
                    canvas.drawBitmap(icon, getWidth() / 2f + xy[0] - icon.getWidth() / 2f,
                            getHeight() / 2f + xy[1] - icon.getHeight(), null);
                }
            }
        }
    }

    /**
     * A touch here only ever reports a tap, and a drag or pinch neither pans nor zooms the map,
     * unlike the Baidu SDK's MapView, which handles those gestures itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // a tap picks the point under the finger
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
            downY = event.getY();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP && map.getMapStatus().target != null
                && Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20)
        {
            MapStatus status = map.getMapStatus();
            double size = 256 * Math.pow(2, status.zoom);
            double x = mercatorX(status.target) + (event.getX() - getWidth() / 2f) / size;
            double y = mercatorY(status.target) + (event.getY() - getHeight() / 2f) / size;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
            map.click(new LatLng(lat, x * 360 - 180));
        }
        return true;
    }
}
