// Stand-in for bm PhotoView: an ImageView that, once enabled, zooms with a pinch, pans with a drag and, if allowed, turns with two fingers.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView
{
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private boolean enabled;
    private boolean rotateEnabled;
    // 1 is the picture fitted into the view
    private float scale = 1;
    private float maxScale = 2.5f;
    private float rotation, offsetX, offsetY, lastX, lastY, lastAngle;

    public PhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                scale = Math.max(1, Math.min(maxScale, scale * detector.getScaleFactor()));
                update();
                return true;
            }
        });
        update();
    }

    public void enable()
    {
        enabled = true;
    }

    public void enableRotate()
    {
        rotateEnabled = true;
    }

    public void setMaxScale(float maxScale)
    {
        this.maxScale = maxScale;
    }

    private void update()
    {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0)
        {
            return;
        }
        if (scale <= 1)
        {
            offsetX = offsetY = 0;
        }
        float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        float s = Math.min(getWidth() / w, getHeight() / h) * scale;
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - w * s) / 2 + offsetX, (getHeight() - h * s) / 2 + offsetY);
        matrix.postRotate(rotation, getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!enabled)
        {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() >= 2)
        {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (rotateEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE)
            {
                rotation += angle - lastAngle;
                update();
            }
            lastAngle = angle;
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1)
        {
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            update();
        }
        lastX = event.getX();
        lastY = event.getY();
        // while zoomed, a drag moves the picture rather than the pager around it
        if (getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(scale > 1 || event.getPointerCount() > 1);
        }
        return true;
    }
}
