/*
 * Offers a download for a single URL and hands the job to DownloadService. show() takes one of two
 * paths. On API level 30 and above it asks for file permissions and opens the system
 * create-document picker, whose result arrives in onActivityResult under downloadFileCode. Below
 * that level it builds an edit dialog where the user sets a file name and target directory, and
 * its confirm button starts the service directly. The host activity must forward its
 * onActivityResult calls here, since both the picker and the directory chooser report back only
 * that way, and OnDialogListener hears onSure or onCancel on either path.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.DownloadService;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.SelectDirectoryActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.download.DownloadData;
import com.zalmetia.file.FileManager;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 下载对话框
 */
public class DownloadDialog {
    /**
     * Created only on the dialog path of show(); the picker path does not touch it.
     */
    private BaseEditDialog alert;
    private EditText file;
    private TextView directory;
    private OnDialogListener onDialogListener;
    private final Activity activity;
    private final String fileName;
    private final String mimeType;
    private final String url;
    private final long contentLength;
    /**
     * Request codes the caller supplies through the constructor, which always overwrites these
     * defaults. They must differ, because onActivityResult checks selectDirectoryCode first and a
     * shared value would never reach the download branch.
     */
    private int selectDirectoryCode = 1;
    private int downloadFileCode = 2;

    public DownloadDialog(Activity activity, String fileName, String mimeType, long contentLength, String url, int selectDirectoryCode, int downloadFileCode) {
        this.activity = activity;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
        this.url = url;
        this.selectDirectoryCode = selectDirectoryCode;
        this.downloadFileCode = downloadFileCode;
    }

