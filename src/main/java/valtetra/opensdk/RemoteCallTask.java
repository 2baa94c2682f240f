/*
 * Sends one request through AidlClientManager and answers the caller's ResponseCallback. start
 * posts sendRequest to the main thread and, unless the request ignores timeouts, a delayed task
 * that reports 1014. sendRequest wraps the request in a RequestCommand whose RemoteCallbackAdapter
 * forwards the remote result. The timeout, exception and result paths each check callback.isCalled
 * before replying and set it when they do, so a later path finds it set and stays silent.
 */
package valtetra.opensdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorbebex.valtetra.ipcbase.ipc.base.ResponseCallback;
import com.dorbebex.valtetra.ipcbase.ipc.model.Request;
import com.dorbebex.valtetra.ipcbase.ipc.model.RequestCommand;
import com.dorbebex.valtetra.ipcbase.ipc.model.Response;
import com.dorbebex.valtetra.ipcbase.ipc.threadpool.BaseThreadPoolExecutor;

import java.util.concurrent.ExecutorService;

/**
 * 远程调用任务类，用于执行具体的跨进程采集请求，并处理响应及超时。
 */
public final class RemoteCallTask {

    /**
     * 线程池，用于派发远程调用结果
     */
    public final ExecutorService ioExecutor = BaseThreadPoolExecutor.getInstance();
    public final Request request;
    public final ResponseCallback callback;


    public RemoteCallTask(Request request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public final void start() {
        Log.i("AIDLCallImp", "->enqueue->start request:" + request);
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable sendData = this::sendRequest;
        handler.post(sendData);
        if (!request.getIgnoreTimeout()) {
            Runnable task = () -> {
                Log.i("HosCall", "enqueue Task timed end");
                // Removing sendData matters only if the send has not run yet; after it has run,
                // this call does nothing.
                handler.removeCallbacks(sendData);

                if (callback != null && !callback.isCalled.get()) {
                    callback.isCalled.set(true);
                    Response response = new Response(1014,
                            "request timeout", null);
                    callback.onResponse(response);
                }
            };
            long timeOut = request.getTimeOut();
            // A non-positive timeout falls back to 15000 ms; for example, getTimeOut() returning 0
            // gives a 15-second limit.
            timeOut = timeOut <= 0 ? 15000 : timeOut;
            // This task is not cancelled when a result arrives; it still fires, but isCalled is
            // already set and nothing is sent.
            handler.postDelayed(task, timeOut);
        }
    }

    /**
     * AIDL跨进程采集调用
     */
    public final void sendRequest() {
        try {
            RemoteCallbackAdapter callback = new RemoteCallbackAdapter(this);
            RequestCommand command = new RequestCommand(request.getMethod(),
                    request.getParams(), request.getBundle(), callback, false);
            AidlClientManager.INSTANCE.dispatchRequest(command);
        } catch (Exception e) {
            // Failures while building or dispatching the command are reported as 1015.
            if (this.callback != null && !this.callback.isCalled.get()) {
                this.callback.isCalled.set(true);
                Response response = new Response(1015,
                        "request an exception occurs", null);
                this.callback.onResponse(response);
            }
        }
    }
}
