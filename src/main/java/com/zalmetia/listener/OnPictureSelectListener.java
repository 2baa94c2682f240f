/*
 * Three-way choice callback: camera, photo or cancel, none with arguments.
 */
package com.zalmetia.listener;

public interface OnPictureSelectListener
{
    void onCamera();
    void onPhoto();
    void onCancel();
}
