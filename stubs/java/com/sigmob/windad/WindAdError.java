// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;

public class WindAdError
{
    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message)
    {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * The no-fill answer of every load, given later on the main thread as the SDK would.
     */
    public static void postNoAd(java.util.function.Consumer<WindAdError> receiver)
    {
        new Handler(Looper.getMainLooper()).post(() -> receiver.accept(new WindAdError(200000, "没有广告")));
    }
}
