/*
 * Lets the user type a 13-digit code, checks it on every keystroke, and on create hands it to the
 * inherited codeHandler as an EAN-13 result. If the inherited code field is set when initData
 * runs, it fills the input once and is then cleared so it is not applied again. The text watcher
 * and create() share one private check, so the field's error state always matches the last check.
 */
package com.zalmetia.fragment.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.ToastDialog;

public class CreateIsbnFragment extends CreateFragment {
    private EditLargeView barcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_isbn, container, false);
        // expressAd and scroll are inherited fields, bound here from this layout's own ids.
        expressAd = view.findViewById(R.id.fragment_isbn_express_ad);
        scroll = view.findViewById(R.id.fragment_isbn_scroll);

        barcode = view.findViewById(R.id.fragment_isbn_barcode);
        barcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checking on every edit updates the error state while the user types, not only
                // when create is pressed.
                checkBarcode();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    protected void initData() {
        if (code != null) {
            barcode.setText(code.result.getText());
            code = null;
        }
    }

    private boolean checkBarcode() {
        CharSequence code = barcode.getText();
        // Length and digit tests come first: "12345" fails on length and gets the plain
        // setError(true), while a 13-digit string goes on to the check-code test and, if that
        // fails, gets its own message.
        if (!Validation.isBlank(code) && code.length() == 13 && Validation.isNumber(code)) {
            if (Validation.isCheckCode(code.toString())) {
                barcode.setError(false);
                return true;
            } else {
                barcode.setError(MainApplication.getResString(R.string.barcode_check_code_error));
                return false;
            }
        } else {
            barcode.setError(true);
            return false;
        }
    }

    @Override
    public void reset() {
        if (isAdded()) {
            barcode.setText("");
        }
    }

    @Override
    public void create() {
        if (isAdded()) {
            if (checkBarcode()) {
                // The format is fixed to EAN-13 because only 13-digit values pass checkBarcode.
                codeHandler.showImageAtFirst(getActivity(), new Result(barcode.getText().toString(), BarcodeFormat.EAN_13), DecodeMethodType.Create.name(), null);
            } else {
                ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
            }
        }
    }
}