    /**
     * 处理选择目录和创建文件的结果
     *
     * @param requestCode 请求代码
     * @param resultCode  返回结果
     * @param data        数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A directory result only applies while the dialog is showing; one arriving after
        // dismissal, or when no dialog was created, is dropped.
        if (requestCode == selectDirectoryCode) {
            if (resultCode == Activity.RESULT_OK && alert != null && alert.isShowing()) {
                // SelectDirectoryActivity returns the chosen path in the "path" extra; it becomes
                // the saved default and fills the directory field that the confirm button reads.
                String path = data.getStringExtra("path");

                //保存配置
                ConfigManager.setDownloadDirectory(path);

                //显示路径
                directory.setText(path);
            }
        } else if (requestCode == downloadFileCode) {
            // Result of the create-document picker started in show(); any result other than
            // RESULT_OK reports onCancel instead.
            if (resultCode == Activity.RESULT_OK) {
                if (onDialogListener != null) {
                    onDialogListener.onSure();
                }

                Uri uri = data.getData();

                if (uri == null) {
                    return;
                }

                DownloadData download = new DownloadData();
                // The picker lets the user rename the file, so the title comes from the returned
                // document, falling back to the suggested fileName when that name is blank.
                download.title = FileManager.getFileName(uri);

                if (Validation.isBlank(download.title)) {
                    download.title = fileName;
                }

                // This path sets uri but not directory or name, while the dialog path sets
                // directory and name but not uri, so the service receives one form or the other.
                download.uri = uri.toString();
                download.url = url;

                // Both paths start the service the same way: the fixed action string plus the
                // DownloadData in the "data" extra.
                Intent intent = new Intent(activity, DownloadService.class);
                intent.setAction("com.zalmetia.download.action");
                intent.putExtra("data", download);
                activity.startService(intent);
            } else if (onDialogListener != null) {
                onDialogListener.onCancel();
            }
        }
    }

    /**
     * 显示
     */
    public void show() {
        //判断是否运行中
        if (!ConfigManager.isRunning(activity)) {
            return;
        }

        // API level 30 and above uses the system document picker instead of the custom dialog; the
        // method returns right after the permission request, and the picked document is handled in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionParam param = new PermissionParam(MainApplication.getResString(R.string.download), MainApplication.getResString(R.string.permission_file), true);
            PermissionManager.request(activity, param, new OnPermissionListener() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType(mimeType);
                    intent.putExtra(Intent.EXTRA_TITLE, fileName);
                    // Suggests the Downloads folder of primary shared storage as the picker's
                    // starting location, with EXTRA_TITLE pre-filling the suggested name and
                    // mimeType setting the document type.
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownloads"));
                    activity.startActivityForResult(intent, downloadFileCode);
                }

                // A denial does nothing here, so no listener callback fires on this path.
                @Override
                public void onDenied(List<IPermission> permissions, boolean never) {

                }
            }, Arrays.asList(PermissionLists.getReadExternalStoragePermission(), PermissionLists.getWriteExternalStoragePermission()));
            return;
        }

        // The dialog is shown first, then its window is sized and the content view set; the
        // findViewById calls below depend on setContentView having run.
        alert = new BaseEditDialog(activity);
        // Back press or an outside touch reports onCancel through this listener.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onDialogListener != null) {
                    onDialogListener.onCancel();
                }
            }
        });
        alert.show();

        Window window = alert.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window take input-method focus, so the file-name
        // field can bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        //设置宽度
        int width = (int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8);
        // Width is 80% of the screen width rounded up, e.g. 1080 px gives 864 and 1081 px gives
        // ceil(864.8) = 865; height wraps the content.
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        alert.setContentView(R.layout.dialog_download);
        TextView size = alert.findViewById(R.id.dialog_download_size);
        // Shows the contentLength passed to the constructor in the text form
        // FileManager.getSizeString produces.
        size.setText(FileManager.getSizeString(contentLength));

        file = alert.findViewById(R.id.dialog_download_file);
        file.setText(fileName);

        directory = alert.findViewById(R.id.dialog_download_directory);
        directory.setText(ConfigManager.getDownloadDirectory());
        directory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionParam param = new PermissionParam(MainApplication.getResString(R.string.select_directory), MainApplication.getResString(R.string.permission_file), true);
                PermissionManager.request(activity, param, new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, SelectDirectoryActivity.class);
                        // The current directory text is the chooser's starting point; the chosen
                        // path comes back through onActivityResult under selectDirectoryCode.
                        intent.putExtra("directory", directory.getText());
                        activity.startActivityForResult(intent, selectDirectoryCode);
                    }

                    @Override
                    public void onDenied(List<IPermission> permissions, boolean never) {

                    }
                }, Collections.singletonList(PermissionLists.getReadExternalStoragePermission()));
            }
        });

        //设置确定按钮
        alert.findViewById(R.id.dialog_download_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionParam param = new PermissionParam(MainApplication.getResString(R.string.download), MainApplication.getResString(R.string.permission_file), true);
                PermissionManager.request(activity, param, new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        // Name and directory are read at confirm time, so they reflect the user's
                        // edits and any directory picked since show().
                        CharSequence name = file.getText();

                        // A blank name keeps the dialog open with a message, as does a missing
                        // network, checked next.
                        if (Validation.isBlank(name)) {
                            ToastDialog.show(R.string.file_name_empty, Toast.LENGTH_SHORT);
                        } else if (ConfigManager.isNetWork()) {
                            String dir = directory.getText().toString();
                            // The name from FileManager.getAbsentFileName for the chosen directory
                            // is used as both title and file name.
                            String fileName = FileManager.getAbsentFileName(dir, name.toString());

                            DownloadData download = new DownloadData();
                            download.title = fileName;
                            download.directory = dir;
                            download.name = fileName;
                            download.url = url;

                            Intent intent = new Intent(activity, DownloadService.class);
                            intent.setAction("com.zalmetia.download.action");
                            intent.putExtra("data", download);
                            activity.startService(intent);

                            // Dismissing does not trigger the cancel listener, so only onSure is
                            // reported for a confirmed download.
                            alert.dismiss();

                            if (onDialogListener != null) {
                                onDialogListener.onSure();
                            }
                        } else {
                            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onDenied(List<IPermission> permissions, boolean never) {

                    }
                }, Arrays.asList(PermissionLists.getReadExternalStoragePermission(), PermissionLists.getWriteExternalStoragePermission()));
            }
        });

        //设置取消按钮
        alert.findViewById(R.id.dialog_download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing bypasses the cancel listener, so onCancel is called explicitly here.
                alert.dismiss();

                if (onDialogListener != null) {
                    onDialogListener.onCancel();
                }
            }
        });
    }

    /**
     * Callbacks read this field when they fire, so a listener set after show() is still used.
     */
    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }
}
