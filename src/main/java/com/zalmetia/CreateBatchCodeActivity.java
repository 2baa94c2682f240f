/*
 * Turns a multi-line text entry into one code per line in the selected barcode format and opens
 * the results in ImagesActivity. Creation is gated by the BatchCode unlock. When locked, an
 * UnlockFunctionDialog is shown; otherwise every line is checked with CodeHandler and the whole
 * array goes to a CodeSaveTask. Finished codes reach ImagesActivity through the static codeMaps
 * under a random UUID key. Side buttons open the automatic-number and file screens with the
 * current format name, and the lifecycle overrides manage the express ad.
 */
package com.zalmetia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeCheckResult;
import com.zalmetia.code.CodeHandler;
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
import com.zalmetia.task.CodeSaveTask;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.CodeFormatSpinner;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;
import java.util.UUID;

public class CreateBatchCodeActivity extends BaseActivity {

    /**
     * Validates each line against the chosen format and builds the line-specific error text shown
     * on the content field.
     */
    private final CodeHandler codeHandler = new CodeHandler();

    private ExtendScrollView scroll;
    /**
     * Tip row is visible only while BatchCode is locked. It is set in initData, refreshed by
     * onAdFreed, and hidden after a completed reward.
     */
    private LinearLayout openVipTip;
    private ProgressView progress;
    private LinearLayout expressAd;

    private CodeFormatSpinner type;
    private EditLargeView content;
    private CheckBox saveHistory;
    private ImageView create;

    private ExpressAdManager expressAdManager;

    /**
     * At most one dialog is kept: create destroys the previous one before building another, and
     * destroyView releases it.
     */
    private UnlockFunctionDialog unlockDialog;

    private BiddingAdCachedManager rewardBiddingAdCachedManager;

