/*
 * Builds a product barcode from digits of length 8, 12, 13 or 14, checks it as the user types, and
 * on create picks the barcode format from the contents with Validation.getProductFormat before
 * passing the result to the inherited codeHandler. A value may pass either the general check-code
 * test or a UPC-E check-code test, and the UPC-E path adds a rule that the text must start with
 * "0". A code in the inherited code field fills the input once in initData and is then cleared.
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

public class CreateProductFragment extends CreateFragment {
    private EditLargeView barcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_product, container, false);
        expressAd = view.findViewById(R.id.fragment_product_express_ad);
        scroll = view.findViewById(R.id.fragment_product_scroll);

        barcode = view.findViewById(R.id.fragment_product_barcode);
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

    @Override
    protected void initData() {
        if (code != null) {
            barcode.setText(code.result.getText());
            code = null;
        }
    }

    private boolean checkBarcode() {
        CharSequence code = barcode.getText();
        // A blank value, non-digits or any other length gets the generic error; an 11-digit string
        // such as "01234567890" never reaches the check-code tests.
        if (!Validation.isBlank(code) && (code.length() == 8 || code.length() == 12 || code.length() == 13 || code.length() == 14) && Validation.isNumber(code)) {
            String str = code.toString();
            if (Validation.isCheckCode(str)) {
                barcode.setError(false);
                return true;
            } else if (Validation.isUPCECheckCode(str)) {
                if (str.startsWith("0")) {
                    barcode.setError(false);
                    return true;
                } else {
                    barcode.setError(MainApplication.getResString(R.string.upce_start_error));
                    return false;
                }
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
                String contents = barcode.getText().toString();
                // The lookup can still return null after the check passes, and that case shows the
                // same failure toast as invalid input.
                BarcodeFormat format = Validation.getProductFormat(contents);
                if (format == null) {
                    ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
                } else {
                    codeHandler.showImageAtFirst(getActivity(), new Result(contents, format), DecodeMethodType.Create.name(), null);
                }
            } else {
                ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
            }
        }
    }
}
