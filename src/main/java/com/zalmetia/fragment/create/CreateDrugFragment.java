/*
 * Lets the user type a drug barcode and, once Validation.isDrug accepts it, hands it to the code
 * handler as a Code 128 result for display. A text watcher keeps the field's error mark current,
 * initData fills the field once from a pending scanned code, and create repeats the check before
 * producing anything.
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
import com.zalmetia.R;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

//药品（Code 128）
public class CreateDrugFragment extends CreateFragment {
    private EditLargeView barcode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_drug, container, false);

        expressAd = view.findViewById(R.id.fragment_drug_express_ad);
        scroll = view.findViewById(R.id.fragment_drug_scroll);
        barcode = view.findViewById(R.id.fragment_drug_barcode);

        // Validation runs on each text change so the error mark follows the input; the boolean
        // result is only used by create.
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
     * A blank value or one isDrug rejects gets a plain error mark with no specific message.
     */
    private boolean checkBarcode() {
        CharSequence value = barcode.getText();
        if (Validation.isBlank(value) || !Validation.isDrug(value)) {
            barcode.setError(true);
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
            com.google.zxing.Result
                    result = new com.google.zxing.Result(barcode.getText().toString(), BarcodeFormat.CODE_128);
            codeHandler.showImageAtFirst(getActivity(), result, DecodeMethodType.Create.name(),
                    null);
        } else {
            // Validation failed and the field's error mark is already set, so only a short toast
            // is shown.
            ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
        }
    }
}
