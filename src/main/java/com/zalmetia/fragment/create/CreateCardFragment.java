/*
 * Builds a contact card from seven input fields and encodes it as MECARD text in a QR code. Name
 * and phone are required with a 100-character limit; email also has a 100-character limit, and
 * address, organization, URL and note allow 500; the optional fields may be left empty. Every
 * field is validated on each text change and on focus loss, and create runs all checks again
 * before building the text. Fields can be prefilled from a pending scanned address book code in
 * initData, or from a phone contact chosen through the picker launched by the import button, whose
 * result is handled by the callback registered in onCreate.
 */
package com.zalmetia.fragment.create;

import android.annotation.SuppressLint;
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
import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.EditView;
import com.zalmetia.view.extend.ToastDialog;

//名片
public class CreateCardFragment extends CreateFragment {
    /**
     * Launcher for the contact picker; it is registered in onCreate because AndroidX requires
     * registerForActivityResult to be called before the fragment is started.
     */
    private ActivityResultLauncher<Intent> cardLauncher;

    private EditView name;
    private EditView tel;
    private EditView email;
    private EditLargeView address;
    private EditLargeView org;
    private EditLargeView url;
    private EditLargeView note;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_card, container, false);

        // Opens the system picker restricted to phone entries; the chosen row comes back through
        // cardLauncher's callback.
        view.findViewById(R.id.fragment_card_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdded()) {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                cardLauncher.launch(intent);
            }
        });

        name = view.findViewById(R.id.fragment_card_name);
        // Each field is checked both on focus loss and on every text change: the focus check marks
        // a field the user leaves untouched, and the text check updates the mark while typing.
        name.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkName();
                }
            }
        });
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkName();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same focus-and-text validation pairing as the name field, for the required phone number.
        tel = view.findViewById(R.id.fragment_card_tel);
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
        // Email is optional; its check lets an empty value pass.
        email = view.findViewById(R.id.fragment_card_email);
        email.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkEmail();
                }
            }
        });
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkEmail();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Address and the remaining optional fields use a 500-character limit in their checks
        // instead of 100.
        address = view.findViewById(R.id.fragment_card_address);
        address.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkAddress();
                }
            }
        });
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkAddress();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        org = view.findViewById(R.id.fragment_card_org);
        org.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkOrg();
                }
            }
        });
        org.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkOrg();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        url = view.findViewById(R.id.fragment_card_url);
        url.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkUrl();
                }
            }
        });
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
        note = view.findViewById(R.id.fragment_card_note);
        note.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkNote();
                }
            }
        });
        note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkNote();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @SuppressLint("Range")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns silently when the picker was cancelled or the fragment is no longer attached; a
        // result without a data URI shows the import-failed toast.
        cardLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (!isAdded() || result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }

                if (result.getData() == null || result.getData().getData() == null) {
                    ToastDialog.show(R.string.import_failed, Toast.LENGTH_SHORT);
                } else {
                    // try-with-resources closes the cursor on every path, including the early
                    // return, and any exception during the query or the reads ends in the same
                    // failure toast.
                    try (Cursor cursor = MainApplication.getContent().query(result.getData().getData(), null, null, null, null)) {
                        if (cursor == null || !cursor.moveToFirst()) {
                            ToastDialog.show(R.string.import_failed, Toast.LENGTH_SHORT);
                            return;
                        }

                        // All fields are cleared first so values from an earlier card, such as an
                        // email or address, don't mix with the imported contact.
                        reset();

                        String value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        name.setText(value);

                        value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        tel.setText(value);

                        // getColumnIndex returns -1 when the row lacks the column, so the
                        // organization is filled only when the provider supplies it.
                        int index = cursor.getColumnIndex("company");
                        if (index >= 0) {
                            value = cursor.getString(index);
                            org.setText(value);
                        }
                    } catch (Throwable e) {
                        ToastDialog.show(R.string.import_failed, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Copies the first name, phone, email, address and URL when each array is non-empty, sets
     * organization and note directly, and clears code so the prefill runs only once.
     */
    @Override
    protected void initData() {
        if (code != null) {
            AddressBookParsedResult addressBookParsedResult = (AddressBookParsedResult)
                    AddressBookParsedResult.parseResult(code.result);
            if (addressBookParsedResult != null) {
                if (addressBookParsedResult.getNames() != null
                        && addressBookParsedResult.getNames().length > 0) {
                    name.setText(addressBookParsedResult.getNames()[0]);
                }
                if (addressBookParsedResult.getPhoneNumbers() != null
                        && addressBookParsedResult.getPhoneNumbers().length > 0) {
                    tel.setText(addressBookParsedResult.getPhoneNumbers()[0]);
                }
                if (addressBookParsedResult.getEmails() != null
                        && addressBookParsedResult.getEmails().length > 0) {
                    email.setText(addressBookParsedResult.getEmails()[0]);
                }
                if (addressBookParsedResult.getAddresses() != null
                        && addressBookParsedResult.getAddresses().length > 0) {
                    address.setText(addressBookParsedResult.getAddresses()[0]);
                }
                org.setText(addressBookParsedResult.getOrg());
                if (addressBookParsedResult.getURLs() != null
                        && addressBookParsedResult.getURLs().length > 0) {
                    url.setText(addressBookParsedResult.getURLs()[0]);
                }
                note.setText(addressBookParsedResult.getNote());
            }
            code = null;
        }
    }

    /**
     * Required field: a value isBlank flags, or one longer than 100 characters, fails and marks
     * the field.
     */
    private boolean checkName() {
        CharSequence value = name.getText();
        if (Validation.isBlank(value) || value.length() > 100) {
            name.setError(true);
            return false;
        }
        name.setError(false);
        return true;
    }

    private boolean checkTel() {
        CharSequence value = tel.getText();
        if (Validation.isBlank(value) || value.length() > 100) {
            tel.setError(true);
            return false;
        }
        tel.setError(false);
        return true;
    }

    /**
     * Optional field: an empty value passes; otherwise a value isBlank flags, or one longer than
     * 100 characters, fails. For example, a 101-character email fails while an empty one passes.
     */
    private boolean checkEmail() {
        CharSequence value = email.getText();
        if (!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 100)) {
            email.setError(true);
            return false;
        }
        email.setError(false);
        return true;
    }

    /**
     * Same optional rule as email, but with a 500-character limit; a 500-character address passes,
     * 501 fails.
     */
    private boolean checkAddress() {
        CharSequence value = address.getText();
        if (!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
            address.setError(true);
            return false;
        }
        address.setError(false);
        return true;
    }

    private boolean checkOrg() {
        CharSequence value = org.getText();
        if (!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
            org.setError(true);
            return false;
        }
        org.setError(false);
        return true;
    }

    private boolean checkUrl() {
        CharSequence value = url.getText();
        if (!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
            url.setError(true);
            return false;
        }
        url.setError(false);
        return true;
    }

    private boolean checkNote() {
        CharSequence value = note.getText();
        if (!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
            note.setError(true);
            return false;
        }
        note.setError(false);
        return true;
    }

    /**
     * Does nothing when the fragment isn't attached, since the field views may not exist then.
     */
    @Override
    public void reset() {
        if (!isAdded()) {
            return;
        }

        name.setText("");
        tel.setText("");
        email.setText("");
        address.setText("");
        org.setText("");
        url.setText("");
        note.setText("");
    }

    @Override
    public void create() {
        if (!isAdded()) {
            return;
        }

        // Each check is called before && reads valid, so all seven checks run and mark their
        // fields even after an earlier one fails. For example, a blank name sets valid to false,
        // yet checkTel still runs and marks an empty phone.
        boolean valid = checkName();
        valid = checkTel() && valid;
        valid = checkEmail() && valid;
        valid = checkAddress() && valid;
        valid = checkOrg() && valid;
        valid = checkUrl() && valid;
        valid = checkNote() && valid;
        if (valid) {
            // Name and phone are always written; each optional field is added only when not blank,
            // and every entry ends with a semicolon. With name A, phone 123 and only note X
            // filled, the text is MECARD:N:A;TEL:123;NOTE:X;.
            StringBuilder sb = new StringBuilder();

            sb.append("MECARD:");
            sb.append("N:");
            sb.append(name.getText());
            sb.append(";");
            sb.append("TEL:");
            sb.append(tel.getText());
            sb.append(";");

            CharSequence temp = email.getText();
            if (!Validation.isBlank(temp)) {
                sb.append("EMAIL:");
                sb.append(temp);
                sb.append(";");
            }
            temp = address.getText();
            if (!Validation.isBlank(temp)) {
                sb.append("ADR:");
                sb.append(temp);
                sb.append(";");
            }
            temp = org.getText();
            if (!Validation.isBlank(temp)) {
                sb.append("ORG:");
                sb.append(temp);
                sb.append(";");
            }
            temp = url.getText();
            if (!Validation.isBlank(temp)) {
                sb.append("URL:");
                sb.append(temp);
                sb.append(";");
            }
            temp = note.getText();
            if (!Validation.isBlank(temp)) {
                sb.append("NOTE:");
                sb.append(temp);
                sb.append(";");
            }

            // The assembled text is encoded as a QR code and passed to the handler for display.
            com.google.zxing.Result
                    result = new Result(sb.toString(), BarcodeFormat.QR_CODE);
            codeHandler.showImageAtFirst(getActivity(), result, DecodeMethodType.Create.name(),
                    null);
        } else {
            // At least one field failed, and its error mark is already set by the checks above.
            ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
        }
    }
}
