/*
 * Runs a password-reset screen where the user enters an email, requests a verification code for
 * it, and then submits a new password together with that code. Each input field is checked on
 * every text change and again when it loses focus, and save() runs all the checks once more before
 * it sends anything. loadVerifyCode() stores the server's reply in securityCodeResponse, and
 * save() needs it for the code id, so a code must be requested before a reset can go through. The
 * three boolean flags stop a request from being sent twice, and a CountDownTimer blocks new code
 * requests until it runs out.
 */
package com.zalmetia;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.PasswordForgetRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.http.response.SecurityCodeResponse;
import com.zalmetia.http.security.AdvancedEncryption;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.user.SecurityCode;
import com.zalmetia.model.user.UserAccountType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Map;

import okhttp3.Cookie;

public class UserPasswordForgetActivity extends BaseActivity
{
	private ProgressView progress;
	private EditView userEmail, userPassword, userPasswordConfirm, verifyCode;
	private TextView verifyTime, error;
	/**
	 * isLoading is true while a code request is in flight. isLoaded stays true from a successful
	 * code reply until the countdown finishes. isSubmiting is true while a reset request is in
	 * flight.
	 */
	private boolean isLoading, isLoaded, isSubmiting;
	/**
	 * Set only by a successful code reply. checkVerifyCode() fails while it is null or its id is
	 * blank, which makes the id dereference in save() reachable only after a code was issued.
	 */
	private SecurityCodeResponse securityCodeResponse;
	/**
	 * Holds at most one running countdown. It is replaced on each new code and cancelled in
	 * destroyView().
	 */
	private CountDownTimer countDownTimer;
	
	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_user_password_forget);

		progress = findViewById(R.id.progress);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1)
				{
					finish();
				}
			});

		userEmail = findViewById(R.id.email);
		// Checking on focus loss also flags a field the user tabbed past without typing, which a
		// text watcher alone would never see.
		userEmail.setOnEditFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View view, boolean focus)
				{
					if (!focus)
						checkEmail();
				}
			});
		userEmail.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
				{
					// Runs on every keystroke, so the error state follows the text as it is typed
					// rather than only on submit.
					checkEmail();
				}
				
				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
				{

				}

				@Override
				public void afterTextChanged(Editable p1)
				{

				}
			});

		userPassword = findViewById(R.id.password);
		userPassword.setOnEditFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View view, boolean focus)
				{
					if (!focus)
						checkPassword();
				}
			});
		userPassword.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
				{
					// Changing the password here does not re-check the confirm field. A mismatch
					// shown there updates only when the confirm field is edited or save() runs.
					checkPassword();
				}

				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
				{

				}

				@Override
				public void afterTextChanged(Editable p1)
				{

				}
			});

		userPasswordConfirm = findViewById(R.id.password_confirm);
		userPasswordConfirm.setOnEditFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View view, boolean focus)
				{
					if (!focus)
						checkPasswordConfirm();
				}
			});
		userPasswordConfirm.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
				{
					checkPasswordConfirm();
				}

				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
				{

				}

				@Override
				public void afterTextChanged(Editable p1)
				{

				}
			});

		verifyCode = findViewById(R.id.verify_code);
		verifyCode.setOnEditFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View view, boolean focus)
				{
					if (!focus)
						checkVerifyCode();
				}
			});
		verifyCode.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
				{
					checkVerifyCode();
				}

				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
				{

				}

				@Override
				public void afterTextChanged(Editable p1)
				{

				}
			});

		// The IME "done" action submits the form. Returning false for it lets the default editor
		// handling continue, while returning true consumes every other action.
		verifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					if (actionId == EditorInfo.IME_ACTION_DONE)
					{
						save();
						return false;
					}
					return true;
				}
			});

		// This view is both the "get code" button and the countdown display, so a tap during a
		// countdown reaches loadVerifyCode() and is turned away by isLoaded.
		verifyTime = findViewById(R.id.verify_time);
		verifyTime.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1)
				{
					loadVerifyCode();
				}
			});

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1)
				{
					//软键盘
					ConfigManager.hideSoftBoard(UserPasswordForgetActivity.this);
					
					save();
				}
			});

		error = findViewById(R.id.error);

		setBackgroundView(findViewById(R.id.head));
	}

	@Override
	protected void initData()
	{
		// Once the label has a real width, that width is pinned as its minimum so shorter
		// countdown text such as "9s" doesn't shrink it. The listener removes itself after the
		// first non-zero width, so this runs only once.
		verifyTime.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout()
				{
					int width = verifyTime.getWidth();
					if (width > 0)
					{
						verifyTime.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						verifyTime.setMinWidth(width);
					}
				}
			});
	}

	@Override
	protected void destroyView()
	{
		// Cancelling the timer stops onTick/onFinish from touching views after the screen is torn
		// down.
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	
	@Override
	protected boolean hasSoftBoard()
	{
		return true;
	}

	private boolean checkEmail()
	{
		CharSequence emailStr = userEmail.getText();

		// A blank field gets only the error flag, while a badly formed address gets a message. The
		// caller can tell the two apart only by checking Validation.isBlank itself, as
		// loadVerifyCode() does.
		if (Validation.isBlank(emailStr))
		{
			userEmail.setError(true);
			return false;
		}
		if (!Validation.isEmail(emailStr))
		{
			userEmail.setError(MainApplication.getResString(R.string.email_invalid));
			return false;
		}

		userEmail.setError(false);
		return true;
	}

	private boolean checkPassword()
	{
		CharSequence passwordStr = userPassword.getText();

		// A password must be 6 to 20 characters that pass isNumberOrChar. For example, "abc12" (5
		// characters) fails and "abc123" passes the length test.
		if (Validation.isBlank(passwordStr) || passwordStr.length() < 6 || passwordStr.length() > 20 || !Validation.isNumberOrChar(passwordStr))
		{
			userPassword.setError(true);
			return false;
		}

		userPassword.setError(false);
		return true;
	}

	private boolean checkPasswordConfirm()
	{
		CharSequence passwordStr = userPasswordConfirm.getText();

		if (Validation.isBlank(passwordStr) || passwordStr.length() < 6 || passwordStr.length() > 20 || !Validation.isNumberOrChar(passwordStr))
		{
			userPasswordConfirm.setError(true);
			return false;
		}

		// Compared against the password field's current text, so this check only holds at the
		// moment it runs.
		if (!passwordStr.toString().equals(userPassword.getText().toString()))
		{
			userPasswordConfirm.setError(MainApplication.getResString(R.string.password_confirm_unequal));
			return false;
		}

		userPasswordConfirm.setError(false);
		return true;
	}

	private boolean checkVerifyCode()
	{
		if (Validation.isBlank(verifyCode.getText()))
		{
			verifyCode.setError(true);
			return false;
		}

		// A typed code with no issued code id is rejected with a distinct message telling the user
		// to request one first.
		if (securityCodeResponse == null || Validation.isBlank(securityCodeResponse.securityCodeId))
		{
			verifyCode.setError(MainApplication.getResString(R.string.verify_code_unget));
			return false;
		}

		verifyCode.setError(false);
		return true;
	}

	private void loadVerifyCode()
	{
		if (isLoading)
		{
			ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
			return;
		}

		if (isLoaded)
		{
			ToastDialog.show(R.string.verify_code_email_successed, Toast.LENGTH_SHORT);
			return;
		}

		// The flag is set before validation, so each early return below must clear it again or
		// further code requests would be refused.
		isLoading = true;
		error.setText("");

		final CharSequence emailStr = userEmail.getText();

		if (Validation.isBlank(emailStr))
		{
			String errorStr = MainApplication.getResString(R.string.email_empty);
			error.setText(errorStr);
			ToastDialog.show(errorStr, Toast.LENGTH_SHORT);
			isLoading = false;
			return;
		}
		// Blank input was handled just above, so a false result here means a malformed address.
		// checkEmail() also marks the field.
		if (!checkEmail())
		{
			String errorStr = MainApplication.getResString(R.string.email_invalid);
			error.setText(errorStr);
			ToastDialog.show(errorStr, Toast.LENGTH_SHORT);
			isLoading = false;
			return;
		}

		if (!ConfigManager.isNetWork())
		{
			String errorStr = MainApplication.getResString(R.string.net_failed);
			error.setText(errorStr);
			ToastDialog.show(errorStr, Toast.LENGTH_SHORT);
			isLoading = false;
			return;
		}

		progress.showProgress(MainApplication.getResString(R.string.progress_loading));

		SecurityCode securityCode = new SecurityCode();
		securityCode.AccountType = UserAccountType.Email.name();
		securityCode.SecurityAccount = emailStr.toString();

		HttpRequest httpRequest = new HttpRequest("https://api.example/api/User/GetSecurityCode");
		httpRequest.json = JsonManager.toJson(new DataRequest(securityCode));

		new HttpTask(httpRequest, new OnHttpCompleteListener(){
				@Override
				public void onComplete(boolean isSuccess, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
				{
					if (isSuccess)
					{
						// If the activity is no longer running, the reply is dropped without
						// touching its views.
						if (!ConfigManager.isRunning(UserPasswordForgetActivity.this))
							return;

						progress.hideProgress();

						// Success is checked at two levels: first the transport result in
						// dataResponse, then the server's own envelope parsed from its body.
						if (dataResponse.isSuccessful())
						{
							HttpDataResponse<SecurityCodeResponse> securityCode = JsonManager.fromJson(
								dataResponse.result,
								new TypeToken<HttpDataResponse<SecurityCodeResponse>>(){});

							// A null parse result means the body could not be read as the expected
							// envelope.
							if (securityCode == null)
							{
								String errorStr = MainApplication.getResString(R.string.server_error);
								error.setText(errorStr);
								ToastDialog.show(errorStr, Toast.LENGTH_SHORT);
								isLoading = false;
								return;
							}

							if (securityCode.isSuccessful())
							{
								securityCodeResponse = securityCode.result;
								isLoaded = true;

								String errorStr = MainApplication.getResString(R.string.verify_code_email_successed);
								error.setText(errorStr);
								ToastDialog.show(errorStr, Toast.LENGTH_SHORT);

								// isLoading is cleared, but isLoaded now blocks new requests until
								// the countdown's onFinish.
								isLoading = false;

								//取消之前的倒计时
								if (countDownTimer != null)
								{
									countDownTimer.cancel();
									countDownTimer = null;
								}

								// expireDate is used as the countdown length in milliseconds, with
								// one tick per second. Integer division gives whole seconds, for
								// example 59500 ms shows "59s".
								countDownTimer = new CountDownTimer(securityCodeResponse.expireDate, 1000){
									@Override
									public void onTick(long millisUntilFinished)
									{
										verifyTime.setTextColor(Color.RED);
										verifyTime.setText(millisUntilFinished / 1000 + "s");
									}

									@Override
									public void onFinish()
									{
										verifyTime.setTextColor(getColor(R.color.text_link));
										verifyTime.setText(MainApplication.getResString(R.string.verify_code_again));

										// Clearing isLoaded lets the next tap on the label request
										// a fresh code.
										isLoaded = false;
									}
								}.start();
							}
							else
							{
								error.setText(securityCode.message);
								ToastDialog.show(securityCode.message, Toast.LENGTH_SHORT);

								isLoading = false;
							}
						}
						else
						{
							error.setText(dataResponse.message);
							ToastDialog.show(dataResponse.message, Toast.LENGTH_SHORT);
							isLoading = false;
						}
					}
				}
			}).execute();
	}

	private void save()
	{
		// A tap or IME action during a submission is turned away here.
		if (isSubmiting)
		{
			ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
			return;
		}

		isSubmiting = true;
		error.setText("");

		if (!ConfigManager.isNetWork())
		{
			String errorStr = MainApplication.getResString(R.string.net_failed);
			error.setText(errorStr);
			ToastDialog.show(errorStr, Toast.LENGTH_SHORT);
			isSubmiting = false;
			return;
		}

		// Every check is called without short-circuiting, so all four fields show their error
		// state at once rather than only the first failing one.
		boolean inputOK = checkEmail();

		if (!checkPassword())
			inputOK = false;

		if (!checkPasswordConfirm())
			inputOK = false;

		if (!checkVerifyCode())
			inputOK = false;

		if (!inputOK)
		{
			String errorStr = MainApplication.getResString(R.string.register_where_failed);
			error.setText(errorStr);
			ToastDialog.show(errorStr, Toast.LENGTH_SHORT);
			isSubmiting = false;
			return;
		}

		progress.showProgress(MainApplication.getResString(R.string.progress_submiting));

		PasswordForgetRequest passwordForget = new PasswordForgetRequest();
		passwordForget.accountType = UserAccountType.Email.name();
		passwordForget.securityAccount = userEmail.getText().toString();
		passwordForget.securityCode = verifyCode.getText().toString();
		// This is non-null here because checkVerifyCode() returned true above.
		passwordForget.securityCodeId = securityCodeResponse.securityCodeId;
		// The new password goes through AdvancedEncryption.getMd5 before being put in the request.
		// The confirm field is used only for validation and is not sent.
		passwordForget.newPassword = AdvancedEncryption.getMd5(userPassword.getText().toString());

		HttpRequest httpRequest = new HttpRequest("https://api.example/api/User/UpdateForgetPassword");
		httpRequest.json = JsonManager.toJson(new DataRequest(passwordForget));

		new HttpTask(httpRequest, new OnHttpCompleteListener(){
				@Override
				public void onComplete(boolean isSuccess, DataResponse<String> dataResponse, Map<String, Cookie> cookies)
				{
					if (isSuccess)
					{
						if (!ConfigManager.isRunning(UserPasswordForgetActivity.this))
							return;

						progress.hideProgress();

						if (dataResponse.isSuccessful())
						{
							HttpResponse httpResponse = JsonManager.fromJson(dataResponse.result, HttpResponse.class);

							if (httpResponse == null)
							{
								String errorStr = MainApplication.getResString(R.string.server_error);
								error.setText(errorStr);
								ToastDialog.show(errorStr, Toast.LENGTH_SHORT);
								isSubmiting = false;
								return;
							}

							if (httpResponse.isSuccessful())
							{
								ToastDialog.show(R.string.update_successed, Toast.LENGTH_SHORT);
								// On success the screen closes, so isSubmiting is deliberately
								// left set.
								finish();
							}
							else
							{
								// A server-side rejection shows the server's message and clears
								// the flag so the user can correct the input and retry.
								error.setText(httpResponse.message);
								ToastDialog.show(httpResponse.message, Toast.LENGTH_SHORT);
								isSubmiting = false;
							}
						}
						else
						{
							error.setText(dataResponse.message);
							ToastDialog.show(dataResponse.message, Toast.LENGTH_SHORT);
							isSubmiting = false;
						}
					}
				}
			}).execute();
	}
}
