/*
 * Wraps an inflated EditText with a floating label and a clear button in one LinearLayout, with no
 * length counter. The label (tip) sits inside a FrameLayout and switches between a vertically
 * centred placeholder at the edit's text size and a top-aligned label at its original size. isTip
 * records which look is active, and showHint and showTip move between them. Focus changes, text
 * changes and the error setters drive those moves, while the edit's top padding is set once at
 * init to leave room for the top label.
 */
package com.zalmetia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.validation.Validation;

/**
 * 输入框布局
 */
public class EditView extends LinearLayout {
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

    public EditView(Context context) {
        super(context);
        init(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_edit, null);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        edit = (EditText) layout.findViewById(R.id.view_edit);
        // This listener takes the edit's only focus slot, so outside listeners get the event
        // afterwards via setOnEditFocusChangeListener.
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 当编辑框为空时，如果没有焦点并且现在不是错误，显示提示，否则显示顶部提示
                if (Validation.isEmpty(edit.getText())) {
                    // Only an empty field changes the label on focus: losing focus without an
                    // error shows the placeholder, and anything else shows the top label.
                    if (!hasFocus && !isError) {
                        showHint();
                    } else {
                        showTip();
                    }
                }
                if (onEditFocusChangeListener != null) {
                    onEditFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 如果内容为空，隐藏重置按钮
                // 否则显示重置按钮
                if (Validation.isEmpty(s)) {
                    // Empty text hides the clear button but keeps the label at the top. Non-empty
                    // text, even when set in code, lifts the label. isResetShow skips repeated
                    // visibility calls.
                    if (isResetShow) {
                        isResetShow = false;
                        reset.setVisibility(INVISIBLE);
                    }
                } else {
                    showTip();
                    if (!isResetShow) {
                        isResetShow = true;
                        reset.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tip = (TextView) layout.findViewById(R.id.view_edit_tip);
        reset = (ImageView) layout.findViewById(R.id.view_edit_reset);
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing passes through the text watcher above, which hides this button.
                edit.setText("");
            }
        });
        lightColor = context.getColor(R.color.text_light);

        tipTextSize = tip.getTextSize();
        // The edit's top padding is set once to one line of tip text plus the tip's vertical
        // padding, measured at the tip's initial size before initHint enlarges it. For example,
        // font metrics top -20 and bottom 5 with paddings 4 and 4 give 25 + 8 = 33 pixels. The
        // padding is not updated when the label changes mode.
        Paint.FontMetricsInt fm = tip.getPaint().getFontMetricsInt();
        setEditPadding((int) Math.ceil(fm.bottom - fm.top + tip.getPaddingTop() + tip.getPaddingBottom()));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditView);

            // Entries of this styleable are read by position: 2 as an int length limit and 1 as
            // the hint string. Zero or empty values are ignored.
            int maxLength = a.getInt(2, 0);
            if (maxLength > 0) {
                setMaxLength(maxLength);
            }
            String hint = a.getString(1);
            if (!Validation.isEmpty(hint)) {
                setHint(hint);
            }
            a.recycle();

            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType});
            // -1 marks an absent attribute, so the layout's own input type and IME options stay
            // unless the attribute is set.
            int inputType = a.getInt(0, -1);
            if (inputType >= 0) {
                edit.setInputType(inputType);
            }
            a.recycle();

            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.imeOptions});
            int imeOptions = a.getInt(0, -1);
            a.recycle();
            if (imeOptions >= 0) {
                edit.setImeOptions(imeOptions);
                // The action label is read only when imeOptions is set, and is skipped when blank.
                // The imeOptions value itself is passed as the action id.
                a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.imeActionLabel});
                String actionLable = a.getString(0);
                if (!Validation.isBlank(actionLable)) {
                    edit.setImeActionLabel(actionLable, imeOptions);
                }
                a.recycle();
            }
        }

        initHint();
    }

    private OnFocusChangeListener onEditFocusChangeListener;

    public void setText(CharSequence text) {
        edit.setText(text);
    }

    public CharSequence getText() {
        return edit.getText();
    }

    public void setInputType(int inputType) {
        edit.setInputType(inputType);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        edit.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        edit.setOnEditorActionListener(listener);
    }

    public void setMaxLength(Integer maxLength) {
        // The limit is not stored here. Passing null removes every input filter on the edit.
        if (maxLength == null) {
            edit.setFilters(new InputFilter[]{});
        } else {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private void setEditPadding(int top) {
        edit.setPadding(edit.getPaddingLeft(), top, edit.getPaddingRight(), edit.getPaddingBottom());
    }

    private void setTipGravity(int gravity) {
        // The cast requires the tip's parent to be a FrameLayout; any other parent makes it throw
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tip.getLayoutParams();
        params.gravity = gravity;
        tip.setLayoutParams(params);
    }

    private void initHint() {
        // Placeholder mode centres the tip vertically at the edit's text size, so it reads like
        // text inside the field.
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit.getTextSize());
        setTipGravity(Gravity.CENTER_VERTICAL);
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

            // Top-label mode restores the size captured in init and pins the tip to the top, into
            // the padding reserved above the text.
            tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
            setTipGravity(Gravity.TOP);
        }
    }

    public void setHint(CharSequence hint) {
        setHint(hint, false);
    }

    /**
     * The tip always shows the new hint. While an error is showing, clear=true also leaves error
     * mode, while clear=false keeps the red color.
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
        // Either way the tip is reset to the stored hint, replacing any setError(String) message.
        // Clearing the error returns to placeholder mode only when the field is unfocused and
        // empty.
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
        // The stored hint is kept, so a later setError(false) shows it again.
        isError = true;
        tip.setTextColor(Color.RED);
        // 设置文字
        tip.setText(error);
        // 显示顶部提示
        showTip();
    }

    public void setOnEditFocusChangeListener(OnFocusChangeListener onEditFocusChangeListener) {
        this.onEditFocusChangeListener = onEditFocusChangeListener;
    }
}
