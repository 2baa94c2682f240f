/*
 * Runs a single HTTP download on a ThreadTask and reports to a DownloadListener. done() fetches
 * data.url with OkHttp, streams the body into data.uri (or into a file named name under directory
 * when uri is null), and reports percentages through onProgress while copying. It returns a
 * DataResponse whose status and localized message then reach onComplete. onComplete forwards
 * either success with the written Uri or failure with the message to the listener.
 */
package com.zalmetia.download;

import android.net.Uri;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.task.ThreadTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask extends ThreadTask<DataResponse<Uri>>
{
    private final DownloadData data;
    private final DownloadListener listener;
    /**
     * Highest percentage already reported; it starts at 0, so a 0% update is never forwarded.
     */
    private int lastProgress;

    public DownloadTask(DownloadData data, DownloadListener listener)
    {
        super();
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected DataResponse<Uri> done()
    {
        DataResponse<Uri> response = new DataResponse<>();
        try
        {
            OkHttpClient client = new OkHttpClient();
            Response httpResponse = client.newCall(new Request.Builder().url(this.data.url).build()).execute();
            if (!httpResponse.isSuccessful())
            {
                response.status = ResponseType.Fail;
                // HTTP 408 Request Timeout maps to the timeout message; every other non-2xx code
                // maps to the server error message.
                response.message = MainApplication.getResString(httpResponse.code() == 408 ? R.string.net_timeout : R.string.server_error);
                return response;
            }
            ResponseBody body = httpResponse.body();
            if (body == null)
            {
                response.status = ResponseType.Fail;
                response.message = MainApplication.getResString(R.string.server_error);
                return response;
            }
            // A stored Uri string, set when the user picked a document, wins over the directory
            // and name pair.
            Uri uri = this.data.uri == null ? Uri.fromFile(new File(this.data.directory, this.data.name)) : Uri.parse(this.data.uri);
            try (InputStream inputStream = body.byteStream();
                 OutputStream outputStream = MainApplication.getContent().openOutputStream(uri))
            {
                long total = body.contentLength();
                long currentBytes = 0L;
                int len;
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) >= 0)
                {
                    outputStream.write(buffer, 0, len);
                    currentBytes += len;
                    // Percentage of bytes copied so far: for example, 1024 of 2048 bytes gives 50,
                    // then 2048 gives 100. Multiplying before dividing keeps integer division from
                    // truncating the value to 0.
                    onProgress((int) (currentBytes * 100 / total));
                }
                outputStream.flush();
            }
            response.result = uri;
            response.status = ResponseType.Success;
            response.message = MainApplication.getResString(R.string.download_success);
        }
        catch (Throwable exception)
        {
            // Any throwable, including failures while opening the output stream or writing, ends
            // as Error. The exception type only picks the message: timeout, unknown host, or a
            // generic network error.
            response.status = ResponseType.Error;
            if (exception instanceof SocketTimeoutException || exception instanceof ConnectTimeoutException)
            {
                response.message = MainApplication.getResString(R.string.net_timeout);
            }
            else if (exception instanceof UnknownHostException)
            {
                response.message = MainApplication.getResString(R.string.net_failed);
            }
            else
            {
                response.message = MainApplication.getResString(R.string.net_error);
            }
        }
        return response;
    }

    @Override
    protected void onProgress(int progress)
    {
        // Forwards only increases, so the listener sees each percentage at most once and never a
        // smaller one.
        if (progress > this.lastProgress)
        {
            this.listener.onProgress(this.data, progress);
            this.lastProgress = progress;
        }
    }

    @Override
    protected void onComplete(boolean success, DataResponse<Uri> response)
    {
        // The decision uses the response's own status rather than the success argument.
        if (response.isSuccessful())
        {
            this.listener.onSuccess(this.data, response.message, response.result);
        }
        else
        {
            this.listener.onFailed(this.data, response.message);
        }
    }
}
