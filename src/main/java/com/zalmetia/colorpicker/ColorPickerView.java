/*
 * A custom View for picking a color. hsv and alpha are the only color state, and everything else
 * is derived from them. onSizeChanged lays out three rectangles: a square saturation/value panel,
 * a vertical hue bar to its right, and an optional alpha bar below. onDraw paints gradients and
 * trackers from the current state. onTouchEvent maps finger positions back into hsv and alpha and
 * reports each change to the listener. setColor writes the state from outside and can optionally
 * notify the listener.
 */
package com.zalmetia.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV取色控件：左侧饱和度/明度面板，右侧色相条，可选底部透明度条
 */
public class ColorPickerView extends View
{

    /**
     * All is reported when setColor changes everything; the other values name the area the finger
     * is dragging.
     */
    public enum ColorChangedType
    {
        All, SatVal, Hue, Alpha
    }

    public interface OnColorChangedListener
    {
        void onColorChanged(int color, ColorChangedType colorChangedType);
    }

    /**
     * Pixel sizes computed once from dp in the constructor: 10dp spacing, 24dp bar thickness and a
     * 2dp tracker stroke.
     */
    private final int panelSpacing, barSize, trackerSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF satValRect = new RectF(), hueRect = new RectF(), alphaRect = new RectF();
    /**
     * Hue in 0..360 degrees, then saturation and value in 0..1, in the layout Color.colorToHSV
     * fills.
     */
    private final float[] hsv = new float[]{0, 0, 0};
    /**
     * 0..255; stays 0xFF whenever the alpha bar is hidden.
     */
    private int alpha = 0xFF;
    private boolean isShowAlpha;
    /**
     * The area picked at ACTION_DOWN; moves keep editing that area even when the finger leaves it,
     * and it is cleared on up or cancel.
     */
    private ColorChangedType touchArea;
    private OnColorChangedListener onColorChangedListener;

    public ColorPickerView(Context context)
    {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        panelSpacing = Util.dpToPx(context, 10);
        barSize = Util.dpToPx(context, 24);
        trackerSize = Util.dpToPx(context, 2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFAAAAAA);
        trackerPaint.setStyle(Paint.Style.STROKE);
        trackerPaint.setStrokeWidth(trackerSize);
        trackerPaint.setColor(0xFF666666);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener)
    {
        onColorChangedListener = listener;
    }

