/*
 * Completion callback with a boolean then a T result; ShowDrugFragment reads the flag as canUi.
 */
package com.zalmetia.listener;

public interface OnTaskCompleteListener<T>
{
    void onComplete(boolean success, T result);
}
