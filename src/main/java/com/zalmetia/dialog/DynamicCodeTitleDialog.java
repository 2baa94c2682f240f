/*
 * Edit dialog for a dynamic-code title. It sets a hint and a 100-character cap on the field, and
 * checkEdit flags non-blank input longer than 100 characters while accepting anything else,
 * including blank input.
 */
package com.zalmetia.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;

public class DynamicCodeTitleDialog extends EditTextDialog {

    public DynamicCodeTitleDialog(@NonNull Activity activity, @NonNull String defaultText) {
        super(activity, defaultText);
    }

    @Override
    protected void initEdit(@NonNull EditLargeView editText) {
        editText.setHint(MainApplication.getResString(R.string.dialog_dynamic_code_title_hint));
        editText.setMaxLength(100);
    }

    @Override
    protected boolean checkEdit(EditLargeView editText) {
        CharSequence input = editText.getText();
        // For example, 101 characters sets the error flag and returns false; exactly 100 passes.
        if (!Validation.isBlank(input) && input.length() > 100) {
            editText.setError(true);
            return false;
        }
        return true;
    }
}
