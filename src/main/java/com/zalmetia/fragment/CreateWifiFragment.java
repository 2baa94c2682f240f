/*
 * Builds a Wi-Fi QR code from a network name, a password and an encryption choice typed into a
 * form, and can fill that form from an existing code. onCreateView inflates the form and wires
 * each text field so that every edit or focus change reruns its length check, which colors the
 * field's label. It also fills the encryption wheel. create() reruns both checks and builds a
 * WIFI: text. ZXing's ResultParser turns that text into a Code, which is stored in CodeDataBase
 * when the Config setting allows, and ImageActivity then opens with the code's bundle. reset(),
 * create() and init() do nothing until onCreateView has set isPrepare.
 */
package com.zalmetia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.ImageActivity;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.wheel.widget.OnWheelClickedListener;
import com.zalmetia.wheel.widget.WheelView;
import com.zalmetia.wheel.widget.adapters.ArrayWheelAdapter;
import com.zalmetia.task.data.NetworkType;

import java.util.Date;

public class CreateWifiFragment extends CreateFragment {

    /**
     * Turns a Code into the Bundle extras that create() passes to ImageActivity.
     */
    private CodeHandler codeHandler = new CodeHandler();
    /**
     * Label beside wifi_account; checkAccount colors it black when the name is valid and red
     * otherwise.
     */
    private TextView wifi_account_alt;
    private EditText wifi_account;
    private TextView wifi_password_alt;
    private EditText wifi_password;
    private WheelView wifi_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        view = inflater.inflate(R.layout.create_wifi, container, false);

        wifi_account_alt = (TextView) view.findViewById(R.id.wifi_account_alt);

