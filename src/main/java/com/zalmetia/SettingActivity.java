/*
 * Runs the settings screen. initView finds the views and wires every click handler. initData then
 * fills them from stored configuration and starts the background loads, and destroyView removes
 * the listeners that initData added. Most rows either open another activity or flip a stored
 * boolean preference and redraw its check icon; the theme rows set the night mode, and the skin
 * rows change a skin list through two result launchers. Guard flags block a second tap while a
 * dialog or a check is still open, and isUnLoadUpdate with needNetRefresh lets a failed version
 * check run again once the network returns. Ad and message badges are drawn from operatorInfo and
 * redrawn through listeners it calls back.
 */
package com.zalmetia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;

import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.dialog.UpdateDialog;
import com.zalmetia.download.DownloadManager;
import com.zalmetia.download.UpdateManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnCompleteListener;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.app.AppVersion;
import com.zalmetia.model.message.MessageCount;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.task.SkinTask;
import com.zalmetia.view.AdSettingView;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.SkinListView;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class SettingActivity extends BaseActivity {
    private final UrlHandler urlHandler = new UrlHandler();
    /**
     * Set when a version check fails or cannot start while no check has yet succeeded.
     * onNetworkAvailable clears it and runs one automatic check, and a manual check clears it
     * before it starts.
     */
    private boolean needNetRefresh = false;
    private final DownloadManager downloadManager = new DownloadManager(this);
    /**
     * Stays true until the first successful version check. While it is true, a failed check sets
     * needNetRefresh; after one success, later failures no longer schedule a retry.
     */
    private boolean isUnLoadUpdate = true;
    /**
     * Re-entry guards for clear, reset, update and delete. While a flag is set, its tap handler
     * shows the handling toast and returns. The flag is cleared in the dialog or completion
     * callback that ends the action.
     */
    private boolean isClearing;
    private boolean isReseting;
    private boolean isUpdating;
    private boolean isDeleting;

    private ProgressView progress;
    private AdTitleView adTitles;
    private LinearLayout adLayout;
    private LinearLayout app;
    private AdSettingView adSettings;
    private ImageView urlSwitch;
    private ImageView invoiceSwitch;
    private ImageView scanSwitch;
    private ImageView createSwitch;
    private ImageView repeatSwitch;
    private LinearLayout themeSetting;
    private TextView themeTxt;
    private ImageView themeArrow;
    private ImageView themeSystemSwitch;
    private ImageView themeNormalSwitch;
    private ImageView themeNightSwitch;
    private SkinListView skinList;
    private ImageView skinArrow;
    private LinearLayout skinSetting;
    /**
     * Both launchers are assigned in initData, so the skin add and edit buttons rely on initData
     * having run before they are tapped.
     */
    private ActivityResultLauncher<Intent> skinAddLauncher;
    private ActivityResultLauncher<Intent> skinEditLauncher;
    private ImageView personalizeOn;
    private ImageView pushOn;
    private LinearLayout update;
    private ImageView updateIcon;
    private TextView updateTxt;
    private View updateLine;
    private TextView messageCount;
    private TextView adviceCount;

    /**
     * Kept in fields so destroyView can remove the same instances that initData added to
     * operatorInfo.
     */
    private OnActionListener onAdInfoListener;
    private OnActionListener onMessageCountListener;

    /**
     * Automatic version check used by initData and onNetworkAvailable. Unlike the manual check on
     * the update row, it only shows or hides the update icon and opens no dialog or toast. A
     * success clears isUnLoadUpdate; a failure before any success sets needNetRefresh so the check
     * runs again when the network comes back.
     */
    private final UpdateManager updateManager = new UpdateManager(new OnCompleteListener<HttpDataResponse<AppVersion>>() {
        @Override
        public void onComplete(HttpDataResponse<AppVersion> result) {
            if (result.isSuccessful()) {
                isUnLoadUpdate = false;
                updateIcon.setVisibility(View.VISIBLE);
            } else {
                if (isUnLoadUpdate) {
                    needNetRefresh = true;
                }
                updateIcon.setVisibility(View.GONE);
            }
        }
    });

    @Override
    protected void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_setting);

        progress = findViewById(R.id.progress);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adTitles = findViewById(R.id.ad_titles);

        adLayout = findViewById(R.id.ad_layout);

        app = findViewById(R.id.app);
        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AppActivity.class));
            }
        });

        adSettings = findViewById(R.id.ad_settings);

        urlSwitch = findViewById(R.id.url_switch);
        findViewById(R.id.url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preference toggle reads the stored value, inverts it, saves it and redraws
                // the check icon from the new value. The invoice, scan, create, repeat,
                // personalize and push rows follow the same pattern, and initData draws their
                // starting icons from the same getters.
                boolean auto = !ConfigManager.getAutoOpenUrl();
                ConfigManager.setAutoOpenUrl(auto);
                urlSwitch.setImageResource(auto ? R.drawable.setting_check_selected : R.drawable.setting_check);
            }
        });

        invoiceSwitch = findViewById(R.id.invoice_switch);
        findViewById(R.id.invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean auto = !ConfigManager.getAutoOpenInvoice();
                ConfigManager.setAutoOpenInvoice(auto);
                invoiceSwitch.setImageResource(auto ? R.drawable.setting_check_selected : R.drawable.setting_check);
            }
        });

        scanSwitch = findViewById(R.id.scan_switch);
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean save = !ConfigManager.getSaveScanQr();
                ConfigManager.setSaveScanQr(save);
                scanSwitch.setImageResource(save ? R.drawable.setting_check_selected : R.drawable.setting_check);
            }
        });

        createSwitch = findViewById(R.id.create_switch);
        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean save = !ConfigManager.getSaveCreateQr();
                ConfigManager.setSaveCreateQr(save);
                createSwitch.setImageResource(save ? R.drawable.setting_check_selected : R.drawable.setting_check);
            }
        });

        repeatSwitch = findViewById(R.id.repeat_switch);
        findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean save = !ConfigManager.getSaveRepeatQr();
                ConfigManager.setSaveRepeatQr(save);
                repeatSwitch.setImageResource(save ? R.drawable.setting_check_selected : R.drawable.setting_check);
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClearing) {
                    ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
                    return;
                }

                // The flag is set before the dialog opens and cleared only in onSure or onCancel,
                // so a second tap while the confirmation is open gets the handling toast instead
                // of a second dialog.
                isClearing = true;
                final CommonDialog dialog = new CommonDialog(SettingActivity.this, MainApplication.getResString(R.string.history_clear_confirm), true);
                dialog.setOnDialogListener(new OnDialogListener() {
                    @Override
                    public void onSure() {
                        // The stored codes are cleared only after the user confirms, and the
                        // success toast follows right after clearCodes returns.
                        new CodeDbManager().clearCodes();
                        ToastDialog.show(R.string.clear_successed, Toast.LENGTH_SHORT);
                        isClearing = false;
                    }

                    @Override
                    public void onCancel() {
                        isClearing = false;
                    }
                });
                dialog.show();
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, SubmitProductActivity.class));
            }
        });

        themeSetting = findViewById(R.id.theme_setting);
        themeTxt = findViewById(R.id.theme_txt);
        themeArrow = findViewById(R.id.theme_arrow);
        findViewById(R.id.theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header tap toggles the option panel and flips the arrow: a visible panel
                // collapses with a downward arrow, a hidden one expands with an upward arrow. The
                // skin header below works the same way.
                if (themeSetting.getVisibility() == View.VISIBLE) {
                    themeSetting.setVisibility(View.GONE);
                    themeArrow.setImageResource(R.drawable.arrow_bottom);
                } else {
                    themeSetting.setVisibility(View.VISIBLE);
                    themeArrow.setImageResource(R.drawable.arrow_top);
                }
            }
        });

        themeSystemSwitch = findViewById(R.id.theme_system_switch);
        themeNormalSwitch = findViewById(R.id.theme_normal_switch);
        themeNightSwitch = findViewById(R.id.theme_night_switch);
        findViewById(R.id.theme_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each theme option checks its own switch, clears the other two, updates the
                // summary text and passes the matching AppCompatDelegate mode to MainApplication.
                // initData draws the same three states from the current default night mode.
                themeSystemSwitch.setImageResource(R.drawable.setting_check_selected);
                themeNormalSwitch.setImageResource(R.drawable.setting_check);
                themeNightSwitch.setImageResource(R.drawable.setting_check);
                themeTxt.setText(MainApplication.getResString(R.string.theme_system));
                MainApplication.setThemeMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        });
        findViewById(R.id.theme_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeSystemSwitch.setImageResource(R.drawable.setting_check);
                themeNormalSwitch.setImageResource(R.drawable.setting_check_selected);
                themeNightSwitch.setImageResource(R.drawable.setting_check);
                themeTxt.setText(MainApplication.getResString(R.string.theme_normal));
                MainApplication.setThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        });
        findViewById(R.id.theme_night).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeSystemSwitch.setImageResource(R.drawable.setting_check);
                themeNormalSwitch.setImageResource(R.drawable.setting_check);
                themeNightSwitch.setImageResource(R.drawable.setting_check_selected);
                themeTxt.setText(MainApplication.getResString(R.string.theme_night));
                MainApplication.setThemeMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        });

        findViewById(R.id.font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FontActivity.class));
            }
        });

        skinList = findViewById(R.id.skin_list);
        skinArrow = findViewById(R.id.skin_arrow);
        skinSetting = findViewById(R.id.skin_setting);
        findViewById(R.id.skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skinSetting.getVisibility() == View.VISIBLE) {
                    skinSetting.setVisibility(View.GONE);
                    skinArrow.setImageResource(R.drawable.arrow_bottom);
                } else {
                    skinSetting.setVisibility(View.VISIBLE);
                    skinArrow.setImageResource(R.drawable.arrow_top);
                }
            }
        });
        findViewById(R.id.skin_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDeleting) {
                    ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
                    return;
                }

                isDeleting = true;
                // Deletion runs only when the list has more than one child, so the last remaining
                // skin can never be removed; with one child the tip toast is shown instead.
                if (skinList.getChildCount() > 1) {
                    skinList.removeSelectedSkin();
                } else {
                    ToastDialog.show(R.string.skin_delete_tip, Toast.LENGTH_SHORT);
                }
                isDeleting = false;
            }
        });
        findViewById(R.id.skin_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed while the list has at most 20 children: with 20 the skin
                // picker opens, and with 21 or more the tip toast is shown. The picked color comes
                // back through skinAddLauncher.
                if (skinList.getChildCount() <= 20) {
                    skinAddLauncher.launch(new Intent(SettingActivity.this, SkinActivity.class));
                } else {
                    ToastDialog.show(R.string.skin_add_tip, Toast.LENGTH_SHORT);
                }
            }
        });
        findViewById(R.id.skin_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReseting) {
                    ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
                    return;
                }

                // Reset runs only after confirmation. The flag blocks a second dialog until the
                // user picks sure or cancel.
                isReseting = true;

                CommonDialog dialog = new CommonDialog(SettingActivity.this, MainApplication.getResString(R.string.skin_reset_tip), true);
                dialog.setOnDialogListener(new OnDialogListener() {
                    @Override
                    public void onSure() {
                        skinList.resetSkins();
                        isReseting = false;
                    }

                    @Override
                    public void onCancel() {
                        isReseting = false;
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.skin_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no skin is selected. The selected skin's bg is sent as the
                // "color" extra so the picker starts from it, and skinEditLauncher writes the
                // returned color back through updateSkin.
                Skin skin = skinList.getSelectedItem();
                if (skin != null) {
                    Intent intent = new Intent(SettingActivity.this, SkinActivity.class);
                    intent.putExtra("color", skin.bg);
                    skinEditLauncher.launch(intent);
                }
            }
        });

        findViewById(R.id.evaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openMarketComment returning false means no store page was opened, which is
                // reported with a toast.
                if (!urlHandler.openMarketComment(SettingActivity.this)) {
                    ToastDialog.show(R.string.market_no_app, Toast.LENGTH_SHORT);
                }
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = MainApplication.getResString(R.string.app_url);
                String name = MainApplication.getResString(R.string.app_name);
                // With summary S, name N and url U, the share text becomes "S（ N：U ）", using
                // full-width brackets and colon; the same url is also passed as the link.
                new SocialManager(url, SocialType.Url.name())
                        .openShare(SettingActivity.this, name, MainApplication.getResString(R.string.app_summary) + "（ " + name + "：" + url + " ）", url, null);
            }
        });

        findViewById(R.id.permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.openPermissionSetting(SettingActivity.this);
            }
        });

        personalizeOn = findViewById(R.id.personalize_on);
        findViewById(R.id.personalize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = !ConfigManager.getPersonalize();
                ConfigManager.setPersonalize(on);
                personalizeOn.setImageResource(on ? R.drawable.setting_check_selected : R.drawable.setting_check);
            }
        });

        pushOn = findViewById(R.id.push_on);
        findViewById(R.id.push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = !ConfigManager.getPush();
                ConfigManager.setPush(on);
                pushOn.setImageResource(on ? R.drawable.setting_check_selected : R.drawable.setting_check);
            }
        });

        findViewById(R.id.conceal_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collect screen starts only when validLogin returns true; otherwise nothing
                // is started here.
                if (operatorInfo.validLogin(SettingActivity.this, true)) {
                    startActivity(new Intent(SettingActivity.this, CollectActivity.class));
                }
            }
        });

        findViewById(R.id.conceal_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openUrl(SettingActivity.this, "http://m.scanner.example/Conceal/ScanningShare", false, false, true, true, true, true, true, true, true);
            }
        });

        findViewById(R.id.conceal_revoke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(SettingActivity.this, MainApplication.getResString(R.string.conceal_revoke_tip), true);
                dialog.setOnDialogListener(new OnDialogListener() {
                    @Override
                    public void onSure() {
                        // The flag is saved before the tasks are removed, so it is stored even
                        // though every activity of the app is about to finish.
                        ConfigManager.setShowConceal(true);
                        // Finish and remove every task of the app
                        ActivityManager manager = (ActivityManager) MainApplication.getService(Context.ACTIVITY_SERVICE);
                        for (ActivityManager.AppTask task : manager.getAppTasks()) {
                            task.finishAndRemoveTask();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });

        updateIcon = findViewById(R.id.update_icon);
        updateTxt = findViewById(R.id.update_txt);
        updateLine = findViewById(R.id.update_line);
        update = findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpdating) {
                    ToastDialog.show(R.string.handling, Toast.LENGTH_SHORT);
                    return;
                }

                isUpdating = true;
                // A manual check clears the pending retry first, so an automatic check from
                // onNetworkAvailable does not run on top of this request.
                needNetRefresh = false;
                // With no network, no request is made. A retry is scheduled only if no check has
                // succeeded yet, and the guard flag is released at once.
                if (ConfigManager.isNetWork()) {
                    progress.showProgress(MainApplication.getResString(R.string.progress_checking));
                    UpdateManager manager = new UpdateManager(new OnCompleteListener<HttpDataResponse<AppVersion>>() {
                        @Override
                        public void onComplete(HttpDataResponse<AppVersion> result) {
                            // The response can arrive after the activity has finished; in that
                            // case all view work is skipped.
                            if (!ConfigManager.isRunning(SettingActivity.this)) {
                                return;
                            }

                            progress.hideProgress();
                            // On success, the update dialog opens with the returned version and
                            // the shared downloadManager. On failure, the icon is hidden and the
                            // response message is shown as a toast.
                            if (result.isSuccessful()) {
                                isUnLoadUpdate = false;
                                updateIcon.setVisibility(View.VISIBLE);
                                new UpdateDialog(SettingActivity.this, downloadManager, result.result, false).show();
                            } else {
                                if (isUnLoadUpdate) {
                                    needNetRefresh = true;
                                }
                                updateIcon.setVisibility(View.GONE);
                                ToastDialog.show(result.message, Toast.LENGTH_SHORT);
                            }
                            // Released only after the response has been handled, so taps during
                            // the request get the handling toast.
                            isUpdating = false;
                        }
                    });
                    manager.checkVersion(true);
                } else {
                    if (isUnLoadUpdate) {
                        needNetRefresh = true;
                    }
                    ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                    isUpdating = false;
                }
            }
        });

        messageCount = findViewById(R.id.message_count);
        findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, MessageActivity.class));
            }
        });

        adviceCount = findViewById(R.id.advice_count);
        findViewById(R.id.advice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
            }
        });

        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openHelp(SettingActivity.this);
            }
        });

        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });

        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // showAdInfo below reads the app row's visibility, so this call, which receives that row,
        // runs before it.
        AppManager.getInstance().shiledAppLayout(app, update, updateLine);

        // Both draw from whatever operatorInfo already holds. The loads further down refresh them
        // through the listeners added below.
        showAdInfo();
        showMessageCount();

        // Any mode other than NO or YES, including follow-system and unspecified, shows the system
        // option as selected.
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            themeSystemSwitch.setImageResource(R.drawable.setting_check);
            themeNormalSwitch.setImageResource(R.drawable.setting_check_selected);
            themeNightSwitch.setImageResource(R.drawable.setting_check);
            themeTxt.setText(MainApplication.getResString(R.string.theme_normal));
        } else if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            themeSystemSwitch.setImageResource(R.drawable.setting_check);
            themeNormalSwitch.setImageResource(R.drawable.setting_check);
            themeNightSwitch.setImageResource(R.drawable.setting_check_selected);
            themeTxt.setText(MainApplication.getResString(R.string.theme_night));
        } else {
            themeSystemSwitch.setImageResource(R.drawable.setting_check_selected);
            themeNormalSwitch.setImageResource(R.drawable.setting_check);
            themeNightSwitch.setImageResource(R.drawable.setting_check);
            themeTxt.setText(MainApplication.getResString(R.string.theme_system));
        }

        urlSwitch.setImageResource(ConfigManager.getAutoOpenUrl() ? R.drawable.setting_check_selected : R.drawable.setting_check);
        invoiceSwitch.setImageResource(ConfigManager.getAutoOpenInvoice() ? R.drawable.setting_check_selected : R.drawable.setting_check);
        scanSwitch.setImageResource(ConfigManager.getSaveScanQr() ? R.drawable.setting_check_selected : R.drawable.setting_check);
        createSwitch.setImageResource(ConfigManager.getSaveCreateQr() ? R.drawable.setting_check_selected : R.drawable.setting_check);
        repeatSwitch.setImageResource(ConfigManager.getSaveRepeatQr() ? R.drawable.setting_check_selected : R.drawable.setting_check);
        personalizeOn.setImageResource(ConfigManager.getPersonalize() ? R.drawable.setting_check_selected : R.drawable.setting_check);
        pushOn.setImageResource(ConfigManager.getPush() ? R.drawable.setting_check_selected : R.drawable.setting_check);
        updateTxt.setText(ConfigManager.getVersionName());

        skinAddLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled picker or a result without data is ignored. A missing "color" extra
                // falls back to 0.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    skinList.addSkin(result.getData().getIntExtra("color", 0));
                }
            }
        });
        skinEditLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    skinList.updateSkin(result.getData().getIntExtra("color", 0));
                }
            }
        });

        onAdInfoListener = new OnActionListener() {
            @Override
            public void onAction() {
                showAdInfo();
            }
        };
        // The listener is added before loadAdInfos, so a load that finishes right away is still
        // redrawn through showAdInfo.
        operatorInfo.addOnAdInfoListener(onAdInfoListener);
        operatorInfo.loadAdInfos();

        // Skins load in the background. The list is filled only if the task succeeds and the
        // activity is still running, with the padding4 dimension passed in pixels.
        new SkinTask(this, new OnTaskCompleteListener<List<Skin>>() {
            @Override
            public void onComplete(boolean result, List<Skin> skins) {
                if (result && ConfigManager.isRunning(SettingActivity.this)) {
                    skinList.init(skins, SettingActivity.this.getResources().getDimensionPixelSize(R.dimen.padding4));
                }
            }
        }).execute();

        // The automatic check starts only when the network is available at this point.
        if (ConfigManager.isNetWork()) {
            updateManager.checkVersion();
        }

        onMessageCountListener = new OnActionListener() {
            @Override
            public void onAction() {
                showMessageCount();
            }
        };
        // As with ads, the listener is added before the load, so the badges are redrawn when the
        // count arrives.
        operatorInfo.addOnMessageCountListener(onMessageCountListener);
        operatorInfo.loadMessageCount(false);

        // Registered last, after the listeners and managers exist, since onNetworkAvailable uses
        // operatorInfo and updateManager.
        registerNetworkCallback();
    }

    @Override
    protected void destroyView() {
        // Removes the listeners added in initData, so operatorInfo keeps no callbacks into a
        // destroyed activity.
        operatorInfo.removeOnMessageCountListener(onMessageCountListener);
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to UMShareAPI, which handles the returns of share flows
        // started from the share row.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNetworkAvailable() {
        operatorInfo.loadAdInfos();

        // Only one retry per failure: the flag is cleared before the check, and the updateManager
        // callback sets it again only if the check fails while none has succeeded yet.
        if (needNetRefresh) {
            needNetRefresh = false;
            updateManager.checkVersion();
        }

        // Ads and message counts are reloaded on every reconnect, whatever the state of the
        // version check.
        operatorInfo.loadMessageCount(false);
    }

    private void showAdInfo() {
        adTitles.init(operatorInfo.getTitleAds(), false);

        // The second argument is whether the app row is shown. The ad block is shown when the app
        // row is visible or at least one setting ad view was created, and hidden when neither
        // holds.
        adSettings.init(operatorInfo.getSettingAds(), app.getVisibility() == View.VISIBLE);
        if (app.getVisibility() == View.VISIBLE || adSettings.getChildCount() > 0) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    private void showMessageCount() {
        MessageCount count = operatorInfo.getMessageCount();
        // A count of zero or less hides the badge: messageCount 3 shows "3", and 0 hides it. The
        // feedback count follows the same rule on the advice badge.
        if (count.messageCount > 0) {
            messageCount.setText(Integer.toString(count.messageCount));
            messageCount.setVisibility(View.VISIBLE);
        } else {
            messageCount.setVisibility(View.GONE);
        }
        if (count.feedbackCount > 0) {
            adviceCount.setText(Integer.toString(count.feedbackCount));
            adviceCount.setVisibility(View.VISIBLE);
        } else {
            adviceCount.setVisibility(View.GONE);
        }
    }
}
