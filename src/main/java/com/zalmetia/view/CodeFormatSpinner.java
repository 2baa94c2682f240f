/*
 * Presents a drop-down of barcode formats whose entries come from a string array resource, and
 * translates between the selected position and a ZXing BarcodeFormat. It also derives settings for
 * a text field from the selection: keyboard type, hint text and maximum length. Every method
 * relies on the order of that array. The hard-coded positions in the switches must stay consistent
 * with each other and with the array. Position 1 serves as the fallback in both directions and
 * maps to QR_CODE.
 */
package com.zalmetia.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.AttrRes;
import androidx.annotation.StyleRes;

import com.google.zxing.BarcodeFormat;
import com.zalmetia.MainApplication;
import com.zalmetia.R;

/**
 * 列出所有支持类型，如：Ean-13、Code-128、Code-39、QR码... 自行选择格式
 */
public class CodeFormatSpinner extends Spinner {
    public CodeFormatSpinner(Context context) {
        super(context);
        init(context);
    }

    public CodeFormatSpinner(Context context, int mode) {
        super(context, mode);
        init(context);
    }

    public CodeFormatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CodeFormatSpinner(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CodeFormatSpinner(Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public CodeFormatSpinner(Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
        init(context);
    }

    public CodeFormatSpinner(Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
        init(context);
    }

    private void init(Context context) {
        // The array order defines the positions that selectFormat, getSelectedFormat,
        // getInputType, getHint and getMaxLength use.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_spinner, MainApplication.getStringArray(R.array.code_formats));
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        this.setAdapter(adapter);
    }

    /**
     * 手动选择格式
     *
     * @param format 格式类型
     */
    public void selectFormat(BarcodeFormat format) {
        // This mapping must mirror getSelectedFormat, so that selecting a format and reading it
        // back gives the same value.
        switch (format) {
            case EAN_13:
                setSelection(2);
                break;
            case CODE_128:
                setSelection(0);
                break;
            case CODE_93:
                setSelection(3);
                break;
            case CODE_39:
                setSelection(4);
                break;
            case EAN_8:
                setSelection(5);
                break;
            case UPC_A:
                setSelection(6);
                break;
            case UPC_E:
                setSelection(7);
                break;
            case ITF:
                setSelection(8);
                break;
            case CODABAR:
                setSelection(9);
                break;
            case DATA_MATRIX:
                setSelection(10);
                break;
            case AZTEC:
                setSelection(11);
                break;
            case PDF_417:
                setSelection(12);
                break;
            // QR_CODE and any format not listed above land on position 1, which getSelectedFormat
            // reads back as QR_CODE; selecting an unlisted format such as MAXICODE therefore reads
            // back as QR_CODE.
            default:
                setSelection(1);
        }
    }

    /**
     * 获取格式
     *
     * @return 格式类型
     */
    public BarcodeFormat getSelectedFormat() {
        BarcodeFormat format;
        // A position outside 0 to 12, including the -1 Spinner reports when nothing is selected,
        // falls to the QR_CODE default, as does position 1.
        switch (getSelectedItemPosition()) {
            case 2:
                format = BarcodeFormat.EAN_13;
                break;
            case 3:
                format = BarcodeFormat.CODE_93;
                break;
            case 4:
                format = BarcodeFormat.CODE_39;
                break;
            case 5:
                format = BarcodeFormat.EAN_8;
                break;
            case 6:
                format = BarcodeFormat.UPC_A;
                break;
            case 7:
                format = BarcodeFormat.UPC_E;
                break;
            case 8:
                format = BarcodeFormat.ITF;
                break;
            case 9:
                format = BarcodeFormat.CODABAR;
                break;
            case 10:
                format = BarcodeFormat.DATA_MATRIX;
                break;
            case 11:
                format = BarcodeFormat.AZTEC;
                break;
            case 12:
                format = BarcodeFormat.PDF_417;
                break;
            case 0:
                format = BarcodeFormat.CODE_128;
                break;
            default:
                format = BarcodeFormat.QR_CODE;
        }
        return format;
    }

    /**
     * 获取键盘类型
     *
     * @return 键盘类型
     */
    public int getInputType() {
        // Positions 2, 5, 6, 7 and 8 are EAN_13, EAN_8, UPC_A, UPC_E and ITF according to
        // getSelectedFormat; these formats get a numeric keyboard.
        switch (getSelectedItemPosition()) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                // The class and the multi-line flag occupy different bits, so adding them gives
                // the same result as OR-ing them.
                return InputType.TYPE_CLASS_NUMBER + InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            default:
                return InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
    }

    /**
     * 获取输入提示
     *
     * @return 输入提示
     */
    public String getHint() {
        // CODE_93 and CODE_39 share one hint. Position 1 (QR_CODE), positions 10 to 12 and any
        // other position get the generic hint.
        switch (getSelectedItemPosition()) {
            case 2:
                return MainApplication.getResString(R.string.ean13_tip);
            case 3:
            case 4:
                return MainApplication.getResString(R.string.code39_93_tip);
            case 5:
                return MainApplication.getResString(R.string.ean8_tip);
            case 0:
                return MainApplication.getResString(R.string.code128_tip);
            case 6:
                return MainApplication.getResString(R.string.upca_tip);
            case 7:
                return MainApplication.getResString(R.string.upce_tip);
            case 8:
                return MainApplication.getResString(R.string.itf_tip);
            case 9:
                return MainApplication.getResString(R.string.codebar_tip);
            default:
                return MainApplication.getResString(R.string.code_tip);
        }
    }

    /**
     * 文本长度
     *
     * @return 文本长度
     */
    public int getMaxLength() {
        // EAN_13 allows 13 characters, UPC_A 12, and EAN_8 and UPC_E 8 each. Every other position,
        // QR_CODE included, is capped at 1000.
        switch (getSelectedItemPosition()) {
            case 2:
                return 13;
            case 6:
                return 12;
            case 5:
            case 7:
                return 8;
            default:
                return 1000;
        }
    }
}
