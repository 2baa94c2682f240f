/*
 * Draws a horizontal slider with one stop per caller-supplied label, built from cap, joint, line
 * and button bitmaps, and lets a touch snap the button to the nearest stop. init decodes the
 * bitmaps and fixes the height. setLbls sizes the position arrays, onSizeChanged fills them from
 * the width, and onDraw paints the cached positions. Until setLbls has been called, drawing, touch
 * and selection do nothing. Each change of stop, whether by touch or by setSelectedIndex, is
 * reported to the listener.
 */
package com.zalmetia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.zalmetia.R;
import com.zalmetia.listener.OnItemClickListener;

public class BarView extends View {

    private Bitmap barLeft;
    private int barLeftHalf;
    private Bitmap barRight;
    private int barRightHalf;
    private Bitmap barCenter;
    private int barCenterHalf;
    private Bitmap barLine;

    private Bitmap barButton;
    private int barButtonHalf;

    private float barRightX;
    private float[] barCenterX;
    private float[] barLineX;
    private float barButtonX;
    private float[] textX;
    private float textY;
    private float textSize;

    private float padding;
    private float itemWidth;
    private String[] lbls;
    private int height;
    /**
     * Starts on the second stop and is kept when setLbls swaps the labels.
     */
    private int selectedIndex = 1;

    private Paint paint;
    private OnItemClickListener onItemClickListener;

    public BarView(Context context) {
        super(context);
        init(context);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        barLeft = BitmapFactory.decodeResource(getResources(), R.drawable.bar_left);
        barRight = BitmapFactory.decodeResource(getResources(), R.drawable.bar_right);
        barCenter = BitmapFactory.decodeResource(getResources(), R.drawable.bar_center);
        barLine = BitmapFactory.decodeResource(getResources(), R.drawable.bar_line);
        barButton = BitmapFactory.decodeResource(getResources(), R.drawable.bar_button);
        barLeftHalf = barLeft.getWidth() / 2;
        barCenterHalf = barCenter.getWidth() / 2;
        barRightHalf = barRight.getWidth() / 2;
        barButtonHalf = barButton.getWidth() / 2;
        // The left cap is drawn at x 0, so placing stop 0 at its half width centers the cap on
        // that stop.
        padding = barLeftHalf;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.text_black));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font5));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so the baseline lands one ascent plus leading below the button and
        // the labels sit under it.
        textY = barButton.getHeight() + fm.leading - fm.ascent;
        textSize = fm.descent - fm.ascent;

        // Fixed height that onMeasure reports whatever the spec, so it does not depend on the
        // labels.
        height = (int) Math.ceil(barButton.getHeight() + textSize);
    }

    public void setLbls(String[] lbls) {
        this.lbls = lbls;

        // Expects at least two labels: n labels need n-1 gaps with a start and end each, plus n-2
        // inner joints; for example, four labels give six line bounds and two joints.
        barLineX = new float[(lbls.length - 1) * 2];
        barCenterX = new float[(lbls.length - 2)];
        textX = new float[lbls.length];

        // Recomputes positions now if the view already has a width; otherwise onSizeChanged
        // does it after layout.
        if (getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec's size in every mode, so the bar fills the width the parent offers.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != lbls && lbls.length > 0) {
            // Stops are evenly spaced; for example, four labels on w 640 with padding 20 give
            // itemWidth 600 / 3 = 200 and stops at 20, 220, 420 and 620.
            itemWidth = (w - padding * 2) / (lbls.length - 1);

            barRightX = padding + (lbls.length - 1) * itemWidth - barRightHalf;
            // Recomputed from selectedIndex so that a selection made before layout, while
            // itemWidth was 0, is placed correctly.
            barButtonX = padding + itemWidth * selectedIndex - barButtonHalf;

            for (int i = 0; i < lbls.length; i++) {
                textX[i] = padding + i * itemWidth;
                if (i == 0) {
                    // The first gap runs from the left cap's right half to the first joint's left
                    // edge.
                    barLineX[0] = padding + barLeftHalf;
                    barLineX[1] = padding + itemWidth - barCenterHalf;
                } else if (i < lbls.length - 1){
                    barLineX[i * 2] = padding + i * itemWidth + barCenterHalf;
                    // The last gap ends at the right cap's left edge rather than at a joint.
                    if (i == lbls.length - 2) {
                        barLineX[i * 2 + 1] = padding + (i + 1) * itemWidth - barRightHalf;
                    } else {
                        barLineX[i * 2 + 1] = padding + (i + 1) * itemWidth - barCenterHalf;
                    }
                    // Each joint is centered on its inner stop.
                    barCenterX[i - 1] = padding + i * itemWidth - barCenterHalf;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != lbls && lbls.length > 0) {
            // Line tiles go first so that the caps and joints drawn later cover their ends.
            for (int i = 0; i < barLineX.length; i+=2) {
                // Tiles step by the tile width while each tile's start stays within the gap's end.
                for (float len = barLineX[i]; len <= barLineX[i + 1]; len += barLine.getWidth()) {
                    canvas.drawBitmap(barLine, len, 0, paint);
                }
            }

            canvas.drawBitmap(barLeft, 0, 0, paint);
            canvas.drawBitmap(barRight, barRightX, 0, paint);

            for (float x : barCenterX) {
                canvas.drawBitmap(barCenter, x, 0, paint);
            }

            for (int i = 0; i < lbls.length; i++) {
                canvas.drawText(lbls[i], textX[i], textY, paint);
            }

            // The button is drawn last so that it sits above the bar and the labels.
            canvas.drawBitmap(barButton, barButtonX, 0, paint);
        }
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from stealing the drag while the finger moves along the
                // bar.
                requestParentDisallowInterceptTouchEvent(true);
                scrollToIndex(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the stop under the lift point, then lets the parent intercept again.
                scrollToIndex(event.getX());
                requestParentDisallowInterceptTouchEvent(false);
                return false;
        }

        return false;
    }

    private void scrollToIndex(float x) {
        if (null != lbls && lbls.length > 0) {
            // Rounds to the nearest stop and then clamps; with the stops above, x 330 gives 310 /
            // 200 = 1.55, which rounds to 2.
            int index = Math.round(((x - padding) / itemWidth));
            if (index < 0) {
                index = 0;
            } else if (index >= lbls.length) {
                index = lbls.length - 1;
            }
            setSelectedIndex(index);
        }
    }

    public void setSelectedIndex(int i) {
        if (null != lbls && lbls.length > 0) {
            // The same index or an out-of-range one is ignored, so the listener only hears real
            // changes, whether they come from a touch or a caller.
            if (i != selectedIndex && i >= 0 && i < lbls.length) {
                selectedIndex = i;
                barButtonX = padding + itemWidth * selectedIndex - barButtonHalf;
                invalidate();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(selectedIndex);
                }
            }
        }
    }
}
