/*
 * Lets a signed-in user edit their profile (nick, real name, gender, birthday, mobile and email)
 * and send the changes as JSON in one update request. initView hooks each text field to a check
 * method. The check runs on every text change and whenever the field loses focus, so errors show
 * while the user types. initData and onUserChanged fill the fields from operatorInfo's current
 * operator. save reruns the checks, builds a UserUpdateRequest and sends it through HttpTask. The
 * isSubmiting flag blocks a second send until the callback reports a failure, and on success the
 * returned operator is stored and the screen closes.
 */
package com.zalmetia;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.UserUpdateRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.Operator;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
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

public class UserUpdateActivity extends BaseActivity
{
    private EditView userNick;
    private RadioGroup userGender;
    private EditView userName;
    private TextView userBirthday;
    private EditView userMobile;
    private EditView userEmail;
    private TextView error;
    /**
     * Birthday from the picker or from the loaded operator; null means none is set, and it is
     * copied into the request as is, so null is sent in that case.
     */
    private Date birthdayDate = null;
    private ProgressView progress;
    /**
     * True from the start of save until a failure path resets it, and while it is true further
     * save taps only show a toast; success does not reset it because the activity finishes.
     */
    private boolean isSubmiting;

    @Override
    protected boolean hasSoftBoard()
    {
        return true;
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_user_update);
        progress = findViewById(R.id.progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Name, nick, mobile and email each get the same pair of listeners: losing focus and every
        // text change rerun the field's check, which sets its error state.
        userName = findViewById(R.id.name);
        userName.setOnEditFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                    checkName();
            }
        });
        userName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkName();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        userNick = findViewById(R.id.nick);
        userNick.setOnEditFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                    checkNick();
            }
        });
        userNick.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkNick();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        userMobile = findViewById(R.id.mobile);
        userMobile.setOnEditFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                    checkMobile();
            }
        });
        userMobile.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkMobile();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        userEmail = findViewById(R.id.email);
        userEmail.setOnEditFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                    checkEmail();
            }
        });
        userEmail.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkEmail();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        userGender = findViewById(R.id.gender);
        userBirthday = findViewById(R.id.birthday);
        userBirthday.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens only when ConfigManager.isRunning reports this activity as
                // running.
                if (!ConfigManager.isRunning(UserUpdateActivity.this))
                    return;
                // The picker starts at the current birthday, or today when none is set, and limits
                // choices to 1 January 1900 through 31 December 2100; YMD mode leaves out the time
                // of day.
                TimeSelector timeSelector = new TimeSelector(UserUpdateActivity.this, new TimeSelector.ResultHandler()
                {
                    @Override
                    public boolean handle(Date time)
                    {
                        try
                        {
                            // The picked date is formatted and parsed back, so birthdayDate holds
                            // the value the label shows; if either conversion throws, the earlier
                            // date and label stay unchanged.
                            String text = DataConvert.convertToSplitDate(time);
                            birthdayDate = DataConvert.convertToSplitDate(text);
                            userBirthday.setText(text);
                        } catch (Throwable e)
                        {
                        }
                        return true;
                    }
                }, birthdayDate == null ? new Date() : birthdayDate, new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime(), new GregorianCalendar(2100, Calendar.DECEMBER, 31).getTime());
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ConfigManager.hideSoftBoard(UserUpdateActivity.this);
                save();
            }
        });
        error = findViewById(R.id.error);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected boolean isUserChanged()
    {
        return true;
    }

    @Override
    protected void initData()
    {
        showUserInfo();
    }

    /**
     * Refilling the fields here overwrites any unsaved edits with the current operator's values.
     */
    @Override
    protected void onUserChanged()
    {
        showUserInfo();
    }

    /**
     * Real name is optional. It passes when Validation.isEmpty holds, and otherwise fails when the
     * text is blank or longer than 20 characters, so a 21-character name is flagged.
     */
    private boolean checkName()
    {
        CharSequence text = userName.getText();
        if (!Validation.isEmpty(text) && (Validation.isBlank(text) || text.length() > 20))
        {
            userName.setError(true);
            return false;
        } else
        {
            userName.setError(false);
            return true;
        }
    }

    /**
     * Unlike the name, the nick is required: it passes only when it is not blank and has at most
     * 20 characters, so an empty nick is marked as an error.
     */
    private boolean checkNick()
    {
        CharSequence text = userNick.getText();
        if (!Validation.isBlank(text) && text.length() <= 20)
        {
            userNick.setError(false);
            return true;
        } else
        {
            userNick.setError(true);
            return false;
        }
    }

    /**
     * Mobile is required. A blank value sets the plain error state, and a non-blank value that
     * fails Validation.isPhone shows the mobile_invalid message instead.
     */
    private boolean checkMobile()
    {
        CharSequence text = userMobile.getText();
        if (Validation.isBlank(text))
        {
            userMobile.setError(true);
            return false;
        }
        if (Validation.isPhone(text))
        {
            userMobile.setError(false);
            return true;
        }
        userMobile.setError(MainApplication.getResString(R.string.mobile_invalid));
        return false;
    }

    /**
     * Follows the same pattern as checkMobile: blank sets the plain error, and a value failing
     * Validation.isEmail shows the email_invalid message.
     */
    private boolean checkEmail()
    {
        CharSequence text = userEmail.getText();
        if (Validation.isBlank(text))
        {
            userEmail.setError(true);
            return false;
        }
        if (Validation.isEmail(text))
        {
            userEmail.setError(false);
            return true;
        }
        userEmail.setError(MainApplication.getResString(R.string.email_invalid));
        return false;
    }

    /**
     * Copies the operator held by operatorInfo into the fields and shows blank strings as empty
     * text; when there is no operator, the fields keep their current contents.
     */
    private void showUserInfo()
    {
        Operator user = operatorInfo.getOperator();
        if (user == null)
            return;
        userNick.setText(Validation.isBlank(user.UserNick) ? "" : user.UserNick);
        // A null or 1 gender selects the boy button and any other value selects the girl button;
        // save maps boy back to 1 and girl to 0, so 0 and 1 round-trip unchanged.
        userGender.check(user.Gender == null || user.Gender == 1 ? R.id.boy : R.id.girl);
        userName.setText(Validation.isBlank(user.UserName) ? "" : user.UserName);
        userMobile.setText(Validation.isBlank(user.Mobile) ? "" : user.Mobile);
        userEmail.setText(Validation.isBlank(user.Email) ? "" : user.Email);
        if (user.Birthday == null)
        {
            birthdayDate = null;
            userBirthday.setText("");
        } else
        {
            // birthdayDate follows the user's birthday, so it is cleared for a user without one.
            birthdayDate = user.Birthday;
            userBirthday.setText(DataConvert.convertToSplitDate(user.Birthday));
        }
    }

    /**
     * Checks run in a fixed order: the in-flight guard, the login check, the network check, and
     * then all field checks. Each early exit clears isSubmiting so the user can retry, and
     * progress is shown and the request sent only after all of them pass.
     */
    private void save()
    {
        if (isSubmiting)
        {
            ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
            return;
        }
        isSubmiting = true;
        // Clears the message left by an earlier attempt before new checks can set one.
        error.setText("");
        if (!operatorInfo.validLogin(this, true))
        {
            isSubmiting = false;
            return;
        }
        if (!ConfigManager.isNetWork())
        {
            String tip = MainApplication.getResString(R.string.net_failed);
            error.setText(tip);
            ToastDialog.show(tip, Toast.LENGTH_SHORT);
            isSubmiting = false;
            return;
        }
        // non-short-circuit so every field shows its own error state
        if (!(checkName() & checkNick() & checkMobile() & checkEmail()))
        {
            String message = MainApplication.getResString(R.string.register_where_failed);
            error.setText(message);
            ToastDialog.show(message, Toast.LENGTH_SHORT);
            isSubmiting = false;
            return;
        }
        progress.showProgress(MainApplication.getResString(R.string.progress_submiting));
        UserUpdateRequest userInfo = new UserUpdateRequest();
        userInfo.RealName = userName.getText().toString();
        userInfo.NickName = userNick.getText().toString();
        int checkedId = userGender.getCheckedRadioButtonId();
        // Any state other than the boy button being checked, including no selection (-1), sends 0.
        userInfo.Gender = checkedId == R.id.boy ? 1 : 0;
        userInfo.Mobile = userMobile.getText().toString();
        userInfo.Email = userEmail.getText().toString();
        userInfo.Birthday = birthdayDate;
        HttpRequest request = new HttpRequest("https://api.example/api/User/Update");
        // The fields are wrapped in a DataRequest and serialized to JSON as the request body.
        DataRequest<UserUpdateRequest> dataRequest = new DataRequest<>(userInfo);
        request.json = JsonManager.toJson(dataRequest);
        new HttpTask(request, new OnHttpCompleteListener()
        {
            @Override
            public void onComplete(boolean needRun, DataResponse<String> httpResponse, Map<String, Cookie> cookies)
            {
                // needRun gates all UI work. Views are touched only when HttpTask allows it and
                // the activity is still running, while operatorInfo is updated either way.
                needRun = needRun && ConfigManager.isRunning(UserUpdateActivity.this);
                if (httpResponse.isSuccessful())
                {
                    // The body is parsed as an HttpDataResponse carrying an Operator; a null parse
                    // result is reported as a server error.
                    HttpDataResponse<Operator> userResult = JsonManager.fromJson(httpResponse.result, new TypeToken<HttpDataResponse<Operator>>()
                    {
                    });
                    if (userResult == null)
                    {
                        if (needRun)
                        {
                            progress.hideProgress();
                            String message = MainApplication.getResString(R.string.server_error);
                            error.setText(message);
                            ToastDialog.show(message, Toast.LENGTH_SHORT);
                            isSubmiting = false;
                        }
                    } else if (userResult.isSuccessful())
                    {
                        // The returned operator and its raw result JSON are saved even when the
                        // activity is gone; progress and isSubmiting are left as they are because
                        // finish closes the screen.
                        operatorInfo.setOperator(userResult.result, operatorInfo.getResponseResultJson(httpResponse.result), true);
                        if (needRun)
                        {
                            ToastDialog.show(R.string.update_successed, Toast.LENGTH_SHORT);
                            finish();
                        }
                    } else
                    {
                        // For a rejected update, the response is passed to operatorInfo.updateToke
                        // before any UI work. After the message is shown, a Leave status triggers
                        // operatorInfo.login on this activity.
                        operatorInfo.updateToke(userResult);
                        if (needRun)
                        {
                            progress.hideProgress();
                            error.setText(userResult.message);
                            ToastDialog.show(userResult.message, Toast.LENGTH_SHORT);
                            isSubmiting = false;
                            if (userResult.status == ResponseType.Leave)
                                operatorInfo.login(UserUpdateActivity.this, false);
                        }
                    }
                } else if (needRun)
                {
                    progress.hideProgress();
                    error.setText(httpResponse.message);
                    ToastDialog.show(httpResponse.message, Toast.LENGTH_SHORT);
                    isSubmiting = false;
                }
            }
        }).execute();
    }
}