    private OnProgressListener onProgressListener;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_create_batch_code);
        scroll = findViewById(R.id.scroll);
        expressAd = findViewById(R.id.express_ad);
        openVipTip = findViewById(R.id.open_vip_tip);
        findViewById(R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CreateBatchCodeActivity.this, VipActivity.class));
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
                ConfigManager.hideSoftBoard(CreateBatchCodeActivity.this);
                create();
            }
        });
        findViewById(R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateBatchCodeActivity.this, VipActivity.class));
            }
        });
        type = findViewById(R.id.code_type);
        content = findViewById(R.id.code_content);
        findViewById(R.id.line_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends a newline only when there is text that does not already end in one, then
                // moves the cursor to the end. For example, "abc" becomes "abc\n" with the cursor
                // at 4, while empty text or "abc\n" is left unchanged.
                CharSequence contentSequence = content.getText();
                if (!Validation.isBlank(contentSequence) && !contentSequence.toString().endsWith("\n")) {
                    contentSequence = contentSequence + "\n";
                    content.setText(contentSequence);
                    content.setSelectionIndex(contentSequence.length());
                }
            }
        });
        findViewById(R.id.auto_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreateBatchCodeActivity.this, CreateAutoCodeActivity.class);
                // Passes the BarcodeFormat constant name so CreateAutoCodeActivity can restore the
                // same format with BarcodeFormat.valueOf.
                intent.putExtra("format", type.getSelectedFormat().name());
                startActivity(intent);
            }
        });
        findViewById(R.id.file_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreateBatchCodeActivity.this, CreateFileCodeActivity.class);
                intent.putExtra("format", type.getSelectedFormat().name());
                startActivity(intent);
            }
        });
        saveHistory = findViewById(R.id.save_history);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // Two separate caches exist: one serves reward ads in the unlock dialog, and a new one is
        // owned by the express ad manager.
        rewardBiddingAdCachedManager = new BiddingAdCachedManager(this);
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this),
                ExpressAdType.large, AdBorderType.top,
                expressAd, scroll);
        expressAdManager.loadDelayAd();
        openVipTip.setVisibility(operatorInfo.isUnlockFunction(RewardType.BatchCode) ? View.GONE : View.VISIBLE);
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
        // Selects the first format and sets the hint directly once; the listener added next
        // recomputes the hint on every later selection.
        type.setSelection(0);
        updateTypeSetting();
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateTypeSetting();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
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
        openVipTip.setVisibility(operatorInfo.isUnlockFunction(RewardType.BatchCode) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

    private void updateTypeSetting() {
        // The batch hint template is filled via String.format with the selected format's own hint
        // text.
        content.setHint(String.format(MainApplication.getResString(R.string.code_create_batch_hint),
                type.getHint()), true);
    }

    private void create() {
        if (operatorInfo.isUnlockFunction(RewardType.BatchCode)) {
            CharSequence contentSequence = content.getText();
            // Blank text flags the field and stops before any task starts.
            if (Validation.isBlank(contentSequence)) {
                content.setError(true);
                ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
            } else {
                // trim removes leading and trailing blank lines and outer spaces, so "a\nb\n"
                // splits into two entries. Blank lines between entries remain and are checked like
                // any other line.
                String[] contents = contentSequence.toString().trim().split("\n");
                BarcodeFormat format = type.getSelectedFormat();
                // Stops at the first invalid line and starts no task. The zero-based index i goes
                // to spliceBatchCreateTip so the error points at that line.
                for (int i = 0; i < contents.length; i++) {
                    CodeCheckResult result = codeHandler.check(contents[i], format);
                    if (!result.isValid) {
                        content.setError(codeHandler.spliceBatchCreateTip(result.tip, i));
                        ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // The button stays disabled until the task completes, which blocks a second run.
                create.setEnabled(false);
                content.setError(false);
                CodeSaveTask task = new CodeSaveTask(contents, format, saveHistory.isChecked(),
                        new OnTaskCompleteListener<List<Code>>() {
                            @Override
                            public void onComplete(boolean isNetError, List<Code> codes) {
                                // Results open only while the activity is running. The returned
                                // list is used whatever isNetError says, and it is passed to
                                // ImagesActivity through codeMaps with just the UUID key in the
                                // intent.
                                if (ConfigManager.isRunning(CreateBatchCodeActivity.this)) {
                                    progress.hideProgress();
                                    create.setEnabled(true);
                                    String id = UUID.randomUUID().toString();
                                    ImagesActivity.codeMaps.put(id, codes);
                                    Intent intent = new Intent(CreateBatchCodeActivity.this, ImagesActivity.class);
                                    intent.putExtra("id", id);
                                    startActivity(intent);
                                }
                            }
                        });
                // Progress values from the task are applied only while the activity is still
                // running.
                task.setOnProgressChangedListener(new OnValueChangedListener<Integer>() {
                    @Override
                    public void onChanged(Integer value) {
                        if (ConfigManager.isRunning(CreateBatchCodeActivity.this)) {
                            progress.setProgressValue(value);
                        }
                    }
                });
                progress.showProgress(MainApplication.getResString(R.string.progress_creating), true);
                task.execute();
            }
        } else {
            // Any earlier dialog is destroyed first, so only one unlock dialog is live at a time.
            if (unlockDialog != null) {
                unlockDialog.destroy();
                unlockDialog = null;
            }
            unlockDialog = new UnlockFunctionDialog(CreateBatchCodeActivity.this,
                    RewardType.BatchCode, MainApplication.getResString(R.string.code_batch_create),
                    rewardBiddingAdCachedManager);
            unlockDialog.setOnProgressListener(onProgressListener);
            // A completed reward only hides the tip; the user taps create again to run the batch.
            unlockDialog.setOnRewardCompletedListener(new OnActionListener() {
                @Override
                public void onAction() {
                    if (ConfigManager.isRunning(CreateBatchCodeActivity.this)) {
                        openVipTip.setVisibility(View.GONE);
                    }
                }
            });
            unlockDialog.show();
        }
    }

}
