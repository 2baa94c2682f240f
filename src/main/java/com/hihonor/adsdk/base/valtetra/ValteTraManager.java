/*
 * Fetches app usage data over IPC through a client that is bound on demand and unbound after a
 * stretch of inactivity, then hands the data or null to a callback. getUserInfo checks the
 * activation flag and the configured size limit, and calls init2 to bind when needed. It then
 * races the asynchronous reply against a short timeout task, using a shared AtomicBoolean to
 * decide which side answers. Each bind and each fetch pushes back a delayed unbind on the shared
 * handler thread. Bind failures, call failures, empty or oversized data and timeouts are all
 * reported as failure events.
 */
package com.hihonor.adsdk.base.valtetra;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.bean.UserInfo;
import com.hihonor.adsdk.base.init.AdInitManager;
import com.hihonor.adsdk.base.report.event.EventContext;
import com.hihonor.adsdk.base.report.event.record.failure.FailureReportEvent;
import com.hihonor.adsdk.base.report.event.util.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;
import com.dorbebex.valtetra.ipcbase.ipc.base.ResponseCallback;
import com.dorbebex.valtetra.ipcbase.ipc.manager.ValteTraClient;
import com.dorbebex.valtetra.ipcbase.ipc.model.Response;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * datapulsemanager
 */
public class ValteTraManager {
    private static final String TAG = "ValteTraManager";

    private static final String APP_USAGE_METHOD = "getAppUsage";
    /**
     * Each bind and each fetch restarts this delay, so the client stays bound until 30 seconds
     * pass with no new activity.
     */
    private static final long UNBIND_DELAY_MS = 30 * 1000L; // unbind延迟30秒
    /**
     * A fetch that gets no reply within this time is answered with null and reported as a timeout.
     */
    private static final long TIMEOUT_MS = 10; // 请求超时10ms

    private static volatile ValteTraManager instance;
    /**
     * Both flags are volatile because getUserInfo reads them without taking the lock that init2
     * and unbindService hold.
     */
    private volatile boolean activated = false;
    private volatile boolean initialized = false;

    private void cancelUnbind() {
        ValteTraThreadManager.removeCallbacks(unbindTask);
    }

    /**
     * The task is one shared instance so that removeCallbacks and the reset inside postDelayed
     * find it. A new Runnable on each call would leave earlier unbinds still queued.
     */
    private final Runnable unbindTask = new Runnable() {
        @Override
        public void run() {
            unbindService();
        }
    };

    private void resetUnbindTimer() {
        Logger.info(TAG, "resetUnbindTimer ");
        // Passing reset as true removes any pending unbind before posting, so the pending unbind
        // is replaced rather than added to, and the delay counts from the latest call.
        ValteTraThreadManager.postDelayed(unbindTask, UNBIND_DELAY_MS, true);
    }

    private synchronized void unbindService() {
        if (!initialized) {
            Logger.info(TAG, "not initialized, no need to unbind");
            return;
        }
        try {
            ValteTraClient.getInstance().unBindService();
            Logger.info(TAG, "unBindService success after timeout");
        } catch (Throwable e) {
            Logger.info(TAG, "unBindService failed: " + e);
            reportFailure(null, 30216,
                    String.valueOf(30216),
                    "unBindService failed: " + e);
        }
    }

    /**
     * 加锁init
     */
    public synchronized void init2() {
        if (!activated) {
            Logger.info(TAG, "init isActivate false");
            return;
        }
        if (initialized) {
            Logger.info(TAG, "ValteTra SDK already initialized");
            return;
        }
        // A queued unbind is cancelled before binding so it cannot tear down the new connection.
        // resetUnbindTimer then schedules a fresh one after success.
        cancelUnbind();
        Context context = HnAds.get().getContext();
        try {
            ValteTraClient.getInstance().init(context);
            initialized = true;
            Logger.info(TAG, "ValteTra SDK init success");
            resetUnbindTimer();
        } catch (Throwable throwable) {
            // initialized stays false, so the next getUserInfo call tries init2 again.
            initialized = false;
            reportFailure(null, 30208,
                    String.valueOf(30208),
                    "ValteTra SDK init failed: " + throwable);
        }
    }

