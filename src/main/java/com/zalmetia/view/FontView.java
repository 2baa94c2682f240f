/*
 * Draws a six-stop slider for choosing a text scale. It has a track of tiled line bitmaps between
 * end caps and tick marks, a label under each stop, and a button on the selected stop. init loads
 * the bitmaps and sizes the text, onSizeChanged turns the width into cached x positions, and
 * onDraw paints only from those positions, so they must be filled in before the first draw.
 * Touches snap to the nearest stop through setSelectedIndex, which moves the button, resizes the
 * labels to preview the scale, redraws and reports the scale to the listener.
 */
package com.zalmetia.view;

import android.content.Context;
import android.content.res.Resources;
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
import com.zalmetia.listener.OnItemValueClickListener;

public class FontView extends View {

    /**
     * Scale for each stop, in the same order as lbls. Index 0 holds 0 as a marker for the first
     * option, whose preview scale comes from systemFontScale instead. Entries must stay ascending
     * because setFontScale picks the first one at or above the requested value.
     */
    private static final float[] fontScales = new float[]{
            0,
            0.9f,
            1,
            1.1f,
            1.2f,
            1.3f
    };

    private OnItemValueClickListener<Float> onItemClickListener;
    private String[] lbls;
    /**
     * Start and end x pairs for the five track segments between neighbouring stops: entries 2k and
     * 2k+1 bound segment k, giving (6 - 1) * 2 = 10 slots.
     */
    private float[] barLineX;
    /**
     * Left x of the tick bitmap at each interior stop (stops 1 to 4), hence lbls.length - 2
     * entries; the two end stops get caps instead.
     */
    private float[] barCenterX;
    private float[] textX;
    private float itemWidth;
    /**
     * Inset of the first and last stops from the view edges. It equals half the left cap width, so
     * the cap drawn at x 0 is centred on the first stop.
     */
    private float padding;
    private float barRightX;
    private float barButtonX;
    private Bitmap barLeft;
    private Bitmap barRight;
    private Bitmap barCenter;
    private Bitmap barLine;
    private Bitmap barButton;
    private int barLeftHalf;
    private int barRightHalf;
    private int barCenterHalf;
    private int barButtonHalf;
    private Paint paint;
    /**
     * Label baseline below the button bitmap; it is recomputed whenever the text size changes.
     */
    private float textY;
    private float systemFontScale;
    /**
     * Scale of the current resource configuration; getTextNormalSize divides by it to undo the
     * scaling already in dimension resources.
     */
    private float currentFontScale;
    private float textNormalSize;
    private int selectedIndex = 0;
    /**
     * Fixed measured height, sized for the largest scale so the view never grows when a bigger
     * scale is picked.
     */
    private int height;

