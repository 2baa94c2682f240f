/*
 * Two-outcome callback: onSure to confirm or onCancel to dismiss, neither carrying a value.
 */
package com.zalmetia.listener;

public interface OnDialogListener
{
    void onSure();
    void onCancel();
}
