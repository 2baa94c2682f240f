/*
 * Lists nearby Wi-Fi networks so the user can pick one, and hands the chosen SSID and its
 * capabilities string back to the caller. initData starts the flow through initWifis. On Android O
 * and later, initWifis first asks for coarse location. loadWifi then either uses the cached scan
 * results or registers a scan listener and starts a scan, which completes in loadWifiFinished.
 * setWifis turns the results into one row per network, or into the empty panel with a retry
 * button. The shared isLoading flag stops initWifis from starting a second load while one is in
 * progress, and destroyView unregisters whichever scan listener suits the running SDK level.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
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

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.adapter.WifiAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class WifiActivity extends BaseActivity {
    private WifiManager wifiManager;
    /**
     * Scan listener used from Android R onward. It is created and registered once, on the first
     * load that finds no cached results, and unregistered in destroyView.
     */
    private WifiManager.ScanResultsCallback resultsCallback;
    /**
     * Broadcast receiver used below Android R in place of resultsCallback, with the same once-only
     * registration.
     */
    private BroadcastReceiver receiver;
    /**
     * Opens the location source settings. It is assigned in initData, so the location settings
     * button relies on initData having run before it is tapped.
     */
    private ActivityResultLauncher<Intent> wifiLauncher;
    /**
     * Location hint panel, made visible whenever the empty panel reports that no networks could be
     * listed.
     */
    private LinearLayout location;
    private LinearLayout emptyDialog;
    private TextView emptyTxt;
    private TextView emptyRetry;
    private Button openOpermission;
    private RecyclerView wifis;
    private ProgressView progress;
    private AdTitleView adTitles;
    private ImageView app;

    /**
     * Kept in a field so destroyView can remove the same instance that initData added.
     */
    private OnActionListener onAdInfoListener;
    /**
     * True from the start of initWifis until a list, an empty panel or a permission denial is
     * shown.
     */
    private boolean isLoading;

    @Override
    protected boolean isEnabled() {
        // Later methods use wifiManager without a null check, so this is where a missing Wi-Fi
        // service is handled: a toast is shown and false is returned.
        wifiManager = (WifiManager) MainApplication.getService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wifi);

        location = findViewById(R.id.location);

        findViewById(R.id.open_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // resolveActivity returns null when no installed app handles the Wi-Fi
                    // settings action, and a toast is shown instead of a launch. The catch covers
                    // any error thrown while starting it.
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                    } else {
                        startActivity(intent);
                    }
                } catch (Throwable e) {
                    ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                }
            }
        });

        findViewById(R.id.open_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (intent.resolveActivity(getPackageManager()) == null) {
                        ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                    } else {
                        // Goes through wifiLauncher rather than startActivity so that a RESULT_OK
                        // return reruns initWifis.
                        wifiLauncher.launch(intent);
                    }
                } catch (Throwable e) {
                    ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                }
            }
        });

        openOpermission = findViewById(R.id.open_permission);
        emptyDialog = findViewById(R.id.empty_dialog);
        emptyTxt = findViewById(R.id.empty_txt);
        emptyRetry = findViewById(R.id.empty_retry);

        emptyRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole flow, including the permission request on Android O and
                // later.
                initWifis();
            }
        });

        progress = findViewById(R.id.progress);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adTitles = findViewById(R.id.ad_titles);
        app = findViewById(R.id.app);

        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WifiActivity.this, AppActivity.class));
            }
        });

        wifis = findViewById(R.id.wifis);

        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // adTitles.init reads whether the app icon is visible, so it has to run after
        // shiledAppLayout has been applied to that icon.
        AppManager.getInstance().shiledAppLayout(app);
        adTitles.init(operatorInfo.getTitleAds(), app.getVisibility() == View.VISIBLE);

        // AndroidX only accepts registerForActivityResult before the activity is started, so the
        // launcher is registered during setup. Only a RESULT_OK return triggers a reload.
        wifiLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
            , new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        initWifis();
                    }
                }
            });

        // Rebuilds the title ads each time operatorInfo reports ad data, using the same visibility
        // check as the first init.
        onAdInfoListener = new OnActionListener() {
            @Override
            public void onAction() {
                adTitles.init(operatorInfo.getTitleAds(), app.getVisibility() == View.VISIBLE);
            }
        };

        operatorInfo.addOnAdInfoListener(onAdInfoListener);

        // The listener is added before loadAdInfos so that an update produced by this load reaches
        // it.
        operatorInfo.loadAdInfos();

        initWifis();
    }

    @Override
    protected void destroyView() {
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);

        // Unregisters only the listener type that loadWifi creates for this SDK level. The field
        // stays null if loadWifi never found the cached results empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (resultsCallback != null) {
                wifiManager.unregisterScanResultsCallback(resultsCallback);
            }
        } else {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads when request code 1025 comes back and coarse location is now granted. Any other
        // result only gets the super call.
        if (requestCode == 1025
                && PermissionManager.isGranted(this, Collections.singletonList(PermissionLists.getAccessCoarseLocationPermission()))) {
            initWifis();
        }
    }

    private void initWifis() {
        // A second call while a load is running shows the loading toast and nothing else.
        if (isLoading) {
            ToastDialog.show(R.string.loading, Toast.LENGTH_SHORT);
        } else {
            isLoading = true;
            // Puts the screen into its loading state: the location hint is hidden, the empty text
            // shows the loading string and retry is hidden. The empty panel's own visibility is
            // left unchanged here.
            location.setVisibility(View.GONE);
            emptyTxt.setText(MainApplication.getResString(R.string.loading));
            emptyRetry.setVisibility(View.GONE);

            // From Android O onward, loading waits on the coarse location permission result. Older
            // versions load at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PermissionParam param = new PermissionParam(MainApplication.getResString(R.string.permission_action_read_wifi)
                        , MainApplication.getResString(R.string.permission_location), true);

                PermissionManager.request(this, param, new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        // On grant, the permission button turns gray with the opened text before
                        // the load begins.
                        openOpermission.setBackgroundResource(R.drawable.button_gray_style);
                        openOpermission.setText(MainApplication.getResString(R.string.location_opened_permission));
                        loadWifi();
                    }

                    @Override
                    public void onDenied(List<IPermission> deniedList, boolean sticky) {
                        // On denial, the permission button turns green and retries initWifis when
                        // tapped. The sticky flag is not used.
                        openOpermission.setBackgroundResource(R.drawable.button_green_style);
                        openOpermission.setText(MainApplication.getResString(R.string.location_open_permission));
                        openOpermission.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initWifis();
                            }
                        });

                        location.setVisibility(View.GONE);
                        // permission_denied_title is formatted with the action name and the
                        // permission name as its two arguments. isLoading is then cleared so retry
                        // can start a new load.
                        emptyTxt.setText(String.format(MainApplication.getResString(R.string.permission_denied_title), MainApplication.getResString(R.string.permission_action_read_wifi), MainApplication.getResString(R.string.permission_location)));
                        emptyRetry.setVisibility(View.VISIBLE);
                        emptyDialog.setVisibility(View.VISIBLE);
                        isLoading = false;
                    }
                }, Collections.singletonList(PermissionLists.getAccessCoarseLocationPermission()));
            } else {
                loadWifi();
            }
        }
    }

    private void loadWifi() {
        // Results from the last scan are used directly when present. Only a null or empty list
        // leads to a new scan.
        List<ScanResult> list = wifiManager.getScanResults();

        if (list == null || list.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Registration happens once per activity. Later empty loads reuse the existing
                // listener and only start another scan.
                if (resultsCallback == null) {
                    resultsCallback = new WifiManager.ScanResultsCallback() {
                        @Override
                        public void onScanResultsAvailable() {
                            // The callback runs on the single-thread executor, so the UI work is
                            // posted to the UI thread. It is skipped when ConfigManager.isRunning
                            // reports the activity is no longer running.
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ConfigManager.isRunning(WifiActivity.this)) {
                                        loadWifiFinished();
                                    }
                                }
                            });
                        }
                    };

                    wifiManager.registerScanResultsCallback(Executors.newSingleThreadExecutor(), resultsCallback);
                }
            } else {
                if (receiver == null) {
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Only the scan results action leads to loadWifiFinished, which the
                            // receiver calls directly.
                            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                                loadWifiFinished();
                            }
                        }
                    };

                    registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                }
            }

            // When startScan returns false, the empty panel and retry are shown at once and
            // isLoading is cleared. When it returns true, the progress view stays up until
            // loadWifiFinished hides it.
            if (wifiManager.startScan()) {
                progress.showProgress(MainApplication.getResString(R.string.progress_loading));
            } else {
                location.setVisibility(View.VISIBLE);
                emptyTxt.setText(MainApplication.getResString(R.string.wifis_empty));
                emptyRetry.setVisibility(View.VISIBLE);
                emptyDialog.setVisibility(View.VISIBLE);
                isLoading = false;
            }

        } else {
            setWifis(list);
            isLoading = false;
        }
    }

    /**
     * Hides the progress and re-reads getScanResults. setWifis handles the case where the list is
     * still empty, and isLoading is cleared afterwards.
     */
    private void loadWifiFinished() {
        progress.hideProgress();
        setWifis(wifiManager.getScanResults());
        isLoading = false;
    }

    private void setWifis(List<ScanResult> list) {
        if (list == null || list.isEmpty()) {
            location.setVisibility(View.VISIBLE);
            emptyTxt.setText(MainApplication.getResString(R.string.wifis_empty));
            emptyRetry.setVisibility(View.VISIBLE);
            emptyDialog.setVisibility(View.VISIBLE);
        } else {
            // one entry per SSID, keeping the strongest signal
            HashMap<String, ScanResult> map = new HashMap<>();
            ScanResult temp;

            for (ScanResult ssid : list) {
                // Entries whose SSID Validation.isBlank accepts are skipped. A list made only of
                // such entries therefore ends in the empty panel below.
                if (!Validation.isBlank(ssid.SSID)) {
                    temp = map.get(ssid.SSID);

                    // Example: two "Home" entries at -70 and -50 keep the -50 one, because level
                    // is in dBm and larger means stronger. On equal levels the first entry seen is
                    // kept.
                    if (temp == null || temp.level < ssid.level) {
                        map.put(ssid.SSID, ssid);
                    }
                }
            }

            if (map.isEmpty()) {
                location.setVisibility(View.VISIBLE);
                emptyTxt.setText(MainApplication.getResString(R.string.wifis_empty));
                emptyRetry.setVisibility(View.VISIBLE);
                emptyDialog.setVisibility(View.VISIBLE);
            } else {
                emptyDialog.setVisibility(View.GONE);
                // Each successful load installs a fresh layout manager and adapter. HashMap values
                // come in no defined order, so the rows are not sorted by signal.
                wifis.setLayoutManager(new LinearLayoutManager(this));
                wifis.setItemAnimator(null);
                WifiAdapter adapter = new WifiAdapter(this, new ArrayList<>(map.values()));
                wifis.setAdapter(adapter);

                adapter.setOnItemClickListener(new OnItemValueClickListener<ScanResult>() {
                    @Override
                    public void onItemClick(ScanResult scanResult) {
                        // Picking a row ends the screen with RESULT_OK. The SSID goes in the
                        // "wifi" extra and the capabilities string in the "type" extra.
                        if (scanResult.SSID != null) {
                            Intent intent = new Intent();
                            intent.putExtra("wifi", scanResult.SSID);
                            intent.putExtra("type", scanResult.capabilities);
                            WifiActivity.this.setResult(RESULT_OK, intent);
                            WifiActivity.this.finish();
                        }
                    }
                });
            }
        }
    }
}