    public FontView(Context context) {
        super(context);
        init(context);
    }

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FontView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.lbls = new String[]{
                MainApplication.getResString(R.string.font_system),
                MainApplication.getResString(R.string.font_small),
                MainApplication.getResString(R.string.font_normal),
                MainApplication.getResString(R.string.font_large),
                MainApplication.getResString(R.string.font_huge),
                MainApplication.getResString(R.string.font_most)
        };
        this.barLineX = new float[(lbls.length - 1) * 2];
        this.barCenterX = new float[lbls.length - 2];
        this.textX = new float[lbls.length];
        Resources resources = context.getResources();
        this.barLeft = BitmapFactory.decodeResource(resources, R.drawable.bar_left);
        this.barRight = BitmapFactory.decodeResource(resources, R.drawable.bar_right);
        this.barCenter = BitmapFactory.decodeResource(resources, R.drawable.bar_center);
        this.barLine = BitmapFactory.decodeResource(resources, R.drawable.bar_line);
        this.barButton = BitmapFactory.decodeResource(resources, R.drawable.bar_button);
        this.barLeftHalf = barLeft.getWidth() / 2;
        this.barCenterHalf = barCenter.getWidth() / 2;
        this.barRightHalf = barRight.getWidth() / 2;
        this.barButtonHalf = barButton.getWidth() / 2;
        this.padding = barLeftHalf;
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.text_black));
        paint.setTextAlign(Paint.Align.CENTER);
        this.systemFontScale = MainApplication.getFontScale();
        this.currentFontScale = resources.getConfiguration().fontScale;
        // The dimension comes back already multiplied by the configuration scale, so dividing
        // gives the unscaled size, e.g. 18 px at scale 1.2 gives 15 px.
        this.textNormalSize = getTextNormalSize(resources.getDimensionPixelSize(R.dimen.font5));
        // Label height is measured at the largest possible scale (1.3, or systemFontScale if
        // larger) so height reserves room for any choice. The paint then gets the real current
        // size for textY.
        paint.setTextSize(textNormalSize * getMaxFontScale());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        paint.setTextSize(getTextSize());
        fontMetrics = paint.getFontMetrics();
        // ascent is negative, so subtracting it puts the baseline one ascent plus leading below
        // the button, keeping glyph tops clear of it.
        this.textY = barButton.getHeight() + fontMetrics.leading - fontMetrics.ascent;
        this.height = (int) Math.ceil(barButton.getHeight() + textHeight);
    }

    public void setOnItemClickListener(OnItemValueClickListener<Float> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height ignores the spec and always uses the precomputed
        // value.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float text = padding;
        // Width minus both insets, split into five gaps, e.g. w 1000 and padding 20 give itemWidth
        // 192 and stops at 20, 212, 404, 596, 788 and 980.
        this.itemWidth = (w - text * 2) / (lbls.length - 1);
        this.barRightX = padding + itemWidth * (lbls.length - 1) - barRightHalf;
        // Repositioned here because a selection can be set before the first layout.
        this.barButtonX = padding + itemWidth * selectedIndex - barButtonHalf;
        // text walks the stop x positions and is advanced only at the end of each pass, so every
        // branch sees the current stop.
        for (int i = 0; i < lbls.length; i++) {
            textX[i] = text;
            if(i == 0){
                // The first segment starts at the left cap's right edge (padding + barLeftHalf is
                // the full cap width) and ends at the first tick's left edge.
                barLineX[0] = text + barLeftHalf;
                barLineX[1] = text + itemWidth - barCenterHalf;
            }else if(i < lbls.length - 1){
                int m = i * 2;
                barLineX[m] = text + barCenterHalf;
                // The last segment ends at the right cap's left edge, because the final stop has a
                // cap and not a tick.
                if(i == lbls.length - 2){
                    barLineX[m + 1] = text + itemWidth - barRightHalf;
                }else{
                    barLineX[m + 1] = text + itemWidth - barCenterHalf;
                }
                // Ticks are centred on interior stops; i - 1 maps stops 1 to 4 onto slots 0 to 3.
                barCenterX[i - 1] = text - barCenterHalf;
            }
            text += itemWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < barLineX.length; i+=2) {
            // Tiles start at the segment start and continue while j is at or below the end, so the
            // last tile can spill past the end. The caps and ticks drawn afterwards cover that
            // spill.
            for (float j = barLineX[i]; j <= barLineX[i + 1]; j += barLine.getWidth()) {
                canvas.drawBitmap(barLine, j, 0, paint);
            }
        }
        // Draw order sets the stacking: track, then caps and ticks, then labels, then the button
        // on top.
        canvas.drawBitmap(barLeft, 0, 0, paint);
        canvas.drawBitmap(barRight, barRightX, 0, paint);
        for (float j : barCenterX){
            canvas.drawBitmap(barCenter, j, 0, paint);
        }
        for (int i = 0; i < lbls.length; i++) {
            canvas.drawText(lbls[i], textX[i], textY, paint);
        }
        canvas.drawBitmap(barButton, barButtonX, 0, paint);
    }

    /**
     * Stops an enclosing scrolling container from taking over the gesture while the user drags
     * along the bar.
     */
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
                // Interception stays blocked for the whole drag and is released on up or cancel;
                // the selection follows the finger on every move.
                requestParentDisallowInterceptTouchEvent(true);
                scrollToIndex(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollToIndex(event.getX());
                requestParentDisallowInterceptTouchEvent(false);
                return false;
            default:
                return false;
        }
    }

    private void scrollToIndex(float event) {
        // Picks the nearest stop by rounding, e.g. x 300 with padding 20 and itemWidth 192 gives
        // 280 / 192 = 1.46, so stop 1. Positions past either end are clamped to the first or last
        // stop.
        int index = Math.round((event - padding) / itemWidth);
        if (index < 0) {
            index = 0;
        } else if (index >= lbls.length) {
            index = lbls.length - 1;
        }
        setSelectedIndex(index);
    }

    public boolean setSelectedIndex(int index) {
        // A repeated or out-of-range index returns false with no redraw, so dragging within one
        // stop fires the listener only once.
        if (index == selectedIndex || index < 0 || index >= lbls.length) {
            return false;
        }
        this.selectedIndex = index;
        this.barButtonX = padding + itemWidth * selectedIndex - barButtonHalf;
        // The label size follows the selection, so the baseline is recomputed from the new
        // metrics; height stays the same because it was sized for the maximum.
        paint.setTextSize(getTextSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        this.textY = barButton.getHeight() + fontMetrics.leading - fontMetrics.ascent;
        invalidate();
        if(onItemClickListener != null) {
            // The listener gets the fontScales entry, which is 0 for the first option, not the
            // systemFontScale used for drawing.
            onItemClickListener.onItemClick(getFontScale());
        }
        return true;
    }

    public boolean setFontScale(float fontScale){
        // Picks the first stop whose scale is at or above the request, e.g. 1.05 selects 1.1
        // (index 3). A value of 0 or less selects index 0, and anything above 1.3 matches nothing
        // and returns false.
        for(int i = 0; i < fontScales.length; i++){
            if(fontScales[i] >= fontScale) {
                return setSelectedIndex(i);
            }
        }
        return false;
    }

    public float getFontScale() {
        return fontScales[selectedIndex];
    }

    public float getTextFontScale() {
        // Index 0 previews at systemFontScale; the other stops use their table value.
        return selectedIndex == 0 ? systemFontScale : fontScales[selectedIndex];
    }

    private float getTextSize() {
        return textNormalSize * getTextFontScale();
    }

    public float getTextNormalSize(float textSize) {
        return textSize / currentFontScale;
    }

    public float getMaxFontScale(){
        return Math.max(fontScales[fontScales.length - 1], systemFontScale);
    }

}
