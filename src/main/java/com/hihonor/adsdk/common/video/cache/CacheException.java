/*
 * Checked exception for video caching failures that can carry a numeric error code; every
 * constructor appends a fixed version suffix to the message.
 */
package com.hihonor.adsdk.common.video.cache;

public class CacheException extends Exception {

    private static final String VERSION_SUFFIX = ". Version: 1.0.46.310";

    /**
     * Stays 0 when the exception is built through a constructor that takes no code.
     */
    private int errorCode;

    public CacheException(String detailMessage) {
        super(detailMessage + VERSION_SUFFIX);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CacheException(int errorCode, String detailMessage) {
        super(detailMessage + VERSION_SUFFIX);
        this.errorCode = errorCode;
    }

    public CacheException(String detailMessage, Throwable throwable) {
        super(detailMessage + VERSION_SUFFIX, throwable);
    }

    public CacheException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage + VERSION_SUFFIX, throwable);
        this.errorCode = errorCode;
    }

    /**
     * Cause-only forms use a generic placeholder message rather than the cause's own text.
     */
    public CacheException(Throwable cause) {
        super("No explanation error" + VERSION_SUFFIX, cause);
    }

    public CacheException(int errorCode, Throwable cause) {
        super("No explanation error" + VERSION_SUFFIX, cause);
        this.errorCode = errorCode;
    }
}
