// Stand-in for SimpleRatingBar: draws five stars filled up to the rating; a touch on a clickable bar sets the rating in half stars.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View
{
    /**
     * Always five stars in a fixed amber fill and border; the SimpleRatingBar library reads the
     * star count, colours and step size from its srb_ layout attributes, which this stub never
     * reads.
     */
    private static final int STARS = 5;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public SimpleRatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        fill.setColor(Color.rgb(0xFF, 0xB4, 0x00));
        border.setColor(Color.rgb(0xFF, 0xB4, 0x00));
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public float getRating()
    {
        return rating;
    }

    public void setRating(float rating)
    {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
        float size = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom());
        float r = size * 0.45f;
        for (int i = 0; i < STARS; i++)
        {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            float cy = getPaddingTop() + size / 2;
            star.reset();
            for (int p = 0; p < 10; p++)
            {
                double a = Math.PI * p / 5 - Math.PI / 2;
                float pr = p % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (pr * Math.cos(a)), y = cy + (float) (pr * Math.sin(a));
                if (p == 0)
                {
                    star.moveTo(x, y);
                }
                else
                {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // the part of this star covered by the rating
            float part = Math.max(0, Math.min(1, rating - i));
            if (part > 0)
            {
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * part, cy + r);
                canvas.drawPath(star, fill);
                canvas.restore();
            }
            canvas.drawPath(star, border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // only a clickable bar takes a rating; others just show theirs
        if (!isEnabled() || !isClickable())
        {
            return super.onTouchEvent(event);
        }
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
        // The rating rounds up to half stars. For example, a touch 0.3 of the way into the second
        // star gives 1.3 × 2 = 2.6, which rounds up to 3 and gives a rating of 1.5. The library
        // instead steps by its srb_stepSize attribute.
        setRating((float) Math.ceil((event.getX() - getPaddingLeft()) / cell * 2) / 2);
        return true;
    }
}