    /**
     * 是否开启
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * ValteTra
     */
    public static ValteTraManager getInstance() {
        if (instance == null) {
            synchronized (ValteTraManager.class) {
                if (instance == null) {
                    instance = new ValteTraManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置开启
     */
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(UserInfo userInfo, ValteTraCallback callback) {
        if (!activated) {
            Logger.info(TAG, "getUserInfo isActivate false");
            callback.onResult(null);
            return;
        }
        // A configured maximum of -1 forbids fetching. The caller gets null at once, and
        // rejectUserInfo unbinds the client, stops the handler thread and reports the refusal.
        if (AdInitManager.getValteTraMaxSize() == -1) {
            callback.onResult(null);
            rejectUserInfo(userInfo);
            return;
        }
        resetUnbindTimer();
        // 创建计时器，超时后回调callback，不关心返回结果
        final AtomicBoolean timedOut = new AtomicBoolean(false);
        final Runnable timeoutTask = createTimeoutTask(userInfo, timedOut, callback);
        // The timer is posted before init2, so binding time counts against the limit. If it
        // expires during binding, the timeout task answers null on the handler thread, and the
        // compareAndSet below then fails.
        ValteTraThreadManager.postDelayed(timeoutTask, TIMEOUT_MS, false);
        if (!initialized) {
            Logger.info(TAG, "ValteTra SDK not initialized, do init");
            init2();
        }
        if (!initialized) {
            Logger.info(TAG, "ValteTra SDK init failed");
            // compareAndSet lets only one of this branch and the timeout task deliver null.
            if (timedOut.compareAndSet(false, true)) {
                callback.onResult(null);
            }
            ValteTraThreadManager.removeCallbacks(timeoutTask);
            return;
        }
        try {
            ResponseCallback responseCallback = new ResponseCallback() {
                @Override
                public void onResponse(Response response) {
                    ValteTraThreadManager.removeCallbacks(timeoutTask);
                    // If the timeout has already answered, the late response is dropped rather
                    // than passed to the callback again.
                    if (timedOut.get()) {
                        Logger.info(TAG, "ValteTra request timeout, ignore response");
                        return;
                    }
                    handleResponse(userInfo, response, callback);
                }
            };
            ValteTraClient.getInstance().callAsyncWithBundle(APP_USAGE_METHOD, null, responseCallback);
        } catch (Throwable throwable) {
            ValteTraThreadManager.removeCallbacks(timeoutTask);
            reportFailure(userInfo, 30206,
                    "", "ValteTra SDK callAsync failed throwable: " + throwable);
            if (timedOut.compareAndSet(false, true)) {
                callback.onResult(null);
            }

        }
    }

    private void rejectUserInfo(UserInfo userInfo) {
        Logger.info(TAG, "getUserInfoAsync forbidden");
        unbindService();
        // This stops the handler thread. A later postDelayed starts a new one through getHandler.
        ValteTraThreadManager.quit();
        reportFailure(userInfo, 30207,
                String.valueOf(30207),
                "getUserInfoAsync forbidden");
    }

    private Runnable createTimeoutTask(UserInfo userInfo, final AtomicBoolean timedOut,
            final ValteTraCallback callback) {
        // elapsedRealtime is monotonic, so the reported cost is unaffected by changes to the wall
        // clock.
        final long startTime = SystemClock.elapsedRealtime();
        return new Runnable() {
            @Override
            public void run() {
                if (timedOut.compareAndSet(false, true)) {
                    Logger.info(TAG, "ValteTra request timeout after " + TIMEOUT_MS + "ms");
                    reportFailureDetail(userInfo, 0, 30217,
                            String.valueOf(30217),
                            "ValteTra request timeout ",
                            SystemClock.elapsedRealtime() - startTime);
                    callback.onResult(null);
                }
            }
        };
    }

    private void handleResponse(UserInfo userInfo,
            Response response, ValteTraCallback callback) {
        if (response != null && response.isSuccess()) {
            Logger.info(TAG, "response Success data is empty: " + TextUtils.isEmpty(response.getData()));
            Logger.debug(TAG, (Object) ("response Success data is : " + response.getData()));
            String data = response.getData();
            if (TextUtils.isEmpty(data)) {
                reportFailure(userInfo, 30206,
                        String.valueOf(response.getCode()),
                        "data is empty: " + data);
                callback.onResult(null);
                return;
            }
            // The limit applies to the UTF-8 byte length, not the character count. For example,
            // four 3-byte characters measure 12 bytes.
            int length = data.getBytes(StandardCharsets.UTF_8).length;
            // Data over the limit is reported with its byte size and replaced by null; it is never
            // passed on in truncated form.
            if (length > AdInitManager.getValteTraMaxSize()) {
                reportDataOverflow(userInfo, length);
                callback.onResult(null);
            } else {
                callback.onResult(response.getData());
            }
        } else {
            reportFailure(userInfo, 30206,
                    String.valueOf(response == null ? "" : response.getCode()),
                    response != null ? response.getMessage() : "");
            callback.onResult(null);
        }
    }

    private void reportDataOverflow(UserInfo userInfo, int dataSize) {
        // A cost of -1 marks reports that carry no timing. Only the timeout report passes a
        // measured cost.
        reportFailureDetail(userInfo, dataSize, 30205,
                String.valueOf(30205),
                "user behavior report data overflow.", -1);
    }

    private void reportFailure(UserInfo userInfo, int errorCode, String exceptionCode, String errorMsg) {
        reportFailureDetail(userInfo, 0, errorCode, exceptionCode, errorMsg, -1);
    }

    private void reportFailureDetail(UserInfo userInfo, int realLength, int errorCode,
            String exceptionCode, String errorMsg, long costTime) {
        // The limit is read again here, so the event records the limit that is in force when the
        // failure is reported.
        int maxSize = AdInitManager.getValteTraMaxSize();
        String msg = "getValteTra fail code:" + exceptionCode + " msg:" + errorMsg;
        Logger.info(TAG, msg + " length:" + realLength + " maxSize:" + maxSize
                + " errorCode:" + errorCode);
        EventContext context = AdInfoUtil.buildEventContext(userInfo, "");
        new FailureReportEvent(userInfo, context, 1, String.valueOf(errorCode),
                msg, realLength, maxSize).setCostTime(costTime).report();
    }
}
