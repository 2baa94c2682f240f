package com.hihonor.adsdk.base.activeresult;

import android.os.Bundle;

/**
 * Starting the application interface
 */
public interface StartAppBuilder {
    /**
     * Prepare the app start.
     *
     * @return StartAppBuilder
     */
    StartAppBuilder prepare();

    /**
     * Sets the code for the start.
     *
     * @param code the code to use.
     * @return StartAppBuilder
     */
    StartAppBuilder setCode(int code);

    /**
     * Sets up additional data for StartAppBean.
     *
     * @param bundle the additional data to add, key/value pairs.
     * @return return StartAppBuilder
     */
    StartAppBuilder setExtras(Bundle bundle);

    /**
     * Sets up the listener for starting the application.
     *
     * @param callback listener for startup status
     * @return StartAppBuilder
     */
    StartAppBuilder setCallback(RemoteResultListener callback);

    /**
     * Set the app startup mode.
     *
     * @param isDefaultOrMarket the startup mode flag.
     * @return StartAppBuilder
     */
    StartAppBuilder setDefault(boolean isDefaultOrMarket);

    /**
     * Cancel the start operation.
     *
     * @return StartAppBuilder
     */
    StartAppBuilder cancel();

    /**
     * Sets the timeout for this operation.
     *
     * @param timeoutInMills the timeout to use
     * @return StartAppBuilder
     */
    StartAppBuilder setTimeout(int timeoutInMills);

    /**
     * Reset previous settings.
     *
     * @return StartAppBuilder
     */
    StartAppBuilder reset();


    /**
     * Retry the current operation.
     *
     * @return StartAppBuilder
     */
    StartAppBuilder retry();

    /**
     * start build app.
     */
    void start();
}
