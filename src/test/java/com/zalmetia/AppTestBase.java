/*
 * Takes down the windows of every activity a test left open, in an @After that runs for each
 * subclass test. It goes over every lifecycle stage except DESTROYED and removes each decor view
 * still attached.
 */
package com.zalmetia;

import android.app.Activity;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;

/**
 * Base of the app's tests. The activities a test leaves open keep their windows; a late background answer that
 * lays one out again would otherwise run while the next test's application is not there yet. Their windows are
 * taken down when a test ends.
 */
public abstract class AppTestBase
{
    @After
    public void closeWindows()
    {
        for(Stage stage : Stage.values())
        {
            // Destroyed activities are skipped; only live ones can still hold an attached window.
            if(stage == Stage.DESTROYED)
            {
                continue;
            }
            for(Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))
            {
                View decor = activity.getWindow().peekDecorView();
                // peekDecorView gives null for a window whose decor was never made, and only an
                // attached decor is removed.
                if(decor != null && decor.isAttachedToWindow())
                {
                    activity.getWindowManager().removeViewImmediate(decor);
                }
            }
        }
    }
}
