/*
 * Collects a new user's account details on one screen, checks each field as it is typed or left,
 * and submits them together as one JSON request to a register endpoint. initView wires every input
 * to its check method, initData applies the privacy-agreement setting and pins a label width, and
 * register() runs all checks, asks for agreement consent if needed, then posts the form through
 * HttpTask. loadVerifyCode fetches a verify code picture with Glide and restarts a 60 second
 * countdown shown in verifyTime. The flags isLoading and isRegistering stop a second picture load
 * or a second submit from starting while one is in flight, and destroyView cancels the countdown.
 */
package com.zalmetia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.dialog.UserAgreeDialog;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.UserRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.security.AdvancedEncryption;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import okhttp3.Cookie;

import org.feezu.liuli.timeselector.TimeSelector;

public class RegisterActivity extends BaseActivity {
    /**
     * Opens the user agreement and privacy pages from initView; one instance serves both.
     */
    private final UrlHandler urlHandler = new UrlHandler();

    /**
     * Shared status line: register() clears it at each submit, and it then holds the latest
     * network, validation or server message.
     */
    private TextView error;
    /**
     * Shown while the register request runs, and hidden again on every failure path.
     */
    private ProgressView progress;

    private EditView userAccount;
    private EditView userPassword;
    private EditView userPasswordConfirm;
    private EditView userName;
    private EditView userNick;
    private EditView userMobile;
    private EditView userEmail;
    private RadioGroup userGender;
    private TextView userBirthday;
    /**
     * Stays null until the user picks a date in the selector, and is sent as is, so an unpicked
     * birthday goes out as null.
     */
    private Date birthdayDate = null;

    private EditView verifyCode;
    private ImageView verifyCodePicture;
    private TextView verifyTime;

    private LinearLayout concealLayout;
    private CheckBox concealRead;

