/*
 * Edit dialog for a code label. It gives EditTextDialog's field a hint and a 100-character cap,
 * and checkEdit flags non-blank input longer than 100 characters.
 */
package com.zalmetia.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;

public class AddCodeLabelDialog extends EditTextDialog {

    public AddCodeLabelDialog(@NonNull Activity activity, @NonNull String defaultText) {
        super(activity, defaultText);
    }

    @Override
    protected void initEdit(@NonNull EditLargeView editText) {
        editText.setHint(MainApplication.getResString(R.string.code_label_hint));
        editText.setMaxLength(100);
    }

    @Override
    protected boolean checkEdit(EditLargeView editText) {
        CharSequence input = editText.getText();
        // Blank input is accepted. For example, 101 characters sets the error and returns false,
        // while 100 passes.
        if (!Validation.isBlank(input) && input.length() > 100) {
            editText.setError(true);
            return false;
        }
        return true;
    }
}
