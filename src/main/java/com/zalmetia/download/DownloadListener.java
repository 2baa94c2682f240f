/*
 * Callbacks for one DownloadData: a rising percentage, then either a result Uri or a failure
 * message.
 */
package com.zalmetia.download;

import android.net.Uri;

public interface DownloadListener
{
    void onProgress(DownloadData data, int progress);

    void onSuccess(DownloadData data, String message, Uri uri);

    void onFailed(DownloadData data, String message);
}
