/*
 * Makes the text view square: it measures as usual, then sets both dimensions to the larger of the
 * measured width and height, so 40×60 becomes 60×60.
 */
package com.zalmetia.view.extend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

//圆形TextView
public class CircleTextView extends AppCompatTextView {
    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // Using the larger side keeps the measured text inside the square.
        int size = Math.max(width, height);
        this.setMeasuredDimension(size, size);
    }
}
