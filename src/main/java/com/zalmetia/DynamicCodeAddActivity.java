/*
 * Builds or edits a dynamic code, which is an ordered list of text and image entries plus an
 * optional title, password, deadline date and maximum view count, and submits it through
 * DynamicCodeAddTask. Entries come back from TextAddActivity and ImagesAddActivity through two
 * result launchers. A per-item menu can edit, delete, copy or insert entries above or below, and
 * operationType and selectContent carry the chosen action from that menu to the result callback
 * addContent. When an id is passed in, loadDynamicCode fetches the existing code and fills the
 * adapter first. Image entries keep use counts that every add, copy, edit, delete, submit and
 * teardown adjusts, and temp files are deleted or persisted URI permissions released once the code
 * finds no remaining use for that URI.
 */
package com.zalmetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.zalmetia.adapter.DynamicContentAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.dialog.DynamicCodePasswordDialog;
import com.zalmetia.dialog.DynamicCodeShowCountDialog;
import com.zalmetia.dialog.DynamicCodeTitleDialog;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.KeyValueRequest;
import com.zalmetia.http.request.data.DynamicData;
import com.zalmetia.http.response.DynamicCodeAddResponse;
import com.zalmetia.http.response.DynamicCodeResponse;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnDialogValueListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.dynamic.DynamicContent;
import com.zalmetia.model.dynamic.DynamicImage;
import com.zalmetia.model.dynamic.DynamicImages;
import com.zalmetia.model.dynamic.DynamicText;
import com.zalmetia.model.dynamic.DynamicType;
import com.zalmetia.model.dynamic.ImageType;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.task.DynamicCodeAddTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.feezu.liuli.timeselector.TimeSelector;

/// <summary>
/// 动态码添加页面
/// </summary>
public class DynamicCodeAddActivity extends BaseActivity {
    private ProgressView progress;
    /**
     * Shown over the content while an existing code loads in edit mode; emptyDialog, emptyTxt and
     * emptyRetry inside it carry the failure message and the retry action that loadFail switches
     * on.
     */
    private LinearLayout emptyLayout;
    private LinearLayout emptyDialog;
    private TextView emptyTxt;
    private TextView emptyRetry;

    /**
     * create submits and clear empties the whole form; in edit mode both stay hidden until the
     * existing code has loaded successfully.
     */
    private ImageView create;
    private ImageView clear;
    private TextView title;
    private RecyclerView codes;
    private TextView addTip;
    /**
     * The four option buttons only show whether their value is set, through their style and text;
     * the values themselves live in the fields further down.
     */
    private Button codeTitle;
    private Button password;
    private Button deadlineDate;
    private ImageView deadlineDateReset;
    private Button maxShowCount;
    /**
     * Holds the entries; only the first getValidCount() items of getItems() are treated as content
     * when submitting, clearing, tearing down and building URI sets.
     */
    private DynamicContentAdapter adapter;

    /**
     * Blocks a second submit while DynamicCodeAddTask runs; the paths that end without a request,
     * or with a refused response, set it back to false.
     */
    private boolean isSubmiting;

    /**
     * Both launchers hand their entry back in the result extras, and addContent places it
     * according to operationType.
     */
    private ActivityResultLauncher<Intent> textAddLauncher;
    private ActivityResultLauncher<Intent> imageAddLauncher;
    /**
     * URIs whose persisted permissions the app already held when this screen opened, used as a set
     * with empty values; images pointing at these URIs never have their permission released by
     * this screen.
     */
    private final HashMap<String, String> persistableUriMap = new HashMap<>();
    private int operationType;  //0：添加；1：编辑；2：添加在上面；3：添加在下面。
    private DynamicContent selectContent;   //当前选择的动态内容（编辑、添加下面或上面时需要）。
    private DynamicContent copyContent; //复制的动态内容。

    /**
     * Chooses between creating and saving: only when false is id sent with the submit and are
     * title, password, deadline and view count taken from the loaded code.
     */
    private boolean isAdd;  //是否新增。
    /**
     * Sent as keyValue when loading an existing code, and passed to the task on submit when isAdd
     * is false.
     */
    private String id;  //编辑动态码时传的id。

    private String titleValue;  //标题
    private String passwordValue;   //密码
    private Date deadlineDateValue; //截至日期
    private Integer maxShowCountValue;  //最大查看次数

