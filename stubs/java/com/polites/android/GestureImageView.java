// Stand-in for GestureImageView: an ImageView that zooms with a pinch or setScale and pans with a drag.
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView
{
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    // 1 is the picture fitted into the view
    private float scale = 1;
    /**
     * The zoom range is fixed at 1 to 5, whereas the library's GestureImageView takes these limits
     * from its min-scale and max-scale layout attributes.
     */
    private float minScale = 1;
    private float maxScale = 5;
    private float offsetX, offsetY, lastX, lastY;

    public GestureImageView(Context context, AttributeSet attrs)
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
                setScale(scale * detector.getScaleFactor());
                redraw();
                return true;
            }
        });
        redraw();
    }

    public float getScale()
    {
        return scale;
    }

    public float getMinScale()
    {
        return minScale;
    }

    public float getMaxScale()
    {
        return maxScale;
    }

    public void setScale(float scale)
    {
        this.scale = Math.max(minScale, Math.min(maxScale, scale));
        if (this.scale <= 1)
        {
            offsetX = offsetY = 0;
        }
    }

    public void redraw()
    {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0)
        {
            return;
        }
        float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        float s = Math.min(getWidth() / w, getHeight() / h) * scale;
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - w * s) / 2 + offsetX, (getHeight() - h * s) / 2 + offsetY);
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        redraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        redraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1)
        {
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            redraw();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
