/*
 * Forwards the remote result for one RemoteCallTask. callResult moves the work onto the task's
 * thread pool, copies the code, message, data and bundle from CallResult into a Response, and
 * delivers it to the task's callback.
 */
package valtetra.opensdk;

import android.util.Log;

import com.dorbebex.valtetra.ipcbase.ipc.base.LoadRemoteCommonResourceCallBack;
import com.dorbebex.valtetra.ipcbase.ipc.model.CallResult;
import com.dorbebex.valtetra.ipcbase.ipc.model.Response;

public final class RemoteCallbackAdapter extends LoadRemoteCommonResourceCallBack {

    public final RemoteCallTask task;

    public RemoteCallbackAdapter(RemoteCallTask task) {
        this.task = task;
    }

    @Override
    public final void callResult(String method, CallResult result) {
        task.ioExecutor.execute(() -> {
            Log.i("AIDLCallImp", "->enqueue->onRemoteCallResult code:" +
                    result.getCode());
            // This check and set pairs with the timeout and exception paths in RemoteCallTask. A
            // result that arrives after a 1014 timeout finds isCalled already true and is dropped.
            if (task.callback != null
                    && !task.callback.isCalled.get()) {
                task.callback.isCalled.set(true);
                Response response = new Response(result.getCode(),
                        result.getMsg(), result.getData());
                response.setBundle(result.getBundle());
                task.callback.onResponse(response);
            }
        });
    }
}
