/*
 * Receives a remote call result over the AIDL callback, decompresses the data when the sender
 * flags it as zipped, wraps it in a CallResult and passes it to the subclass's callResult. Each
 * instance handles only the first result it gets; any later call is logged and then ignored.
 */
package com.dorbebex.valtetra.ipcbase.ipc.base;

import android.os.Bundle;
import android.util.Log;

import com.dorbebex.valtetra.ipcbase.ipc.model.CallResult;
import com.dorbebex.valtetra.ipcserver.aidl.RemoteCallResultCallBack;

import valtetra.opensdk.DataCompressor;

import java.io.IOException;

public abstract class RemoteCallResultService extends RemoteCallResultCallBack.Stub {
    private static final String TAG = "RCResultService->";
    private boolean onInterceptor = false;

    @Override
    public void onRemoteCallResult(String method, int statusCode,
            String data, String msg, boolean isZip, Bundle bundle) {
        Log.i(TAG, "onInterceptor" + onInterceptor);
        if (onInterceptor) {
            return;
        }
        // Set before any work is done, so a second onRemoteCallResult on this instance returns at
        // the check above.
        onInterceptor = true;
        String processedData = data;
        if (isZip) {
            try {
                // If decompression throws IOException, processedData keeps the still-compressed
                // input, and the CallResult is built with isZip true anyway.
                processedData = DataCompressor.decompress(data);
            } catch (IOException e) {
                Log.e(TAG, "onRemoteCallResult, error! "
                        + e.getMessage());
            }
        }
        CallResult callResult = new CallResult(statusCode,
                processedData, msg, isZip, bundle);
        callResult(method, callResult);
    }

    public abstract void callResult(String method, CallResult response);
}
