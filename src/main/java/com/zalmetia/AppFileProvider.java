/*
 * Turns a File into a content URI through this FileProvider's fixed authority and the application
 * context, so callers pass only the file.
 */
package com.zalmetia;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppFileProvider extends FileProvider
{
    //必须与Manifest.xml中配置的一致
    public static final String authority = "com.zalmetia.app.fileprovider";

    public static Uri getUriForFile(File file)
    {
        return getUriForFile(MainApplication.getApplication(), authority, file);
    }
}
