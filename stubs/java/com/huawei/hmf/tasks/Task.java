// Stand-in for Huawei HMF's Task: a result to come; listeners added after it is done are called at once.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T>
{
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    Task()
    {
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener)
    {
        synchronized (this)
        {
            if (!complete)
            {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null)
        {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener)
    {
        synchronized (this)
        {
            if (!complete)
            {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null)
        {
            listener.onFailure(exception);
        }
        return this;
    }

    void complete(T result, Exception exception)
    {
        synchronized (this)
        {
            if (complete)
            {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
        }
        if (exception == null)
        {
            for (OnSuccessListener<? super T> listener : successListeners)
            {
                listener.onSuccess(result);
            }
        }
        else
        {
            for (OnFailureListener listener : failureListeners)
            {
                listener.onFailure(exception);
            }
        }
        successListeners.clear();
        failureListeners.clear();
    }
}
