/*
 * Draws a tap-to-focus marker: a white ring with four short inward ticks that shrinks from full
 * size to half size over 400 ms, then disappears. startAnim records the tap point, computes a
 * fixed redraw box and starts the animator. The update listener recomputes the radius and tick
 * coordinates and invalidates that box, and onDraw paints from the shared center, radius and lines
 * fields. When the animation ends, center is cleared, so the marker stays hidden until the next
 * startAnim.
 */
package com.zalmetia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.zalmetia.R;

public class CameraTouchView extends View {
    /**
     * Four tick segments stored as x0,y0,x1,y1 each, the layout Canvas.drawLines expects.
     */
    private final float[] lines = new float[8 * 2];
    private Paint paint;
    /**
     * Tap point in view coordinates; null means nothing is drawn.
     */
    private PointF center;
    private float radius;
    /**
     * Starting radius in pixels, read from a dimension resource; the animated radius is a fraction
     * of it.
     */
    private int maxRadius;
    private int lineHeight;
    private ValueAnimator animator;
    /**
     * Invalidation box, rebuilt on each startAnim to cover the ring at its largest.
     */
    private Rect rect;

    public CameraTouchView(Context context) {
        super(context);
        init(context);
    }

    public CameraTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraTouchView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CameraTouchView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        radius = maxRadius = getResources().getDimensionPixelSize(R.dimen.icon_size2);
        lineHeight = getResources().getDimensionPixelSize(R.dimen.focus_line_height);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3);

        // The animated value is a scale factor, so the radius goes from maxRadius down to half of
        // it; with maxRadius 60, radius runs 60 to 30.
        animator = ValueAnimator.ofFloat(1, 0.5F);
        animator.setDuration(400);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing center makes onDraw skip drawing, which removes the marker on the final
                // redraw.
                center = null;
                invalidate(rect);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                if (center == null)
                    return;
                radius = maxRadius * (float) animation.getAnimatedValue();
                // Each tick starts on the circle and points inward by lineHeight; with center
                // (100,100), radius 40 and lineHeight 10, the left tick runs from (60,100) to
                // (70,100).
                lines[0] = center.x - radius;
                lines[1] = center.y;
                lines[2] = lines[0] + lineHeight;
                lines[3] = center.y;

                // Right tick, from the right edge of the circle inward.
                lines[4] = center.x + radius;
                lines[5] = center.y;
                lines[6] = lines[4] - lineHeight;
                lines[7] = center.y;

                // Top tick, from the top edge downward.
                lines[8] = center.x;
                lines[9] = center.y - radius;
                lines[10] = center.x;
                lines[11] = lines[9] + lineHeight;

                // Bottom tick, from the bottom edge upward.
                lines[12] = center.x;
                lines[13] = center.y + radius;
                lines[14] = center.x;
                lines[15] = lines[13] - lineHeight;
                invalidate(rect);
            }
        });
    }

    public void startAnim(PointF center) {
        this.center = center;
        // The stroke width pads the box so the part of the stroke outside the circle is inside it;
        // center (100,100), maxRadius 60 and stroke 3 give the box (37,37)-(163,163).
        float diameter = paint.getStrokeWidth();
        rect = new Rect();
        // floor and ceil round outward, so a fractional tap point never clips the ring.
        rect.left = (int) Math.floor(this.center.x - maxRadius - diameter);
        rect.top = (int) Math.floor(this.center.y - maxRadius - diameter);
        rect.right = (int) Math.ceil(this.center.x + maxRadius + diameter);
        rect.bottom = (int) Math.ceil(this.center.y + maxRadius + diameter);
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before startAnim or after the animation ends.
        if (center == null)
            return;
        canvas.drawLines(lines, paint);
        canvas.drawCircle(center.x, center.y, radius, paint);
    }
}
