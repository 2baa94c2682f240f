/*
 * Sends one request through the app's Retrofit API service to open a connection to the base URL
 * ahead of real traffic, but only when the remote pre-connect switch allows it. The request is
 * enqueued asynchronously. The response, failure and synchronous-throw paths each measure elapsed
 * time from the same start and call reportResult, which files an event with the URL, the outcome
 * and the duration.
 */
package com.hihonor.adsdk.base.net.dns;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.adsdk.base.AdConfig;
import com.hihonor.adsdk.base.net.NetworkClient;
import com.hihonor.adsdk.base.net.url.BaseUrlProvider;
import com.hihonor.adsdk.base.report.event.ErrorEvent;
import com.hihonor.adsdk.base.report.event.EventReporter.EventContext;
import com.hihonor.adsdk.base.report.core.util.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Responsible for pre establishing network connections.
 */
public final class PreConnectManager2 {
    private static final String TAG = "PreConnectManager";

    private PreConnectManager2() {
    }

    /**
     * getInstance
     *
     * @return PreConnectManager
     */
    public static PreConnectManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * preconnect
     */
    public void preConnect() {
        // Returns before any work when the remote flag is off, so nothing is reported in that
        // case.
        if (!AdConfig.PRE_CONNECT.getValue()) {
            Logger.info(TAG, "preConnect, remote config pre connect is disabled");
            return;
        }
        final String baseUrl = BaseUrlProvider.getBaseUrl();
        // An empty base URL also returns without reporting anything.
        if (TextUtils.isEmpty(baseUrl)) {
            Logger.warn(TAG, "preConnect, baseUrl is empty");
            return;
        }
        Logger.info(TAG, "preConnect, start, baseUrl = " + baseUrl);
        // elapsedRealtime is monotonic, so the measured cost does not change when the wall clock
        // is adjusted.
        final long startTime = SystemClock.elapsedRealtime();
        try {
            NetworkClient.getInstance().getApiService().preConnect().enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Any HTTP response means the server was reached, but only a 2xx code counts
                    // as success; a 404, for example, reports success=false.
                    boolean isSuccess = response.isSuccessful();
                    Logger.info(TAG, "preConnect, end, isSuccess = " + isSuccess + ", code = " + response.code());
                    long costTime = SystemClock.elapsedRealtime() - startTime;
                    reportResult(baseUrl, isSuccess, costTime);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Logger.error(TAG, "preConnect, exception = " + t.getMessage());
                    long costTime = SystemClock.elapsedRealtime() - startTime;
                    reportResult(baseUrl, false, costTime);
                }
            });
        } catch (Throwable e) {
            // Covers errors thrown while getting the service or enqueuing, before any callback can
            // run, so these are also reported as failures.
            Logger.error(TAG, "preConnect, exception = " + e.getMessage());
            long costTime = SystemClock.elapsedRealtime() - startTime;
            reportResult(baseUrl, false, costTime);
        }
    }

    private void reportResult(String baseUrl, boolean isSuccess, long costTime) {
        EventContext eventContext = AdInfoUtil.getEventContext();
        // Locale.ROOT keeps the digits ASCII on every device locale; a message reads like url=...,
        // success=false, costTime=120.
        String message = String.format(Locale.ROOT, "url=%s, success=%s, costTime=%d", baseUrl, isSuccess, costTime);
        // Success and failure use different event ids but the same message format.
        int eventId = isSuccess ? 30211 : 30212;
        new ErrorEvent("", eventContext, eventId, message).report();
    }

    /**
     * Loaded only on the first getInstance call, so the instance is created lazily and only once.
     */
    private static final class SingletonHolder {
        private static final PreConnectManager2 INSTANCE = new PreConnectManager2();
    }
}
