/*
 * Collects barcode settings from a form, lets the user pick a spreadsheet or CSV file, and runs
 * CodeImportFileTask on that file to build a list of Code objects that ImagesActivity then
 * displays. initView binds the views and wires the listeners. initData builds the ad managers, the
 * progress listener and the file-picker launcher that the select-file click depends on. The
 * select-file button is gated twice: first by the unlock state for RewardType.BatchCode, which
 * opens an UnlockFunctionDialog when locked, then by checkAllParam, which must pass both before
 * the picker opens and again when the picked Uri comes back. Each numeric field is revalidated on
 * every text change and whenever it loses focus.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.zxing.BarcodeFormat;
import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.UnlockFunctionDialog;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnProgressListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.task.CodeImportFileTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.CodeFormatSpinner;
import com.zalmetia.view.EditView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;
import java.util.UUID;

/**
 * 文件生成二维码
 */
public class CreateFileCodeActivity extends BaseActivity {

    private ExtendScrollView scroll;// 滚动布局

    private LinearLayout expressAd;// 广告布局
    private ExpressAdManager expressAdManager;// 广告管理

    private TextView functionTip;
    private Button openVip;

    /**
     * Passed into each UnlockFunctionDialog; the inline ad manager built in initData gets its own
     * separate BiddingAdCachedManager instead of this one.
     */
    private BiddingAdCachedManager rewardBiddingAdCachedManager;// 激励广告缓存
    /**
     * Holds at most one dialog at a time: the click handler destroys any previous dialog before
     * creating a new one, and destroyView destroys it when the activity's views go away.
     */
    private UnlockFunctionDialog unlockDialog;// 解锁功能

    private CodeFormatSpinner type;// 码格式
    private EditView excelIndex;// 表格索引
    private EditView column;// 条码/二维码列
    private EditView row;// 行开始数
    private EditView labelColumn;// 标签列
    private EditView count;// 生成的数量
    private CheckBox saveHistory;// 保存历史生成记录

    private Button selectFile;// 选择文件

    private TextView error;// 错误提示
    private ProgressView progress;

    /**
     * Created in initData and handed to each UnlockFunctionDialog so the dialog can show and hide
     * this activity's progress view.
     */
    private OnProgressListener onProgressListener;

