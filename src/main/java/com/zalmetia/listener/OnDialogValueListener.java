/*
 * Confirm-or-cancel callback whose onSure also passes the chosen String value.
 */
package com.zalmetia.listener;

public interface OnDialogValueListener
{
    void onSure(String value);
    void onCancel();
}
