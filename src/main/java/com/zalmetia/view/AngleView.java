/*
 * Draws a five-stop horizontal slider from bitmap pieces, with labels under the first, middle and
 * last stops, and lets a touch snap a button bitmap to the nearest stop. init decodes the bitmaps
 * and fixes the view height from the button and text metrics. onSizeChanged turns the width into x
 * positions for every piece, and onDraw only paints those cached positions. Touches and
 * setSelectedIndex share selectedIndex and barButtonX, and each change of stop is reported to the
 * listener.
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

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.listener.OnItemClickListener;

public class AngleView extends View {

    private Bitmap barLeft;
    /**
     * Integer half of the bitmap width; the half fields are used to center each piece on its stop
     * x.
     */
    private int barLeftHalf;
    private Bitmap barRight;
    private int barRightHalf;
    private Bitmap barCenter;
    private int barCenterHalf;
    private Bitmap barLine;

    private Bitmap barButton;
    private int barButtonHalf;

    private float barRightX;
    /**
     * Left x of the joint bitmap at each inner stop; the first and last stops use barLeft and
     * barRight instead.
     */
    private float[] barCenterX;
    /**
     * Start and end x pairs, one pair per gap between stops: entries 2k and 2k+1 bound the
     * repeated line tiles of gap k.
     */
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
     * Starts on the middle stop of five.
     */
    private int selectedIndex = 2;

    private Paint paint;
    private OnItemClickListener onItemClickListener;

    public AngleView(Context context) {
        super(context);
        init(context);
    }

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AngleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        lbls = new String[] {
                MainApplication.getResString(R.string.image_liquefy),
                "",
                MainApplication.getResString(R.string.image_angle),
                "",
                MainApplication.getResString(R.string.image_circle)
        };

        // Five labels give four gaps, so there are eight line bounds, three inner joints and five
        // text centers.
        barLineX = new float[(lbls.length - 1) * 2];
        barCenterX = new float[(lbls.length - 2)];
        textX = new float[lbls.length];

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
        // ascent is negative, so subtracting it puts the text baseline one ascent plus leading
        // below the button, which keeps the glyphs under the button row.
        textY = barButton.getHeight() + fm.leading - fm.ascent;
        textSize = fm.descent - fm.ascent;

        // Height is fixed here, and onMeasure reports it whatever the parent's spec says.
        height = (int) Math.ceil(barButton.getHeight() + textSize);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec's size in every mode, so the bar fills whatever width the
        // parent offers.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stops are evenly spaced between the paddings; for example, w 1000 with padding 20 gives
        // itemWidth 960 / 4 = 240 and stops at 20, 260, 500, 740 and 980.
        itemWidth = (w - padding * 2) / (lbls.length - 1);

        barRightX = padding + (lbls.length - 1) * itemWidth - barRightHalf;
        // Recomputed here so that a selection set before layout, while itemWidth was still 0,
        // lands on the right stop.
        barButtonX = padding + itemWidth * selectedIndex - barButtonHalf;

        for (int i = 0; i < lbls.length; i++) {
            textX[i] = padding + i * itemWidth;
            if (i == 0) {
                // The first gap runs from the right half of the left cap to the left edge of the
                // first joint.
                barLineX[0] = padding + barLeftHalf;
                barLineX[1] = padding + itemWidth - barCenterHalf;
            } else if (i < lbls.length - 1){
                barLineX[i * 2] = padding + i * itemWidth + barCenterHalf;
                // The last gap ends at the right cap's left edge instead of at a joint.
                if (i == lbls.length - 2) {
                    barLineX[i * 2 + 1] = padding + (i + 1) * itemWidth - barRightHalf;
                } else {
                    barLineX[i * 2 + 1] = padding + (i + 1) * itemWidth - barCenterHalf;
                }
                barCenterX[i - 1] = padding + i * itemWidth - barCenterHalf;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Line tiles are drawn first so that the caps and joints painted afterwards lie on top of
        // them.
        for (int i = 0; i < barLineX.length; i+=2) {
            // Tiles start at the gap's start and step by the tile width while the start stays
            // within the gap's end.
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

        // The button is only painted while the view is enabled.
        if (isEnabled()) {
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
                // Stops a scrolling parent from taking over the gesture while the finger drags
                // along the bar.
                requestParentDisallowInterceptTouchEvent(true);
                scrollToIndex(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the stop under the lift point before handing interception back to the
                // parent.
                scrollToIndex(event.getX());
                requestParentDisallowInterceptTouchEvent(false);
                return false;
        }

        return false;
    }

    private void scrollToIndex(float x) {
        // Rounds to the nearest stop; with padding 20 and itemWidth 240, x 380 gives 360 / 240 =
        // 1.5, which rounds to 2.
        int index = Math.round(((x - padding) / itemWidth));
        if (index < 0) {
            index = 0;
        } else if (index >= lbls.length) {
            index = lbls.length - 1;
        }
        setSelectedIndex(index);
    }

    public void setSelectedIndex(int i) {
        // A repeat of the current stop and any out-of-range index are ignored, so the listener
        // fires only on a real change, for programmatic calls as well as for touches.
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
