/*
 * Edit dialog for a maximum show count. It uses a numeric keyboard and a 9-character cap, and
 * checkEdit flags non-blank input that is too long, rejected by Validation.isNumber, or not
 * positive.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.text.InputType;

import androidx.annotation.NonNull;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;

public class DynamicCodeShowCountDialog extends EditTextDialog {

    public DynamicCodeShowCountDialog(@NonNull Activity activity, @NonNull String defaultText) {
        super(activity, defaultText);
    }

    @Override
    protected void initEdit(@NonNull EditLargeView editText) {
        editText.setHint(MainApplication.getResString(R.string.dialog_dynamic_code_max_show_count_hint));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setMaxLength(9);
    }

    @Override
    protected boolean checkEdit(EditLargeView editText) {
        CharSequence input = editText.getText();
        // The length test runs first, and at most 9 characters stays below the int limit, so
        // parseInt cannot overflow. "0" is flagged as not positive, while blank input is accepted.
        if (!Validation.isBlank(input) && (input.length() > 9 || !Validation.isNumber(input) || Integer.parseInt(input.toString()) <= 0)) {
            editText.setError(true);
            return false;
        }
        return true;
    }
}
