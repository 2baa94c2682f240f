/*
 * Draws a scanning viewfinder over a frame rectangle. It dims everything outside the frame,
 * outlines it, and adds thicker corner brackets and a tip text above and below. A glowing oval
 * sweeps repeatedly from the top of the frame to the bottom. setFrameRect must be called before
 * anything is drawn: onDraw returns early without a frame, and startAnim does nothing until one is
 * set. setFrameRect also precomputes the corner segments, the inner sweep rectangle, the gradient
 * and the text baselines that onDraw and the animator read. Each animator tick replaces centerRect
 * and invalidates only the frame area.
 */
package com.zalmetia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalmetia.MainApplication;
import com.zalmetia.R;

public final class ScanFrameView extends View {

    private Paint paintMask;
    private Paint paintLine;
    private Paint paintCorner;
    private Paint paintCenter;
    private Paint paintTopText;
    private Paint paintBottomText;
    private RectF centerRect;
    private boolean isStartAnim = false;
    private Rect frameRect;
    private Rect centerFrameRect;
    private ValueAnimator animator;
    private int scanLineHeight;
    private String topTip;
    private String bottomTip;
    private int frameLineStroke;
    private float textX;
    private int tipTextMargin;
    private float topTextY;
    private float bottomTextY;
    /**
     * Eight line segments stored as four floats each, in the layout Canvas.drawLines expects.
     */
    private final float[] corner = new float[8 * 4];

    public ScanFrameView(Context context) {
        super(context);
        init();
    }

    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScanFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Resources res = getResources();
        frameLineStroke = res.getDimensionPixelSize(R.dimen.scan_line_size);
        // Half the stroke width, used both as the sweep oval's half-height and as the inset of
        // centerFrameRect.
        scanLineHeight = frameLineStroke / 2;

        topTip = MainApplication.getResString(R.string.scan_top_tip);
        bottomTip = MainApplication.getResString(R.string.scan_bottom_tip);
        tipTextMargin = res.getDimensionPixelSize(R.dimen.padding8);

        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenter.setAntiAlias(true);

        paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMask.setAntiAlias(true);
        paintMask.setColor(MainApplication.getResColor(R.color.viewfinder_mask));
        paintMask.setStyle(Paint.Style.FILL);

        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setAntiAlias(true);
        paintLine.setColor(0xFFFFFFFF);
        paintLine.setStrokeWidth(frameLineStroke);
        paintLine.setStyle(Paint.Style.STROKE);

        paintCorner = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCorner.setAntiAlias(true);
        // Corner brackets are twice as thick as the frame outline.
        paintCorner.setStrokeWidth(frameLineStroke * 2);

        paintTopText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTopText.setAntiAlias(true);
        paintTopText.setTextAlign(Paint.Align.CENTER);
        paintTopText.setTextSize(res.getDimensionPixelSize(R.dimen.font7));
        paintTopText.setColor(0xFFFFFFFF);

        paintBottomText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBottomText.setAntiAlias(true);
        paintBottomText.setTextAlign(Paint.Align.CENTER);
        paintBottomText.setTextSize(res.getDimensionPixelSize(R.dimen.font5));
        paintBottomText.setColor(0xFFFFFFFF);

        setCornerColor(MainApplication.getResColor(R.color.head));

