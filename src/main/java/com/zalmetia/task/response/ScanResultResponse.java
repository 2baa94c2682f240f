/*
 * Scan result carrying a bitmap and a ratio beside the inherited status.
 */
package com.zalmetia.task.response;

import android.graphics.Bitmap;

public class ScanResultResponse extends BaseResponse {
    public Bitmap bitmap;
    public double ratio;
}
