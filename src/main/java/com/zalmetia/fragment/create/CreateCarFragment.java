/*
 * Lets the user type a car barcode and, once it passes validation, hands it to the code handler as
 * an uppercased Code 39 result for display. The text watcher re-runs checkBarcode on every edit so
 * the field's error mark tracks the input. initData fills the field once from a pending scanned
 * code, and create repeats the same check before producing anything.
 */
package com.zalmetia.fragment.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

//汽车条形码（Code 39）
public class CreateCarFragment extends CreateFragment {
    private EditLargeView barcode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_car, container, false);

        expressAd = view.findViewById(R.id.fragment_car_express_ad);
        scroll = view.findViewById(R.id.fragment_car_scroll);
        barcode = view.findViewById(R.id.fragment_car_barcode);

        // Validation runs on each text change, so the error mark appears or clears while typing;
        // the boolean result is ignored here and matters only in create.
        barcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBarcode();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    /**
     * Copies the text of a pending scanned code into the field, then clears code so the prefill
     * happens only once.
     */
    @Override
    protected void initData() {
        if (code != null) {
            barcode.setText(code.result.getText());
            code = null;
        }
    }

    /**
     * Checks run in order and stop at the first failure: a blank value or one isCar rejects gets a
     * plain error mark, while the letter and year rules set specific messages.
     */
    private boolean checkBarcode() {
        CharSequence value = barcode.getText();
        if (Validation.isBlank(value) || !Validation.isCar(value)) {
            barcode.setError(true);
            return false;
        }
        // Uppercasing first means lowercase i, o or q are rejected the same as capitals.
        String upperValue = value.toString().toUpperCase();
        if (upperValue.contains("I") || upperValue.contains("O") || upperValue.contains("Q")) {
            barcode.setError(MainApplication.getResString(R.string.car_barcode_error));
            return false;
        }
        // The tenth character is read only after isCar has accepted the value; for example, a 'u'
        // there becomes 'U' and fails the year rule.
        char year = upperValue.charAt(9);
        if (year == 'Z' || year == 'U' || year == '0') {
            barcode.setError(MainApplication.getResString(R.string.car_barcode_year_error));
            return false;
        }
        barcode.setError(false);
        return true;
    }

    @Override
    public void reset() {
        if (!isAdded()) {
            return;
        }

        barcode.setText("");
    }

    @Override
    public void create() {
        if (!isAdded()) {
            return;
        }

        if (checkBarcode()) {
            // The text is uppercased again for encoding, matching the form that passed the checks.
            com.google.zxing.Result
                    result = new com.google.zxing.Result(barcode.getText().toString().toUpperCase(), BarcodeFormat.CODE_39);
            codeHandler.showImageAtFirst(getActivity(), result, DecodeMethodType.Create.name(),
                    null);
        } else {
            ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
        }
    }
}