    /**
     * Binds the views and wires the click handlers; those handlers use adapter and the two
     * launchers, which initData creates.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_dynamic_code_add);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyDialog = findViewById(R.id.empty_dialog);
        emptyTxt = findViewById(R.id.empty_txt);
        emptyRetry = findViewById(R.id.empty_retry);
        emptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDynamicCode(true);
            }
        });
        progress = findViewById(R.id.progress);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicCodeAddActivity.this.finish();
            }
        });
        create = findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A submit blocks repeats, then checks login and network and requires at least one
                // entry. It copies the valid entries and raises their image use counts so their
                // files survive while the request runs, and only then sends; each early exit
                // resets isSubmiting.
                if (isSubmiting) {
                    ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
                } else {
                    isSubmiting = true;
                    if (operatorInfo.validLogin(DynamicCodeAddActivity.this, true)) {
                        if (ConfigManager.isNetWork()) {
                            // Stays null when creating, so no id is passed to the task.
                            String id = null;
                            int size = adapter.getValidCount();
                            if (size > 0) {
                                if (isAdd) {
                                    progress.showProgress(MainApplication.getResString(R.string.progress_creating));
                                } else {
                                    progress.showProgress(MainApplication.getResString(R.string.progress_saving));
                                    id = DynamicCodeAddActivity.this.id;
                                }
                                final String finalId = id;
                                // Copying into a separate list keeps the set of submitted entries
                                // fixed even if the adapter's list changes while the request runs.
                                final List<DynamicContent> contents = new ArrayList<>();
                                List<DynamicContent> items = adapter.getItems();
                                for (int i = 0; i < size; i++) {
                                    contents.add(items.get(i));
                                }
                                // Each image in the submitted entries gains one use here, and
                                // every outcome of the callback below takes that use back.
                                addOneUse(contents);
                                new DynamicCodeAddTask(finalId, contents, titleValue,
                                        passwordValue, deadlineDateValue,
                                        maxShowCountValue, new OnTaskCompleteListener<HttpDataResponse<DynamicCodeAddResponse>>() {
                                    @Override
                                    public void onComplete(boolean success, final HttpDataResponse<DynamicCodeAddResponse> response) {
                                        // The token is refreshed from the response before any
                                        // other check, so it is updated even when the screen has
                                        // already closed.
                                        operatorInfo.updateToke(response);
                                        if (!success || !ConfigManager.isRunning(DynamicCodeAddActivity.this)) {
                                            // On a failed task or a closed screen, the extra use
                                            // is dropped with subtractOneUse, which deletes temp
                                            // images and releases permissions not held at open
                                            // without checking the entries in view.
                                            subtractOneUse(contents, contents.size());
                                        } else {
                                            progress.hideProgress();
                                            if (response.isSuccessful()) {
                                                if (isAdd) {
                                                    ToastDialog.show(R.string.create_successed, Toast.LENGTH_SHORT);
                                                    // On create, listeners receive the new code and the
                                                    // image screen opens with the code's URL wrapped as
                                                    // a QR result, marked as created at this moment.
                                                    operatorInfo.sendDynamicCodeAddListener(response.result.code);
                                                    Intent intent = new Intent(DynamicCodeAddActivity.this, ImageActivity.class);
                                                    Result result = new Result(response.result.code.Url, BarcodeFormat.QR_CODE);
                                                    Code code = new Code(result, ParsedResultType.DYNAMICCODE.name(),
                                                            DecodeMethodType.Create.name(), new Date(), null);
                                                    intent.putExtra("code", code);
                                                    startActivity(intent);
                                                } else {
                                                    ToastDialog.show(R.string.update_successed, Toast.LENGTH_SHORT);
                                                    operatorInfo.sendDynamicCodeChangedListener(response.result.code);
                                                }
                                                // Space usage is pushed to listeners after both a
                                                // create and an update.
                                                operatorInfo.sendSpaceUserChangedListener(response.result.spaceUser);
                                                subtractOneUse(contents, contents.size());
                                                DynamicCodeAddActivity.this.finish();
                                            } else {
                                                // On a refused save the screen stays open, and the
                                                // extra use is taken back per entry against the URIs
                                                // still in view; every submitted entry is still in
                                                // view, so only the counts drop and the files stay.
                                                isSubmiting = false;
                                                final HashMap<String, String> tempUris = new HashMap<>();
                                                final HashMap<String, String> persistUris = new HashMap<>();
                                                fillMap(tempUris, persistUris);
                                                for (int i = 0; i < contents.size(); i++) {
                                                    subtractOneUseInView(contents.get(i), tempUris, persistUris);
                                                }
                                                // Few opens a dialog that leads to SpaceActivity;
                                                // any other status shows the message, and Leave also
                                                // sends the user to log in.
                                                if (response.status == ResponseType.Few) {
                                                    CommonDialog dialog = new CommonDialog(DynamicCodeAddActivity.this, response.message,
                                                            MainApplication.getResString(R.string.buy_space_short),
                                                            MainApplication.getResString(R.string.cancel), false);
                                                    dialog.setOnDialogListener(new OnDialogListener() {
                                                        @Override
                                                        public void onSure() {
                                                            startActivity(new Intent(DynamicCodeAddActivity.this, SpaceActivity.class));
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    });
                                                    dialog.show();
                                                } else {
                                                    ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                                    if (response.status == ResponseType.Leave) {
                                                        operatorInfo.login(DynamicCodeAddActivity.this, false);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }).execute();
                            } else {
                                ToastDialog.show(R.string.dynamic_content_empty, Toast.LENGTH_SHORT);
                                isSubmiting = false;
                            }
                        } else {
                            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                            isSubmiting = false;
                        }
                    } else {
                        isSubmiting = false;
                    }
                }
            }
        });
        clear = findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After confirmation, every valid entry loses a use with its temp files deleted,
                // then the adapter and all four options are reset; copyContent is kept.
                CommonDialog dialog = new CommonDialog(DynamicCodeAddActivity.this,
                        MainApplication.getResString(R.string.create_code_clear), true);
                dialog.setOnDialogListener(new OnDialogListener() {
                    @Override
                    public void onSure() {
                        subtractOneUse(adapter.getItems(), adapter.getValidCount());
                        adapter.reset();
                        setTitle(null);
                        setPassword(null);
                        setDeadlineDate(null);
                        setMaxShowCount(null);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
        title = findViewById(R.id.title);
        codes = findViewById(R.id.codes);
        addTip = findViewById(R.id.add_tip);
        findViewById(R.id.text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // operationType 0 makes addContent append the returned entry at the end of the
                // list.
                operationType = 0;
                textAddLauncher.launch(new Intent(DynamicCodeAddActivity.this, TextAddActivity.class));
            }
        });
        findViewById(R.id.image_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationType = 0;
                imageAddLauncher.launch(new Intent(DynamicCodeAddActivity.this, ImagesAddActivity.class));
            }
        });
        codeTitle = findViewById(R.id.code_title);
        codeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicCodeTitleDialog dialog = new DynamicCodeTitleDialog(DynamicCodeAddActivity.this, titleValue);
                dialog.setOnDialogListener(new OnDialogValueListener() {
                    @Override
                    public void onSure(String value) {
                        // Blank input is stored as null so that the option counts as unset.
                        setTitle(Validation.isBlank(value) ? null : value);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
        password = findViewById(R.id.password);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicCodePasswordDialog dialog = new DynamicCodePasswordDialog(
                        DynamicCodeAddActivity.this, passwordValue);
                dialog.setOnDialogListener(new OnDialogValueListener() {
                    @Override
                    public void onSure(String value) {
                        setPassword(Validation.isBlank(value) ? null : value);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
        deadlineDate = findViewById(R.id.deadline_date);
        deadlineDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current deadline or at now, allows dates from today up
                // to the fixed end date built below, and runs in year-month-day mode.
                TimeSelector selector = new TimeSelector(DynamicCodeAddActivity.this,
                        new TimeSelector.ResultHandler() {
                            @Override
                            public boolean handle(Date time) {
                                // The picked time passes through DataConvert twice before being
                                // stored; any exception is swallowed and the previous deadline
                                // stays.
                                try {
                                    setDeadlineDate(DataConvert.convertToSplitDate(DataConvert.convertToSplitDate(time)));
                                } catch (Throwable e) {
                                }
                                return true;
                            }
                        }, deadlineDateValue == null ? new Date() : deadlineDateValue, new Date(),
                        new GregorianCalendar(2100,Calendar.DECEMBER,31).getTime());
                selector.setMode(TimeSelector.MODE.YMD);
                selector.show();
            }
        });
        deadlineDateReset = findViewById(R.id.deadline_date_reset);
        deadlineDateReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeadlineDate(null);
            }
        });
        maxShowCount = findViewById(R.id.max_show_count);
        maxShowCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the current count as text, or null when no count is set.
                String value = maxShowCountValue == null ? null : Integer.toString(maxShowCountValue);
                DynamicCodeShowCountDialog dialog = new DynamicCodeShowCountDialog(DynamicCodeAddActivity.this, value);
                dialog.setOnDialogListener(new OnDialogValueListener() {
                    @Override
                    public void onSure(String value) {
                        // A non-blank value goes through Integer.parseInt, so "5" stores 5 and a
                        // non-numeric value throws NumberFormatException; blank input clears the
                        // limit.
                        setMaxShowCount(Validation.isBlank(value) ? null : Integer.parseInt(value));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });

        setBackgroundView(findViewById(R.id.head));
    }

    /**
     * Sets up the list, the item menu and the two launchers, then either starts loading an
     * existing code or marks the screen as a new one.
     */
    @Override
    protected void initData() {
        try {
            // Records the URIs with permissions persisted before this screen opened, so that
            // releasing images later leaves them alone; on any error the map stays empty and no
            // URI is protected this way.
            List<UriPermission> persistables = MainApplication.getContent().getPersistedUriPermissions();
            for (int i = 0; i < persistables.size(); i++) {
                persistableUriMap.put(persistables.get(i).getUri().toString(), "");
            }
        } catch (Throwable e) {
        }

        codes.setLayoutManager(new LinearLayoutManager(this));
        codes.setItemAnimator(null);
        // The adapter shows its tip only to non-VIP users, and onAdChanged updates this later.
        adapter = new DynamicContentAdapter(this, !operatorInfo.isVip());
        adapter.setOnDataChangeListener(new OnActionListener() {
            @Override
            public void onAction() {
                // The hint under the list is visible only while there are no valid entries.
                addTip.setVisibility(adapter.getValidCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        adapter.setOnItemClickListener(new OnItemValueClickListener<DynamicContent>() {
            @Override
            public void onItemClick(final DynamicContent item) {
                // Builds the per-item menu, and dismissing it clears the highlighted row. Its
                // width is 80% of the screen rounded up, so a 1081 px wide screen gives 864.8,
                // which becomes 865.
                final AlertDialog alert = new AlertDialog.Builder(DynamicCodeAddActivity.this).create();
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        adapter.clearSelectedView();
                    }
                });
                alert.show();
                Window window = alert.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(DynamicCodeAddActivity.this).getWidth() * 0.8),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                alert.setContentView(R.layout.dialog_dynamic_code);

                alert.findViewById(R.id.dialog_dynamic_code_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        // Editing stores the item in selectContent with operationType 1 so that
                        // addContent replaces it; the intent flag grants the images editor read
                        // access to the item's URIs.
                        if (item instanceof DynamicImages) {
                            operationType = 1;
                            selectContent = item;
                            Intent intent = new Intent(DynamicCodeAddActivity.this, ImagesAddActivity.class);
                            intent.putExtra("images", item);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageAddLauncher.launch(intent);
                        } else if (item instanceof DynamicText) {
                            operationType = 1;
                            selectContent = item;
                            Intent intent = new Intent(DynamicCodeAddActivity.this, TextAddActivity.class);
                            intent.putExtra("text", item);
                            textAddLauncher.launch(intent);
                        }
                    }
                });
                alert.findViewById(R.id.dialog_dynamic_code_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        // The item is removed before its uses drop, so the in-view check no longer
                        // counts it; its files go unless another entry or the copy still uses the
                        // same URI.
                        adapter.deleteItem(item);
                        subtractOneUseInView(item);
                    }
                });
                alert.findViewById(R.id.dialog_dynamic_code_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        // The copied item gains a use so its files outlive a later delete of the
                        // original, and the previous copy loses its use before copyContent is
                        // replaced.
                        addOneUse(item);
                        if (copyContent != null) {
                            subtractOneUseInView(copyContent);
                        }
                        copyContent = item;
                        ToastDialog.show(R.string.dynamic_code_copy, Toast.LENGTH_SHORT);
                    }
                });
                alert.findViewById(R.id.dialog_dynamic_code_add_top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        // Values 2 and 3 make addContent insert the next returned entry above or
                        // below this item.
                        operationType = 2;
                        selectContent = item;
                        showAddDialog();
                    }
                });
                alert.findViewById(R.id.dialog_dynamic_code_add_bottom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        operationType = 3;
                        selectContent = item;
                        showAddDialog();
                    }
                });
                alert.findViewById(R.id.dialog_dynamic_code_add_top_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        // Without an earlier copy, both paste actions only show a toast.
                        if (copyContent == null) {
                            ToastDialog.show(R.string.dynamic_code_copy_empty, Toast.LENGTH_SHORT);
                        } else {
                            // Pasting above inserts a clone at the item's own index and pushes the
                            // item down, so an item at index 3 leaves the clone at 3 and moves to
                            // 4; the clone's images gain a use like any new entry.
                            DynamicContent content = copyContent.clone();
                            adapter.addItem(adapter.getItemIndex(item), content);
                            addOneUse(content);
                        }
                    }
                });
                alert.findViewById(R.id.dialog_dynamic_code_add_bottom_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        if (copyContent == null) {
                            ToastDialog.show(R.string.dynamic_code_copy_empty, Toast.LENGTH_SHORT);
                        } else {
                            DynamicContent content = copyContent.clone();
                            // Pasting below inserts after the item, so an item at index 3 gets the
                            // clone at index 4.
                            adapter.addItem(adapter.getItemIndex(item) + 1, content);
                            addOneUse(content);
                        }
                    }
                });
            }
        });
        codes.setAdapter(adapter);

        Intent intent = getIntent();
        // With an id the screen loads that code first and hides create and clear until it arrives;
        // isAdd from the extras lets a loaded code serve as the starting content of a new code.
        if (intent.hasExtra("id")) {
            title.setText(MainApplication.getResString(R.string.dynamic_code_edit));
            emptyLayout.setVisibility(View.VISIBLE);
            create.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);
            isAdd = intent.getBooleanExtra("isAdd", false);
            id = intent.getStringExtra("id");
            loadDynamicCode(true);
        } else {
            title.setText(MainApplication.getResString(R.string.dynamic_code_add));
            isAdd = true;
        }

        // Only an OK result carrying the expected extra reaches addContent, and a cancel leaves
        // operationType and selectContent as they were. AndroidX accepts launcher registration
        // only before the activity is started, so these calls belong to setup and not to click
        // handlers.
        textAddLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent intent = result.getData();
                            if (intent != null && intent.hasExtra("text")) {
                                addContent((DynamicText) intent.getSerializableExtra("text"));
                            }
                        }
                    }
                });
        imageAddLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent intent = result.getData();
                            if (intent != null && intent.hasExtra("images")) {
                                addContent((DynamicImages) intent.getSerializableExtra("images"));
                            }
                        }
                    }
                });
    }

    @Override
    protected void destroyView() {
        // When the screen goes away, every valid entry and the copy lose a use through
        // subtractOneUse, which deletes their temp images and releases permissions not held when
        // the screen opened.
        subtractOneUse(adapter.getItems(), adapter.getValidCount());
        if (copyContent != null) {
            subtractOneUse(copyContent);
        }
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected void onAdChanged(boolean adExist) {
        // The adapter is told whether to show its tip only when ads exist.
        if (adExist) {
            adapter.setHasTip(!operatorInfo.isVip());
        }
    }

    @Override
    protected void onNetworkAvailable() {
        // Only loadFail sets needNetRefresh, so a returning network retries the load only after a
        // failed load, and it retries without toasts.
        if (needNetRefresh) {
            loadDynamicCode(false);
        }
    }

    /// <summary>
    /// 设置标题
    /// </summary>
    private void setTitle(String title) {
        // Blank titles are stored as null with the gray style and the empty text; any other title
        // gets the link style and the set text.
        if (Validation.isBlank(title)) {
            titleValue = null;
            codeTitle.setBackgroundResource(R.drawable.button_gray_style);
            codeTitle.setText(MainApplication.getResString(R.string.title_empty));
        } else {
            titleValue = title;
            codeTitle.setBackgroundResource(R.drawable.button_link_style);
            codeTitle.setText(MainApplication.getResString(R.string.title_set));
        }
    }

    /// <summary>
    /// 设置密码
    /// </summary>
    private void setPassword(String password) {
        // Follows the same rule as setTitle: blank input clears the password to null and grays the
        // button.
        if (Validation.isBlank(password)) {
            passwordValue = null;
            this.password.setBackgroundResource(R.drawable.button_gray_style);
            this.password.setText(MainApplication.getResString(R.string.password_empty));
        } else {
            passwordValue = password;
            this.password.setBackgroundResource(R.drawable.button_link_style);
            this.password.setText(MainApplication.getResString(R.string.password_set));
        }
    }

    /// <summary>
    /// 设置截至日期
    /// </summary>
    private void setDeadlineDate(Date date) {
        // The reset button is visible only while a deadline is set.
        deadlineDateValue = date;
        if (date == null) {
            deadlineDateReset.setVisibility(View.GONE);
            deadlineDate.setBackgroundResource(R.drawable.button_gray_style);
            deadlineDate.setText(MainApplication.getResString(R.string.deadline_date_empty));
        } else {
            deadlineDateReset.setVisibility(View.VISIBLE);
            deadlineDate.setBackgroundResource(R.drawable.button_link_style);
            deadlineDate.setText(MainApplication.getResString(R.string.deadline_date_set));
        }
    }

    /// <summary>
    /// 设置最大查看次数
    /// </summary>
    private void setMaxShowCount(Integer showCount) {
        maxShowCountValue = showCount;
        // null means the count is unset and the button uses the gray style.
        if (showCount == null) {
            maxShowCount.setBackgroundResource(R.drawable.button_gray_style);
            maxShowCount.setText(MainApplication.getResString(R.string.max_show_count_empty));
        } else {
            maxShowCount.setBackgroundResource(R.drawable.button_link_style);
            maxShowCount.setText(MainApplication.getResString(R.string.max_show_count_set));
        }
    }

    /**
     * Set by loadFail and cleared at the start of each load; onNetworkAvailable reloads only while
     * it is true.
     */
    private boolean needNetRefresh = false;

    /// <summary>
    /// 加载动态码
    /// </summary>
    private void loadDynamicCode(final boolean isTip) {
        // Fetches the code with id and fills the screen, checking login, then network, then
        // sending the request. isTip decides whether failures also show a toast and whether the
        // user is sent to log in.
        needNetRefresh = false;
        if (operatorInfo.isLogin()) {
            if (ConfigManager.isNetWork()) {
                emptyDialog.setVisibility(View.GONE);
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                KeyValueRequest request = new KeyValueRequest();
                request.keyValue = id;
                // The request body wraps a KeyValueRequest whose keyValue is the code id.
                HttpRequest httpRequest = new HttpRequest("https://app.codeserver.example/api/DynamicCode/Get");
                httpRequest.json = JsonManager.toJson(new DataRequest(request));
                new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean success, DataResponse<String> response, Map<String, Cookie> cookies) {
                        // Results reach the views only while the activity runs; after close, parse
                        // and server errors are ignored, but a parsed response still refreshes the
                        // token.
                        success = success && ConfigManager.isRunning(DynamicCodeAddActivity.this);
                        if (response.isSuccessful()) {
                            HttpDataResponse<DynamicCodeResponse> enResponse = JsonManager.fromJson(response.result,
                                    new TypeToken<HttpDataResponse<DynamicCodeResponse>>() {
                                    });
                            if (enResponse == null) {
                                if (success) {
                                    loadFail(isTip, MainApplication.getResString(R.string.server_error));
                                }
                            } else {
                                operatorInfo.updateToke(enResponse);
                                if (success) {
                                    if (enResponse.isSuccessful()) {
                                        progress.hideProgress();
                                        // After a successful load, the network callback registered
                                        // by an earlier failure is removed.
                                        unregisterNetworkCallback();
                                        emptyLayout.setVisibility(View.GONE);
                                        // The code body is a JSON list of typed entries, each
                                        // carrying its own JSON; Images and Text entries are
                                        // parsed into their classes, and entries of any other type
                                        // are skipped.
                                        List<DynamicData> datas = JsonManager.fromJson(enResponse.result.code.Code,
                                                new TypeToken<List<DynamicData>>() {
                                                });
                                        List<DynamicContent> contents = new ArrayList<>();
                                        for (int i = 0; i < datas.size(); i++) {
                                            DynamicData dynamicData = datas.get(i);
                                            if (DynamicType.Images.name().equals(dynamicData.type)) {
                                                DynamicImages images = JsonManager.fromJson(dynamicData.json, DynamicImages.class);
                                                for (int j = 0; j < images.images.size(); j++) {
                                                    // Every image of a loaded Images entry gets type 2
                                                    // before it reaches the adapter.
                                                    images.images.get(j).type = 2;
                                                }
                                                contents.add(images);
                                            } else if (DynamicType.Text.name().equals(dynamicData.type)) {
                                                contents.add(JsonManager.fromJson(dynamicData.json, DynamicText.class));
                                            }
                                        }
                                        adapter.setItems(contents);
                                        // Options are copied from the loaded code only when
                                        // editing; in add mode they stay as they are.
                                        if (!isAdd) {
                                            setTitle(enResponse.result.code.Title);
                                            setPassword(enResponse.result.password);
                                            setDeadlineDate(enResponse.result.code.DeadlineDate);
                                            setMaxShowCount(enResponse.result.code.MaxShowCount);
                                        }
                                        create.setVisibility(View.VISIBLE);
                                        clear.setVisibility(View.VISIBLE);
                                    } else {
                                        loadFail(isTip, enResponse.message);
                                        // Leave sends the user to log in only when isTip is set,
                                        // so background retries stay silent.
                                        if (isTip && enResponse.status == ResponseType.Leave) {
                                            operatorInfo.login(DynamicCodeAddActivity.this, false);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A transport failure shows response.message, but only while the
                            // screen is still running.
                            if (success) {
                                loadFail(isTip, response.message);
                            }
                        }
                    }
                }).execute();
            } else {
                loadFail(isTip, MainApplication.getResString(R.string.net_failed));
            }
        } else {
            // When not logged in, the message asks the user to log in first; the login screen
            // opens only when isTip is true.
            loadFail(isTip, MainApplication.getResString(R.string.login_first));
            if (isTip) {
                operatorInfo.login(this, false);
            }
        }
    }

    /// <summary>
    /// 加载失败
    /// </summary>
    private void loadFail(boolean isTip, String message) {
        // Arms the retry for when the network returns, then shows the message and the retry button
        // in the empty dialog; a toast appears only when isTip is true.
        needNetRefresh = true;
        registerNetworkCallback();
        progress.hideProgress();
        emptyDialog.setVisibility(View.VISIBLE);
        emptyRetry.setVisibility(View.VISIBLE);
        emptyTxt.setText(message);
        if (isTip) {
            ToastDialog.show(message, Toast.LENGTH_SHORT);
        }
    }

    /// <summary>
    /// 展示添加对话框
    /// </summary>
    private void showAddDialog() {
        // Shows the text-or-image choice used by insert above and below. The caller has already
        // set operationType and selectContent, so the launched editor's result lands at that spot;
        // nothing happens if the activity is not running.
        if (ConfigManager.isRunning(this)) {
            final AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.show();
            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(this).getWidth() * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            alert.setContentView(R.layout.dialog_dynamic_code_add);
            alert.findViewById(R.id.dialog_dynamic_code_add_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    textAddLauncher.launch(new Intent(DynamicCodeAddActivity.this, TextAddActivity.class));
                }
            });
            alert.findViewById(R.id.dialog_dynamic_code_add_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    imageAddLauncher.launch(new Intent(DynamicCodeAddActivity.this, ImagesAddActivity.class));
                }
            });
        }
    }

    /// <summary>
    /// 添加普通动态内容
    /// </summary>
    private void addContent(DynamicContent content) {
        // Places a returned entry by operationType: 1 replaces selectContent, 2 inserts it above,
        // 3 inserts it below, and anything else appends. Cases 1 to 3 do nothing when
        // selectContent is null, and clearing selectContent after use keeps a later result from
        // reusing it.
        if (operationType == 1) {
            if (selectContent != null) {
                adapter.updateItem(selectContent, content);
                // The old entry's uses drop only after the new entry is in the adapter, so images
                // the edit kept are still found in view and their files stay.
                clearAndAddOneUse(content);
                subtractOneUseInView(selectContent);
                selectContent = null;
            }
        } else if (operationType == 2) {
            if (selectContent != null) {
                adapter.addItem(adapter.getItemIndex(selectContent), content);
                clearAndAddOneUse(content);
                selectContent = null;
            }
        } else if (operationType == 3) {
            if (selectContent != null) {
                adapter.addItem(adapter.getItemIndex(selectContent) + 1, content);
                clearAndAddOneUse(content);
                selectContent = null;
            }
        } else {
            adapter.addItem(content);
            clearAndAddOneUse(content);
        }
    }

    /// <summary>
    /// 清理并增加图片使用次数
    /// </summary>
    private void clearAndAddOneUse(DynamicContent content) {
        // Resets each image's count and then adds one, so an entry coming back from an editor
        // counts exactly one use whatever count it carried.
        if (content instanceof DynamicImages) {
            DynamicImages images = (DynamicImages) content;
            for (int i = 0; i < images.images.size(); i++) {
                DynamicImage image = images.images.get(i);
                image.clearUse();
                image.addOneUse();
            }
        }
    }

    /// <summary>
    /// 图片使用次数加1
    /// </summary>
    private void addOneUse(DynamicContent content) {
        // Text entries have no images and are left alone; each image of an Images entry gains one
        // use.
        if (content instanceof DynamicImages) {
            DynamicImages images = (DynamicImages) content;
            for (int i = 0; i < images.images.size(); i++) {
                images.images.get(i).addOneUse();
            }
        }
    }

    /// <summary>
    /// 图片使用次数加1
    /// </summary>
    private void addOneUse(List<DynamicContent> contents) {
        for (int i = 0; i < contents.size(); i++) {
            addOneUse(contents.get(i));
        }
    }

    /// <summary>
    /// 填充字典
    /// </summary>
    private void fillMap(DynamicContent content, HashMap<String, String> tempUris,
                         HashMap<String, String> persistUris) {
        // Sorts each image URI into tempUris or persistUris by its type; the maps serve as sets
        // with empty values, and images of other types are not recorded.
        if (content instanceof DynamicImages) {
            DynamicImages images = (DynamicImages) content;
            for (int i = 0; i < images.images.size(); i++) {
                DynamicImage image = images.images.get(i);
                if (image.type == ImageType.TEMP) {
                    tempUris.put(image.uri, "");
                } else if (image.type == ImageType.URI) {
                    persistUris.put(image.uri, "");
                }
            }
        }
    }

    /// <summary>
    /// 填充字典
    /// </summary>
    private void fillMap(HashMap<String, String> tempUris, HashMap<String, String> persistUris) {
        // Collects the URIs used by all valid entries and by the copy, which is everything this
        // screen still references.
        List<DynamicContent> contents = adapter.getItems();
        int size = adapter.getValidCount();
        for (int i = 0; i < size; i++) {
            fillMap(contents.get(i), tempUris, persistUris);
        }
        if (copyContent != null) {
            fillMap(copyContent, tempUris, persistUris);
        }
    }

    /// <summary>
    /// 图片使用次数减1
    /// </summary>
    private void subtractOneUseInView(DynamicContent content) {
        // Builds fresh in-view URI sets on each call, and text entries skip this work.
        if (content instanceof DynamicImages) {
            HashMap<String, String> tempUris = new HashMap<>();
            HashMap<String, String> persistUris = new HashMap<>();
            fillMap(tempUris, persistUris);
            subtractOneUseInView(content, tempUris, persistUris);
        }
    }

    /// <summary>
    /// 图片使用次数减1
    /// </summary>
    private void subtractOneUseInView(DynamicContent content, HashMap<String, String> tempUris,
                                      HashMap<String, String> persistUris) {
        // Each image loses a use. A temp file is then deleted only if no entry in view uses its
        // URI, and a permission is released only if it was not held at open and no entry in view
        // uses it; for example, an image shared by two entries keeps its file when only one of
        // them is deleted.
        if (content instanceof DynamicImages) {
            DynamicImages images = (DynamicImages) content;
            for (int i = 0; i < images.images.size(); i++) {
                DynamicImage image = images.images.get(i);
                image.subtractOneUse();
                if (image.type == ImageType.TEMP) {
                    if (!tempUris.containsKey(image.uri)) {
                        image.deleteTempUri();
                    }
                } else if (image.type == ImageType.URI) {
                    if (!persistableUriMap.containsKey(image.uri) && !persistUris.containsKey(image.uri)) {
                        image.releasePersistableUri();
                    }
                }
            }
        }
    }

    /// <summary>
    /// 图片使用次数减1
    /// </summary>
    private void subtractOneUse(DynamicContent content) {
        // Unlike the in-view variant, this deletes temp files unconditionally; it keeps only the
        // permissions that were held at open.
        if (content instanceof DynamicImages) {
            DynamicImages images = (DynamicImages) content;
            for (int i = 0; i < images.images.size(); i++) {
                DynamicImage image = images.images.get(i);
                image.subtractOneUse();
                if (image.type == ImageType.TEMP) {
                    image.deleteTempUri();
                } else if (image.type == ImageType.URI) {
                    if (!persistableUriMap.containsKey(image.uri)) {
                        image.releasePersistableUri();
                    }
                }
            }
        }
    }

    /// <summary>
    /// 图片使用次数减1
    /// </summary>
    private void subtractOneUse(List<DynamicContent> contents, int size) {
        // Handles only the first size entries of contents, so callers pass getValidCount() for the
        // adapter's list or the list's own size.
        for (int i = 0; i < size; i++) {
            subtractOneUse(contents.get(i));
        }
    }
}
