/*
 * Builds a sequential run of codes from a start and an end number, with an optional prefix, suffix
 * and zero fill, and opens the results in ImagesActivity. The create button first checks
 * operatorInfo for the BatchCode unlock. When the feature is locked it shows an
 * UnlockFunctionDialog backed by the reward ad cache; when unlocked it runs the four field checks
 * and hands the values to a CodeNumberTask. The task reports progress into the ProgressView. On
 * success its code list is placed in the static ImagesActivity.codeMaps under a fresh UUID, which
 * travels as the "id" extra, while the lifecycle overrides drive the express ad above the form.
 */
package com.zalmetia;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.UnlockFunctionDialog;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnProgressListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.task.CodeNumberTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.CodeFormatSpinner;
import com.zalmetia.view.EditView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;

public class CreateAutoCodeActivity extends BaseActivity {

    private ExtendScrollView scroll;
    private TextView functionTip;
    private Button openVip;
    private ProgressView progress;
    private LinearLayout expressAd;

    private CodeFormatSpinner type;

    private EditView start;
    private EditView end;
    private EditView prefix;
    private EditView suffix;
    private CheckBox fillZero;
    private TextView error;
    private CheckBox saveHistory;
    private ImageView create;

    /**
     * Created in initData; loadNetData, onNetworkAvailable and onAdChanged all dereference it, so
     * they rely on initData having run first.
     */
    private ExpressAdManager expressAdManager;

    /**
     * At most one unlock dialog is kept: any earlier one is destroyed before a new one is built,
     * and destroyView releases the last one.
     */
    private UnlockFunctionDialog unlockDialog;

    /**
     * Reward ad cache handed to every unlock dialog, kept apart from the separate cache instance
     * that the express ad manager receives in initData.
     */
    private BiddingAdCachedManager rewardBiddingAdCachedManager;

