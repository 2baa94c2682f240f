// Stand-in for CircleProgressBar: a ring that fills with the progress, with the formatter's text in its middle.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View
{
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private int max = 100;
    private ProgressFormatter formatter;

    /**
     * Colors, stroke width and text size are fixed here, and nothing is read from attrs, unlike
     * the library, which styles the bar from its XML attributes.
     */
    public CircleProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * density);
        ring.setStrokeCap(Paint.Cap.ROUND);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(11 * density);
        text.setColor(Color.rgb(0x4A, 0x90, 0xE2));
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter)
    {
        this.formatter = formatter;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float inset = ring.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        ring.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        canvas.drawArc(bounds, 0, 360, false, ring);
        ring.setColor(Color.rgb(0x4A, 0x90, 0xE2));
        canvas.drawArc(bounds, -90, 360f * Math.max(0, Math.min(progress, max)) / max, false, ring);
        if (formatter != null)
        {
            CharSequence label = formatter.format(progress, max);
            if (label != null)
            {
                canvas.drawText(label.toString(), bounds.centerX(), bounds.centerY() - (text.descent() + text.ascent()) / 2, text);
            }
        }
    }

    public interface ProgressFormatter
    {
        CharSequence format(int progress, int max);
    }
}
