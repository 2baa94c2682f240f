/*
 * Outcome callback: onSuccess without data, or onFail with a message String.
 */
package com.zalmetia.listener;

public interface OnOperationListener
{
    void onSuccess();
    void onFail(String message);
}
