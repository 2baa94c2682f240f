/*
 * Pairs a Bitmap with its ImageFormat in a mutable holder whose public fields are set by the
 * constructor.
 */
package com.zalmetia.image;

import android.graphics.Bitmap;

public class ImageData {

    public ImageFormat imageFormat;
    public Bitmap image;

    public ImageData(ImageFormat imageFormat, Bitmap image) {
        this.imageFormat = imageFormat;
        this.image = image;
    }
}
