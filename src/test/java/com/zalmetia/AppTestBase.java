package com.zalmetia;

import android.app.Activity;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.zalmetia.task.ThreadUtils;

import org.junit.After;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base of the app's tests. The activities a test leaves open keep their windows; a late background answer that
 * lays one out again would otherwise run while the next test's application is not there yet. Their windows are
 * taken down when a test ends. Before that, the requests still running are let answer: an answer posted after the
 * test's looper stops is lost, and the singletons that outlive a test (OperatorInfo's loading flags) would wait for
 * it in every later test.
 */
public abstract class AppTestBase
{
    /**
     * Lets the requests still running answer (bounded, 5 s), then runs their answers on the main looper. A request
     * just handed to the pool may not count as active yet: the first wait comes before the first look.
     */
    static void letRequestsAnswer() throws Exception
    {
        Field field = ThreadUtils.class.getDeclaredField("mThreadPoolExecutor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        int i = 0;
        do
        {
            Thread.sleep(20);
        }
        while(++i < 250 && pool.getActiveCount() > 0);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void closeWindows() throws Exception
    {
        letRequestsAnswer();
        for(Stage stage : Stage.values())
        {
            if(stage == Stage.DESTROYED)
            {
                continue;
            }
            for(Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))
            {
                View decor = activity.getWindow().peekDecorView();
                if(decor != null && decor.isAttachedToWindow())
                {
                    activity.getWindowManager().removeViewImmediate(decor);
                }
            }
        }
    }
}