    /**
     * Set while a verify code picture is being fetched; loadVerifyCode refuses another fetch until
     * Glide reports success or failure, or until the network check fails.
     */
    private boolean isLoading;
    /**
     * Set from the start of register() until a failure path clears it; on success the activity
     * finishes with it still set, so the same form is never posted twice.
     */
    private boolean isRegistering;
    /**
     * Only one timer runs at a time, because each new picture cancels the previous timer and
     * destroyView cancels the last one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept so that, when a new picture arrives before the previous layout pass measured the image,
     * the earlier listener can be removed instead of piling up.
     */
    private ViewTreeObserver.OnGlobalLayoutListener verifyCodeLayoutListener;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);

        progress = (ProgressView) findViewById(R.id.progress);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                finish();
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // Hides the soft keyboard, then submits; the keyboard DONE path below reaches
                // register() without this call.
                ConfigManager.hideSoftBoard(RegisterActivity.this);
                register();
            }
        });

        userAccount = (EditView) findViewById(R.id.account);
        // Each field is checked twice: when it loses focus and on every text change, so its error
        // state follows the text as it is typed. Every EditView below repeats this pattern.
        userAccount.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) checkAccount();
            }
        });
        userAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkAccount();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userPassword = (EditView) findViewById(R.id.password);
        userPassword.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) checkPassword();
            }
        });
        userPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkPassword();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userPasswordConfirm = (EditView) findViewById(R.id.password_confirm);
        userPasswordConfirm.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) checkPasswordConfirm();
            }
        });
        userPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkPasswordConfirm();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userName = (EditView) findViewById(R.id.name);
        userName.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) checkName();
            }
        });
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkName();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userNick = (EditView) findViewById(R.id.nick);
        userNick.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) checkNick();
            }
        });
        userNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkNick();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userMobile = (EditView) findViewById(R.id.mobile);
        userMobile.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) checkMobile();
            }
        });
        userMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkMobile();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userEmail = (EditView) findViewById(R.id.email);
        userEmail.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) checkEmail();
            }
        });
        userEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkEmail();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userGender = (RadioGroup) findViewById(R.id.gender);

        userBirthday = (TextView) findViewById(R.id.birthday);
        userBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // Skips the picker when ConfigManager.isRunning reports false for this activity.
                if (!ConfigManager.isRunning(RegisterActivity.this)) return;

                // The selector opens on the last picked birthday, or today when none is set, and
                // limits the choice to 1 January 1900 through 31 December 2100.
                final TimeSelector selector = new TimeSelector(RegisterActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public boolean handle(Date time) {
                        // Any conversion failure is swallowed, leaving the previous birthday and
                        // label unchanged; true is returned either way.
                        try {
                            // The chosen Date is formatted to text and parsed back, so
                            // birthdayDate is the value parsed from the shown text, not the raw
                            // Date from the selector.
                            String dateStr = DataConvert.convertToSplitDate(time);
                            birthdayDate = DataConvert.convertToSplitDate(dateStr);
                            userBirthday.setText(dateStr);
                        } catch (Throwable e) {
                        }
                        return true;
                    }
                }, birthdayDate == null ? new Date() : birthdayDate, new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime(), new GregorianCalendar(2100, Calendar.DECEMBER, 31).getTime());
                // YMD mode limits the choice to year, month and day.
                selector.setMode(TimeSelector.MODE.YMD);
                selector.show();
            }
        });

        verifyCode = (EditView) findViewById(R.id.verify_code);
        verifyCode.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) checkVerifyCode();
            }
        });
        verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkVerifyCode();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        verifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's DONE action the form is submitted and false is returned, so
                // the default handling of the action also runs; any other action returns true and
                // is consumed here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    register();
                    return false;
                }
                return true;
            }
        });

        verifyCodePicture = (ImageView) findViewById(R.id.verify_code_picture);
        // Tapping the picture or the countdown label both fetch a new code; only isLoading blocks
        // this, not a running countdown.
        verifyCodePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                loadVerifyCode();
            }
        });

        verifyTime = (TextView) findViewById(R.id.verify_time);
        verifyTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                loadVerifyCode();
            }
        });

        concealLayout = (LinearLayout) findViewById(R.id.conceal_layout);
        // Its checked state is the consent that register() tests before posting; initData sets its
        // starting value.
        concealRead = (CheckBox) findViewById(R.id.conceal_read);
        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // Passes the page address and the open flags to urlHandler unchanged; the privacy
                // page below uses the same flags.
                urlHandler.openUrl(RegisterActivity.this, "http://m.company.example/UserAgreement/Scanning", false, false, true, true, true, true, true, true, true);
            }
        });
        findViewById(R.id.conceal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                urlHandler.openUrl(RegisterActivity.this, "http://m.company.example/Conceal/Scanning", false, false, true, true, true, true, true, true, true);
            }
        });

        error = (TextView) findViewById(R.id.error);

        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // When the agreement row is shown, the box starts unchecked, so register() asks for
        // consent; when the row is hidden, the box is pre-checked and that prompt never appears.
        if (AppManager.getInstance().isShowConcealAgree()) {
            concealLayout.setVisibility(View.VISIBLE);
            concealRead.setChecked(false);
        } else {
            concealLayout.setVisibility(View.GONE);
            concealRead.setChecked(true);
        }

        // Waits for the first layout pass that gives verifyTime a real width, fixes that width as
        // its minimum and removes itself. Later, shorter countdown texts such as "9s" then cannot
        // make the label narrower.
        verifyTime.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = verifyTime.getWidth();
                if (width > 0) {
                    ViewTreeObserver observer = verifyTime.getViewTreeObserver();
                    observer.removeOnGlobalLayoutListener(this);
                    verifyTime.setMinWidth(width);
                }
            }
        });
    }

    @Override
    protected void destroyView() {
        // Stops the countdown so no tick updates verifyTime after the view is torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

    /**
     * Requires 6 to 20 characters that Validation.isNumberOrChar accepts; "abc12" fails at length
     * 5, while "abc123" passes on length. The result is returned and also shown as the field's
     * error state, so the same call serves live display and register().
     */
    private boolean checkAccount() {
        CharSequence account = userAccount.getText();
        if (Validation.isBlank(account) || account.length() < 6 || account.length() > 20 || !Validation.isNumberOrChar(account)) {
            userAccount.setError(true);
            return false;
        }
        userAccount.setError(false);
        return true;
    }

    /**
     * Uses the same rules as the account: 6 to 20 characters that Validation.isNumberOrChar
     * accepts.
     */
    private boolean checkPassword() {
        CharSequence password = userPassword.getText();
        if (Validation.isBlank(password) || password.length() < 6 || password.length() > 20 || !Validation.isNumberOrChar(password)) {
            userPassword.setError(true);
            return false;
        }
        userPassword.setError(false);
        return true;
    }

    /**
     * First applies the password format rules, then compares the text with the password field's
     * current text; a well-formed but different value gets the unequal message. It runs only on
     * this field's own focus and text events and in register(), so editing only the password
     * leaves this field's mark as it was.
     */
    private boolean checkPasswordConfirm() {
        CharSequence passwordConfirm = userPasswordConfirm.getText();
        if (Validation.isBlank(passwordConfirm) || passwordConfirm.length() < 6 || passwordConfirm.length() > 20 || !Validation.isNumberOrChar(passwordConfirm)) {
            userPasswordConfirm.setError(true);
            return false;
        }
        if (!passwordConfirm.toString().equals(userPassword.getText().toString())) {
            userPasswordConfirm.setError(MainApplication.getResString(R.string.password_confirm_unequal));
            return false;
        }
        userPasswordConfirm.setError(false);
        return true;
    }

    private boolean checkName() {
        CharSequence name = userName.getText();
        // The real name is optional and only validated once something is entered
        if (Validation.isEmpty(name)) {
            userName.setError(false);
            return true;
        } else if (Validation.isBlank(name) || name.length() > 20) {
            userName.setError(true);
            return false;
        }
        userName.setError(false);
        return true;
    }

    /**
     * Unlike the real name, the nickname is required: blank text or more than 20 characters is an
     * error.
     */
    private boolean checkNick() {
        CharSequence nick = userNick.getText();
        if (Validation.isBlank(nick) || nick.length() > 20) {
            userNick.setError(true);
            return false;
        }
        userNick.setError(false);
        return true;
    }

    /**
     * Gives two distinct errors: a blank field gets the plain error state, while text that
     * Validation.isPhone rejects gets the mobile_invalid message.
     */
    private boolean checkMobile() {
        CharSequence mobile = userMobile.getText();
        if (Validation.isBlank(mobile)) {
            userMobile.setError(true);
            return false;
        } else if (!Validation.isPhone(mobile)) {
            userMobile.setError(MainApplication.getResString(R.string.mobile_invalid));
            return false;
        }
        userMobile.setError(false);
        return true;
    }

    /**
     * Uses the same two-stage check as mobile: blank text gives the plain error state, and text
     * that Validation.isEmail rejects gives the email_invalid message.
     */
    private boolean checkEmail() {
        CharSequence email = userEmail.getText();
        if (Validation.isBlank(email)) {
            userEmail.setError(true);
            return false;
        } else if (!Validation.isEmail(email)) {
            userEmail.setError(MainApplication.getResString(R.string.email_invalid));
            return false;
        }
        userEmail.setError(false);
        return true;
    }

    /**
     * Only checks that a code was entered; whether it matches the picture is decided by the server
     * on submit.
     */
    private boolean checkVerifyCode() {
        CharSequence verifyCodeText = verifyCode.getText();
        if (Validation.isBlank(verifyCodeText)) {
            verifyCode.setError(true);
            return false;
        }
        verifyCode.setError(false);
        return true;
    }

    /**
     * Fetches a new verify code image into verifyCodePicture and, on success, restarts the
     * countdown; calls made while isLoading is set are turned away with a loading toast.
     */
    private void loadVerifyCode() {
        if (isLoading) {
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
            return;
        }
        // The flag is set before the network check, so every early exit below must clear it again.
        isLoading = true;
        if (!ConfigManager.isNetWork()) {
            String netError = MainApplication.getResString(R.string.net_failed);
            error.setText(netError);
            ToastDialog.show(netError, Toast.LENGTH_SHORT);
            isLoading = false;
            return;
        }
        // The request carries the device id and the pixel size of the font7 dimension. Memory and
        // disk caches are both skipped, so each call goes to the network and returns a fresh
        // picture at its original size.
        Glide.with(this).load("https://app.company.example/api/Register/GetVerifyCode?deviceId=" + OperatorInfo.getDeviceId() + "&fontSize=" + getResources().getDimensionPixelSize(R.dimen.font7))
                .apply(new RequestOptions().dontAnimate().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                String requestError = MainApplication.getResString(R.string.net_failed);
                error.setText(requestError);
                ToastDialog.show(requestError, Toast.LENGTH_SHORT);
                isLoading = false;
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Any listener left from an earlier picture that never got a width is removed
                // before the new one is added.
                ViewTreeObserver observer = verifyCodePicture.getViewTreeObserver();
                if (verifyCodeLayoutListener != null) observer.removeOnGlobalLayoutListener(verifyCodeLayoutListener);
                // Once the new image has a width, that width becomes the view's minimum, so the
                // picture area keeps its size across reloads; the listener then removes itself and
                // clears the field.
                verifyCodeLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = verifyCodePicture.getWidth();
                        if (width > 0) {
                            ViewTreeObserver observer = verifyCodePicture.getViewTreeObserver();
                            observer.removeOnGlobalLayoutListener(this);
                            verifyCodeLayoutListener = null;
                            verifyCodePicture.setMinimumWidth(width);
                        }
                    }
                };
                observer.addOnGlobalLayoutListener(verifyCodeLayoutListener);

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Counts down 60 seconds with one tick per second. The label shows whole seconds
                // by integer division, so 59400 ms left shows "59s", in red, until onFinish
                // restores the link color and the try-again text.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        verifyTime.setTextColor(Color.RED);
                        verifyTime.setText((millisUntilFinished / 1000) + "s");
                    }

                    @Override
                    public void onFinish() {
                        verifyTime.setTextColor(getColor(R.color.text_link));
                        verifyTime.setText(MainApplication.getResString(R.string.verify_code_again));
                    }
                };
                countDownTimer.start();

                isLoading = false;
                // Returning false lets Glide go on to put the drawable into verifyCodePicture;
                // returning true would leave the view unchanged.
                return false;
            }
        }).into(verifyCodePicture);
    }

    /**
     * Submits the form: it blocks a second submit, checks the network and all fields, asks for
     * agreement consent when needed, then posts the user data and handles the reply when the task
     * completes.
     */
    private void register() {
        if (isRegistering) {
            ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
            return;
        }
        isRegistering = true;
        error.setText("");
        if (!ConfigManager.isNetWork()) {
            String netError = MainApplication.getResString(R.string.net_failed);
            error.setText(netError);
            ToastDialog.show(netError, Toast.LENGTH_SHORT);
            isRegistering = false;
            return;
        }
        // Every check runs even after one fails, so all invalid fields are marked at once; joining
        // them with && would stop at the first error.
        boolean validate = checkAccount();
        if (!checkPassword()) validate = false;
        if (!checkPasswordConfirm()) validate = false;
        if (!checkName()) validate = false;
        if (!checkNick()) validate = false;
        if (!checkMobile()) validate = false;
        if (!checkEmail()) validate = false;
        if (!checkVerifyCode()) validate = false;
        if (!validate) {
            String registerError = MainApplication.getResString(R.string.register_where_failed);
            error.setText(registerError);
            ToastDialog.show(registerError, Toast.LENGTH_SHORT);
            isRegistering = false;
            return;
        }

        // Without consent, the flag is reset and a dialog asks for it. Accepting ticks the box and
        // calls register() again, which repeats the network check and all field checks before
        // posting.
        if (!concealRead.isChecked()) {
            isRegistering = false;
            UserAgreeDialog dialog = new UserAgreeDialog(this);
            dialog.setOnDialogListener(new OnDialogListener() {
                @Override
                public void onSure() {
                    concealRead.setChecked(true);
                    register();
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
            return;
        }

        progress.showProgress(MainApplication.getResString(R.string.progress_submiting));

        UserRequest user = new UserRequest();
        user.Account = userAccount.getText().toString();
        // The password goes out as the result of AdvancedEncryption.getMd5 rather than as typed;
        // the confirm field is only compared locally and is never sent.
        user.Password = AdvancedEncryption.getMd5(userPassword.getText().toString());
        user.RealName = userName.getText().toString();
        user.NickName = userNick.getText().toString();
        user.Mobile = userMobile.getText().toString();
        user.Email = userEmail.getText().toString();
        // Null when no date was picked.
        user.Birthday = birthdayDate;
        // Only a checked boy button gives 1; any other choice, or none (id -1), gives 0.
        user.Gender = userGender.getCheckedRadioButtonId() == R.id.boy ? 1 : 0;
        user.VerifyCode = verifyCode.getText().toString();

        HttpRequest request = new HttpRequest("https://app.company.example/api/Register/Add");
        request.json = JsonManager.toJson(new DataRequest(user));
        new HttpTask(request, new OnHttpCompleteListener() {
            @Override
            public void onComplete(boolean result, DataResponse<String> response, Map<String, Cookie> cookies) {
                // isActive is true only when the task reported success and the activity is still
                // running; the UI updates below happen only then.
                boolean isActive = result && ConfigManager.isRunning(RegisterActivity.this);
                if (response.isSuccessful()) {
                    HttpDataResponse<Operator> dataResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<Operator>>() {
                    });
                    if (dataResponse != null) {
                        if (dataResponse.isSuccessful()) {
                            // The operator from the reply is stored even if the activity has
                            // stopped running; only the toast, the result and finish() depend on
                            // isActive. On success the progress view stays up and isRegistering
                            // stays set, because the activity finishes.
                            operatorInfo.setOperator(dataResponse.result, operatorInfo.getResponseResultJson(response.result), true);
                            if (isActive) {
                                ToastDialog.show(R.string.register_successed, Toast.LENGTH_SHORT);
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }
                        } else {
                            if (isActive) {
                                progress.hideProgress();

                                // For status 4, a new verify code picture is fetched before the
                                // message is shown.
                                if (dataResponse.status == 4) loadVerifyCode();

                                error.setText(dataResponse.message);
                                ToastDialog.show(dataResponse.message, Toast.LENGTH_SHORT);
                                isRegistering = false;
                            }
                        }
                    } else {
                        // When the reply body parses to null, the generic server_error text is
                        // shown instead of a server message.
                        if (isActive) {
                            progress.hideProgress();
                            String serverError = MainApplication.getResString(R.string.server_error);
                            error.setText(serverError);
                            ToastDialog.show(serverError, Toast.LENGTH_SHORT);
                            isRegistering = false;
                        }
                    }
                } else {
                    // The request itself failed, so the message carried by the response is shown.
                    if (isActive) {
                        progress.hideProgress();
                        error.setText(response.message);
                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                        isRegistering = false;
                    }
                }
            }
        }).execute();
    }
}
