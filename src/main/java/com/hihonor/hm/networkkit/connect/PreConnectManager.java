/*
 * Warms connections by sending a GET to each stored URL on a background pool and closing the
 * response, which hands the connection back to the client's pool. setUrls must run first to fill
 * the URL set. startPreConnect then needs the OkHttpClient whose pool should be warmed.
 * stopPreConnect shuts the executor for good, and since this is a singleton with a final executor,
 * later starts cannot submit work.
 */
package com.hihonor.hm.networkkit.connect;

import android.webkit.URLUtil;

import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PreConnectManager {

    private static final String TAG = "PreConnectManager";

    private static final int KEEP_ALIVE_TIME = 5;

    private static final int CORE_POOL_SIZE = 5;

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PreConnectManager instance = null;

    public static PreConnectManager getInstance() {
        if (instance == null) {
            synchronized (PreConnectManager.class) {
                if (instance == null) {
                    instance = new PreConnectManager();
                }
            }
        }
        return instance;
    }

    private final Set<String> preConnectUrls = new HashSet<>();

    /**
     * With a SynchronousQueue each task goes straight to a thread, and a new thread starts when
     * none is idle. Five threads are kept, and extra idle ones end after 5 minutes.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE,
            KEEP_ALIVE_TIME, TimeUnit.MINUTES, new SynchronousQueue<>());

    public void setUrls(List<String> urls) {
        // A null or empty list keeps the previous URLs. A non-empty list replaces them all, and
        // duplicates collapse into one entry.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        preConnectUrls.clear();
        preConnectUrls.addAll(urls);
    }

    public void startPreConnect(OkHttpClient okHttpClient) {
        NKLogger.i(TAG, "start pre connect");
        if (preConnectUrls == null || preConnectUrls.isEmpty()) {
            NKLogger.i(TAG, "pre connect urls is empty, skip");
            return;
        }
        try {
            if (okHttpClient == null) {
                NKLogger.i(TAG, "okHttpClient is null, can not pre connect");
                return;
            }
            for (String url : preConnectUrls) {
                // URLUtil.isNetworkUrl accepts only http and https URLs; anything else is logged
                // and skipped.
                if (!URLUtil.isNetworkUrl(url)) {
                    NKLogger.e(TAG, "invalid url:" + url);
                    continue;
                }
                // Any exception here or from execute, such as rejection after stopPreConnect,
                // reaches the outer catch and ends the loop, so later URLs are not tried.
                Request build = new Request.Builder().url(url).build();
                executor.execute(() -> {
                    try {
                        Call call = okHttpClient.newCall(build);
                        // Runs on a pool thread. The body is ignored, and only IOException is
                        // caught here.
                        Response response = call.execute();
                        // 关闭响应以释放连接
                        response.close();
                    } catch (IOException e) {
                        NKLogger.e(TAG, "pre connect error:" + e.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            NKLogger.e(TAG, "pre connect error:" + e.getMessage());
        }
    }

    public void stopPreConnect() {
        // shutdownNow interrupts running tasks and drops waiting ones.
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
    }
}
