/*
 * SurfaceView for the camera preview that turns a two-finger pinch into zoom steps on the attached
 * CameraManager. Zoom works only after initCameraManager and setCanZoom(true). Until then, and
 * whenever fewer than two fingers are down, touches go to the default handling and the baseline is
 * reset.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.zalmetia.camera.CameraManager;

/**
 * 相机预览，可用两指缩放
 */
public class CameraView extends SurfaceView {

    /**
     * 两指距离每变化这么多像素缩放一级
     */
    private static final float ZOOM_STEP = 40f;

    private CameraManager cameraManager;
    private boolean canZoom;
    /**
     * Finger distance at the last zoom step or at gesture start; -1 means there is no baseline
     * yet.
     */
    private float lastDistance = -1;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setCanZoom(boolean canZoom) {
        this.canZoom = canZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canZoom || cameraManager == null || event.getPointerCount() < 2) {
            lastDistance = -1;
            return super.onTouchEvent(event);
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // Only a move with a baseline can zoom; any other two-finger action, such as the second
        // finger going down, just sets the baseline. Example: with a baseline of 100 px, a move to
        // 145 px differs by 45, which is at least 40, so it zooms in once and the baseline becomes
        // 145; a later move to 130 differs by 15 and does nothing.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastDistance >= 0) {
            if (Math.abs(distance - lastDistance) >= ZOOM_STEP) {
                cameraManager.zoom(distance > lastDistance);
                lastDistance = distance;
            }
        } else {
            lastDistance = distance;
        }
        return true;
    }
}
