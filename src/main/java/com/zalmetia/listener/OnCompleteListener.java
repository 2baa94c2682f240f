/*
 * Generic completion callback that passes only a result of type T.
 */
package com.zalmetia.listener;

public interface OnCompleteListener<T>
{
    void onComplete(T result);
}
