/*
 * Callback that receives a chosen OrderType and FileOrder, or a cancellation.
 */
package com.zalmetia.listener;

import com.zalmetia.file.FileOrder;
import com.zalmetia.file.OrderType;

public interface OnFileOrderListener {

    void onSure(OrderType withName, FileOrder fileOrder);
    void onCancel();
}
