/*
 * Shows the phone numbers and message body of a scanned SMS code and, on operation, hands them to
 * a messaging app. onCreateView caches the views. initData must follow it: it parses the scan into
 * parsedResult and fills the two rows. operation builds an smsto intent from the displayed numbers
 * plus the parsed subject and body. If no app can take the intent, or anything throws, a toast is
 * shown instead.
 */
package com.zalmetia.fragment.show;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.client.result.SMSParsedResult;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

public class ShowSmsFragment extends ShowFragment
{
    private TableRow telRow;
    private TableRow smsRow;

    /**
     * Separator above the body row. The number row comes first and has no separator.
     */
    private TableRow smsLine;
    
    private TextView tel;
    private TextView sms;
    
    private TextView telLbl;
    private TextView smsLbl;
    
    private SMSParsedResult parsedResult;
    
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
        View view = inflater.inflate(R.layout.fragment_show_sms, container, false);
    
        if(OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
        {
            ad = view.findViewById(R.id.fragment_sms_ad);
        }
        
        expressAd = view.findViewById(R.id.fragment_sms_express_ad);
        
        scroll = view.findViewById(R.id.fragment_sms_scroll);
        
        tel = view.findViewById(R.id.fragment_sms_tel);
        sms = view.findViewById(R.id.fragment_sms);
        
        telLbl = view.findViewById(R.id.fragment_sms_tel_lbl);
        smsLbl = view.findViewById(R.id.fragment_sms_lbl);
        
        telRow = view.findViewById(R.id.fragment_sms_tel_row);
        smsRow = view.findViewById(R.id.fragment_sms_row);
        
        smsLine = view.findViewById(R.id.fragment_sms_line);
        
        return view;
    }
    
    @Override
    protected void initData()
    {
        // index assigns list icons by shown position. first records whether the number row is
        // hidden, so the body row can drop its separator.
        int index = 0;
        
        boolean first;
        
        // The cast throws ClassCastException unless the scan parses as an SMS result.
        parsedResult = (SMSParsedResult)SMSParsedResult.parseResult(code.result);
        
        // A null or empty number array hides the row. Otherwise the numbers are joined with
        // commas, so an array of 123 and 456 displays as 123,456.
        if(parsedResult.getNumbers() == null || parsedResult.getNumbers().length == 0)
        {
            telRow.setVisibility(View.GONE);
            
            first = true;
        }
        else
        {
            telRow.setVisibility(View.VISIBLE);
            
            StringBuilder numbers = new StringBuilder().append(parsedResult.getNumbers()[0]);
            
            for(int i=1;i<parsedResult.getNumbers().length;i++)
            {
                numbers.append(",").append(parsedResult.getNumbers()[i]);
            }
            
            tel.setText(numbers.toString());
            
            telLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
            
            first = false;
        }
        
        if(Validation.isBlank(parsedResult.getBody()))
        {
            smsRow.setVisibility(View.GONE);
            smsLine.setVisibility(View.GONE);
        }
        else
        {
            smsRow.setVisibility(View.VISIBLE);
            smsLine.setVisibility(first == true ? View.GONE : View.VISIBLE);
            sms.setText(parsedResult.getBody());
            smsLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
        }
        
        loadDelayExpressAd();
    }
    
    @Override
    public void operation()
    {
        if(!isAdded())
        {
            return;
        }
        
        try
        {
            // The recipient is read from the displayed text, not the parsed array, so it is the
            // comma-joined list built in initData.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel.getText()));

            // compose_mode is always added. subject and sms_body are added only when non-blank, so
            // empty values never reach the messaging app.
            sendIntent.putExtra("compose_mode", true);
            
            if(!Validation.isBlank(parsedResult.getSubject()))
            {
                sendIntent.putExtra("subject", parsedResult.getSubject());
            }
            
            if(!Validation.isBlank(parsedResult.getBody()))
            {
                sendIntent.putExtra("sms_body", parsedResult.getBody());
            }
    
            // When no app handles the intent, a toast is shown instead of calling startActivity,
            // which would throw ActivityNotFoundException.
            if(sendIntent.resolveActivity(getActivity().getPackageManager()) == null)
            {
                ToastDialog.show(R.string.sms_no_app, Toast.LENGTH_SHORT);
            }
            else
            {
                startActivity(sendIntent);
            }
        }
        catch(Throwable tr)
        {
            ToastDialog.show(R.string.send_failed, Toast.LENGTH_SHORT);
        }
    }
    
    @Override
    public boolean canBackPress()
    {
        return true;
    }
    
}
