/*
 * Shows the SSID, password and encryption type parsed from a scanned Wi-Fi code, and offers that
 * network to the system through operation. onCreateView binds the rows, onCreate registers the
 * add-networks result launcher, and initData fills the rows from code.result, so initData relies
 * on the views already being bound. operation picks a path by platform level: the system
 * add-networks screen on Android 11 and later, and a WifiNetworkSuggestion after a location
 * permission request on Android 10 or when the first path throws. Below Android 10 it runs
 * WifiTask. The post-connection receiver created on the suggestion path is kept in a field so
 * onDestroy can unregister it.
 */
package com.zalmetia.fragment.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.client.result.WifiParsedResult;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.task.WifiTask;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WIFI显示控件
 */
@SuppressLint({"InlinedApi", "NonConstantResourceId"})
public class ShowWifiFragment extends ShowFragment {

    // Parsed from code.result in initData; operation and createBuilder read it, so they assume
    // initData has already run.
    private WifiParsedResult parsedResult;
    // Registered only on Android 11 and later and null below that; operation launches it only on
    // that same level.
    private ActivityResultLauncher<Intent> wifiLauncher;
    // Created on the first granted suggestion request and registered on the activity, then reused
    // by later requests.
    private BroadcastReceiver receiver;

    /**
     * 折叠属性
     */
    private TextView account, password, type;
    private TextView accountLbl, passwordLbl, typeLbl;
    private TableRow accountRow, passwordRow, typeRow;
    // Separators above the password and type rows; each is shown only when some row above it is
    // visible.
    private TableRow passwordLine, typeLine;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_show_wifi, container, false);

        // The banner view is bound only when the scanning setting turns banners on; otherwise ad
        // is not assigned here.
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
            ad = view.findViewById(R.id.fragment_wifi_ad);
        expressAd = view.findViewById(R.id.fragment_wifi_express_ad);
        scroll = view.findViewById(R.id.fragment_wifi_scroll);

        account = view.findViewById(R.id.fragment_wifi_account);
        password = view.findViewById(R.id.fragment_wifi_password);
        type = view.findViewById(R.id.fragment_wifi_type);

        accountLbl = view.findViewById(R.id.fragment_wifi_account_lbl);
        passwordLbl = view.findViewById(R.id.fragment_wifi_password_lbl);
        typeLbl = view.findViewById(R.id.fragment_wifi_type_lbl);

        accountRow = view.findViewById(R.id.fragment_wifi_account_row);
        passwordRow = view.findViewById(R.id.fragment_wifi_password_row);
        typeRow = view.findViewById(R.id.fragment_wifi_type_row);

        passwordLine = view.findViewById(R.id.fragment_wifi_password_line);
        typeLine = view.findViewById(R.id.fragment_wifi_type_line);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // The Activity Result API requires registration before the fragment is started, which
            // is why this happens in onCreate rather than in operation.
            wifiLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    // The result can arrive after the fragment is detached, and then no toast is
                    // shown.
                    if (!isAdded()) return;

                    // Any other result code, such as the user cancelling the dialog, shows
                    // nothing.
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        Intent data = result.getData();

                        if (data == null) {

                            ToastDialog.show(R.string.wifi_add_fail, Toast.LENGTH_SHORT);
                            return;
                        }

                        ArrayList<Integer> list = data.getIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST);

                        if (list == null || list.isEmpty()) {

                            ToastDialog.show(R.string.wifi_add_fail, Toast.LENGTH_SHORT);
                            return;
                        }

                        // operation sends exactly one suggestion, so the first status is the one
                        // for this network.
                        Integer status = list.get(0);

                        switch (status) {

                            case Settings.ADD_WIFI_RESULT_ALREADY_EXISTS:
                                ToastDialog.show(R.string.wifi_exist, Toast.LENGTH_SHORT);
                                break;
                            case Settings.ADD_WIFI_RESULT_SUCCESS:
                                ToastDialog.show(R.string.wifi_add_successed, Toast.LENGTH_SHORT);
                                break;
                            default:
                                ToastDialog.show(R.string.wifi_add_fail, Toast.LENGTH_SHORT);
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {

        // Assumes the raw text parses as a Wi-Fi code; any other parsed type makes the cast throw.
        parsedResult = (WifiParsedResult) WifiParsedResult.parseResult(code.result);

        // index counts the rows shown so far, so icons stay consecutive. name becomes 1 once the
        // password row shows, and nameExist becomes true once the SSID row shows.
        int name = 0, index = 0;
        boolean nameExist = false;

        if (Validation.isBlank(parsedResult.getSsid())) accountRow.setVisibility(View.GONE);
        else {

            accountRow.setVisibility(View.VISIBLE);
            account.setText(parsedResult.getSsid());
            // Icons follow visible position, not the field: with a blank SSID the password row
            // takes icon 0 and the type row icon 1.
            accountLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
            nameExist = true;
        }

        if (Validation.isBlank(parsedResult.getPassword())) {

            passwordRow.setVisibility(View.GONE);
            passwordLine.setVisibility(View.GONE);
        } else {

            passwordRow.setVisibility(View.VISIBLE);
            // The separator above the password appears only when the SSID row sits above it.
            passwordLine.setVisibility(nameExist ? View.VISIBLE : View.GONE);
            password.setText(parsedResult.getPassword());
            passwordLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);

            if (name == 0) name = 1;
        }

        if (Validation.isBlank(parsedResult.getNetworkEncryption())) {

            typeRow.setVisibility(View.GONE);
            typeLine.setVisibility(View.GONE);
        } else {

            typeRow.setVisibility(View.VISIBLE);
            // The separator above the type shows when either row above is visible. For example, a
            // blank SSID with a password set still gets the separator through name == 1.
            typeLine.setVisibility(nameExist || name == 1 ? View.VISIBLE : View.GONE);
            type.setText(parsedResult.getNetworkEncryption());
            typeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        }

        loadDelayExpressAd();
    }

    @SuppressWarnings("all")
    @Override
    public void refresh() {
        //不刷新
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // receiver is only set on the suggestion path, so otherwise there is nothing to
        // unregister; it was registered on the activity, not on the fragment.
        if (receiver != null) {

            Activity activity = getActivity();

            if (activity != null) activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    protected SocialManager getSocialManager() {
        return null;
    }

    @Override
    public void operation() {

        if (!isAdded()) return;

        // normal marks that the fallback paths below must run, either because the platform is
        // older than Android 11 or because building or launching the add-networks intent threw.
        boolean normal = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            try {

                WifiNetworkSuggestion.Builder builder = createBuilder();
                ArrayList<WifiNetworkSuggestion> list = new ArrayList<>();
                list.add(builder.build());

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(Settings.EXTRA_WIFI_NETWORK_LIST, list);
                Intent intent = new Intent(Settings.ACTION_WIFI_ADD_NETWORKS);
                intent.putExtras(bundle);
                // The outcome is reported later by the callback registered in onCreate.
                wifiLauncher.launch(intent);

            } catch (Throwable throwable) {
                ToastDialog.show(R.string.wifi_add_fail, Toast.LENGTH_SHORT);
                // After this failure toast, Android 11 and later fall through to the Android 10
                // check below and try the suggestion API as well.
                normal = true;
            }

        } else normal = true;

        if (normal) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // The suggestion is added only after coarse location is granted; a denial does
                // nothing.
                PermissionManager.request(getActivity(),
                        new PermissionParam(MainApplication.getResString(R.string.permission_action_write_wifi), MainApplication.getResString(R.string.permission_location), true),
                        new OnPermissionListener() {
                            @Override
                            @SuppressLint("MissingPermission")
                            public void onGranted() {

                                try {

                                    if (!isAdded()) return;

                                    WifiManager wifiManager = (WifiManager) MainApplication.getService(Context.WIFI_SERVICE);

                                    if (wifiManager == null) {
                                        ToastDialog.show(R.string.wifi_add_fail, Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    WifiNetworkSuggestion.Builder builder = createBuilder();
                                    List<WifiNetworkSuggestion> suggestionList = new ArrayList<>();
                                    suggestionList.add(builder.build());

                                    // Created only once, so repeated taps do not register several
                                    // receivers that would each toast on the same broadcast.
                                    if (receiver == null) {

                                        receiver = new BroadcastReceiver() {
                                            @Override
                                            public void onReceive(Context context, Intent intent) {

                                                if (!isAdded()) return;

                                                if (!WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION.equals(intent.getAction())) {
                                                    return;
                                                }

                                                ToastDialog.show(R.string.wifi_add_successed, Toast.LENGTH_SHORT);
                                            }
                                        };

                                        // The post-connection broadcast reaches the suggesting app
                                        // only when the suggestion requires app interaction, which
                                        // createBuilder sets.
                                        getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION));
                                    }

                                    int status = wifiManager.addNetworkSuggestions(suggestionList);

                                    switch (status) {

                                        case WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE:
                                            ToastDialog.show(R.string.wifi_suggestion_exist, Toast.LENGTH_SHORT);
                                            break;

                                        case WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_APP_DISALLOWED:
                                        case WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_NOT_ALLOWED:
                                            ToastDialog.show(R.string.wifi_not_allow, Toast.LENGTH_SHORT);
                                            break;

                                        // Success shows nothing here; the success toast comes from
                                        // the receiver once the device connects to the network.
                                        case WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS:
                                            break;

                                        default:
                                            ToastDialog.show(R.string.wifi_add_fail, Toast.LENGTH_SHORT);
                                            break;
                                    }
                                } catch (Throwable throwable) {
                                    ToastDialog.show(R.string.wifi_add_fail, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onDenied(List<IPermission> list, boolean never) {
                            }
                        }, Collections.singletonList(PermissionLists.getAccessCoarseLocationPermission()));
                // Android 10 and later stop here, so WifiTask only runs below Android 10.
                return;
            }

            @SuppressLint("MissingPermission") WifiTask wifiTask = new WifiTask(parsedResult, new OnTaskCompleteListener<Boolean>() {
                @Override
                public void onComplete(boolean completed, Boolean simpleData) {

                    if (completed && isAdded()) {

                        ToastDialog.show(simpleData ? R.string.wifi_add_successed : R.string.wifi_add_fail, Toast.LENGTH_SHORT);
                    }
                }
            });

            wifiTask.execute();
            // The connecting toast shows right after the task starts. The outcome toast follows in
            // onComplete, only if the task completed and the fragment is still attached.
            ToastDialog.show(R.string.wifi_connectioning, Toast.LENGTH_SHORT);
        }
    }

    /**
     * WIFI连接配置
     * 创建Builder
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private WifiNetworkSuggestion.Builder createBuilder() {

        // Requiring app interaction is what lets the receiver registered in operation get the
        // post-connection broadcast.
        WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().setSsid(parsedResult.getSsid()).setIsAppInteractionRequired(true);

        // An empty password leaves the suggestion as an open network; any other password is set as
        // a WPA2 passphrase, whatever encryption the code names.
        if (!Validation.isEmpty(parsedResult.getPassword())) {
            builder.setWpa2Passphrase(parsedResult.getPassword());
        }

        return builder;
    }
}
