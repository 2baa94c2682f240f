/*
 * Describes one download and starts it by sending itself, serialized, to DownloadService.
 * DownloadTask writes to uri when it is set, and otherwise to a file named name inside directory.
 */
package com.zalmetia.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalmetia.DownloadService;

import java.io.Serializable;

public class DownloadData implements Serializable
{
    public String title;
    public String name;
    public String url;
    public String uri;
    public int notificationId;
    public int serviceId;
    public String directory;

    public DownloadData()
    {
    }

    public DownloadData(String title, String url)
    {
        // The title doubles as the file name.
        this(title, title, url);
    }

    public DownloadData(String title, String name, String url)
    {
        this.title = title;
        this.name = name;
        this.url = url;
    }

    public void download(Activity activity, Uri uri)
    {
        // Stored as a string because the object travels as a Serializable extra; the flag lets the
        // service write to the chosen document.
        this.uri = uri.toString();
        Intent intent = new Intent(activity, DownloadService.class);
        intent.setAction("com.zalmetia.download.action");
        intent.putExtra("data", this);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startService(intent);
    }
}
