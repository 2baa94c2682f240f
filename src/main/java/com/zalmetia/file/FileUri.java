/*
 * Pairs a URI with a temp flag and a use count that callers raise and lower, so deleteTempUri
 * deletes a temporary file only once no use remains and reports whether it did.
 */
package com.zalmetia.file;

import android.net.Uri;

public class FileUri {

    public Uri uri;
    public boolean isTemp;

    public FileUri(Uri uri) {
        this.uri = uri;
    }

    public FileUri(Uri uri, boolean isTemp) {
        this(uri);
        this.isTemp = isTemp;
    }

    private int useCount;

    public void addOneUse() {
        useCount++;
    }

    public void subtractOneUse() {
        useCount--;
    }

    public boolean deleteTempUri() {
        if (isTemp && useCount <= 0) {
            FileManager.deleteTempUri(uri);
            return true;
        }
        return false;
    }

}
