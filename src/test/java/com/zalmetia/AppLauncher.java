/*
 * Start-up helpers shared by the tests. startServer sets the zalmetia.server property to the
 * address BackendServer.start returns. launch builds SplashActivity, agrees the terms when they
 * are shown, waits for the splash to start MainActivity and builds it from that intent.
 * nextStarted polls an activity's started intents while the main looper runs.
 */
package com.zalmetia;

import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of a start, as Android would: the server stand-in answers the app's backends, SplashActivity
 * is launched, the privacy terms are agreed on a first start (as a user would), and the splash goes on to
 * MainActivity.
 */
public final class AppLauncher
{
    private AppLauncher()
    {
    }

    /**
     * Starts the server stand-in once and points HttpHelper at it: at this sandbox's server, as test classes in
     * another Robolectric sandbox (another configuration) hold their own BackendServer class.
     */
    public static String startServer()
    {
        // Reading the property back returns the exact value that was set, so callers get the same
        // server address.
        System.setProperty("zalmetia.server", BackendServer.start());
        return System.getProperty("zalmetia.server");
    }

    /** Runs the main looper (and lets background tasks post back) until the activity starts another one. */
    public static Intent nextStarted(android.app.Activity activity) throws InterruptedException
    {
        // Up to 200 rounds of a 20 ms sleep and 100 ms of looper time; null is returned if nothing
        // was started by then.
        for(int i = 0; i < 200; i++)
        {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if(next != null)
            {
                return next;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    public static MainActivity launch() throws InterruptedException
    {
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View agree = splash.findViewById(R.id.view_conceal_sure);
        if(agree != null)
        {
            agree.performClick();
        }
        Intent next = nextStarted(splash);
        // Fails with a clear message instead of a NullPointerException in the next build.
        if(next == null)
        {
            throw new AssertionError("the splash did not go on");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs what MainActivity posted during setup before the caller starts clicking.
        ShadowLooper.idleMainLooper();
        return main;
    }
}
