/*
 * Routes Universal Image Loader's network fetches through the shared HttpHelper client, so image
 * downloads follow the same ServerInterceptor routing; other URI schemes stay with
 * BaseImageDownloader.
 */
package com.zalmetia.http;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * ImageLoader的网络图片经HttpHelper的客户端下载
 */
public class HttpImageDownloader extends BaseImageDownloader
{

    public HttpImageDownloader(Context context)
    {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException
    {
        Response response = HttpHelper.client.newCall(new Request.Builder().url(imageUri).build()).execute();
        // A non-2xx response is closed and turned into an IOException for the loader; a successful
        // response stays open until the returned stream is closed.
        if (!response.isSuccessful())
        {
            response.close();
            throw new IOException("Image request failed with response code " + response.code());
        }
        return response.body().byteStream();
    }
}
