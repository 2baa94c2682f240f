/*
 * Lets the user pick a sort field and direction for a file list. show() preselects the radio
 * button for the given FileOrder, the group's listener keeps the fileOrder field in step with the
 * selection, and the ascending and descending buttons each report that field with their OrderType
 * through onSure. Cancelling with back or an outside touch reports onCancel instead.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileOrder;
import com.zalmetia.file.OrderType;
import com.zalmetia.listener.OnFileOrderListener;

/**
 * 文件排序对话框
 */
public class FileOrderDialog {
    //文件排序
    private FileOrder fileOrder = FileOrder.time;

    private final Activity activity;

    private OnFileOrderListener onFileOrderListener;

    public FileOrderDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示
     *
     * @param fileOrder 文件排序
     */
    public void show(FileOrder fileOrder) {
        //判断是否运行中
        if (!ConfigManager.isRunning(activity)) {
            return;
        }

        // Each show() overwrites the field with its argument, so a selection from an earlier
        // showing is not carried over.
        this.fileOrder = fileOrder;

        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onFileOrderListener != null) {
                    onFileOrderListener.onCancel();
                }
            }
        });
        alert.show();

        //设置宽度
        Window window = alert.getWindow();
        int width = (int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        alert.setContentView(R.layout.dialog_file_order);

        //设置排序字段
        RadioGroup radioGroup = alert.findViewById(R.id.dialog_file_order);

        // Name, type and size map to their own buttons; time and any other value, including null,
        // select the time button.
        if (this.fileOrder == FileOrder.name) {
            radioGroup.check(R.id.dialog_file_name);
        } else if (this.fileOrder == FileOrder.type) {
            radioGroup.check(R.id.dialog_file_type);
        } else if (this.fileOrder == FileOrder.size) {
            radioGroup.check(R.id.dialog_file_size);
        } else {
            radioGroup.check(R.id.dialog_file_time);
        }

        // The initial check above runs before this listener is attached, so it leaves the field as
        // passed; a null argument stays null until the user picks a button.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.dialog_file_name) {
                    FileOrderDialog.this.fileOrder = FileOrder.name;
                } else if (i == R.id.dialog_file_type) {
                    FileOrderDialog.this.fileOrder = FileOrder.type;
                } else if (i == R.id.dialog_file_size) {
                    FileOrderDialog.this.fileOrder = FileOrder.size;
                } else {
                    // Any id other than the three above counts as time.
                    FileOrderDialog.this.fileOrder = FileOrder.time;
                }
            }
        });

        //设置排序方式
        alert.findViewById(R.id.dialog_file_asc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否运行中
                if (ConfigManager.isRunning(activity)) {
                    // Dismissal is skipped when the activity is no longer running, but the
                    // listener is still told of the choice.
                    alert.dismiss();
                }

                if (onFileOrderListener != null) {
                    onFileOrderListener.onSure(OrderType.asc, FileOrderDialog.this.fileOrder);
                }
            }
        });
        // Same as the ascending button except that it reports OrderType.desc.
        alert.findViewById(R.id.dialog_file_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否运行中
                if (ConfigManager.isRunning(activity)) {
                    alert.dismiss();
                }

                if (onFileOrderListener != null) {
                    onFileOrderListener.onSure(OrderType.desc, FileOrderDialog.this.fileOrder);
                }
            }
        });
    }

    public void setOnFileOrderListener(OnFileOrderListener onFileOrderListener) {
        this.onFileOrderListener = onFileOrderListener;
    }
}
