/*
 * Wraps an inflated EditText with a floating label, a clear button and a character counter in one
 * LinearLayout. The label (tip) has two looks, recorded in isTip: a multi-line placeholder at the
 * edit's text size, and a single-line top label at its original size. Focus changes, text changes
 * and the error setters move it between these looks through showHint and showTip. While the top
 * label is shown, a layout listener copies its height into the edit's top padding so typed text
 * sits below it. Every text change also refreshes the reset button and the length counter.
 */
package com.zalmetia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.validation.Validation;

/**
 * 框布局
 */
public class EditLargeView extends LinearLayout {
    // 重置按钮
    private ImageView reset;
    // 当前是否显示重置
    private boolean isResetShow;
    // 提示
    private TextView tip;
    // 编辑框
    private EditText edit;
    // 当前显示的是否为顶部提示
    private boolean isTip;
    // 浅色
    private int lightColor;
    // 提示文字
    private CharSequence hint;
    // 显示错误提示
    private boolean isError;
    // 一般提示大小
    private float tipTextSize;
    // 顶部提示距顶端距离
    private int tipPadding;
    // 顶部提示的高度
    private int tipHeight;

    public EditLargeView(Context context) {
        super(context);
        init(context, null);
    }

    public EditLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditLargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public EditLargeView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // The layout is inflated with no parent, so its root's own layout params are dropped and
        // the explicit MATCH_PARENT width and WRAP_CONTENT height below are used instead.
        View layout = LayoutInflater.from(context).inflate(
                R.layout.view_edit_large, null);
        addView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        edit = (EditText) layout.findViewById(R.id.view_edit_large);
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 当编辑框为空时，如果没有焦点并且现在不是错误，显示提示，否则显示顶部提示
                if (Validation.isEmpty(edit.getText())) {
                    // Only an empty field changes the label on focus. Losing focus with no error
                    // drops it back to placeholder, while gaining focus or being in error lifts it
                    // to the top. A non-empty field is already in top-label mode because of the
                    // text watcher.
                    if (!hasFocus && !isError) {
                        showHint();
                    } else {
                        showTip();
                    }
                }
                // This listener takes the EditText's single focus slot, so outside code gets focus
                // events here, after the label has been updated.
                if (onEditFocusChangeListener != null) {
                    onEditFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 如果内容为空，隐藏重置按钮
                // 否则显示重置按钮
                if (Validation.isEmpty(s)) {
                    // Empty text hides the clear button but leaves the label at the top; only a
                    // focus loss or setError(false) brings the placeholder back. isResetShow skips
                    // repeated visibility calls.
                    if (isResetShow) {
                        isResetShow = false;
                        reset.setVisibility(INVISIBLE);
                    }
                } else {
                    // Any non-empty text lifts the label to the top, including text set in code
                    // while the field is unfocused.
                    showTip();
                    if (!isResetShow) {
                        isResetShow = true;
                        reset.setVisibility(VISIBLE);
                    }
                }
                updateLengthTip();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tip = (TextView) layout.findViewById(R.id.view_edit_large_tip);
        lengthTip = (TextView) layout
                .findViewById(R.id.view_edit_large_length_tip);
        reset = (ImageView) layout.findViewById(R.id.view_edit_large_reset);
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher, which hides this button again and
                // updates the counter.
                edit.setText("");
            }
        });
        lightColor = context.getColor(R.color.text_light);

        // The tip's text size and top padding are captured before initHint at the end of init
        // restyles the tip, so showTip can restore the top-label look. Reading them after initHint
        // would store the placeholder values instead.
        tipTextSize = tip.getTextSize();

        tipPadding = tip.getPaddingTop();

        if (attrs != null) {
            // Entries of this styleable are read by position: 0 as a pixel dimension for the edit
            // height, 2 as an int length limit and 1 as the hint string. Zero or empty values keep
            // the defaults.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.EditView);
            int height = a.getDimensionPixelSize(0, 0);
            if (height > 0) {
                ViewGroup.LayoutParams params = edit.getLayoutParams();
                params.height = height;
                edit.setLayoutParams(params);
            }
            // setMaxLength calls updateLengthTip, which uses lengthTip and lightColor, so these
            // attribute reads must stay after both are assigned.
            int maxLength = a.getInt(2, 0);
            if (maxLength > 0) {
                setMaxLength(maxLength);
            }
            String hint = a.getString(1);
            if (!Validation.isEmpty(hint)) {
                setHint(hint);
            }
            a.recycle();

            a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.inputType});
            // -1 is returned when android:inputType is absent, so the edit then keeps the input
            // type from its layout.
            int inputType = a.getInt(0, -1);
            if (inputType >= 0) {
                edit.setInputType(inputType);
            }
            a.recycle();
        }

        tip.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // A new tip height is copied into the edit's top padding only in top-label mode,
                // and tipHeight skips the padding call when the height is unchanged.
                if (isTip) {
                    int height = bottom - top;
                    if (height != tipHeight) {
                        tipHeight = height;
                        setEditPadding(height);
                    }
                }
            }
        });

        edit.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int height = bottom - top;
                if (height > 0) {
                    // On the first layout with a real height, the tip's maximum height is capped
                    // at the edit's height so a multi-line placeholder cannot grow past the box.
                    // The listener then removes itself, so this runs once.
                    tip.setMaxHeight(height);
                    edit.removeOnLayoutChangeListener(this);
                }
            }
        });

        // isTip starts false and showHint only acts when isTip is true, so the placeholder styling
        // has to be applied directly here.
        initHint();
    }

    private TextView lengthTip;

    private Integer maxLength;

    private OnFocusChangeListener onEditFocusChangeListener;

    public void setText(CharSequence text) {
        edit.setText(text);
    }

    public CharSequence getText() {
        return edit.getText();
    }

    public void setTextColor(int color) {
        edit.setTextColor(color);
    }

    public void setSelectionIndex(int index) {
        edit.setSelection(index);
    }

    public void setInputType(int inputType) {
        edit.setInputType(inputType);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        edit.addTextChangedListener(watcher);
    }

    public void setMaxLength(Integer maxLength) {
        // The limit is stored so the counter can show it. Passing null removes every input filter
        // on the edit, not only the length filter.
        this.maxLength = maxLength;
        if (maxLength == null) {
            edit.setFilters(new InputFilter[]{});
        } else {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    maxLength)});
        }
        updateLengthTip();
    }

    private void updateLengthTip() {
        CharSequence text = edit.getText();
        // With no limit the counter shows the bare length, such as "12". With a limit of 50 it
        // shows "12/50" in the light color, and turns red only past the limit, as in "51/50".
        int length = text == null ? 0 : text.length();
        Integer maxLength = this.maxLength;
        if (maxLength == null) {
            lengthTip.setTextColor(lightColor);
            lengthTip.setText(Integer.toString(length));
        } else {
            // 文字已超出限制
            if (length > maxLength) {
                lengthTip.setTextColor(Color.RED);
            } else {
                lengthTip.setTextColor(lightColor);
            }
            lengthTip.setText(length + "/" + this.maxLength);
        }
    }

    private void setEditPadding(int top) {
        edit.setPadding(edit.getPaddingLeft(), top, edit.getPaddingRight(),
                edit.getPaddingBottom());
    }

    private void setTipPadding(int top) {
        tip.setPadding(tip.getPaddingLeft(), top, tip.getPaddingRight(),
                tip.getPaddingBottom());
    }

    private void initHint() {
        // In placeholder mode the tip's top padding matches the edit's left padding, the tip may
        // wrap, and its size matches the edit text, so it reads like text inside the field.
        setTipPadding(edit.getPaddingLeft());
        tip.setMaxLines(Integer.MAX_VALUE);
        tip.setSingleLine(false);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit.getTextSize());
    }

    /**
     * 显示提示
     */
    private void showHint() {
        if (isTip) {
            isTip = false;

            initHint();
        }
    }

    /**
     * 显示顶部提示
     */
    private void showTip() {
        if (!isTip) {
            isTip = true;

            // Top-label mode restores the padding and size captured in init and limits the tip to
            // one line.
            setTipPadding(tipPadding);
            tip.setMaxLines(1);
            tip.setSingleLine(true);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        }
    }

    public void setHint(CharSequence hint) {
        setHint(hint, false);
    }

    /**
     * The tip always ends up showing the new hint. While an error is showing, clear=true also
     * leaves error mode through setError(false), restoring the light color, while clear=false
     * keeps the red color.
     */
    public void setHint(CharSequence hint, boolean clear) {
        this.hint = hint;
        if (isError) {
            if (clear) {
                setError(false);
            } else {
                tip.setText(hint);
            }
        } else {
            tip.setText(hint);
        }
    }

    public void setError(boolean error) {
        // In both cases the tip text is reset to the stored hint, which replaces any
        // setError(String) message. Clearing the error returns to placeholder mode only when the
        // field is unfocused and empty.
        isError = error;
        // 设置文字
        tip.setText(hint);
        // 错误提示
        if (isError) {
            tip.setTextColor(Color.RED);

            // 显示顶部提示
            showTip();
        } else {
            tip.setTextColor(lightColor);
            // 如果当前无焦点，并且编辑框没有内容
            if (!edit.isFocused() && Validation.isEmpty(edit.getText())) {
                showHint();
            }
        }
    }

    public void setError(String error) {
        // The message does not replace the stored hint, so a later setError(false) shows the hint
        // again.
        isError = true;
        tip.setTextColor(Color.RED);
        // 设置文字
        tip.setText(error);
        // 显示顶部提示
        showTip();
    }

    public void setOnEditFocusChangeListener(
            OnFocusChangeListener onEditFocusChangeListener) {
        this.onEditFocusChangeListener = onEditFocusChangeListener;
    }
}
