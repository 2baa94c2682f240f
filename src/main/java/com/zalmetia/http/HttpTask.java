/*
 * Runs an HttpRequest on a ThreadTask through a fresh HttpHelper and reports the response,
 * together with the request's cookie map, to the listener.
 */
package com.zalmetia.http;

import androidx.annotation.NonNull;

import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.task.ThreadTask;
import com.zalmetia.task.response.DataResponse;

/**
 * HTTP请求操作封装类
 */
public class HttpTask extends ThreadTask<DataResponse<String>> {

    private final HttpRequest request;
    private final OnHttpCompleteListener onHttpCompleteListener;
    /**
     * Kept in a field so that stop can close a request still in progress.
     */
    private HttpHelper helper;

    public HttpTask(HttpRequest request, @NonNull OnHttpCompleteListener onHttpCompleteListener) {
        this.request = request;
        this.onHttpCompleteListener = onHttpCompleteListener;
    }

    public HttpTask(boolean startWhenExecute, HttpRequest request, @NonNull OnHttpCompleteListener onHttpCompleteListener) {
        super(startWhenExecute);
        this.request = request;
        this.onHttpCompleteListener = onHttpCompleteListener;
    }

    @Override
    protected DataResponse<String> done() {

        // A new helper for each run, replacing any earlier one.
        helper = new HttpHelper();
        return helper.request(request);
    }

    @Override
    protected void onComplete(boolean completed, DataResponse<String> response) {
        // Hands over the cookie map held by the request along with the response.
        onHttpCompleteListener.onComplete(completed, response, request.cookies);
    }

    @Override
    public void stop(boolean mayInterruptIfRunning) {
        super.stop(mayInterruptIfRunning);

        // The connection is closed only when interruption is allowed; otherwise a running request
        // is left to finish.
        if (mayInterruptIfRunning) {

            if (helper != null) {

                helper.close();
                helper = null;
            }
        }
    }
}
