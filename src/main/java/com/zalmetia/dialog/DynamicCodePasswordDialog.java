/*
 * Edit dialog for a dynamic-code password. It sets a hint and a 20-character cap, and checkEdit
 * flags non-blank input shorter than 4 characters, longer than 20, or rejected by
 * Validation.isNumberOrChar.
 */
package com.zalmetia.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;

public class DynamicCodePasswordDialog extends EditTextDialog {

    public DynamicCodePasswordDialog(@NonNull Activity activity, @NonNull String defaultText) {
        super(activity, defaultText);
    }

    @Override
    protected void initEdit(@NonNull EditLargeView editText) {
        editText.setHint(MainApplication.getResString(R.string.dialog_dynamic_code_password_hint));
        editText.setMaxLength(20);
    }

    @Override
    protected boolean checkEdit(EditLargeView editText) {
        CharSequence input = editText.getText();
        // Blank input is accepted. For example, a 3-character entry is flagged whatever its
        // content, and so is a 21-character one.
        if (!Validation.isBlank(input) && (input.length() < 4 || input.length() > 20 || !Validation.isNumberOrChar(input))) {
            editText.setError(true);
            return false;
        }
        return true;
    }
}
