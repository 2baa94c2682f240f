/*
 * Collects a phone number and a message body, checks each on every edit and on loss of focus, and
 * on create encodes them as an "SMSTO:number:body" QR code for the inherited codeHandler. Each
 * check sets only its own field's error state. initData can fill both fields by parsing the
 * inherited code field with ZXing's SMS parser, and it uses only the first number when several are
 * present.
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
import com.google.zxing.client.result.SMSParsedResult;
import com.zalmetia.R;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.EditView;
import com.zalmetia.view.extend.ToastDialog;

public class CreateSmsFragment extends CreateFragment {
    private EditView tel;
    private EditLargeView sms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_sms, container, false);
        expressAd = view.findViewById(R.id.fragment_sms_express_ad);
        scroll = view.findViewById(R.id.fragment_sms_scroll);

        tel = view.findViewById(R.id.fragment_sms_tel);
        // Checking on focus loss means a field the user enters and leaves without typing still
        // shows its error.
        tel.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkTel();
                }
            }
        });
        tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkTel();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sms = view.findViewById(R.id.fragment_sms);
        sms.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkSms();
                }
            }
        });
        sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSms();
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
            // If the result does not parse as an SMS, parseResult returns null and code stays set,
            // unlike the case where parsing succeeds.
            SMSParsedResult sms_result = (SMSParsedResult) SMSParsedResult.parseResult(code.result);
            if (sms_result != null) {
                if (sms_result.getNumbers() != null && sms_result.getNumbers().length > 0) {
                    tel.setText(sms_result.getNumbers()[0]);
                }
                sms.setText(sms_result.getBody());
                code = null;
            }
        }
    }

    private boolean checkTel() {
        CharSequence text = tel.getText();
        // The number must be non-blank and at most 100 characters; there is no digit check, so any
        // text up to that length passes.
        if (!Validation.isBlank(text) && text.length() <= 100) {
            tel.setError(false);
            return true;
        } else {
            tel.setError(true);
            return false;
        }
    }

    private boolean checkSms() {
        CharSequence text = sms.getText();
        // The body limit is 140 characters; a 141-character message fails and the field is marked.
        if (!Validation.isBlank(text) && text.length() <= 140) {
            sms.setError(false);
            return true;
        } else {
            sms.setError(true);
            return false;
        }
    }

    @Override
    public void reset() {
        if (isAdded()) {
            tel.setText("");
            sms.setText("");
        }
    }

    @Override
    public void create() {
        if (isAdded()) {
            // The two checks run as separate statements, not joined with &&, so both fields get
            // their error state updated even when the first check fails.
            boolean is0k = true;
            if (!checkTel()) {
                is0k = false;
            }
            if (!checkSms()) {
                is0k = false;
            }
            if (is0k) {
                // The field texts are joined as they are, so number "123" and body "hi" give
                // "SMSTO:123:hi".
                codeHandler.showImageAtFirst(getActivity(), new Result("SMSTO:" + tel.getText() + ":" + sms.getText(), BarcodeFormat.QR_CODE), DecodeMethodType.Create.name(), null);
            } else {
                ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
            }
        }
    }
}
