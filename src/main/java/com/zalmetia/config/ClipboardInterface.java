/*
 * Reads and writes plain text on the system clipboard, using the clipboard service obtained from
 * MainApplication. getText returns the first item of the primary clip, coerced to text, or null if
 * there is none. setText refuses blank input and otherwise replaces the primary clip with an
 * unlabelled plain-text clip.
 */
package com.zalmetia.config;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zalmetia.MainApplication;
import com.zalmetia.validation.Validation;

public class ClipboardInterface {

    public static CharSequence getText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) MainApplication.getService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // A missing clip, or a clip with no items, yields null instead of reaching getItemAt(0).
        if (clipData != null && clipData.getItemCount() != 0) {
            ClipData.Item item = clipData.getItemAt(0);
            return item.coerceToText(context);
        }
        return null;
    }

    public static boolean setText(CharSequence copyCode) {
        if (Validation.isBlank(copyCode)) {
            return false;
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) MainApplication.getService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, copyCode);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        }
    }
}
