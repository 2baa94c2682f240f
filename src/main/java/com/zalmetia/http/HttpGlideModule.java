/*
 * Makes Glide fetch GlideUrl images through the shared HttpHelper client, so image loads get the
 * same ServerInterceptor rerouting as other requests; applyOptions leaves Glide's defaults
 * unchanged.
 */
package com.zalmetia.http;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide的网络图片经HttpHelper的客户端加载（清单中以meta-data登记）
 */
@SuppressWarnings("deprecation")
public class HttpGlideModule implements GlideModule
{

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder)
    {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry)
    {
        // replace, rather than append, removes Glide's default loader for GlideUrl, so no URL load
        // goes around this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpHelper.client));
    }
}
