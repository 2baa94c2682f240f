/*
 * Logs a user in with account and password. It also returns RESULT_OK when RegisterActivity comes
 * back OK, since a successful registration counts as logged in. login checks the network and both
 * fields, replaces the password with its MD5 digest, and posts the request as JSON through
 * HttpTask. On a successful reply it stores the Operator in operatorInfo and finishes with
 * RESULT_OK. showError is the one place that hides the progress view and clears isLogining, which
 * blocks double submission.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.UserRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.security.AdvancedEncryption;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.Operator;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Map;

import okhttp3.Cookie;

/**
 * 账号登录；登录或注册成功后以RESULT_OK返回
 */
public class LoginActivity extends BaseActivity {
    /**
     * Reports to BaseActivity that this page uses the soft keyboard.
     */
    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

    private EditView userAccount;
    private EditView userPassword;
    private ProgressView progress;
    private TextView error;
    private ActivityResultLauncher<Intent> registerLauncher;

    /**
     * True from the start of login until showError runs; a tap in between only shows the
     * submitting toast.
     */
    private boolean isLogining;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        progress = findViewById(R.id.progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userAccount = findViewById(R.id.account);
        userPassword = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.hideSoftBoard(LoginActivity.this);
                login();
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerLauncher.launch(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.password_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserPasswordForgetActivity.class));
            }
        });
        error = findViewById(R.id.error);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // 注册成功即已登录
        registerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        });
    }

    /**
     * Every failed attempt ends here: progress hidden, message shown inline and as a toast, and
     * submission enabled again.
     */
    private void showError(String message) {
        progress.hideProgress();
        error.setText(message);
        ToastDialog.show(message, Toast.LENGTH_SHORT);
        isLogining = false;
    }

    private void login() {
        if (isLogining) {
            ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
            return;
        }
        // The flag is set before the network check, so every early exit below must go through
        // showError to clear it.
        isLogining = true;
        error.setText("");
        if (!ConfigManager.isNetWork()) {
            showError(MainApplication.getResString(R.string.net_failed));
            return;
        }
        // Both fields are flagged independently so every blank field is marked at once; e.g. a
        // blank account with a filled password marks only the account.
        boolean validate = !Validation.isBlank(userAccount.getText());
        userAccount.setError(!validate);
        userPassword.setError(Validation.isBlank(userPassword.getText()));
        if (!validate || Validation.isBlank(userPassword.getText())) {
            showError(MainApplication.getResString(R.string.login_where_failed));
            return;
        }

        progress.showProgress(MainApplication.getResString(R.string.progress_submiting));
        UserRequest user = new UserRequest();
        user.Account = userAccount.getText().toString();
        // The request carries the digest from AdvancedEncryption.getMd5 in place of the typed
        // password.
        user.Password = AdvancedEncryption.getMd5(userPassword.getText().toString());

        HttpRequest request = new HttpRequest("https://app.company.example/api/Login/Login");
        request.json = JsonManager.toJson(new DataRequest(user));
        new HttpTask(request, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean result, DataResponse<String> response, Map<String, Cookie> cookies) {
                // isActive gates only UI changes; parsing and storing the operator still happen
                // when the page is gone.
                boolean isActive = result && ConfigManager.isRunning(LoginActivity.this);
                if (response.isSuccessful()) {
                    HttpDataResponse<Operator> dataResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<Operator>>() {
                    });
                    // A null parse result is reported as a server error.
                    if (dataResponse == null) {
                        if (isActive) showError(MainApplication.getResString(R.string.server_error));
                    } else if (dataResponse.isSuccessful()) {
                        // The operator is stored even if the page is no longer active, so a login
                        // that completes after the user leaves still takes effect.
                        operatorInfo.setOperator(dataResponse.result, operatorInfo.getResponseResultJson(response.result), true);
                        if (isActive) {
                            ToastDialog.show(R.string.login_successed, Toast.LENGTH_SHORT);
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    } else if (isActive) {
                        showError(dataResponse.message);
                    }
                } else if (isActive) {
                    showError(response.message);
                }
            }
        }).execute();
    }
}
