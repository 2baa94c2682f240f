/*
 * Makes a text view at least as wide as it is tall: after normal measurement, a width below the
 * height is raised to the height, so 20×30 becomes 30×30, while a 50×30 result is left as it is.
 */
package com.zalmetia.view.extend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

//统计用的TextView，宽度小于高度时，宽高都设置为高度
public class CountTextView extends AppCompatTextView {
    public CountTextView(Context context) {
        super(context);
    }

    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        if (width < height) {
            this.setMeasuredDimension(height, height);
        }
    }
}