    public void setSliderTrackerColor(int color)
    {
        trackerPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color)
    {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Hiding the bar also forces full opacity, so getColor never returns a translucent color the
     * user cannot see or change.
     */
    public void setAlphaSliderVisible(boolean visible)
    {
        isShowAlpha = visible;
        if (!visible)
        {
            alpha = 0xFF;
        }
        // The layout pass is requested because the view's height and the rectangle positions
        // depend on whether the alpha bar is shown.
        requestLayout();
        invalidate();
    }

    public int getColor()
    {
        // Rebuilds the ARGB int from the current state on every call; nothing is cached.
        return Color.HSVToColor(alpha, hsv);
    }

    public void setColor(int color)
    {
        setColor(color, false);
    }

    /**
     * @param isTrigger 是否回调颜色改变
     */
    public void setColor(int color, boolean isTrigger)
    {
        // The incoming alpha is kept only while the alpha bar is visible; otherwise it is dropped
        // to 0xFF.
        alpha = isShowAlpha ? Color.alpha(color) : 0xFF;
        Color.colorToHSV(color, hsv);
        invalidate();
        if (isTrigger && onColorChangedListener != null)
        {
            onColorChangedListener.onColorChanged(getColor(), ColorChangedType.All);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 300, bar 72 and spacing 30 (density 3), the height is 198 without the alpha
        // bar. The panel is then 198 wide and 198 tall, so it is square. With the bar the extra
        // 102 makes the height 300.
        int height = width - barSize - panelSpacing + (isShowAlpha ? barSize + panelSpacing : 0);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
        {
            // An exact height from the parent overrides the computed one, so the panel may then
            // not be square.
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = w - getPaddingRight(), bottom = h - getPaddingBottom();
        // The panel and hue bar stop above the alpha bar and its spacing only when that bar is
        // shown.
        float panelBottom = isShowAlpha ? bottom - barSize - panelSpacing : bottom;
        satValRect.set(left, top, right - barSize - panelSpacing, panelBottom);
        hueRect.set(right - barSize, top, right, panelBottom);
        // alphaRect is always set but is only drawn and hit-tested while isShowAlpha is true.
        alphaRect.set(left, bottom - barSize, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Nothing is drawn until layout has produced a positive panel, which also avoids zero-size
        // gradients.
        if (satValRect.width() <= 0 || satValRect.height() <= 0)
        {
            return;
        }
        // 饱和度/明度面板
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1, 1});
        Shader valShader = new LinearGradient(0, satValRect.top, 0, satValRect.bottom, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        Shader satShader = new LinearGradient(satValRect.left, 0, satValRect.right, 0, 0xFFFFFFFF, hueColor, Shader.TileMode.CLAMP);
        // Multiplying the vertical white-to-black gradient by the horizontal white-to-hue gradient
        // gives value falling downward and saturation rising to the right.
        paint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(satValRect, paint);
        canvas.drawRect(satValRect, borderPaint);
        // Saturation 0.5 and value 0.25 put the ring halfway across and three quarters down.
        float x = satValRect.left + hsv[1] * satValRect.width();
        float y = satValRect.top + (1 - hsv[2]) * satValRect.height();
        canvas.drawCircle(x, y, trackerSize * 3, trackerPaint);

        // 色相条
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++)
        {
            // Hues run 360, 300, ... 0 from top to bottom, matching the inverted mapping used for
            // the tracker and for touches.
            hues[i] = Color.HSVToColor(new float[]{360 - i * 60, 1, 1});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        canvas.drawRect(hueRect, borderPaint);
        // Hue 360 is at the top and 0 at the bottom; hue 180 lands halfway down.
        float hueY = hueRect.top + (1 - hsv[0] / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left - trackerSize, hueY - trackerSize, hueRect.right + trackerSize, hueY + trackerSize, trackerPaint);

        // 透明度条
        if (isShowAlpha)
        {
            int color = Color.HSVToColor(hsv);
            // Runs from the color with its alpha bits cleared (fully transparent) on the left to
            // the same color forced opaque on the right.
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, color & 0x00FFFFFF, color | 0xFF000000, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            canvas.drawRect(alphaRect, borderPaint);
            // Alpha 255 puts the marker at the right edge and 0 at the left.
            float alphaX = alphaRect.left + alpha / 255f * alphaRect.width();
            canvas.drawRect(alphaX - trackerSize, alphaRect.top - trackerSize, alphaX + trackerSize, alphaRect.bottom + trackerSize, trackerPaint);
        }
        // The shader is cleared so the shared paint does not keep the last gradient.
        paint.setShader(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX(), y = event.getY();
        // DOWN picks the area, MOVE falls through to update the color, and any other action ends
        // the drag without changing the color.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (satValRect.contains(x, y))
                {
                    touchArea = ColorChangedType.SatVal;
                }
                else if (hueRect.contains(x, y))
                {
                    touchArea = ColorChangedType.Hue;
                }
                else if (isShowAlpha && alphaRect.contains(x, y))
                {
                    touchArea = ColorChangedType.Alpha;
                }
                else
                {
                    touchArea = null;
                    // Returning false for touches outside every area lets the event go to other
                    // views, and no later events of that gesture arrive here.
                    return false;
                }
                // Stops a scrolling parent from taking over the drag once it starts inside one of
                // the areas.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                touchArea = null;
                // Up and cancel are consumed without reporting a change; the last MOVE already
                // reported the final color.
                return true;
        }
        if (touchArea == ColorChangedType.SatVal)
        {
            hsv[1] = clamp((x - satValRect.left) / satValRect.width());
            // Value is inverted so the top of the panel is bright; touching the top-right corner
            // gives saturation 1 and value 1.
            hsv[2] = 1 - clamp((y - satValRect.top) / satValRect.height());
        }
        else if (touchArea == ColorChangedType.Hue)
        {
            // A touch at the top gives hue 360 and one at the bottom gives 0; a touch a quarter of
            // the way down gives 270.
            hsv[0] = 360 * (1 - clamp((y - hueRect.top) / hueRect.height()));
        }
        else if (touchArea == ColorChangedType.Alpha)
        {
            // A touch at the midpoint gives round(127.5) = 128.
            alpha = Math.round(255 * clamp((x - alphaRect.left) / alphaRect.width()));
        }
        invalidate();
        if (touchArea != null && onColorChangedListener != null)
        {
            onColorChangedListener.onColorChanged(getColor(), touchArea);
        }
        return true;
    }

    private static float clamp(float value)
    {
        // Limits a fraction to 0..1 so drags past the edges pin the value at the nearest bound.
        return Math.max(0, Math.min(1, value));
    }
}
