/*
 * Static helper for result pages that copies a string into an Intent extra only when it is
 * non-null and non-empty, so an empty value never adds or overwrites a key.
 */
package com.zalmetia;

import android.content.Intent;

/**
 * 结果页共用的 Intent 处理
 */
public final class ResultHandler {

    private ResultHandler() {
    }

    /**
     * 只放入非空的值
     */
    public static void putExtra(Intent intent, String key, String value) {
        if (value != null && value.length() > 0) {
            intent.putExtra(key, value);
        }
    }
}
