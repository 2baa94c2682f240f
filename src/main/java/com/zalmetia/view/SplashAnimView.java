/*
 * Draws an animated splash shape: a filled area under a white quadratic curve that rises and falls
 * as a ValueAnimator moves scale from 1 to 0 and back. Each animation frame rebuilds both paths
 * from the current width, height and scale and then invalidates the view. onSizeChanged rebuilds
 * the paths for a new size, and onDraw only paints the two prepared paths, fill first so that the
 * white curve stays on top.
 */
package com.zalmetia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalmetia.R;

public class SplashAnimView extends View {

    /**
     * Curve height factor: 1 gives the lowest curve and 0 the highest. It is kept between frames
     * so that onSizeChanged uses the last animated value.
     */
    private float scale = 1.0f;
    private final Paint fillPaint = new Paint();
    private final Paint curvePaint = new Paint();
    private final Path fillPath = new Path();
    private final Path curvePath = new Path();
    private ValueAnimator anim;

    public SplashAnimView(Context context) {
        super(context);
        init(context);
    }

    public SplashAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplashAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SplashAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        final int shadow = context.getResources().getDimensionPixelSize(R.dimen.line_size3);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The fill is stroked two pixels wider than the curve, so the filled shape reaches 1 px
        // past each side of the white line drawn over it.
        fillPaint.setStrokeWidth(shadow + 2);
        fillPaint.setColor(context.getColor(R.color.bg_splash_click));
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(shadow);
        curvePaint.setColor(Color.WHITE);
        // Runs from construction, reversing every 1200 ms; it is stopped when the view is
        // detached and started again when it is attached.
        anim = ValueAnimator.ofFloat(1.0f, 0.0f);
        anim.setDuration(1200);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int height = getHeight();
                // Frames that arrive before layout are skipped, since there is no height yet to
                // build the curve from.
                if (height > 0) {
                    scale = (float) animation.getAnimatedValue();
                    updateCurve(getWidth(), height);
                    invalidate();
                }
            }
        });
        anim.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator already runs from construction, so it is restarted only after a detach has
        // cancelled it.
        if (!anim.isStarted()) {
            anim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        anim.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCurve(w, h);
    }

    private void updateCurve(int width, int height) {
        // Both quadratic segments meet at the horizontal middle, with control points a quarter
        // width to either side at the same height. With width 400 and height 200, scale 1 runs
        // from (0,200) up to (200,100) and down to (400,200), while scale 0 lifts it to (0,100),
        // (200,0) and (400,100).
        final int centerY = height / 2;
        final float minX = width / 2f;
        final float maxX = minX;
        final float startY = centerY + scale * centerY;
        float controlX = minX / 2f;
        float controlY = scale * centerY;

        fillPath.reset();
        fillPath.moveTo(0, startY);
        fillPath.quadTo(minX - controlX, controlY, minX, controlY);
        fillPath.quadTo(maxX + controlX, controlY, width, startY);
        // The fill closes along the bottom edge, so everything below the curve is painted.
        fillPath.lineTo(width, height);
        fillPath.lineTo(0, height);
        fillPath.lineTo(0, startY);
        fillPath.close();

        curvePath.reset();
        curvePath.moveTo(0, startY);
        curvePath.quadTo(minX - controlX, controlY, minX, controlY);
        curvePath.quadTo(maxX + controlX, controlY, width, startY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(curvePath, curvePaint);
    }

}
