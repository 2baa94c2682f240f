/*
 * Click callback that reports only the index of the clicked item.
 */
package com.zalmetia.listener;

public interface OnItemClickListener
{
    void onItemClick(int index);
}
