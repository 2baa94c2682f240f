/*
 * Completion callback passing a completed flag, the DataResponse with status and body, and cookies
 * in a String-keyed map.
 */
package com.zalmetia.listener;

import com.zalmetia.task.response.DataResponse;

import java.util.Map;

import okhttp3.Cookie;

public interface OnHttpCompleteListener
{
    void onComplete(boolean completed, DataResponse<String> response, Map<String, Cookie> cookies);
}
