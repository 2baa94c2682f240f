/*
 * Draws a scan tutorial: a square outline centred in the view, with one line of tip text above it
 * and one below. onMeasure gives the view a height of four fifths of its width unless the parent
 * dictates otherwise. onDraw sizes the square from the space left after reserving room for the
 * text.
 */
package com.zalmetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalmetia.R;

/**
 * 扫描教程：示意扫描框与提示文字
 */
public class CourseView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String topTip;
    private final String bottomTip;

    public CourseView(Context context) {
        this(context, null);
    }

    public CourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topTip = context.getString(R.string.scan_top_tip);
        bottomTip = context.getString(R.string.scan_bottom_tip);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 16 scaled pixels, so the tips follow the user's font size setting.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1000 asks for a height of 800; an exact height spec overrides it.
        setMeasuredDimension(width, resolveSize(width * 4 / 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Each tip reserves twice the text size. Example: a 1000×800 view with 48 px text gives
        // min(600, 800 − 192) = 600, so the square runs from (200, 100) to (800, 700).
        float textHeight = paint.getTextSize() * 2;
        // 扫描框居中，上下各留一行提示
        float size = Math.min(width * 0.6f, height - textHeight * 2);
        float left = (width - size) / 2;
        float top = (height - size) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        canvas.drawRect(left, top, left + size, top + size, paint);
        // The shared paint is switched back to fill before the text, because the rectangle left it
        // in stroke mode.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(topTip, width / 2f, top - paint.getTextSize() / 2, paint);
        canvas.drawText(bottomTip, width / 2f, top + size + paint.getTextSize() * 1.5f, paint);
    }
}
