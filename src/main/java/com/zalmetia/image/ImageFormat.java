/*
 * Chooses the Bitmap compression format and the file extension for a picture from the MIME type of
 * its Uri. PNG stays PNG and anything unrecognized, including a null type, becomes JPEG. WebP
 * stays WebP unless the picture is bound for the server, in which case it becomes PNG.
 */
package com.zalmetia.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zalmetia.file.FileManager;

/**
 * 图片转码格式
 */
public class ImageFormat {

    public Bitmap.CompressFormat format;
    public String extension;

    public ImageFormat(Bitmap.CompressFormat format, String extension) {
        this.format = format;
        this.extension = extension;
    }

    /**
     * 返回图片格式
     *
     * @param uri      图片地址
     * @param isServer 是否是发送到服务器
     */
    public static ImageFormat getFormat(Uri uri, boolean isServer) {
        // A MIME type such as image/gif falls through to the JPEG branch, as does a null result.
        String mimeType = FileManager.getFileMimeType(uri);//返回文件类型

        if ("image/png".equals(mimeType)) {
            return new ImageFormat(Bitmap.CompressFormat.PNG, "png");
        } else if ("image/webp".equals(mimeType)) {
            // isServer affects only WebP sources; PNG and JPEG choices are the same either way.
            if (isServer) {
                // 发送到服务器时webp转为png格式
                return new ImageFormat(Bitmap.CompressFormat.PNG, "png");
            } else {
                return new ImageFormat(Bitmap.CompressFormat.WEBP, "webp");
            }
        } else {
            return new ImageFormat(Bitmap.CompressFormat.JPEG, "jpg");
        }
    }
}
