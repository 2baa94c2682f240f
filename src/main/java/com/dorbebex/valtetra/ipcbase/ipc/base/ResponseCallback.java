/*
 * Base class for response handlers: subclasses implement onResponse, and isCalled is an
 * AtomicBoolean that starts false and can be tested and set atomically across threads.
 */
package com.dorbebex.valtetra.ipcbase.ipc.base;

import com.dorbebex.valtetra.ipcbase.ipc.model.Response;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ResponseCallback {
    public final AtomicBoolean isCalled = new AtomicBoolean(false);

    public abstract void onResponse(Response response);
}
