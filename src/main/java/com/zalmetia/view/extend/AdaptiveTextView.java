/*
 * Gives each newline-separated paragraph a first-line indent. When a single-line gravity is
 * configured, text that fits on one line is shown with that gravity and no indent. Every text
 * change goes through setText(CharSequence, BufferType), which measures the text with a
 * StaticLayout and then either applies the single-line gravity while remembering the previous one,
 * or restores that gravity and adds indent spans. Width, padding, font-padding and text-size
 * changes re-submit the current text so this choice is made again.
 */
package com.zalmetia.view.extend;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalmetia.R;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveTextView extends AppCompatTextView {
    /**
     * Stays false while the superclass constructor runs, because Java has not yet initialized this
     * class's fields then and indentSpans is still null; until init finishes, every override falls
     * back to plain superclass behavior.
     */
    private boolean isInit = false;
    private boolean isIndent = true;
    private int indentLength = 2;//缩进的长度 一般2个字符
    /**
     * The spans attached last time, kept so they can be removed before new ones are added; without
     * this, re-setting getText() would stack another margin span on each paragraph.
     */
    private final List<LeadingMarginSpan.Standard> indentSpans = new ArrayList<>();
    /**
     * Gravity that was in effect before singleLineGravity was applied; NO_GRAVITY means there is
     * nothing to restore.
     */
    private int oldGravity = Gravity.NO_GRAVITY;//原始的gravity
    private int singleLineGravity = Gravity.NO_GRAVITY;//为单行文字时起作用

    public AdaptiveTextView(Context context) {
        super(context);
        init(context, null);
    }

    public AdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AdaptiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.AdaptiveTextView);
            // Attributes are read by index; if a read throws, the remaining fields keep their
            // defaults, and the array is recycled either way.
            try {
                isIndent = array.getBoolean(1, isIndent);
                singleLineGravity = array.getInt(2, singleLineGravity);
                indentLength = array.getInt(0, indentLength);
            } catch (Throwable throwable) {
            }
            array.recycle();
        }
        this.isInit = true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change alters wrapping, so the text is re-submitted then to redo the indent
        // or single-line check; empty text needs neither.
        if (isInit && w != oldw) {
            CharSequence sequence = getText();
            if (!Validation.isEmpty(sequence)) {
                setText(sequence);
            }
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding changes the width used for the single-line test, so the text is laid out again
        // only when left or right padding really changes.
        if (isInit && singleLineGravity != Gravity.NO_GRAVITY) {
            CharSequence sequence = getText();
            if (Validation.isEmpty(sequence)) {
                super.setPadding(left, top, right, bottom);
            } else {
                int oldLeft = getPaddingLeft();
                int oldRight = getPaddingRight();
                super.setPadding(left, top, right, bottom);
                if (getPaddingLeft() != oldLeft || getPaddingRight() != oldRight) {
                    setText(sequence);
                }
            }
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // Any gravity change drops the remembered gravity so clearSingleLineGravity won't
        // overwrite it later; setText depends on this by setting oldGravity only after its own
        // setGravity call.
        oldGravity = Gravity.NO_GRAVITY;
    }

    @Override
    public void setIncludeFontPadding(boolean includepad) {
        if (isInit && singleLineGravity != Gravity.NO_GRAVITY) {
            CharSequence sequence = getText();
            if (Validation.isEmpty(sequence)) {
                super.setIncludeFontPadding(includepad);
            } else {
                boolean oldValue = getIncludeFontPadding();
                super.setIncludeFontPadding(includepad);
                if (getIncludeFontPadding() != oldValue) {
                    setText(sequence);
                }
            }
        } else {
            super.setIncludeFontPadding(includepad);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Size changes both the measured indent width and the line count, so the text is
        // re-submitted on any real change, whatever singleLineGravity is.
        if (isInit) {
            CharSequence sequence = getText();
            if (Validation.isEmpty(sequence)) {
                super.setTextSize(unit, size);
            } else {
                float oldSize = getTextSize();
                super.setTextSize(unit, size);
                if (getTextSize() != oldSize) {
                    setText(sequence);
                }
            }
        } else {
            super.setTextSize(unit, size);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (isInit) {
            if (singleLineGravity == Gravity.NO_GRAVITY) {
                indentText(text, type);
            } else {
                int width = getWidth();
                // A width of 0 means the view hasn't been laid out and no line count can be
                // measured, so the text is shown unindented with its original gravity;
                // onSizeChanged runs this again once a width exists.
                if (width == 0) {
                    clearSingleLineGravity();
                    clearIndentText(text, type);
                } else {
                    // Lays out at content width, for example 300 px minus 16 px padding on each
                    // side gives 268 px, with the view's paint, spacing and font padding so the
                    // line count matches the drawn text.
                    StaticLayout layout = new StaticLayout(text, getPaint(), width - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
                    if (layout.getLineCount() == 1) {
                        int g = getGravity();
                        if (singleLineGravity != g) {
                            setGravity(singleLineGravity);
                            // Must come after setGravity, because the override has just reset
                            // oldGravity.
                            oldGravity = g;
                        }
                        clearIndentText(text, type);
                    } else {
                        indentText(text, type);
                    }
                }
            }
        } else {
            super.setText(text, type);
        }
    }

    //缩进
    private void indentText(CharSequence text, BufferType type) {
        clearSingleLineGravity();
        if (Validation.isEmpty(text)) {
            indentSpans.clear();
            super.setText(text, type);
        } else if (isIndent) {
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
            clearIndent(builder);
            StringBuilder indentBuilder = new StringBuilder();
            for (int a = 0; a < indentLength; a++) {
                indentBuilder.append("\u3000");//代表一个缩进
            }
            // The indent is the measured width of indentLength ideographic spaces (U+3000), so it
            // scales with the text size.
            float width = getPaint().measureText(indentBuilder.toString());
            int indentWidth = Math.round(width);//首行缩进width的宽度
            String[] textSegment = text.toString().split("\n");
            int length = 0;
            // One span per paragraph. For "ab\ncde", "ab" covers 0..2, length becomes 3 to skip
            // the newline, and "cde" covers 3..6.
            for (int a = 0; a < textSegment.length; a++) {
                int start = length;
                int end = start + textSegment[a].length();
                length = end + 1;
                LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(indentWidth, 0);
                builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                indentSpans.add(span);
            }
            super.setText(builder, BufferType.SPANNABLE);
        } else {//清除缩进
            clearIndentText(text, type);
        }
    }

    //清除缩进
    private void clearIndentText(CharSequence text, BufferType type) {
        if (indentSpans.isEmpty()) {
            super.setText(text, type);
        } else {
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
            clearIndent(builder);
            super.setText(builder, BufferType.SPANNABLE);
        }
    }

    //清除Indent
    private void clearIndent(SpannableStringBuilder builder) {
        if (builder.length() > 0) {
            //删除之前的span
            for (LeadingMarginSpan.Standard span : indentSpans) {
                builder.removeSpan(span);
            }
        }
        indentSpans.clear();
    }

    //清除对齐方式
    private void clearSingleLineGravity() {
        if (oldGravity != Gravity.NO_GRAVITY) {
            // If the current gravity already equals the remembered one, there is nothing to undo;
            // otherwise setGravity restores it, and the override resets oldGravity.
            if (oldGravity == getGravity()) {
                oldGravity = Gravity.NO_GRAVITY;
            } else {
                setGravity(oldGravity);
            }
        }
    }
    
}
