/*
 * Generic callback that passes the new value of type T.
 */
package com.zalmetia.listener;

public interface OnValueChangedListener<T>
{
    void onChanged(T value);
}
