/*
 * Lets the user pick a destination document before downloading. downloadApp or download stores the
 * DownloadData and hands the result launcher to FileManager. The result of whatever that launches
 * arrives in download(ActivityResult), which starts the service download on the picked Uri. Only
 * one pending DownloadData is kept, so a second request made before the first result replaces it.
 */
package com.zalmetia.download;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmetia.R;
import com.zalmetia.file.FileManager;
import com.zalmetia.view.extend.ToastDialog;

public class DownloadManager
{
    private final Activity activity;
    public DownloadData downloadData;
    private final ActivityResultLauncher<Intent> downloadLauncher;

    public DownloadManager(FragmentActivity activity)
    {
        super();
        this.activity = activity;
        // Registration must happen here, during construction, because androidx only accepts
        // launchers registered before the activity or fragment is started.
        this.downloadLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                DownloadManager.this.download(result);
            }
        });
    }

    public DownloadManager(Fragment fragment)
    {
        super();
        this.activity = fragment.getActivity();
        this.downloadLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                DownloadManager.this.download(result);
            }
        });
    }

    private void download(ActivityResult result)
    {
        // A cancelled pick, or a result with no pending data, is ignored without feedback; an OK
        // result lacking a Uri shows a failure toast.
        if (this.downloadData != null && result.getResultCode() == Activity.RESULT_OK)
        {
            if (result.getData() == null || result.getData().getData() == null)
            {
                ToastDialog.show(R.string.download_failed, Toast.LENGTH_SHORT);
            }
            else
            {
                this.downloadData.download(this.activity, result.getData().getData());
            }
        }
    }

    public void downloadApp(DownloadData downloadData)
    {
        this.downloadData = downloadData;
        FileManager.createDownloadApp(this.downloadLauncher, this.downloadData);
    }

    public void download(DownloadData downloadData, String mimeType)
    {
        this.downloadData = downloadData;
        // The mime type is only passed through to FileManager.
        FileManager.createDownloadDocument(this.downloadLauncher, this.downloadData, mimeType);
    }
}
