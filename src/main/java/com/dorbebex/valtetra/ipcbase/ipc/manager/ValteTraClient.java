/*
 * Process-wide entry point for sending commands to the remote service. init stores the application
 * context in AppContextHolder, and the local getAppUsage path reads it from there, so init must
 * run first. callAsync and callAsyncWithBundle answer getAppUsage locally through AppUsageReader.
 * Any other command becomes a Request with HOS_TIMEOUT, wrapped in a CommonCall and started as a
 * RemoteCallTask. unBindService releases the shared AidlClientManager.
 */
package com.dorbebex.valtetra.ipcbase.ipc.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorbebex.valtetra.ipcbase.ipc.base.ResponseCallback;
import com.dorbebex.valtetra.ipcbase.ipc.constants.IPCConstants;
import com.dorbebex.valtetra.ipcbase.ipc.model.Request;
import com.dorbebex.valtetra.ipcbase.ipc.model.Response;

import valtetra.opensdk.AidlClientManager;
import valtetra.opensdk.AppContextHolder;
import valtetra.opensdk.AppUsageReader;

public class ValteTraClient {

    private static final String TAG = "ValteTraClient";
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile ValteTraClient instance;

    private ValteTraClient() {
    }

    private CommonCall newCall(Request request) {
        return new CommonCall(request);
    }

    public static ValteTraClient getInstance() {
        // Double-checked locking: the lock is taken only while instance is still null, and the
        // second check stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (ValteTraClient.class) {
                if (instance == null) {
                    instance = new ValteTraClient();
                }
            }
        }
        return instance;
    }


    public void init(Context context) {
        // Stores the application context rather than the passed one, so the holder does not keep
        // an Activity alive; context must not be null.
        AppContextHolder.getInstance().context = context.getApplicationContext();
    }

    public void callAsync(String cmdCode, String params, ResponseCallback callback) {
        Log.i(TAG, "callAsync,cmdCode="+cmdCode);
        // getAppUsage never reaches the remote side; it is answered on this thread.
        if(checkTaskNeedRunOnLocal(cmdCode)) {
            handleGetAppUsage(callback);
        } else {
            // params is sent as text, the bundle stays null, and the timeout is HOS_TIMEOUT.
            Request request = new Request.Builder()
                    .setMethod(cmdCode)
                    .setParams(params.toString())
                    .setTimeout(IPCConstants.HOS_TIMEOUT)
                    .build();
            CommonCall call = newCall(request);
            call.enqueue(callback);
        }
    }

    public void callAsyncWithBundle(String cmdCode, Bundle bundle, ResponseCallback callback) {
        Log.i(TAG, "callAsyncWithBundle,cmdCode="+cmdCode);
        if(checkTaskNeedRunOnLocal(cmdCode)) {
            handleGetAppUsage(callback);
        } else {
            // Built like the callAsync request, but carries the Bundle and leaves params null.
            Request request = new Request.Builder()
                    .setMethod(cmdCode)
                    .setBundle(bundle)
                    .setTimeout(IPCConstants.HOS_TIMEOUT)
                    .build();
            CommonCall call = newCall(request);
            call.enqueue(callback);
        }
    }

    public void unBindService() {
        AidlClientManager.INSTANCE.release();
    }

    private boolean checkTaskNeedRunOnLocal(String cmdCode) {
        // Exact, case-sensitive match; a null cmdCode gives false because equals is called on the
        // literal.
        if ("getAppUsage".equals(cmdCode)) {
            return true;
        }
        return false;
    }

    private void handleGetAppUsage(ResponseCallback callback) {
        // Without a callback, the usage data is never read.
        if (callback == null) {
            Log.e(TAG, "responseCallback is null");
            return;
        }
        Response response = AppUsageReader.getAppUsageData(AppContextHolder.getInstance().context);
        // After a successful read, a clearAppUsage command is sent with a null callback; it does
        // not match the local path, so it goes through CommonCall, and it is issued before the
        // caller's callback runs.
        if (response.isSuccess()) {
            callAsync("clearAppUsage", "clearAppUsage", null);
        }
        // onResponse runs synchronously on the thread that called callAsync or
        // callAsyncWithBundle.
        callback.onResponse(response);
    }
}
