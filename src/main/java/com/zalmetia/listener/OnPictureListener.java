/*
 * Picture callback with two overloads, one taking a single FileUri and one a list of them.
 */
package com.zalmetia.listener;

import com.zalmetia.file.FileUri;

import java.util.List;

public interface OnPictureListener
{
    void onPicture(FileUri uri);
    void onPicture(List<FileUri> uris);
}