        // A linear 0 to 1 value over 5000 ms that restarts from 0, so each sweep runs top to
        // bottom and then jumps back.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(5000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reads the field once, because setFrameRect can replace it between ticks.
                Rect frameRect = centerFrameRect;
                if (frameRect != null) {
                    // Move the scan line from top to bottom of the frame
                    int centerY = (int) (frameRect.top + frameRect.height() * (float) animation.getAnimatedValue());
                    // A fresh rectangle every tick; onDraw uses whichever one is current.
                    centerRect = new RectF(frameRect.left, centerY - scanLineHeight, frameRect.right, centerY + scanLineHeight);
                    // Redraws only the frame region, which the oval never leaves.
                    invalidate(frameRect);
                }
            }
        });
    }

    public void startAnim() {
        // The flag stops a second start while running, and the frame check keeps the sweep from
        // starting before its bounds exist.
        if (!isStartAnim && frameRect != null) {
            isStartAnim = true;
            animator.start();
        }
    }

    public void stopAnim() {
        if (isStartAnim) {
            // centerRect is not cleared, so the oval stays drawn where it stopped.
            animator.cancel();
            isStartAnim = false;
        }
    }

    public void setFrameRect(Rect frameRect) {
        // Geometry is rebuilt only for a non-null rectangle whose edges differ from the current
        // one. A null argument skips this block, but it is still stored below, which stops onDraw
        // from drawing.
        if (frameRect != null && (this.frameRect == null || this.frameRect.left != frameRect.left || this.frameRect.top != frameRect.top || this.frameRect.right != frameRect.right || this.frameRect.bottom != frameRect.bottom)) {
            int right = frameRect.right;
            int left = frameRect.left;
            int bottom = frameRect.bottom;
            int top = frameRect.top;
            // Bracket arm length is one tenth of the frame width, e.g. a 500 px wide frame gives
            // 50 px arms.
            int width = (right - left) / 10;

            // Eight line segments (two per corner) as x0, y0, x1, y1 quadruples
            corner[0] = left + width;
            corner[1] = top;
            // The horizontal arm runs past the corner by one stroke, and so does the vertical arm
            // below it, so the two thick arms overlap and form a closed corner.
            corner[2] = left - frameLineStroke;
            corner[3] = top;
            corner[4] = left;
            corner[5] = top - frameLineStroke;
            corner[6] = left;
            corner[7] = top + width;
            // The bottom-left bracket reuses the top-left x values. Its vertical arm runs from one
            // stroke below the bottom edge up by the arm length.
            corner[8] = corner[0];
            corner[9] = bottom;
            corner[10] = corner[2];
            corner[11] = bottom;
            corner[12] = left;
            corner[13] = bottom + frameLineStroke;
            corner[14] = left;
            corner[15] = bottom - width;

            // The right-hand brackets mirror the left ones in x and reuse the y values already
            // computed for the top and bottom arms.
            corner[16] = right - width;
            corner[17] = top;
            corner[18] = right + frameLineStroke;
            corner[19] = top;
            corner[20] = right;
            corner[21] = corner[5];
            corner[22] = right;
            corner[23] = corner[7];
            corner[24] = corner[16];
            corner[25] = bottom;
            corner[26] = corner[18];
            corner[27] = bottom;
            corner[28] = right;
            corner[29] = corner[13];
            corner[30] = right;
            corner[31] = corner[15];

            // Inset by the oval's half-height on every side. Because the oval's centre moves
            // within this rectangle's vertical range, its edges reach exactly the frame top and
            // bottom at the ends of the sweep.
            centerFrameRect = new Rect(frameRect.left + scanLineHeight, frameRect.top + scanLineHeight, frameRect.right - scanLineHeight, frameRect.bottom - scanLineHeight);

            float centerX = centerFrameRect.width() / 2F;
            // The gradient is centred horizontally on the frame, with a radius of half its width.
            // It shades from opaque at the centre to partly transparent at the radius, and is
            // mirrored beyond that.
            RadialGradient gradient = new RadialGradient(centerFrameRect.left + centerX, scanLineHeight, centerX, 0xFF9EFDDC, 0x669EFDDC, Shader.TileMode.MIRROR);
            paintCenter.setShader(gradient);

            Paint.FontMetrics fontMetrics = paintTopText.getFontMetrics();
            textX = frameRect.left + frameRect.width() / 2F;
            // The ascent terms cancel, leaving top + leading - descent - margin - stroke, so the
            // text's descent ends a margin plus one stroke above the frame.
            topTextY = frameRect.top - fontMetrics.descent + fontMetrics.ascent + fontMetrics.leading - fontMetrics.ascent - tipTextMargin - frameLineStroke;

            fontMetrics = paintBottomText.getFontMetrics();
            // Ascent is negative, so subtracting it puts the top of the text a margin plus one
            // stroke below the frame's bottom edge.
            bottomTextY = frameRect.bottom + fontMetrics.leading - fontMetrics.ascent + tipTextMargin + frameLineStroke;
        }
        this.frameRect = frameRect;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (frameRect == null) {
            return;
        }

        // Copied locally because the animator swaps this field from its update callback.
        RectF centerRect = this.centerRect;
        if (centerRect != null) {
            canvas.drawOval(centerRect, paintCenter);
        }

        int width = getWidth();
        int height = getHeight();
        // Four mask bands: full width above and below the frame, plus left and right strips beside
        // it, which leaves the frame interior undimmed.
        canvas.drawRect(0, 0, width, frameRect.top, paintMask);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, paintMask);
        canvas.drawRect(frameRect.right, frameRect.top, width, frameRect.bottom, paintMask);
        canvas.drawRect(0, frameRect.bottom, width, height, paintMask);

        canvas.drawRect(frameRect, paintLine);
        canvas.drawLines(corner, paintCorner);

        canvas.drawText(topTip, textX, topTextY, paintTopText);
        canvas.drawText(bottomTip, textX, bottomTextY, paintBottomText);
    }

    public void setCornerColor(int color) {
        // Also called from init, before any gradient shader has been set on paintCenter.
        paintCenter.setColor(color);
        paintCorner.setColor(color);
    }
}
