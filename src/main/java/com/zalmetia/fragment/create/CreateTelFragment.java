/*
 * Builds a "TEL:" QR code from one number field, which the user can type or import from contacts.
 * The import button starts a phone-number picker through a launcher registered in onCreate. Its
 * callback reads the NUMBER column of the returned row into the field, and missing data, an empty
 * cursor or any thrown error shows an import_failed toast. The field is checked on each edit, and
 * create() passes the value to the inherited codeHandler. initData fills the field when ZXing
 * parses the inherited code field as a telephone result, and clears code either way.
 */
package com.zalmetia.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.TelParsedResult;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.ToastDialog;

public class CreateTelFragment extends CreateFragment {
    private EditLargeView tel;
    /**
     * This is assigned in onCreate, which runs before onCreateView, so it is set before the import
     * button can be clicked.
     */
    private ActivityResultLauncher<Intent> telLauncher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_tel, container, false);
        expressAd = view.findViewById(R.id.fragment_tel_express_ad);
        scroll = view.findViewById(R.id.fragment_tel_scroll);

        view.findViewById(R.id.fragment_tel_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Limiting the pick to the phone content type makes the returned URI point at a
                // phone row, so the callback can read the NUMBER column directly.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                telLauncher.launch(intent);
            }
        });

        tel = view.findViewById(R.id.fragment_tel);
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
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AndroidX requires a launcher to be registered before the fragment starts, and
        // registering it in onCreate meets that rule.
        telLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A result that arrives after the fragment is detached is dropped, and a cancelled
                // pick (any code other than RESULT_OK) is ignored without a message.
                if (isAdded() && result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() == null || result.getData().getData() == null) {
                        ToastDialog.show(R.string.import_failed, Toast.LENGTH_SHORT);
                        return;
                    }
                    // try-with-resources closes the cursor afterwards and skips the close if query
                    // returned null.
                    try (Cursor cursor = MainApplication.getContent().query(result.getData().getData(), null, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            tel.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        } else {
                            ToastDialog.show(R.string.import_failed, Toast.LENGTH_SHORT);
                        }
                    } catch (Throwable e) {
                        // Any exception or error thrown while querying or reading leads to the
                        // same toast, so the screen stays open.
                        ToastDialog.show(R.string.import_failed, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (code != null) {
            TelParsedResult tel_result = (TelParsedResult) TelParsedResult.parseResult(code.result);
            if (tel_result != null) {
                tel.setText(tel_result.getNumber());
            }
            code = null;
        }
    }

    private boolean checkTel() {
        CharSequence text = tel.getText();
        // Typed and imported numbers follow the same rule: non-blank and at most 100 characters,
        // with no digit check.
        if (!Validation.isBlank(text) && text.length() <= 100) {
            tel.setError(false);
            return true;
        } else {
            tel.setError(true);
            return false;
        }
    }

    @Override
    public void reset() {
        if (isAdded()) {
            tel.setText("");
        }
    }

    @Override
    public void create() {
        if (isAdded()) {
            if (checkTel()) {
                // The text is added unchanged, so "555 0100" becomes "TEL:555 0100".
                codeHandler.showImageAtFirst(getActivity(), new Result("TEL:" + tel.getText(), BarcodeFormat.QR_CODE), DecodeMethodType.Create.name(), null);
            } else {
                ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
            }
        }
    }
}
