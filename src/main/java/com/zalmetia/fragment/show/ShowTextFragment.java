/*
 * Shows the raw text of a scanned code and lets the user save it as a plain-text file through a
 * document-creation flow. onCreate registers textLauncher. operation passes the launcher to
 * FileManager.createDocument with a suggested name, type and start folder. The launcher's callback
 * then writes the scanned text to the Uri the user picked and reports success or failure in a
 * toast. initData only copies the text into the view.
 */
package com.zalmetia.fragment.show;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.file.FileManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.view.extend.ToastDialog;

import java.io.OutputStream;

public class ShowTextFragment extends ShowFragment
{
    private TextView text;
    
    /**
     * Registered in onCreate and launched from operation. Its callback performs the actual write.
     */
    private ActivityResultLauncher<Intent> textLauncher;
    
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
        View view = inflater.inflate(R.layout.fragment_show_text, container, false);
        
        if(OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
        {
            ad = view.findViewById(R.id.fragment_text_ad);
        }
        
        expressAd = view.findViewById(R.id.fragment_text_express_ad);
    
        scroll = view.findViewById(R.id.fragment_text_scroll);
    
        text = view.findViewById(R.id.fragment_text);
        
        return view;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // registerForActivityResult must be called before the fragment is created, or it throws
        // IllegalStateException. That is why registration happens here rather than in operation.
        textLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // The result can arrive after detachment, in which case nothing is written and no
                // toast appears.
                if(!isAdded())
                {
                    return;
                }
                
                // A cancelled or otherwise non-OK result returns silently with no toast.
                if(result.getResultCode() == Activity.RESULT_OK)
                {
                    // Missing result data or a missing Uri leaves no target file, so a save
                    // failure is reported.
                    if(result.getData() == null)
                    {
                        ToastDialog.show(R.string.save_failed, Toast.LENGTH_SHORT);
                        
                        return;
                    }
    
                    if(result.getData().getData() == null)
                    {
                        ToastDialog.show(R.string.save_failed, Toast.LENGTH_SHORT);
                        
                        return;
                    }
                    
                    // try-with-resources closes the stream even when writing fails. A null stream
                    // makes write throw, which also lands in the save-failed toast.
                    try (OutputStream os = MainApplication.getContent().openOutputStream(result.getData().getData()))
                    {
                        // getBytes uses the platform default charset, which on Android is UTF-8.
                        os.write(code.result.getText().getBytes());
                        os.flush();
                        
                        ToastDialog.show(R.string.save_successed, Toast.LENGTH_SHORT);
                    }
                    catch(Throwable tr)
                    {
                        ToastDialog.show(R.string.save_failed, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
    
    @Override
    protected void initData()
    {
        text.setText(code.result.getText());
        
        loadDelayExpressAd();
    }
    
    @Override
    public void operation()
    {
        if(!isAdded())
        {
            return;
        }
        
        // Suggests the name text.txt with type text/plain, starting in the Documents folder of
        // primary shared storage.
        FileManager.createDocument(textLauncher, "text.txt", "text/plain", Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADocuments"));
    }
    
    @Override
    public boolean canBackPress()
    {
        return true;
    }
    
}
