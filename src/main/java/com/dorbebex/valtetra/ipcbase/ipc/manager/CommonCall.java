/*
 * Holds one Request and, on each enqueue, creates and starts a new RemoteCallTask with the given
 * callback, so enqueueing twice sends the request twice.
 */
package com.dorbebex.valtetra.ipcbase.ipc.manager;

import com.dorbebex.valtetra.ipcbase.ipc.base.ResponseCallback;
import com.dorbebex.valtetra.ipcbase.ipc.model.Request;

import valtetra.opensdk.RemoteCallTask;

public class CommonCall {
    private final Request request;

    public CommonCall(Request request) {
        this.request=request;
    }

    public void enqueue(ResponseCallback responseCallback) {
        RemoteCallTask remoteCallTask = new RemoteCallTask(request, responseCallback);
        remoteCallTask.start();
    }
}
