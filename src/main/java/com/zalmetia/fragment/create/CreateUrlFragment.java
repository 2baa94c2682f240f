/*
 * Takes one URL, checks it on every edit, and on create wraps it as a "URL:"-prefixed string in a
 * QR code result for the inherited codeHandler. initData fills the field when ZXing parses the
 * inherited code field as a URI result, and clears code whether or not the parse succeeded.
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
import com.google.zxing.client.result.URIParsedResult;
import com.zalmetia.R;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.ToastDialog;

public class CreateUrlFragment extends CreateFragment {
    private EditLargeView url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_url, container, false);
        expressAd = view.findViewById(R.id.fragment_url_express_ad);
        scroll = view.findViewById(R.id.fragment_url_scroll);

        url = view.findViewById(R.id.fragment_url);
        url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkUrl();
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
            URIParsedResult url_result = (URIParsedResult) URIParsedResult.parseResult(code.result);
            if (url_result != null) {
                // getURI gives the parsed URI text, which goes into the field so the user can edit
                // it before creating.
                url.setText(url_result.getURI());
            }
            code = null;
        }
    }

    private boolean checkUrl() {
        CharSequence text = url.getText();
        // Only blankness and a 1000-character cap are checked; the text is not checked as a URI,
        // so "hello" passes.
        if (!Validation.isBlank(text) && text.length() <= 1000) {
            url.setError(false);
            return true;
        } else {
            url.setError(true);
            return false;
        }
    }

    @Override
    public void reset() {
        if (isAdded()) {
            url.setText("");
        }
    }

    @Override
    public void create() {
        if (isAdded()) {
            if (checkUrl()) {
                // The prefix is joined straight to the typed text, so "example.com" becomes
                // "URL:example.com".
                codeHandler.showImageAtFirst(getActivity(), new Result("URL:" + url.getText(), BarcodeFormat.QR_CODE), DecodeMethodType.Create.name(), null);
            } else {
                ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
            }
        }
    }
}
