/*
 * Paints a full-size dark rectangle, then a light right triangle over its lower-right half, split
 * along the diagonal from top-right to bottom-left. Both shapes are rebuilt in onSizeChanged and
 * are only painted in onDraw.
 */
package com.zalmetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 深色背景上绘制右下角的浅色三角形
 */

public class SplitView extends View {

    private Paint paintLeft;
    private Paint paintRight;
    private Rect rectLeft;
    private Path pathRight;

    public SplitView(Context context) {
        super(context);
        init(context);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SplitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Paints and shapes are created once here and reused, so onDraw allocates nothing on each
     * redraw.
     */
    private void init(Context context) {
        paintLeft = new Paint();
        paintLeft.setAntiAlias(true);
        paintLeft.setStyle(Paint.Style.FILL);
        paintLeft.setColor(Color.parseColor("#2f2f37"));
        paintRight = new Paint();
        paintRight.setAntiAlias(true);
        paintRight.setStyle(Paint.Style.FILL);
        paintRight.setColor(Color.parseColor("#ffddc4"));
        rectLeft = new Rect();
        pathRight = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Despite its name, the dark rectangle covers the whole view; the triangle drawn after it
        // covers the lower-right half.
        rectLeft.set(0, 0, w, h);
        pathRight.reset();
        // The triangle's corners are top-right, bottom-right and bottom-left; for a 100 by 50 view
        // they are (100,0), (100,50) and (0,50).
        pathRight.moveTo(w, 0);
        pathRight.lineTo(w, h);
        pathRight.lineTo(0, h);
        pathRight.lineTo(w, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(rectLeft, paintLeft);
        canvas.drawPath(pathRight, paintRight);
    }

}
