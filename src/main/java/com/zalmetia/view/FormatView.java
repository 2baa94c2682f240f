/*
 * Draws a one-pixel vertical line along the right edge of the view, using a resource colour. When
 * the view is marked focused, a section of that line is replaced by a curve that bows left,
 * centred at a fixed height taken from a padding plus half the configured icon height.
 * onSizeChanged rebuilds the curve from the new width, and onDraw picks the straight or curved
 * outline from the focus flag. setFocused redraws only when the flag actually changes.
 */
package com.zalmetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;

public class FormatView extends View {

    private final Path path = new Path();
    private boolean isFocused;
    private int height;
    private float pathTopY;
    private float pathBottomY;
    private float iconCenter;
    private int right;
    private Paint paint;

    public FormatView(Context context) {
        super(context);
        init(context);
    }

    public FormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FormatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FormatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Vertical centre of the icon: top padding plus half the icon height, e.g. padding 10 and
        // icon height 40 give 30.
        iconCenter = getResources().getDimensionPixelSize(R.dimen.padding5) + ConfigManager.getFormatIconSize(context).getHeight() / 2F;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(MainApplication.getResColor(R.color.line_dark));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        height = h;
        path.reset();

        // The last pixel column, so the one-pixel stroke stays inside the view bounds.
        right = w - 1;
        // The curve spans a height equal to the view width, centred on iconCenter, e.g. w = 20 and
        // iconCenter = 30 give top 20 and bottom 40.
        pathTopY = iconCenter - w / 2F;
        pathBottomY = iconCenter + w / 2F;

        // Curved notch pointing left, centred on the icon
        path.moveTo(right, pathTopY);
        // With the control point at x = 0, the curve's apex reaches only halfway to it, e.g. right
        // = 19 puts the tip at x = 9.5, y = 30.
        path.quadTo(0, pathTopY + w / 2F, right, pathBottomY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The straight segments end exactly where the path starts and ends, so the outline stays
        // unbroken.
        if (isFocused) {
            canvas.drawLine(right, 0, right, pathTopY, paint);
            canvas.drawPath(path, paint);
            canvas.drawLine(right, pathBottomY, right, height, paint);
        } else {
            canvas.drawLine(right, 0, right, height, paint);
        }
    }

    /**
     * Reports this view's own flag, not the framework's input-focus state.
     */
    @Override
    public boolean isFocused() {
        return isFocused;
    }

    public void setFocused(boolean focused) {
        // Skips invalidate when the state is unchanged.
        if (focused != this.isFocused) {
            this.isFocused = focused;
            invalidate();
        }
    }
}
