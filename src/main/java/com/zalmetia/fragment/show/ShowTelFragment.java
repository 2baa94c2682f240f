/*
 * Shows the number from a scanned telephone code and, on operation, opens the dialer for it once
 * the call-phone permission is granted. initData parses the scan into parsedResult and displays
 * its number. operation asks PermissionManager for the permission, using prompt texts read from
 * string resources. The granted callback builds an ACTION_DIAL intent from the result's tel URI,
 * while a denial does nothing.
 */
package com.zalmetia.fragment.show;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.result.TelParsedResult;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Collections;
import java.util.List;

public class ShowTelFragment extends ShowFragment
{
    private TextView tel;
    
    private TelParsedResult parsedResult;
    
    @Override
    public void refresh()
    {
    
    }
    
    @Override
    protected SocialManager getSocialManager()
    {
        return null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_show_tel, container, false);
        
        if(OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
        {
            ad = view.findViewById(R.id.fragment_tel_ad);
        }
        
        expressAd = view.findViewById(R.id.fragment_tel_express_ad);
        
        scroll = view.findViewById(R.id.fragment_tel_scroll);
        
        tel = view.findViewById(R.id.fragment_tel);
        
        return view;
    }
    
    @Override
    protected void initData()
    {
        // The cast throws ClassCastException unless the scan parses as a telephone result.
        parsedResult = (TelParsedResult)TelParsedResult.parseResult(code.result);

        tel.setText(parsedResult.getNumber());
        
        loadDelayExpressAd();
    }
    
    @Override
    public void operation()
    {
        if(!isAdded())
        {
            return;
        }
        
        PermissionParam param = new PermissionParam(MainApplication.getResString(R.string.permission_action_tel), MainApplication.getResString(R.string.permission_tel), true);
        
        PermissionManager.request(getActivity(), param, new OnPermissionListener()
        {
            @Override
            public void onGranted()
            {
                // The grant can arrive after the user has left the screen, so attachment is
                // checked again before getActivity is used.
                if(!isAdded())
                {
                    return;
                }
                
                try
                {
                    // The dial URI comes from the parsed result's tel URI, not from the displayed
                    // text.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(parsedResult.getTelURI()));
                    
                    // When no app handles ACTION_DIAL, a toast is shown instead of letting
                    // startActivity throw.
                    if(intent.resolveActivity(getActivity().getPackageManager()) == null)
                    {
                        ToastDialog.show(R.string.tel_no_app, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        startActivity(intent);
                    }
                }
                catch(Throwable tr)
                {
                    ToastDialog.show(R.string.call_failed, Toast.LENGTH_SHORT);
                }
            }
            
            // A denial is ignored: no message is shown and no retry is made, even when the user
            // chose not to be asked again.
            @Override
            public void onDenied(List<IPermission> permissions, boolean doNotAskAgain)
            {
            
            }
        }, Collections.singletonList(PermissionLists.getCallPhonePermission()));
    }
    
    @Override
    public boolean canBackPress()
    {
        return true;
    }
    
}