        wifi_account = (EditText) view.findViewById(R.id.wifi_account);
        // Focus changes run the check both on entering and on leaving the field, so an empty name
        // turns its label red as soon as the user touches it.
        wifi_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkAccount();
            }

        });
        wifi_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkAccount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        wifi_password_alt = (TextView) view.findViewById(R.id.wifi_password_alt);

        wifi_password = (EditText) view.findViewById(R.id.wifi_password);
        wifi_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkPassword();
            }

        });
        wifi_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPassword();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        wifi_type = (WheelView) view.findViewById(R.id.wifi_type);
        // The item order matters: create() maps index 0 to WPA, index 1 to WEP and any other index
        // to nopass, and init() maps back the same way.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                getActivity(), new String[]{
                getActivity().getString(R.string.wpa),
                getActivity().getString(R.string.wep),
                getActivity().getString(R.string.no_encryption)
        });
        adapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.stext));
        adapter.setTextColor(getResources().getColor(R.color.gray_text));
        wifi_type.setViewAdapter(adapter);
        wifi_type.setCurrentItem(0);
        // Tapping an item scrolls the wheel to it with animation, through the click listener
        // below.
        wifi_type.addClickingListener(click);

        // Set before init() because init(), reset() and create() all check this flag to avoid
        // touching views that do not exist yet.
        isPrepare = true;

        init();

        return view;
    }

    private OnWheelClickedListener click = new OnWheelClickedListener() {
        public void onItemClicked(WheelView wheel, int itemIndex) {
            wheel.setCurrentItem(itemIndex, true);
        }
    };

    /**
     * Passes when the name has 1 to 20 characters, so 21 characters fail. As a side effect it
     * recolors the label, so callers get visual feedback too.
     */
    private boolean checkAccount() {
        boolean isCheck = false;

        if (wifi_account.getText() != null && wifi_account.getText().length() > 0 && wifi_account.getText().length() <= 20) {
            wifi_account_alt.setTextColor(getResources().getColor(R.color.black_text));

            isCheck = true;
        } else {
            wifi_account_alt.setTextColor(Color.RED);
        }

        return isCheck;
    }

    /**
     * Same 1 to 20 character rule as the name, whichever encryption item the wheel shows.
     */
    private boolean checkPassword() {
        boolean isCheck = false;

        if (wifi_password.getText() != null && wifi_password.getText().length() > 0 && wifi_password.getText().length() <= 20) {
            wifi_password_alt.setTextColor(getResources().getColor(R.color.black_text));

            isCheck = true;
        } else {
            wifi_password_alt.setTextColor(Color.RED);
        }

        return isCheck;
    }

    /**
     * Clearing the text fires the text watchers, so both labels turn red after a reset.
     */
    public void reset() {
        if (isPrepare) {
            wifi_account.setText("");
            wifi_password.setText("");
        }
    }

    public void create() {
        if (isPrepare) {
            // Both checks always run, without short-circuiting, so both labels are recolored even
            // when the first check fails.
            boolean isCheck = true;
            try {
                if (!checkAccount()) {
                    isCheck = false;
                }

                if (!checkPassword()) {
                    isCheck = false;
                }

                if (isCheck) {
                    BarcodeFormat format = BarcodeFormat.QR_CODE;
                    // Stays nopass for item 2, no encryption.
                    String type = "nopass";
                    if (wifi_type.getCurrentItem() == 0) {
                        type = "WPA";
                    }
                    if (wifi_type.getCurrentItem() == 1) {
                        type = "WEP";
                    }

                    // Builds the common WIFI: payload. For example, name "home", password "abc"
                    // and item 0 give "WIFI:S:home;P:abc;T:WPA;". Characters such as ';' in the
                    // fields get a backslash before them.
                    String content = "WIFI:S:" + escapeWifi(wifi_account.getText().toString()) + ";P:"
                            + escapeWifi(wifi_password.getText().toString()) + ";T:" + type + ";";

                    if (content != null && content.length() > 0 && format != null) {
                        // The Result carries only the text and format, with no raw bytes or
                        // points. ResultParser picks a parsed form from the text, and that form's
                        // type name is stored with the Code.
                        Result rawResult = new Result(content, null, null, format);
                        ParsedResult result = ResultParser.parseResult(rawResult);

                        if (result != null) {
                            Code code = new Code(rawResult, result.getType().toString(), "create", new Date());

                            CodeDataBase data = new CodeDataBase();
                            // Only when saving created codes is enabled does the code get the id
                            // returned by addCode.
                            if (Config.getSaveCreate(getActivity())) {
                                code.setId(data.addCode(getActivity(), code));
                            }

                            Intent intent = new Intent(getActivity(), ImageActivity.class);
                            intent.putExtras(codeHandler.getCodeBundle(code));
                            startActivity(intent);
                        } else {
                            ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastDialog.show(getActivity(), getResources().getString(R.string.create_where_fail), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastDialog.show(getActivity(), getResources().getString(R.string.create_where_fail), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    protected void init() {
        // Prefills only when the views exist and a code has been set to edit.
        if (isPrepare && code != null) {
            WifiParsedResult result = (WifiParsedResult) ResultParser.parseResult(code.getResult());

            if (result != null) {
                if (result.getSsid() != null && result.getSsid().length() > 0) {
                    wifi_account.setText(result.getSsid());
                }

                if (result.getPassword() != null && result.getPassword().length() > 0) {
                    wifi_password.setText(result.getPassword());
                }

                // WPA selects item 0, WEP selects item 1 and any other value selects item 2. A
                // null or empty encryption leaves the wheel where it was.
                if (result.getNetworkEncryption() != null && result.getNetworkEncryption().length() > 0) {
                    if (NetworkType.forIntentValue(result.getNetworkEncryption()) == NetworkType.WPA) {
                        wifi_type.setCurrentItem(0);
                    } else if (NetworkType.forIntentValue(result.getNetworkEncryption()) == NetworkType.WEP) {
                        wifi_type.setCurrentItem(1);
                    } else {
                        wifi_type.setCurrentItem(2);
                    }
                }
            }
        }
    }

    /**
     * Puts a backslash before the characters that have a meaning in the WIFI: payload.
     */
    private static String escapeWifi(String value) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // For example, "a;b" becomes "a\;b". A backslash is doubled, so an escaped character
            // can be told apart from a literal backslash.
            if (c == '\\' || c == ';' || c == ',' || c == ':') {
                builder.append('\\');
            }
            builder.append(c);
        }
        return builder.toString();
    }

}
