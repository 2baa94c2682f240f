/*
 * Generates a code of any format chosen in a format spinner from text the user types. The
 * spinner's selected format sets the field's maximum length, input type and hint, and the
 * handler's check decides whether the text fits that format, showing the handler's tip as the
 * error. initData chooses the starting format, either a default position or the format of a
 * pending scanned code, before attaching the selection listener, and create repeats the check
 * before passing the text and format to the handler.
 */
package com.zalmetia.fragment.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.zxing.Result;
import com.zalmetia.R;
import com.zalmetia.code.CodeCheckResult;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.CodeFormatSpinner;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

//直接输入内容，按所选格式生成码
public class CreateCodeFragment extends CreateFragment {
    /**
     * This fragment's own handler instance, used both to check content and to show the created
     * image.
     */
    private final CodeHandler codeHandler = new CodeHandler();

    private CodeFormatSpinner type;
    private EditLargeView content;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_code, container, false);

        expressAd = view.findViewById(R.id.fragment_code_express_ad);
        scroll = view.findViewById(R.id.fragment_code_scroll);
        type = view.findViewById(R.id.fragment_code_type);
        content = view.findViewById(R.id.fragment_code_content);

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkContent();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    protected void initData() {
        // With no scanned code the spinner starts at position 1; otherwise it selects the scanned
        // format and copies the text, then code is cleared so this runs once.
        if (code == null) {
            type.setSelection(1);
        } else {
            type.selectFormat(code.result.getBarcodeFormat());
            content.setText(code.result.getText());
            code = null;
        }
        // Settings for the starting format are applied here directly; the listener is attached
        // afterwards to handle later changes.
        updateTypeSetting();
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Settings are updated before the check so the new format's limits apply; an empty
                // field isn't checked, so switching formats doesn't flag an untouched field.
                updateTypeSetting();
                if (!Validation.isEmpty(content.getText())) {
                    checkContent();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Copies the selected format's maximum length, input type and hint onto the content field.
     */
    private void updateTypeSetting() {
        content.setMaxLength(type.getMaxLength());
        content.setInputType(type.getInputType());
        content.setHint(type.getHint(), true);
    }

    /**
     * Delegates to the handler's check for the selected format; on failure the returned tip
     * becomes the field's error text.
     */
    private boolean checkContent() {
        CodeCheckResult checkResult = codeHandler.check(content.getText(), type.getSelectedFormat());
        if (checkResult.isValid) {
            content.setError(false);
            return true;
        } else {
            content.setError(checkResult.tip);
            return false;
        }
    }

    @Override
    public void reset() {
        if (!isAdded()) {
            return;
        }

        content.setText("");
    }

    @Override
    public void create() {
        if (!isAdded()) {
            return;
        }

        if (checkContent()) {
            com.google.zxing.Result
                    result = new com.google.zxing.Result(content.getText().toString(), type.getSelectedFormat());
            codeHandler.showImageAtFirst(getActivity(), result, DecodeMethodType.Create.name(),
                    null);
        } else {
            ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
        }
    }
}