    /**
     * Built in initData and passed to each unlock dialog so the dialog can show and hide the
     * shared loading progress.
     */
    private OnProgressListener onProgressListener;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_create_auto_code);
        scroll = findViewById(R.id.scroll);
        expressAd = findViewById(R.id.express_ad);
        functionTip = findViewById(R.id.function_tip);
        openVip=findViewById(R.id.open_vip);
        openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CreateAutoCodeActivity.this,VipActivity.class));
            }
        });
        progress = findViewById(R.id.progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        create = findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigManager.hideSoftBoard(CreateAutoCodeActivity.this);
                if (operatorInfo.isUnlockFunction(RewardType.BatchCode)) {
                    // All four checks run without short-circuiting, so every invalid field gets
                    // its error mark in one tap. status ends true only if each check passes, and
                    // the empty branches leave it unchanged on success.
                    boolean status = checkStart();
                    if (checkEnd()) {
                    } else {
                        status = false;
                    }
                    if (checkPrefix()) {
                    } else {
                        status = false;
                    }
                    if (checkSuffix()) {
                    } else {
                        status = false;
                    }
                    if (status) {
                        // Kept disabled until onComplete re-enables it, so a second tap cannot
                        // start a parallel task.
                        create.setEnabled(false);
                        error.setVisibility(View.GONE);
                        error.setText("");
                        // A blank start is sent as "1", the same default checkEnd measures from. A
                        // blank prefix or suffix goes as an empty string, and end is known to be
                        // non-blank because checkEnd passed.
                        CodeNumberTask task = new CodeNumberTask(type.getSelectedFormat(),
                                Validation.isBlank(start.getText()) ? "1" : start.getText().toString(),
                                end.getText().toString(),
                                Validation.isBlank(prefix.getText()) ? "" : prefix.getText().toString(),
                                Validation.isBlank(suffix.getText()) ? "" : suffix.getText().toString(),
                                fillZero.isChecked(), saveHistory.isChecked(),
                                new OnTaskCompleteListener<DataResponse<List<Code>>>() {
                                    @Override
                                    public void onComplete(boolean isNetError, DataResponse<List<Code>> response) {
                                        // Views are touched only while ConfigManager.isRunning
                                        // reports this activity as running, because the task can
                                        // finish after the screen is closed.
                                        if (ConfigManager.isRunning(CreateAutoCodeActivity.this)) {
                                            progress.hideProgress();
                                            create.setEnabled(true);
                                            if (response.isSuccessful()) {
                                                // Only the random UUID key goes into the Intent; the
                                                // code list itself waits in the static
                                                // ImagesActivity.codeMaps for the next screen to
                                                // look up by "id".
                                                String id = UUID.randomUUID().toString();
                                                ImagesActivity.codeMaps.put(id, response.result);
                                                Intent intent = new Intent(CreateAutoCodeActivity.this, ImagesActivity.class);
                                                intent.putExtra("id", id);
                                                startActivity(intent);
                                            } else {
                                                // On failure the task's message is shown both inline
                                                // and as a toast, and the form keeps its values so
                                                // the user can retry.
                                                error.setVisibility(View.VISIBLE);
                                                error.setText(response.message);
                                                ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                });
                        // Progress updates follow the same running check as completion, so a late
                        // callback does not touch a finished activity.
                        task.setOnProgressChangedListener(new OnValueChangedListener<Integer>() {
                            @Override
                            public void onChanged(Integer value) {
                                if (ConfigManager.isRunning(CreateAutoCodeActivity.this)) {
                                    progress.setProgressValue(value);
                                }
                            }
                        });
                        // The progress view is shown before execute, so the earliest progress
                        // callback already has a visible bar to update.
                        progress.showProgress(MainApplication.getResString(R.string.progress_creating), true);
                        task.execute();
                    } else {
                        // Each failing field already carries its own error mark from its check;
                        // the toast only signals that creation did not start.
                        ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Any earlier dialog is destroyed first, so only one unlock dialog is alive at
                    // a time.
                    if (unlockDialog != null) {
                        unlockDialog.destroy();
                        unlockDialog = null;
                    }
                    unlockDialog = new UnlockFunctionDialog(CreateAutoCodeActivity.this,
                            RewardType.BatchCode, MainApplication.getResString(R.string.code_batch_create),
                            rewardBiddingAdCachedManager);
                    unlockDialog.setOnProgressListener(onProgressListener);
                    // A completed reward only switches the tip to its unlocked form; it does not
                    // start creation, so the user taps create again.
                    unlockDialog.setOnRewardCompletedListener(new OnActionListener() {
                        @Override
                        public void onAction() {
                            if (ConfigManager.isRunning(CreateAutoCodeActivity.this)) {
                                updateVipTip(true);
                            }
                        }
                    });
                    unlockDialog.show();
                }
            }
        });
        findViewById(R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateAutoCodeActivity.this, VipActivity.class));
            }
        });
        type = findViewById(R.id.code_type);
        start = findViewById(R.id.number_start);
        // Start, end, prefix and suffix are each validated both on every text change and when the
        // field loses focus, so errors appear while typing.
        start.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (!isFocus) {
                    checkStart();
                }
            }
        });
        start.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only start is rechecked here. end's distance limit depends on start, but it is
                // recomputed only when end changes, loses focus, or create is pressed.
                checkStart();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        end = findViewById(R.id.number_end);
        end.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (!isFocus) {
                    checkEnd();
                }
            }
        });
        end.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkEnd();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        prefix = findViewById(R.id.number_prefix);
        prefix.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (!isFocus) {
                    checkPrefix();
                }
            }
        });
        prefix.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkPrefix();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        suffix = findViewById(R.id.number_suffix);
        suffix.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (!isFocus) {
                    checkSuffix();
                }
            }
        });
        suffix.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkSuffix();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        fillZero = findViewById(R.id.fill_zero);
        saveHistory = findViewById(R.id.save_history);
        error = findViewById(R.id.error);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // Two separate caches exist: this one feeds reward ads to the unlock dialog, while the
        // express ad manager is given its own new instance.
        rewardBiddingAdCachedManager = new BiddingAdCachedManager(this);
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this),
                ExpressAdType.large, AdBorderType.top,
                expressAd, scroll);
        expressAdManager.loadDelayAd();
        // The tip starts from the current unlock state; onAdFreed and the reward callback refresh
        // it later.
        updateVipTip(operatorInfo.isUnlockFunction(RewardType.BatchCode));
        onProgressListener = new OnProgressListener() {
            @Override
            public void onShow() {
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
            }

            @Override
            public void onHide() {
                progress.hideProgress();
            }
        };
        // The "format" extra is a BarcodeFormat constant name, which is what
        // CreateBatchCodeActivity sends. An absent or blank extra selects the first spinner entry,
        // and an unknown name makes BarcodeFormat.valueOf throw IllegalArgumentException.
        String formatName = getIntent().getStringExtra("format");
        if (Validation.isBlank(formatName)) {
            type.setSelection(0);
        } else {
            type.selectFormat(BarcodeFormat.valueOf(formatName));
        }
        registerNetworkCallback();
    }

    @Override
    protected void destroyView() {
        if (unlockDialog != null) {
            unlockDialog.destroy();
            unlockDialog = null;
        }
    }

    @Override
    protected void loadNetData() {
        expressAdManager.loadAd();
    }

    @Override
    protected void onNetworkAvailable() {
        expressAdManager.onNetworkAvailable();
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected void onAdChanged(boolean isOpenVip) {
        // Ads are cleared only when isOpenVip is true; false leaves the current ad in place.
        if (isOpenVip) {
            expressAdManager.clear();
        }
    }

    @Override
    protected boolean isAdFreed() {
        return true;
    }

    @Override
    protected void onAdFreed() {
        updateVipTip(operatorInfo.isUnlockFunction(RewardType.BatchCode));
    }

    /**
     * When unlocked, hides the VIP button and shows the plain tip. Otherwise it shows the button
     * and prefixes the tip with the vip_required text, joined by a full-width comma.
     */
    private void updateVipTip(boolean isOpenVip) {
        String tip = MainApplication.getResString(R.string.create_auto_code_tip);
        if (isOpenVip) {
            openVip.setVisibility(View.GONE);
            functionTip.setText(tip);
        } else {
            openVip.setVisibility(View.VISIBLE);
            functionTip.setText(MainApplication.getResString(R.string.vip_required)
                    + "，" + tip);
        }
    }

    /**
     * A blank start is accepted because the task then uses 1; any other text must pass
     * Validation.isNumberSign. The field's error mark is set or cleared to match the returned
     * result.
     */
    private boolean checkStart() {
        CharSequence numberStart = start.getText();
        if (!Validation.isBlank(numberStart) && !Validation.isNumberSign(numberStart)) {
            start.setError(true);
            return false;
        }
        start.setError(false);
        return true;
    }

    // The distance between start (default 1) and end must not exceed Integer.MAX_VALUE
    private boolean checkEnd() {
        // End is required and must pass isNumberSign. Text shorter than 19 characters holds at
        // most 18 digits, so Long.parseLong cannot overflow, and the difference of two such values
        // stays inside long range. Longer input falls back to BigInteger.
        CharSequence numberEnd = end.getText();
        if (Validation.isBlank(numberEnd) || !Validation.isNumberSign(numberEnd)) {
            end.setError(true);
            return false;
        }
        CharSequence numberStart = start.getText();
        // With start blank, the distance is measured from 1. For example, end 2147483648 gives
        // 2147483647 and passes, while 2147483649 gives 2147483648 and is rejected. A 19-character
        // or longer end is rejected here without trying BigInteger.
        if (Validation.isBlank(numberStart)) {
            if (numberEnd.length() < 19 && Math.abs(Long.parseLong(numberEnd.toString()) - 1) <= Integer.MAX_VALUE) {
                end.setError(false);
                return true;
            }
            end.setError(MainApplication.getResString(R.string.number_end_error));
            return false;
        } else {
            // If start is present but fails isNumberSign, no distance is computed and end is
            // accepted; the start field keeps its own error mark from checkStart.
            if (Validation.isNumberSign(numberStart)) {
                if (numberEnd.length() < 19 && numberStart.length() < 19) {
                    // Example: start 10 and end -2147483640 give an absolute difference of
                    // 2147483650, which is over Integer.MAX_VALUE, so end is flagged.
                    if (Math.abs(Long.parseLong(numberEnd.toString()) - Long.parseLong(numberStart.toString())) > Integer.MAX_VALUE) {
                        end.setError(MainApplication.getResString(R.string.number_end_error));
                        return false;
                    }
                } else {
                    // Same rule at any size. Start 1000000000000000000 (19 characters) and end
                    // 1000000002147483647 differ by exactly Integer.MAX_VALUE, and that difference
                    // passes because only a strictly greater one is rejected.
                    if (new BigInteger(numberEnd.toString()).subtract(new BigInteger(numberStart.toString()))
                            .abs().compareTo(new BigInteger(Integer.toString(Integer.MAX_VALUE))) > 0) {
                        end.setError(MainApplication.getResString(R.string.number_end_error));
                        return false;
                    }
                }
            }
            end.setError(false);
            return true;
        }
    }

    /**
     * A blank prefix is allowed; otherwise it is capped at 100 characters, so 100 passes and 101
     * is flagged.
     */
    private boolean checkPrefix() {
        CharSequence prefixSequence = prefix.getText();
        if (!Validation.isBlank(prefixSequence) && prefixSequence.length() > 100) {
            prefix.setError(true);
            return false;
        }
        prefix.setError(false);
        return true;
    }

    /**
     * Applies the same blank-or-at-most-100-characters rule as checkPrefix, to the suffix field.
     */
    private boolean checkSuffix() {
        CharSequence suffixSequence = suffix.getText();
        if (!Validation.isBlank(suffixSequence) && suffixSequence.length() > 100) {
            suffix.setError(true);
            return false;
        }
        suffix.setError(false);
        return true;
    }

}
