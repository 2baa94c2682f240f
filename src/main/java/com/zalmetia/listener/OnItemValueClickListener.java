/*
 * Click callback that passes the clicked item's value of type T.
 */
package com.zalmetia.listener;

public interface OnItemValueClickListener<T>
{
    void onItemClick(T value);
}
