/*
 * Builds a Wi-Fi QR code from a network name, a password and an encryption type. The form is
 * filled by hand, from a scanned result left in `code`, or from a network picked in WifiActivity.
 * onCreate registers the result launcher that the import button fires, after a location-permission
 * request on Android 8 and later, and its callback copies the picked name and type into the form.
 * initData fills the type spinner, whose positions 0 WPA, 1 WEP and 2 no password are relied on by
 * every other method. create validates both fields, builds an escaped "WIFI:" payload and passes
 * it to codeHandler as a QR result.
 */
package com.zalmetia.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.WifiParsedResult;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.WifiActivity;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.task.data.NetworkType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Collections;
import java.util.List;

/**
 * 创建WiFi
 */
public class CreateWifiFragment extends CreateFragment
{
	/**
	 * Registered in onCreate so that it exists before any click; the import button launches
	 * WifiActivity through it, and its callback writes the chosen network back into the form.
	 */
	private ActivityResultLauncher<Intent> wifiLauncher;
    
	/**
	 * 帐号
	 */
	private EditView account;
	
	/**
	 * 密码
	 */
	private EditView password;
	
	/**
	 * 类型
	 */
	private Spinner type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_create_wifi, container, false);
		
		expressAd = (LinearLayout)view.findViewById(R.id.fragment_wifi_express_ad);
		scroll = (ExtendScrollView)view.findViewById(R.id.fragment_wifi_scroll);
		
		Button buttonImport = (Button)view.findViewById(R.id.fragment_wifi_import);
		buttonImport.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    // A click that arrives after the fragment is detached has no activity to build the
			    // intent with, so it is ignored.
			    if (!isAdded())
                {
                    return;
                }

			    // From Android 8 (O) on, coarse location is requested first and the picker is
			    // launched only from onGranted; a denial leaves the form as it is.
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    PermissionManager.request(getActivity(),
                            new PermissionParam(MainApplication.getResString(R.string.permission_action_read_wifi),
                                    MainApplication.getResString(R.string.permission_location),
                                    true),
                            new OnPermissionListener()
                            {
                                @Override
                                public void onGranted()
                                {
                                    // The permission result arrives asynchronously, so the
                                    // fragment may have been detached in the meantime.
                                    if (!isAdded())
                                    {
                                        return;
                                    }

                                    Intent intent = new Intent(getActivity(), WifiActivity.class);
                                    wifiLauncher.launch(intent);
                                }

                                @Override
                                public void onDenied(List<IPermission> deniedList, boolean doNotAskAgain)
                                {
                                }
                            },
                            Collections.singletonList(PermissionLists.getAccessCoarseLocationPermission()));
                }
                else
                {
                    Intent intent = new Intent(getActivity(), WifiActivity.class);
                    wifiLauncher.launch(intent);
                }
			}
		});
		
		account = (EditView)view.findViewById(R.id.fragment_wifi_account);
		// The SSID is checked both when focus leaves the field and on every edit, so its error
		// mark follows the text as it is typed.
		account.setOnEditFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (!hasFocus)
				{
					checkAccount();
				}
			}
		});
		
		account.addTextChangedListener(new TextWatcher()
		{
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkAccount();
            }
			
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
		
		password = (EditView)view.findViewById(R.id.fragment_wifi_password);
		// Same checks as the account field; checkPassword passes at once when the type is "no
		// password".
		password.setOnEditFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (!hasFocus)
				{
					checkPassword();
				}
			}
		});
		
		password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkPassword();
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                
            }
        });
		
		// The spinner's items and its selection listener are set later in initData, not here.
		type = (Spinner)view.findViewById(R.id.fragment_wifi_type);
		
		return view;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // registerForActivityResult has to run before the fragment is started, which is why this
        // happens in onCreate and not in the click handler.
        wifiLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // If the picker was cancelled or the fragment is gone, the form is left unchanged.
                if (!isAdded() || result.getResultCode() != Activity.RESULT_OK)
                {
                    return;
                }

                Intent intent = result.getData();
                if (intent == null)
                {
                    // A RESULT_OK result that carries no data is reported as a failed import.
                    ToastDialog.show(R.string.import_failed, Toast.LENGTH_SHORT);
                }
                else
                {
                    // reset clears both fields, so any password typed earlier is dropped; the
                    // picker returns only the network name and its type.
                    reset();

                    account.setText(intent.getStringExtra("wifi"));
                    // The type is matched by substring: "WPA2-PSK" contains "WPA" and selects 0, a
                    // value containing "WEP" selects 1, and a blank or any other value selects 2
                    // (no password). Because WPA is tested first, a value containing both names
                    // counts as WPA.
                    String typeName = intent.getStringExtra("type");
                    if (Validation.isBlank(typeName))
                    {
                        type.setSelection(2);
                    }
                    else
                    {
                        if (typeName.contains("WPA"))
                        {
                            type.setSelection(0);
                        }
                        else if (typeName.contains("WEP"))
                        {
                            type.setSelection(1);
                        }
                        else
                        {
                            type.setSelection(2);
                        }
                    }
                }
            }
        });
    }

	@Override
	protected void initData()
	{
	    // The order of these three labels fixes positions 0 WPA, 1 WEP and 2 no password, which
	    // the import callback, checkPassword and create all compare against.
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.item_spinner,
                new String[] {MainApplication.getResString(R.string.wifi_wpa),
                              MainApplication.getResString(R.string.wifi_wep),
                              MainApplication.getResString(R.string.wifi_no_password)
                });
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        type.setAdapter(adapter);
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 2 is an open network: hiding the password matches checkPassword
                // skipping its check and create leaving out the P: part.
                if (position == 2)
                {
                    password.setVisibility(View.GONE);
                }
                else
                {
                    password.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

		// code holds a scanned result to be edited; when there is none, the form starts empty on
		// WPA.
		if (code == null)
		{
			type.setSelection(0);
		}
		else
		{
		    WifiParsedResult wifiResult = (WifiParsedResult)WifiParsedResult.parseResult(code.result);
		    // Content that does not parse as a Wi-Fi result falls back to an empty WPA form.
		    if (wifiResult == null)
            {
                type.setSelection(0);
            }
            else
            {
                account.setText(wifiResult.getSsid());

                // Only WPA and WEP keep the scanned password; any other encryption value is
                // treated as an open network and its password is dropped.
                NetworkType networkType = NetworkType.forIntentValue(wifiResult.getNetworkEncryption());
                if (networkType == NetworkType.WPA)
                {
                    password.setText(wifiResult.getPassword());
                    type.setSelection(0);
                }
                else if (networkType == NetworkType.WEP)
                {
                    password.setText(wifiResult.getPassword());
                    type.setSelection(1);
                }
                else
                {
                    type.setSelection(2);
                }
            }

			// Clearing code makes the prefill a one-time step, so a later initData call starts
			// from an empty WPA form instead of loading the scan again.
			code = null;
		}
	}

	/**
	 * 检查帐号
	 */
	private boolean checkAccount()
	{
		// Blank or longer than 100 characters sets the error mark and returns false; otherwise the
		// mark is cleared. Called on focus loss, on each edit and from create.
		CharSequence value = account.getText();
		if (Validation.isBlank(value) || value.length() > 100)
		{
			account.setError(true);
			return false;
		}
		
		account.setError(false);
		return true;
	}
	
	/**
	 * 检查密码
	 */
	private boolean checkPassword()
	{
		// With no password the hidden field always passes, and any error mark it already has is
		// left as it is.
		if (type.getSelectedItemPosition() == 2)
		{
			return true;
		}
		
		CharSequence value = password.getText();
		if (Validation.isBlank(value) || value.length() > 100)
		{
			password.setError(true);
			return false;
		}
		
		password.setError(false);
		return true;
	}
    
    @Override
    public void reset()
    {
        // reset can also be reached from the import callback; a detached fragment is skipped.
        if (!isAdded())
        {
            return;
        }
        
        account.setText("");
        password.setText("");
    }
	
	@Override
	public void create()
	{
        if (!isAdded())
        {
            return;
        }
        
	    // checkPassword is called before it is combined with the account result, so it runs even
	    // when the account check fails; both fields get their error marks in one pass.
	    boolean state = checkAccount();
	    state = checkPassword() && state;
        if (!state)
        {
            ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
            return;
        }
        
        // Example: SSID "Home;1" with WPA and password "a:b" gives "WIFI:S:Home\;1;P:a\:b;T:WPA;",
        // while an open network gives "WIFI:S:Home\;1;T:nopass;".
        StringBuilder contentValue = new StringBuilder();
        contentValue.append("WIFI:S:").append(escapeWifi(account.getText()));
        if (type.getSelectedItemPosition() == 0)
        {
            contentValue.append(";P:").append(escapeWifi(password.getText())).append(";T:WPA;");
        }
        else if (type.getSelectedItemPosition() == 1)
        {
            contentValue.append(";P:").append(escapeWifi(password.getText())).append(";T:WEP;");
        }
        else
        {
            contentValue.append(";T:nopass;");
        }
        
        // The payload is wrapped as a QR_CODE result and shown under the Create decode method
        // name.
        Result codeResult = new Result(contentValue.toString(), BarcodeFormat.QR_CODE);
        codeHandler.showImageAtFirst(getActivity(), codeResult, DecodeMethodType.Create.name(), null);
	}

	/**
	 * Puts a backslash before the characters that have a meaning in the WIFI: payload.
	 */
	private static String escapeWifi(CharSequence value)
	{
		// Each backslash, semicolon, comma or colon gets one backslash in front, e.g. "a,b\c"
		// becomes "a\,b\\c". The backslash itself is escaped so that a reader never takes an
		// existing one for the start of an escape.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' || c == ';' || c == ',' || c == ':')
			{
				builder.append('\\');
			}
			builder.append(c);
		}
		return builder.toString();
	}
}
