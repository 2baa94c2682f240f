/*
 * A LinearLayout file browser with two modes: photo mode, which has a root and at most one folder
 * level, and directory mode, which walks down from external storage. Folder taps, breadcrumb taps,
 * the debounced search box, order changes, retry and back presses all end in loadFiles. It stops
 * the running FileTask, rebuilds the breadcrumbs, keeps saved scroll positions only along the
 * current path, asks for storage permission and starts a new FileTask whose result fills the
 * adapter and restores scroll. The host calls init(boolean, FileShowType, File) for the first load
 * and destroy to stop a running load.
 */
package com.zalmetia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.adapter.FileAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.BaseEditDialog;
import com.zalmetia.dialog.FileOrderDialog;
import com.zalmetia.file.FileItem;
import com.zalmetia.file.FileLocation;
import com.zalmetia.file.FileOrder;
import com.zalmetia.file.FileShowType;
import com.zalmetia.file.OrderType;
import com.zalmetia.listener.OnFileOrderListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.task.FileTask;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileView extends LinearLayout {

    /**
     * Set by casting the constructor's context, so building this view from a non-Activity context
     * throws ClassCastException in init.
     */
    private Activity activity;
    /**
     * Breadcrumb bar, cleared and rebuilt by every loadFiles call.
     */
    private LinearLayout path;
    /**
     * Search box; a non-null tag on it tells the text watcher to skip the debounced search once.
     */
    private EditText name;
    private RecyclerView fileList;
    private ImageView progress;
    private AnimationDrawable progressAnim;
    private LinearLayout emptyDialog;
    private TextView emptyTxt;
    private TextView emptyRetry;
    private TextView orderTv;
    private ImageView add;

    // Scroll map key used for the photo root, which has no directory
    private final String imageRootPath = "image_na";

    private GridLayoutManager layoutManager;
    private FileAdapter fileAdapter;

    /**
     * Both maps hold first-visible-item records keyed by absolute directory path, one map per
     * mode. loadFiles replaces each map with one that keeps only entries on the current path, so a
     * position survives going back up but not a jump to a sibling branch.
     */
    private Map<String, FileLocation> fileScrolls = new HashMap<>();
    private Map<String, FileLocation> imageScrolls = new HashMap<>();

    /**
     * Either null or a trimmed non-blank query, passed to FileTask on each load.
     */
    private String search;

    private final File rootFile = Environment.getExternalStorageDirectory();
    /**
     * Current directory in directory mode; later code dereferences it, so it must not become null
     * there.
     */
    private File defaultFile = rootFile;
    /**
     * Current folder in photo mode, where null means the photo root.
     */
    private File defaultImageFile;
    /**
     * Starts in photo mode until init(boolean, FileShowType, File) or setPhoto changes it.
     */
    private boolean isPhoto = true;
    private FileShowType type = FileShowType.all;
    private OrderType orderType = OrderType.desc;
    private FileOrder fileOrder = FileOrder.time;
    /**
     * The load in progress; destroy stops it and clears the reference before each new load.
     */
    private FileTask task;

    private final Handler handler = new Handler();
    /**
     * Debounced search: runs only after the text watcher has seen no change for 500 ms. Blank text
     * becomes a null query, so emptying the box reloads the unfiltered listing of the current
     * location in the current mode.
     */
    private final Runnable runnable = () -> {
        Editable editable = name.getText();
        search = Validation.isBlank(editable) ? null : editable.toString().trim();
        if (isPhoto) {
            loadFiles(defaultImageFile);
        } else {
            loadFiles(defaultFile);
        }
    };

    /**
     * Receives clicks on non-directory items only; directory clicks are handled here as
     * navigation.
     */
    private OnItemValueClickListener<FileItem> onFileItemClickListener;

    /**
     * Every constructor ends in init(Context), so all layout wiring is the same however the view
     * is created.
     */
    public FileView(Context context) {
        super(context);
        init(context);
    }

    public FileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates and wires the layout and restores the saved sort order, but loads nothing; the
     * first listing comes from init(boolean, FileShowType, File).
     */
    public void init(Context context) {
        activity = (Activity) context;
        // With a null parent the inflated root's own layout params are ignored, so explicit
        // MATCH_PARENT params are given when it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.view_file, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        path = view.findViewById(R.id.view_file_path);
        name = view.findViewById(R.id.view_file_name);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke cancels the pending search before rescheduling it, so typing
                // "abc" quickly runs one search 500 ms after the "c".
                handler.removeCallbacks(runnable);
                // A tag marks a text change made by clearSearch, which must not start a search
                if (name.getTag() == null) {
                    handler.postDelayed(runnable, 500);
                } else {
                    // The tag is consumed here so the next real edit triggers a search again.
                    name.setTag(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        orderTv = view.findViewById(R.id.view_file_order);
        orderTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FileOrderDialog dialog = new FileOrderDialog(activity);
                dialog.setOnFileOrderListener(new OnFileOrderListener() {
                    @Override
                    public void onSure(OrderType type, FileOrder order) {
                        // The chosen order is stored as enum names, which init later turns back
                        // with valueOf, then the current location reloads with the current query
                        // kept.
                        orderType = type;
                        fileOrder = order;
                        ConfigManager.setOrderType(orderType.name());
                        ConfigManager.setFileOrder(fileOrder.name());
                        initOrderView();
                        if (isPhoto) {
                            loadFiles(defaultImageFile);
                        } else {
                            loadFiles(defaultFile);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show(fileOrder);
            }
        });
        view.findViewById(R.id.view_file_back_up).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fileUp();
            }
        });
        add = view.findViewById(R.id.view_file_add);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Directory creation needs read and write storage permission; nothing happens on
                // denial.
                PermissionParam param = new PermissionParam(MainApplication.getResString(R.string.directory_add), MainApplication.getResString(R.string.permission_file), true);
                PermissionManager.request(activity, param, new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        // The dialog is shown only if ConfigManager.isRunning(activity) returns
                        // true at the time permission is granted.
                        if (ConfigManager.isRunning(activity)) {
                            final AlertDialog dialog = new BaseEditDialog(activity);
                            dialog.show();

                            Window window = dialog.getWindow();
                            // Clearing this flag lets the soft keyboard open for the EditText
                            // placed into the dialog after it is shown.
                            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            // Dialog width is 80% of the screen width rounded up, e.g. 1080 px
                            // gives 864 px; height wraps the content.
                            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.setContentView(R.layout.dialog_add_directory);

                            // This local shadows the search box field, so it refers only to the
                            // dialog's name input.
                            final EditText name = dialog.findViewById(R.id.dialog_add_directory_name);

                            dialog.findViewById(R.id.dialog_add_directory_add).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Editable editable = name.getText();
                                    if (Validation.isBlank(editable)) {
                                        ToastDialog.show(R.string.directory_name_empty, Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    // The new directory is created under defaultFile, the
                                    // directory-mode location, whichever mode is active.
                                    File file = new File(defaultFile.getAbsolutePath() + File.separatorChar + editable);
                                    // Only an existing directory gets the "exists" message; if a
                                    // regular file has that name, mkdirs returns false and the
                                    // failure message shows instead.
                                    if (file.exists() && !file.isFile()) {
                                        ToastDialog.show(R.string.directory_exist, Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    // On success the item is put at the top of the list without
                                    // reloading, whatever the sort order. Its tip is "(0)", the
                                    // empty state is hidden and the list scrolls to show the new
                                    // item.
                                    if (file.mkdirs()) {
                                        dialog.dismiss();
                                        FileItem item = new FileItem(file);
                                        item.tip = "(0)";
                                        fileAdapter.addTopItem(item);
                                        fileList.scrollToPosition(0);
                                        emptyDialog.setVisibility(View.GONE);
                                    } else {
                                        ToastDialog.show(R.string.directory_add_failed, Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            dialog.findViewById(R.id.dialog_add_directory_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<IPermission> permissions, boolean neverAskAgain) {

                    }
                }, Arrays.asList(PermissionLists.getReadExternalStoragePermission(), PermissionLists.getWriteExternalStoragePermission()));
            }
        });

        fileList = view.findViewById(R.id.view_file_images);
        progress = view.findViewById(R.id.view_file_progress);
        progressAnim = (AnimationDrawable) progress.getBackground();
        emptyDialog = view.findViewById(R.id.view_file_empty_dialog);
        emptyTxt = view.findViewById(R.id.view_file_empty_txt);
        // Looked up through this view, which works because the inflated layout was already added
        // as a child.
        emptyRetry = findViewById(R.id.view_file_empty_retry);
        // Retry reloads whatever location the current mode is on.
        emptyRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPhoto) {
                    loadFiles(defaultImageFile);
                } else {
                    loadFiles(defaultFile);
                }
            }
        });

        // valueOf throws IllegalArgumentException if the stored string is not a constant name of
        // the enum.
        orderType = OrderType.valueOf(ConfigManager.getOrderType());
        fileOrder = FileOrder.valueOf(ConfigManager.getFileOrder());
        initOrderView();

        // Three-column grid; item animations are off, so reset and clear redraw at once.
        layoutManager = new GridLayoutManager(activity, 3);
        fileList.setLayoutManager(layoutManager);
        fileList.setItemAnimator(null);
        fileAdapter = new FileAdapter(activity, new ArrayList<FileItem>());
        fileList.setAdapter(fileAdapter);
        // Tapping a directory first saves the first visible item of the directory being left,
        // keyed by its path or by imageRootPath at the photo root. It then clears the query and
        // loads the tapped directory.
        fileAdapter.setOnItemClickListener(new OnItemValueClickListener<FileItem>() {
            @Override
            public void onItemClick(FileItem fileItem) {
                File file = fileItem.file;
                if (file.isDirectory()) {
                    FileLocation location = new FileLocation();

                    location.position = layoutManager.findFirstVisibleItemPosition();
                    // findFirstVisibleItemPosition returns -1 when nothing is visible, so an empty
                    // list saves no position.
                    if (location.position >= 0 && location.position < fileAdapter.getItemCount()) {
                        location.path = fileAdapter.getFileItem(location.position).file.getAbsolutePath();
                        if (isPhoto) {
                            imageScrolls.put(defaultImageFile == null ? imageRootPath : defaultImageFile.getAbsolutePath(), location);
                        } else {
                            fileScrolls.put(defaultFile.getAbsolutePath(), location);
                        }
                    }

                    clearSearch();

                    loadFiles(file);
                } else {
                    if (onFileItemClickListener != null) {
                        onFileItemClickListener.onItemClick(fileItem);
                    }
                }
            }
        });
    }

    /**
     * Shown when a granted load starts; hideProgress is called from the task callback.
     */
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        progressAnim.start();
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
        progressAnim.stop();
    }

    /**
     * Label is an arrow, down for desc and up otherwise, followed by the order name. Any FileOrder
     * other than name, type or size shows the time label.
     */
    private void initOrderView() {
        String flag;
        if (orderType == OrderType.desc) {
            flag = "\u2193";
        } else {
            flag = "\u2191";
        }
        if (fileOrder == FileOrder.name) {
            orderTv.setText(flag + MainApplication.getResString(R.string.file_order_name));
        } else if (fileOrder == FileOrder.type) {
            orderTv.setText(flag + MainApplication.getResString(R.string.file_order_type));
        } else if (fileOrder == FileOrder.size) {
            orderTv.setText(flag + MainApplication.getResString(R.string.file_order_size));
        } else {
            orderTv.setText(flag + MainApplication.getResString(R.string.file_order_time));
        }
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    /**
     * Does nothing if the mode is unchanged. Otherwise it clears the query and saves the first
     * visible item into the map of the mode being left. Then it reloads the location last shown in
     * the new mode.
     */
    public void setPhoto(boolean photo) {
        if (isPhoto != photo) {
            isPhoto = photo;
            clearSearch();
            if (photo) {
                FileLocation location = new FileLocation();
                location.position = layoutManager.findFirstVisibleItemPosition();
                if (location.position >= 0 && location.position < fileAdapter.getItemCount()) {
                    location.path = fileAdapter.getFileItem(location.position).file.getAbsolutePath();
                    fileScrolls.put(defaultFile.getAbsolutePath(), location);
                }
                loadFiles(defaultImageFile);
            } else {
                FileLocation location = new FileLocation();
                location.position = layoutManager.findFirstVisibleItemPosition();
                if (location.position >= 0 && location.position < fileAdapter.getItemCount()) {
                    location.path = fileAdapter.getFileItem(location.position).file.getAbsolutePath();
                    imageScrolls.put(defaultImageFile == null ? imageRootPath : defaultImageFile.getAbsolutePath(), location);
                }
                loadFiles(defaultFile);
            }
        }
    }

    /**
     * The tag is set before setText so the watcher, which has already removed any pending search,
     * does not schedule a new one for this programmatic edit.
     */
    private void clearSearch() {
        search = null;
        name.setTag("");
        name.setText("");
    }

    /**
     * Returns the current folder of the active mode; in photo mode null means the root.
     */
    public File getFile() {
        return isPhoto ? defaultImageFile : defaultFile;
    }

    /**
     * First-load entry point. In photo mode a null file opens the photo root and the add button is
     * hidden. In directory mode the file must be non-null, because back navigation and directory
     * creation later dereference defaultFile.
     */
    public void init(boolean photo, FileShowType showType, File file) {
        isPhoto = photo;
        type = showType;

        if (isPhoto) {
            add.setVisibility(View.GONE);
        }
        loadFiles(file);
    }

    /**
     * Returns false when it moved somewhere and true when there was nowhere to go. Photo mode: a
     * folder or an active query returns to the unfiltered root. Directory mode at the storage
     * root: a query is cleared, otherwise true. Elsewhere it loads the parent, clearing any query,
     * so /storage/emulated/0/DCIM/Camera goes to .../DCIM.
     */
    private boolean fileUp() {
        if (isPhoto) {
            if (defaultImageFile != null || !Validation.isBlank(search)) {
                clearSearch();
                loadFiles(null);
            } else {
                return true;
            }
        } else {
            if (defaultFile.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                if (!Validation.isBlank(search)) {
                    clearSearch();
                    loadFiles(defaultFile);
                } else {
                    return true;
                }
            } else {
                File parent = defaultFile.getParentFile();
                if (parent != null) {
                    clearSearch();
                    loadFiles(parent);
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every navigation, search, order change and retry ends here. The order matters: state and
     * breadcrumbs are updated synchronously before permission is asked, so callbacks read the new
     * location.
     */
    private void loadFiles(final File file) {
        // Stops the previous load before another one starts.
        destroy();

        emptyTxt.setText(MainApplication.getResString(R.string.loading));
        emptyRetry.setVisibility(View.GONE);
        path.removeAllViews();
        fileAdapter.clear();
        LinearLayout.LayoutParams sizeParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (isPhoto) {
            // Photo scroll map is rebuilt to keep only the root entry and the entry for the target
            // folder.
            Map<String, FileLocation> scrolls = new HashMap<>();
            FileLocation fileLocation = imageScrolls.get(imageRootPath);
            if (fileLocation != null) {
                scrolls.put(imageRootPath, fileLocation);
            }
            View pathView = LayoutInflater.from(activity).inflate(R.layout.item_file_path, null);
            path.addView(pathView, sizeParam);
            TextView tv = pathView.findViewById(R.id.item_file_path_text);
            tv.setText(MainApplication.getResString(R.string.photo));
            pathView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSearch();
                    loadFiles(null);
                }
            });

            // Photo breadcrumbs are the photo root crumb plus, when a folder is open, one crumb
            // for that folder.
            if (file != null) {
                fileLocation = imageScrolls.get(file.getAbsolutePath());
                if (fileLocation != null) {
                    scrolls.put(file.getAbsolutePath(), fileLocation);
                }
                pathView = LayoutInflater.from(activity).inflate(R.layout.item_file_path, null);
                path.addView(pathView, sizeParam);
                tv = pathView.findViewById(R.id.item_file_path_text);
                tv.setText(file.getName());
                pathView.setTag(file);
                pathView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearSearch();
                        loadFiles((File) view.getTag());
                    }
                });
            }
            imageScrolls = scrolls;
            defaultImageFile = file;
        } else {
            // Directory scroll map is rebuilt with the storage root plus each directory on the
            // walk from the target up to it.
            Map<String, FileLocation> scrolls = new HashMap<>();
            FileLocation fileLocation = fileScrolls.get(rootFile.getAbsolutePath());
            if (fileLocation != null) {
                scrolls.put(rootFile.getAbsolutePath(), fileLocation);
            }
            View pathView = LayoutInflater.from(activity).inflate(R.layout.item_file_path, null);
            path.addView(pathView, sizeParam);
            TextView tv = pathView.findViewById(R.id.item_file_path_text);
            tv.setText(MainApplication.getResString(R.string.sdcard));
            pathView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSearch();
                    loadFiles(rootFile);
                }
            });

            // Walks from the target up toward rootFile, inserting each crumb at index 1 right
            // after the storage crumb, so they end up in top-down order. For .../0/DCIM/Camera,
            // Camera goes in first, then DCIM pushes it right, giving storage > DCIM > Camera. If
            // the target is outside rootFile, the walk ends when getParentFile returns null.
            for (File item = file; item != null && !item.getAbsolutePath().equals(rootFile.getAbsolutePath()); item = item.getParentFile()) {
                fileLocation = fileScrolls.get(item.getAbsolutePath());
                if (fileLocation != null) {
                    scrolls.put(item.getAbsolutePath(), fileLocation);
                }
                pathView = LayoutInflater.from(activity).inflate(R.layout.item_file_path, null);
                path.addView(pathView, 1, sizeParam);
                tv = pathView.findViewById(R.id.item_file_path_text);
                tv.setText(item.getName());
                pathView.setTag(item);
                pathView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearSearch();
                        loadFiles((File) view.getTag());
                    }
                });
            }
            fileScrolls = scrolls;
            defaultFile = file;
        }

        // The mounted-storage check applies only to directory mode; photo mode goes straight to
        // the permission request.
        if (!isPhoto && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            emptyTxt.setText(MainApplication.getResString(R.string.sd_empty));
            emptyRetry.setVisibility(View.VISIBLE);
            emptyDialog.setVisibility(View.VISIBLE);
        } else {
            PermissionParam param = new PermissionParam(MainApplication.getResString(R.string.permission_action_read_file), MainApplication.getResString(R.string.permission_file), true);
            PermissionManager.request(activity, param, new OnPermissionListener() {
                @Override
                public void onGranted() {
                    showProgress();
                    // The task reads the location, query, filter and order fields as they are when
                    // permission is granted.
                    task = new FileTask(isPhoto ? defaultImageFile : defaultFile, isPhoto, search, type, orderType, fileOrder, new OnTaskCompleteListener<List<FileItem>>() {
                        @Override
                        public void onComplete(boolean success, List<FileItem> t) {
                            // Results are applied only when the task succeeds and the activity is
                            // still running; the progress indicator is hidden inside this branch.
                            if (success && ConfigManager.isRunning(activity)) {
                                hideProgress();
                                fileAdapter.reset(t);

                                if (isPhoto) {
                                    FileLocation location = imageScrolls.get(file == null ? imageRootPath : file.getAbsolutePath());
                                    // Scroll is restored only if the saved index still holds the
                                    // same path. For example, leaving /A with item 12 being /A/x
                                    // restores position 12 only if item 12 is /A/x again after
                                    // reload.
                                    if (location != null && location.position >= 0 && location.position < fileAdapter.getItemCount() && location.path.equals(fileAdapter.getFileItem(location.position).file.getAbsolutePath())) {
                                        fileList.scrollToPosition(location.position);
                                    }
                                } else {
                                    // In directory mode, a null target skips the scroll lookup.
                                    if (file != null) {
                                        FileLocation location = fileScrolls.get(file.getAbsolutePath());
                                        if (location != null && location.position >= 0 && location.position < fileAdapter.getItemCount() && location.path.equals(fileAdapter.getFileItem(location.position).file.getAbsolutePath())) {
                                            fileList.scrollToPosition(location.position);
                                        }
                                    }
                                }

                                // An empty result shows the empty-directory message without a
                                // retry button.
                                if (fileAdapter.getItemCount() == 0) {
                                    emptyTxt.setText(MainApplication.getResString(R.string.directory_empty));
                                    emptyRetry.setVisibility(View.GONE);
                                    emptyDialog.setVisibility(View.VISIBLE);
                                } else {
                                    emptyDialog.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    task.execute();
                }

                @Override
                public void onDenied(List<IPermission> permissions, boolean neverAskAgain) {
                    // Denial replaces the listing with a message built from the action and
                    // permission names, and offers retry.
                    emptyTxt.setText(String.format(MainApplication.getResString(R.string.permission_denied_title), MainApplication.getResString(R.string.permission_action_read_file), MainApplication.getResString(R.string.permission_file)));
                    emptyRetry.setVisibility(View.VISIBLE);
                    emptyDialog.setVisibility(View.VISIBLE);
                }
            }, Arrays.asList(PermissionLists.getReadExternalStoragePermission(), PermissionLists.getWriteExternalStoragePermission()));
        }
    }

    /**
     * Only clicks on non-directory items reach this listener.
     */
    public void setOnFileItemClickListener(OnItemValueClickListener<FileItem> listener) {
        this.onFileItemClickListener = listener;
    }

    /**
     * True means the view could not move up or clear a query; false means the back press was
     * consumed by navigation.
     */
    public boolean canBackPress() {
        return fileUp();
    }

    /**
     * Called at the start of every load and safe to call when idle, because it only acts on a
     * non-null task.
     */
    public void destroy() {
        if (task != null) {
            task.stop(true);
            task = null;
        }
    }
}
