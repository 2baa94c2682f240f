/*
 * Puts a ColorPickerView and a hex text field in one layout and keeps them in step both ways.
 * Picker changes are written to the field as uppercase hex and passed on to the outside listener.
 * Valid hex typed into the field is parsed, pushed into the picker and reported with the All
 * change type. An attribute decides whether alpha is shown, which fixes the hex format, the label
 * and the number of digits allowed.
 */
package com.zalmetia.view.extend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.colorpicker.ColorPickerView;
import com.zalmetia.validation.Validation;

/*
    用户自定义ColorPicker
 */
public class ExtendColorPickerView extends LinearLayout {
    private ColorPickerView colorView;
    /**
     * Outside listener; it is null until setOnColorChangedListener is called, so changes made
     * during init reach no one.
     */
    private ColorPickerView.OnColorChangedListener onColorChangedListener;
    private boolean isShowAlpha = false;
    private EditText argbView;

    public ExtendColorPickerView(Context context) {
        super(context);
        init(context, null);
    }

    public ExtendColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExtendColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ExtendColorPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_color_picker, null);
        this.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        colorView = view.findViewById(R.id.view_color);
        colorView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, ColorPickerView.ColorChangedType colorChangedType) {
                setArgbText(color);
                if (onColorChangedListener != null) {
                    onColorChangedListener.onColorChanged(color, colorChangedType);
                }
            }
        });
        TextView argbLabelView = view.findViewById(R.id.view_color_argb_lbl);
        argbView = view.findViewById(R.id.view_color_argb);
        argbView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Validation.isEmpty(s)) {
                    // ARGB text is accepted only when alpha is shown. The "#" is added because
                    // Color.parseColor expects it.
                    if (Validation.isRgbColor(s) || (isShowAlpha && Validation.isArgbColor(s))) {
                        int color = Color.parseColor("#" + s);
                        // Skipping an equal color stops the field and the picker from echoing the
                        // same value back and forth.
                        if (color != colorView.getColor()) {
                            colorView.setColor(color);
                            if (onColorChangedListener != null) {
                                onColorChangedListener.onColorChanged(color, ColorPickerView.ColorChangedType.All);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (attributeSet != null) {
            TypedArray extendView = context.obtainStyledAttributes(attributeSet, R.styleable.ColorPickerView);
            try {
                isShowAlpha = extendView.getBoolean(0, isShowAlpha);
                colorView.setSliderTrackerColor(extendView.getColor(2, 0xFF666666));
                colorView.setBorderColor(extendView.getColor(1, 0xFFAAAAAA));
            } catch (Throwable throwable) {
            }
            extendView.recycle();
        }
        // Runs after the attributes are read, because the slider, label, length filter and initial
        // text all depend on isShowAlpha.
        colorView.setAlphaSliderVisible(isShowAlpha);
        if (isShowAlpha) {
            argbLabelView.setText("ARGB：");
            // Limits input to the digit count of the active format: 8 for ARGB, 6 for RGB.
            argbView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            argbView.setHint(MainApplication.getResString(R.string.argb_hint));
        } else {
            argbLabelView.setText("RGB：");
            argbView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        // Fills the field with the picker's color; this also runs onTextChanged, which sets the
        // picker only if the parsed color differs.
        argbView.setText(colorToString(colorView.getColor()));
    }

    //将Color转换成16进制的rgb字符串
    private String colorToString(int color) {
        // Each channel becomes two hex digits with zero padding, so red 10 gives "a" and then
        // "0a". With alpha shown, 0x80FF0A00 gives "80FF0A00"; otherwise it gives "FF0A00".
        String r = Integer.toHexString(Color.red(color));
        String g = Integer.toHexString(Color.green(color));
        String b = Integer.toHexString(Color.blue(color));
        if (r.length() == 1) r = "0" + r;
        if (g.length() == 1) g = "0" + g;
        if (b.length() == 1) b = "0" + b;
        if (isShowAlpha) {
            String a = Integer.toHexString(Color.alpha(color));
            if (a.length() == 1) a = "0" + a;
            r = a + r + g + b;
        } else {
            r = r + g + b;
        }
        return r.toUpperCase();
    }

    public void setOnColorChangedListener(ColorPickerView.OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    //设置文本
    private void setArgbText(int color) {
        String nowRgb = colorToString(color);
        CharSequence text = argbView.getText();
        //防止在获取焦点输入内容时，也会调用setText而导致输入的字符位置会跑到最前边的问题
        if (Validation.isEmpty(text) || !(nowRgb.equalsIgnoreCase(text.toString()) || (isShowAlpha && nowRgb.equalsIgnoreCase("FF" + text)))) {
            argbView.setText(nowRgb);
        }
    }

    public int getColor() {
        return colorView.getColor();
    }

    public void setColor(int color, boolean isTrigger) {
        // Equal colors are ignored. With isTrigger false the field is refreshed here; with true it
        // follows only what the picker reports through the listener set in init.
        if (color != this.colorView.getColor()) {
            this.colorView.setColor(color, isTrigger);
            if (!isTrigger) {
                setArgbText(color);
            }
        }
    }
}
