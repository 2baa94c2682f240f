/*
 * A text view that consumes only the touches that land on a ClickableSpan; every other touch
 * returns false so that the parent's own click handling runs instead.
 */
package com.zalmetia.view.extend;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

//带链接的TextView：只处理点在链接上的触摸，其余触摸交给父布局（如广告的点击区域）
public class LinkTextView extends AppCompatTextView {
    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Layout layout = getLayout();
        if (getText() instanceof Spanned && layout != null) {
            // Converts view coordinates into layout coordinates by removing the padding and adding
            // the scroll, which is the space the Layout queries expect.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-width span query at the touched character offset finds any clickable span
            // that covers that character.
            if (((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class).length > 0) {
                return super.onTouchEvent(event);
            }
        }
        // Also reached when the text has no spans or has not been laid out yet.
        return false;
    }
}