    /**
     * Registered in initData; the select-file click launches it, and its callback parses the form
     * fields and starts the import task.
     */
    private ActivityResultLauncher<Intent> excelLauncher;

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected boolean isAdFreed() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_create_file_code);

        scroll = findViewById(R.id.scroll);

        expressAd = findViewById(R.id.express_ad);

        functionTip = findViewById(R.id.function_tip);
        openVip = findViewById(R.id.open_vip);

        progress = findViewById(R.id.progress);

        // 返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 创建
        selectFile = findViewById(R.id.select_file);
        selectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.hideSoftBoard(CreateFileCodeActivity.this);

                // When BatchCode is unlocked, the form is validated and the picker opens;
                // otherwise the unlock dialog is shown and the picker is not launched.
                if (operatorInfo.isUnlockFunction(RewardType.BatchCode)){
                    if (checkAllParam()){// 校验必填参数
                        // Clears any earlier error message, such as one from a previous failed
                        // import, once all fields pass.
                        error.setVisibility(View.GONE);
                        error.setText("");

                        // 选择文件
                        Intent chooseFile;
                        chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        chooseFile.setType("*/*");
                        chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.ms-excel", "text/comma-separated-values", "application/csv", "text/csv"});
                        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                        excelLauncher.launch(chooseFile);
                    } else {
                        // 部分参数未填写
                        ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    // 弹出锁功能弹窗
                    if (unlockDialog != null){
                        unlockDialog.destroy();
                        unlockDialog = null;
                    }

                    unlockDialog = new UnlockFunctionDialog(CreateFileCodeActivity.this, RewardType.BatchCode, MainApplication.getResString(R.string.code_batch_create), rewardBiddingAdCachedManager);
                    unlockDialog.setOnProgressListener(onProgressListener);
                    unlockDialog.setOnRewardCompletedListener(new OnActionListener() {
                        @Override
                        public void onAction() {
                            // 获得功能，更新界面
                            if (ConfigManager.isRunning(CreateFileCodeActivity.this)){
                                updateVipTip(true);
                            }
                        }
                    });
                    unlockDialog.show();
                }
            }
        });

        // 开通VIP
        findViewById(R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateFileCodeActivity.this, VipActivity.class));
            }
        });

        type = findViewById(R.id.code_type);

        excelIndex = findViewById(R.id.sheet_index);
        // excel索引
        excelIndex.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs when focus leaves as well as on each text change, so an error
                // mark appears both while typing and after leaving a field.
                if (!hasFocus)
                    checkExcelIndex();
            }
        });

        excelIndex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkExcelIndex();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 列
        column = findViewById(R.id.column);
        column.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The column is required, so leaving it blank marks an error here.
                if (!hasFocus)
                    checkColumn();
            }
        });

        column.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkColumn();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 行开始数
        row = findViewById(R.id.row);
        row.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The start row is required too, so leaving it blank or entering 0 marks an error.
                if (!hasFocus)
                    checkRow();
            }
        });

        row.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkRow();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 标签列
        labelColumn = findViewById(R.id.label_column);
        labelColumn.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    checkLabelColumn();
            }
        });

        labelColumn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLabelColumn();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        count = findViewById(R.id.count);
        count.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    checkCount();
            }
        });

        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCount();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        saveHistory = findViewById(R.id.save_history);

        error = findViewById(R.id.error);

        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // 激励广告缓存
        rewardBiddingAdCachedManager = new BiddingAdCachedManager(this);

        // 广告
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this), ExpressAdType.large, AdBorderType.top, expressAd, scroll);
        // Schedules the delayed inline ad load; loadNetData later calls loadAd, and
        // onNetworkAvailable forwards network recovery to the same manager.
        expressAdManager.loadDelayAd();

        // 更新VIP提示信息
        updateVipTip(operatorInfo.isUnlockFunction(RewardType.BatchCode));

        onProgressListener = new OnProgressListener() {
            @Override
            public void onShow() {
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));// 显示进度条
            }

            @Override
            public void onHide() {
                progress.hideProgress();// 隐藏进度条
            }
        };

        // 选择文件结果
        excelLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK is handled; a cancelled picker leaves the form and the error text
                // as they were.
                if (result.getResultCode() == RESULT_OK){

                    Uri uri = null;
                    // The result Intent may be null, in which case the Uri stays null and the else
                    // branch below shows file_uri_empty.
                    if (result.getData() != null){
                        Intent resultIntent = result.getData();
                        uri = resultIntent.getData();
                    }

                    if (uri != null) {
                        // Validated again before parsing, because the Integer.parseInt calls below
                        // rely on every check having passed; column and row are required, so they
                        // are parsed with no blank fallback.
                        if (checkAllParam()) {
                            // 开始生成
                            progress.showProgress(MainApplication.getResString(R.string.progress_creating));

                            // Disabled until the task's callback runs, so a second import cannot
                            // be started while one is in progress.
                            selectFile.setEnabled(false);
                            // Blank optional fields map to defaults: an empty sheet index becomes
                            // 1, and an empty label column or count becomes null. Example: sheet
                            // index blank, column 2, row 3, label column blank and count 10 give
                            // the arguments 1, 2, 3, null, 10.
                            CodeImportFileTask task = new CodeImportFileTask(uri, type.getSelectedFormat(), Validation.isBlank(excelIndex.getText()) ? 1 : Integer.parseInt(excelIndex.getText().toString()), Integer.parseInt(column.getText().toString()), Integer.parseInt(row.getText().toString()), Validation.isBlank(labelColumn.getText()) ? null : Integer.parseInt(labelColumn.getText().toString()), Validation.isBlank(count.getText()) ? null : Integer.parseInt(count.getText().toString()), saveHistory.isChecked(), new OnTaskCompleteListener<DataResponse<List<Code>>>() {
                                @Override
                                public void onComplete(boolean canceled, DataResponse<List<Code>> result) {
                                    // The callback touches views only while
                                    // ConfigManager.isRunning reports this activity.
                                    if (ConfigManager.isRunning(CreateFileCodeActivity.this)) {
                                        progress.hideProgress();

                                        selectFile.setEnabled(true);

                                        if (result.isSuccessful()) {// 生成成功
                                            // The list is not put into the Intent; it is stored in
                                            // the static ImagesActivity.codeMaps under a random
                                            // UUID, and only that key travels as the "id" extra.
                                            String key = UUID.randomUUID().toString();// 随机生成key
                                            ImagesActivity.codeMaps.put(key, result.result);// 保存数据
                                            Intent intent = new Intent(CreateFileCodeActivity.this, ImagesActivity.class);
                                            intent.putExtra("id", key);
                                            startActivity(intent);
                                        } else {// 生成失败
                                            // On failure, result.message is shown both in the
                                            // inline error view and as a toast.
                                            error.setVisibility(View.VISIBLE);
                                            error.setText(result.message);

                                            ToastDialog.show(result.message, Toast.LENGTH_SHORT);
                                        }
                                    }
                                }
                            });
                            task.execute();
                        } else {
                            // 部分参数未填写
                            ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
                        }
                    } else {
                        String fileError = MainApplication.getResString(R.string.file_uri_empty);

                        error.setVisibility(View.VISIBLE);
                        error.setText(fileError);

                        ToastDialog.show(fileError, Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // 码格式
        String format = getIntent().getStringExtra("format");
        // A blank or missing "format" extra selects the first spinner entry; a non-blank value
        // goes through BarcodeFormat.valueOf, which throws IllegalArgumentException if the value
        // names no constant.
        if (!Validation.isBlank(format)) {
            type.selectFormat(BarcodeFormat.valueOf(format));
        } else {
            type.setSelection(0);
        }

        registerNetworkCallback();
    }

    @Override
    protected void destroyView() {
        if (unlockDialog != null){
            unlockDialog.destroy();
            unlockDialog = null;
        }
    }

    @Override
    protected void loadNetData() {
        // 广告
        expressAdManager.loadAd();
    }

    @Override
    protected void onNetworkAvailable() {
        // 广告
        expressAdManager.onNetworkAvailable();
    }

    @Override
    protected void onAdChanged(boolean isVip) {
        // 如果之前是看广告(未开通VIP)，清除广告内容
        if (isVip)
            expressAdManager.clear();
    }

    @Override
    protected void onAdFreed() {
        // 更新VIP提示信息
        updateVipTip(operatorInfo.isUnlockFunction(RewardType.BatchCode));
    }

    /**
     * 更新提示信息
     *
     * @param isVip 是否开通VIP
     */
    private void updateVipTip(boolean isVip) {
        // When unlocked, the VIP button is hidden and the tip is shown alone. When locked, the
        // button is shown and the tip is prefixed with the vip_required text and a full-width
        // comma.
        String tip = MainApplication.getResString(R.string.create_file_code_tip);

        if (isVip) {
            openVip.setVisibility(View.GONE);
            functionTip.setText(tip);
        } else {
            openVip.setVisibility(View.VISIBLE);
            functionTip.setText(MainApplication.getResString(R.string.vip_required) + "，" + tip);
        }
    }

    /**
     * 校验excel索引
     *
     * @return 是否有效
     */
    private boolean checkExcelIndex() {
        CharSequence text = excelIndex.getText();
        // Blank is valid here because the import treats an empty sheet index as 1. Otherwise the
        // text must be at most nine characters, pass isNumber and be above zero. Because ||
        // short-circuits, parseInt runs only after the length and isNumber tests pass, and nine
        // decimal digits (at most 999999999) always fit in an int. Example: "0" fails and "3"
        // passes.
        if (!Validation.isBlank(text) && (text.length() > 9 || !Validation.isNumber(text) || Integer.parseInt(text.toString()) <= 0)) {
            excelIndex.setError(true);
            return false;
        }

        excelIndex.setError(false);
        return true;
    }

    /**
     * 校验列
     *
     * @return 是否有效
     */
    private boolean checkColumn() {
        CharSequence text = column.getText();
        // 最大长度为9
        if (Validation.isBlank(text) || text.length() > 9 || !Validation.isNumber(text) || Integer.parseInt(text.toString()) <= 0) {
            column.setError(true);
            return false;
        }

        column.setError(false);
        return true;
    }

    /**
     * 校验行
     *
     * @return 是否有效
     */
    private boolean checkRow() {
        CharSequence text = row.getText();
        // 开始数：最大长度为9
        if (Validation.isBlank(text) || text.length() > 9 || !Validation.isNumber(text) || Integer.parseInt(text.toString()) <= 0) {
            row.setError(true);
            return false;
        }

        row.setError(false);
        return true;
    }

    /**
     * 校验标签列
     *
     * @return 是否有效
     */
    private boolean checkLabelColumn() {
        CharSequence text = labelColumn.getText();
        // 最大长度为9
        if (!Validation.isBlank(text) && (text.length() > 9 || !Validation.isNumber(text) || Integer.parseInt(text.toString()) <= 0)) {
            labelColumn.setError(true);
            return false;
        }

        labelColumn.setError(false);
        return true;
    }

    /**
     * 校验生成的数量
     *
     * @return 是否有效
     */
    private boolean checkCount() {
        CharSequence text = count.getText();
        // Optional like the label column: a blank count reaches the task as null, and a filled one
        // must be a positive number of at most nine characters.
        if (!Validation.isBlank(text) && (text.length() > 9 || !Validation.isNumber(text) || Integer.parseInt(text.toString()) <= 0)) {
            count.setError(true);
            return false;
        }

        count.setError(false);
        return true;
    }

    /**
     * 检查所有必填参数，每一项都会校验以标记错误
     *
     * @return 是否全部填写
     */
    private boolean checkAllParam() {
        // The non-short-circuit & runs all five checks even after one fails. Example: a blank
        // column and a row of "0" both get error marks in the same pass, and the method returns
        // false.
        return checkExcelIndex() & checkColumn() & checkRow() & checkLabelColumn() & checkCount();
    }
}
