/*
 * Form for changing the logged-in user's password, with fields for the old password, the new one
 * and a confirmation. Each field is checked again on every keystroke and when it loses focus. save
 * runs all three checks, hashes the old and new passwords with AdvancedEncryption.getMd5, wraps
 * them in a DataRequest as JSON, and posts them with HttpTask. The reply is read in two layers:
 * first the transport DataResponse, then its result string parsed as an HttpResponse, whose status
 * means success, a failure message, or a new login. isSubmiting blocks repeated submits from both
 * the save button and the keyboard Done action.
 */
package com.zalmetia;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.PasswordRequest;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.http.security.AdvancedEncryption;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Map;

import okhttp3.Cookie;

public class UserPasswordActivity extends BaseActivity {
    @Override
    protected boolean hasSoftBoard(){
        return true;
    }

    private EditView userOldPassword;
    private EditView userPassword;
    private EditView userPasswordConfirm;
    private ProgressView progress;
    private TextView error;

    /**
     * Set at the start of save and cleared on every failure path. On success it stays true,
     * because the activity finishes.
     */
    private boolean isSubmiting;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_password);
        progress = findViewById(R.id.progress);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userOldPassword = findViewById(R.id.password_old);
        userOldPassword.setOnEditFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkOldPassword();
                }
            }
        });
        userOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkOldPassword();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        userPassword = findViewById(R.id.password);
        userPassword.setOnEditFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPassword();
                }
            }
        });
        userPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPassword();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        userPasswordConfirm = findViewById(R.id.password_confirm);
        userPasswordConfirm.setOnEditFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPasswordConfirm();
                }
            }
        });
        userPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPasswordConfirm();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        userPasswordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the confirmation field submits the form. For Done the listener returns
                // false, so default handling still runs; for any other action it returns true,
                // which consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    save();
                    return false;
                } else {
                    return true;
                }
            }
        });
        findViewById(R.id.save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only on this button path; the Done path submits with it
                // still shown.
                ConfigManager.hideSoftBoard(UserPasswordActivity.this);
                save();
            }
        });
        error = findViewById(R.id.error);
        setBackgroundView(findViewById(R.id.head));
    }

    private boolean checkOldPassword() {
        CharSequence oldPassword = userOldPassword.getText();
        // The old password must be 6 to 20 characters and accepted by Validation.isNumberOrChar.
        // For example, "abc12" fails on length alone.
        if (Validation.isBlank(oldPassword) || oldPassword.length() < 6 || oldPassword.length() > 20 || !Validation.isNumberOrChar(oldPassword)) {
            userOldPassword.setError(true);
            return false;
        } else {
            userOldPassword.setError(false);
            return true;
        }
    }

    private boolean checkPassword() {
        CharSequence password = userPassword.getText();
        // Same length and character rule as the old password.
        if (Validation.isBlank(password) || password.length() < 6 || password.length() > 20 || !Validation.isNumberOrChar(password)) {
            userPassword.setError(true);
            return false;
        } else {
            userPassword.setError(false);
            return true;
        }
    }

    private boolean checkPasswordConfirm() {
        CharSequence passwordConfirm = userPasswordConfirm.getText();
        // After passing the format rule, the confirmation must match the new password exactly.
        // Changing the new password does not check this field again; it is only checked when it
        // changes itself, loses focus, or save runs.
        if (Validation.isBlank(passwordConfirm) || passwordConfirm.length() < 6 || passwordConfirm.length() > 20 || !Validation.isNumberOrChar(passwordConfirm)) {
            userPasswordConfirm.setError(true);
            return false;
        } else {
            CharSequence password = userPassword.getText();
            if (passwordConfirm.toString().equals(password.toString())) {
                userPasswordConfirm.setError(false);
                return true;
            } else {
                // Passing a string instead of a boolean shows the specific mismatch message.
                userPasswordConfirm.setError(MainApplication.getResString(R.string.password_confirm_unequal));
                return false;
            }
        }
    }

    private void save() {
        if (isSubmiting) {
            ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
        } else {
            isSubmiting = true;
            error.setText("");
            if (operatorInfo.validLogin(this, true)) {
                // Login is checked first, then the network, then the fields. When offline, the
                // network error is shown and invalid fields are not marked.
                if (ConfigManager.isNetWork()) {
                    boolean success = checkOldPassword();
                    // All three checks run so that each invalid field shows its own error; each
                    // check sits to the left of && so it is never skipped.
                    success = checkPassword() && success;
                    success = checkPasswordConfirm() && success;
                    if (success) {
                        progress.showProgress(MainApplication.getResString(R.string.progress_submiting));
                        PasswordRequest passwordRequest = new PasswordRequest();
                        // Only the hashes of the old and new passwords go into the request; the
                        // plain text stays in the fields.
                        passwordRequest.oldPassword = AdvancedEncryption.getMd5(userOldPassword.getText().toString());
                        passwordRequest.newPassword = AdvancedEncryption.getMd5(userPassword.getText().toString());

                        HttpRequest request = new HttpRequest("http://app.scanner.example/api/User/UpdatePassword");
                        request.json = JsonManager.toJson(new DataRequest(passwordRequest));
                        new HttpTask(request, new OnHttpCompleteListener() {
                            @Override
                            public void onComplete(boolean isLegal, DataResponse<String> response, Map<String, Cookie> cookies) {
                                // UI work happens only if the result is legal and the activity is
                                // still running.
                                boolean isRunning = isLegal && ConfigManager.isRunning(UserPasswordActivity.this);
                                if (response.isSuccessful()) {
                                    HttpResponse r = JsonManager.fromJson(response.result, HttpResponse.class);
                                    // A null result means the reply body could not be parsed as an
                                    // HttpResponse, so the generic server error is shown.
                                    if (r == null) {
                                        if (isRunning) {
                                            progress.hideProgress();
                                            String errorMessage = MainApplication.getResString(R.string.server_error);
                                            error.setText(errorMessage);
                                            ToastDialog.show(errorMessage, Toast.LENGTH_SHORT);
                                            isSubmiting = false;
                                        }
                                    } else {
                                        // The token is updated from any reply that parses, even if
                                        // the activity is no longer running.
                                        operatorInfo.updateToke(r);
                                        if (isRunning) {
                                            if (r.isSuccessful()) {
                                                ToastDialog.show(R.string.update_successed, Toast.LENGTH_SHORT);
                                                // isSubmiting is left true, because the activity is
                                                // closing.
                                                finish();
                                            } else {
                                                progress.hideProgress();
                                                error.setText(r.message);
                                                ToastDialog.show(r.message, Toast.LENGTH_SHORT);
                                                isSubmiting = false;
                                                // A Leave status starts the login flow again after
                                                // the message is shown.
                                                if (r.status == ResponseType.Leave) {
                                                    operatorInfo.login(UserPasswordActivity.this, false);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A transport failure carries no HttpResponse, so no token
                                    // update happens; only the transport message is shown.
                                    if (isRunning) {
                                        progress.hideProgress();
                                        error.setText(response.message);
                                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                        isSubmiting = false;
                                    }
                                }
                            }
                        }).execute();
                    } else {
                        // Shown when any field check failed; each failing field already shows its
                        // own error.
                        String errorMessage = MainApplication.getResString(R.string.register_where_failed);
                        error.setText(errorMessage);
                        ToastDialog.show(errorMessage, Toast.LENGTH_SHORT);
                        isSubmiting = false;
                    }
                } else {
                    String errorMessage = MainApplication.getResString(R.string.net_failed);
                    error.setText(errorMessage);
                    ToastDialog.show(errorMessage, Toast.LENGTH_SHORT);
                    isSubmiting = false;
                }
            } else {
                isSubmiting = false;
            }
        }
    }
}
