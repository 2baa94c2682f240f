// Stand-in for the Tencent Map SDK's MapView: a plain FrameLayout, no tiles; draws the ground overlays, markers and info window around the camera's centre.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class MapView extends FrameLayout
{
    private TencentMap map;
    private TencentMapOptions options = new TencentMapOptions();
    private View infoView;
    private float downX, downY;

    public MapView(Context context)
    {
        super(context);
        setWillNotDraw(false);
    }

    public TencentMap getMap()
    {
        if (map == null)
        {
            map = new TencentMap(this);
        }
        return map;
    }

    public TencentMap getMap(TencentMapOptions options)
    {
        if (map == null)
        {
            this.options = options;
        }
        return getMap();
    }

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

    void showInfoView(View view)
    {
        if (infoView != null)
        {
            removeView(infoView);
        }
        infoView = view;
        if (view != null)
        {
            if (view.getParent() != null)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    // Web Mercator screen point of a place at the camera's zoom; null before the camera has a centre
    private float[] point(LatLng place)
    {
        CameraPosition camera = getMap().getCameraPosition();
        if (camera.target == null)
        {
            return null;
        }
        double size = 256 * Math.pow(2, camera.zoom);
        return new float[]{(float) (getWidth() / 2.0 + (mercatorX(place) - mercatorX(camera.target)) * size),
                (float) (getHeight() / 2.0 + (mercatorY(place) - mercatorY(camera.target)) * size)};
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

    RectF iconBounds(Marker marker)
    {
        MarkerOptions options = marker.getOptions();
        float[] xy = point(options.getPosition());
        Bitmap icon = options.getIcon() == null ? null : options.getIcon().getBitmap(getResources());
        if (xy == null || icon == null)
        {
            return new RectF();
        }
        float left = xy[0] - options.getAnchorU() * icon.getWidth();
        float top = xy[1] - options.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = getMap().infoMarker;
        if (infoView != null && marker != null && getMap().getCameraPosition().target != null)
        {
            // the info window stands on top of its marker's icon
            RectF icon = iconBounds(marker);
            float[] xy = point(marker.getPosition());
            float anchorTop = icon.isEmpty() ? xy[1] : icon.top;
            infoView.setTranslationX(xy[0] - getWidth() / 2f);
            infoView.setTranslationY(anchorTop - getHeight() / 2f - infoView.getHeight() / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (GroundOverlay overlay : getMap().getGroundOverlays())
        {
            BitmapDescriptor descriptor = overlay.getOptions().getBitmap();
            Bitmap bitmap = descriptor == null ? null : descriptor.getBitmap(getResources());
            if (bitmap != null && overlay.getOptions().getBounds() != null)
            {
                float[] sw = point(overlay.getOptions().getBounds().southwest);
                float[] ne = point(overlay.getOptions().getBounds().northeast);
                if (sw != null)
                {
                    canvas.drawBitmap(bitmap, null, new RectF(sw[0], ne[1], ne[0], sw[1]), null);
                }
            }
        }
        for (Marker marker : getMap().getMarkers())
        {
            RectF bounds = iconBounds(marker);
            if (!bounds.isEmpty())
            {
                canvas.drawBitmap(marker.getOptions().getIcon().getBitmap(getResources()), bounds.left, bounds.top, null);
            }
        }
    }

    /**
     * Unlike the SDK's map, a drag or pinch never moves the camera or changes the zoom here. Only
     * an up that lands within 20 px of its down, while the camera has a centre, counts as a tap.
     * For example, a down at (100, 100) and an up at (115, 90) is a tap, and an up at (125, 100)
     * is not. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
            downY = event.getY();
            if (options.disallowInterceptTouchEvent && getParent() != null)
            {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP && getMap().getCameraPosition().target != null
                && Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20)
        {
            // a tap: the place under the finger, by the inverse of point()
            CameraPosition camera = getMap().getCameraPosition();
            double size = 256 * Math.pow(2, camera.zoom);
            double x = mercatorX(camera.target) + (event.getX() - getWidth() / 2.0) / size;
            double y = mercatorY(camera.target) + (event.getY() - getHeight() / 2.0) / size;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
            getMap().tap(event.getX(), event.getY(), new LatLng(lat, x * 360 - 180));
        }
        return true;
    }
}
