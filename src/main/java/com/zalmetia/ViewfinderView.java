/*
 * Draws the scanning overlay from the framing rectangle the CameraManager supplies. Nothing is
 * drawn until setCameraManager has been called and that rectangle exists. Each onDraw moves the
 * scan line down by lineStep and schedules a redraw of just the frame area after ANIMATION_DELAY
 * ms, so the animation keeps itself going. refreshBound changes the corner colour and forces a
 * redraw.
 */
package com.zalmetia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalmetia.camera.CameraManager;

/**
 * Laid over the camera preview: dims everything outside the scan frame, marks the frame's corners
 * in the skin's scan color and moves a scan line down the frame.
 */
public final class ViewfinderView extends View {

    /**
     * 20 ms between redraw requests, roughly 50 frames per second.
     */
    private static final long ANIMATION_DELAY = 20L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int cornerLength;
    private final int cornerWidth;
    private final int lineHeight;
    private final int lineStep;
    private final Drawable scanLine;
    private int boundColor = Color.GREEN;
    private int scanLineTop;
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp sizes become pixels; e.g. density 3 gives corners 60 px long and 12 px thick, an 18
        // px scan line, and a 9 px step per frame.
        float density = getResources().getDisplayMetrics().density;
        maskColor = getResources().getColor(R.color.viewfinder_mask);
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
        lineHeight = (int) (6 * density);
        // The lower bound of 1 keeps the line moving on screens where 3 * density is below 1.
        lineStep = (int) Math.max(1, 3 * density);
        scanLine = getResources().getDrawable(R.drawable.scan_line);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * 扫描框的颜色
     */
    public void refreshBound(int color) {
        boundColor = color;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    /**
     * 摄像头已打开、有扫描框时为 true
     */
    public boolean isVisiable() {
        return cameraManager != null && cameraManager.getFramingRect() != null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(maskColor);
        // These four rectangles cover everything outside the frame: a full-width band above,
        // strips left and right of it, and a full-width band below.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(boundColor);
        // Each corner is two bars, one horizontal and one vertical, each cornerLength by
        // cornerWidth, meeting at that corner.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线从上到下循环移动
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - lineHeight) {
            scanLineTop = frame.top;
        }
        // Inset by cornerWidth so the line does not cover the vertical corner bars.
        scanLine.setBounds(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth, scanLineTop + lineHeight);
        scanLine.draw(canvas);
        scanLineTop += lineStep;
        // Only the frame is invalidated, since the mask and corners outside it do not change
        // between frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
