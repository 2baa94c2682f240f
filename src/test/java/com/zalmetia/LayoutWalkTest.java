/*
 * Launches the main screen and, for each of its five tabs, touches the tab, collects the clickable
 * controls it shows and touches each in turn. After every touch, look inspects the dialog or
 * in-app activity it opened, then dismisses or finishes it, so the next touch starts from the tab
 * again. The methods share two fields: faults gathers every problem so the single assertion at the
 * end reports them all, and opened keeps each activity class from being inspected twice. hit and
 * bounds work in window coordinates, the same ones the touch events are dispatched in.
 */
package com.zalmetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk from the start on a phone of 360 by 740 dp: each tab is touched, then each control on it, and each screen
 * that a touch opens is looked at in turn. A control that the code uses must have a size, lie on the screen (or in a
 * list that scrolls its way) and take the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class LayoutWalkTest extends AppTestBase
{
    /**
     * Filled by collect and touch; nothing fails until the final assertion, so one run lists every
     * fault.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Class names of activities already inspected; add returns false for a repeat, so a screen
     * reached from many controls is built once.
     */
    private final Set<String> opened = new HashSet<>();

    @Test
    public void everyControlWithinTwoTouchesOfTheStartIsShownAndTakesItsTouch() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        List<View> tabs = new ArrayList<>();
        for(int id : new int[]{R.id.main, R.id.video, R.id.drama, R.id.vip, R.id.self})
        {
            tabs.add(main.findViewById(id));
        }
        for(View tab : tabs)
        {
            touch(root, tab, "tab");
            // The tab is cast to a ViewGroup whose second child is a TextView, and that label
            // names the tab in fault messages.
            String screen = "tab " + ((TextView)((ViewGroup)tab).getChildAt(1)).getText();
            for(View control : controls(root, screen))
            {
                // Tabs and views inside a tab are skipped. A control that fails its touch check is
                // not touched, so look runs only after a real touch.
                if(!tabs.contains(control) && !isAncestorOf(tabs, control) && touch(root, control, screen))
                {
                    look(main);
                }
            }
        }
        assertTrue(faults.size() + " faults: " + String.join("\n", faults), faults.isEmpty());
    }

    /** Looks at the dialog or the screen that a touch opened, then closes it. */
    private void look(Activity from) throws Exception
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be left from an earlier touch; only one still showing counts as
        // opened by this touch.
        if(dialog != null && dialog.isShowing())
        {
            // Only the checks matter here, so the returned list is dropped and the dialog's own
            // controls are not touched.
            controls(dialog.getWindow().getDecorView(), "dialog");
            dialog.dismiss();
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only activities of the app's own package are built, each class only the first time.
        if(next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(from.getPackageName())
                && opened.add(next.getComponent().getClassName()))
        {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            // Advances the clock by 500 ms so work the new screen posts with a delay also runs
            // before it is checked.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            controls(screen.getWindow().getDecorView(), type.getSimpleName());
            screen.finish();
        }
    }

    /** The controls of a window that the code uses, each checked for its size and place. */
    private List<View> controls(View root, String screen)
    {
        List<View> found = new ArrayList<>();
        // The walk starts with no scrolling ancestor, so both edges of the root are enforced.
        collect(root, root, screen, false, false, found);
        return found;
    }

    private void collect(View root, View v, String screen, boolean acrossScrolls, boolean downScrolls, List<View> found)
    {
        // A hidden or gone view and its whole subtree are neither checked nor collected.
        if(v.getVisibility() != View.VISIBLE)
        {
            return;
        }
        boolean text = v instanceof TextView && ((TextView)v).getText().length() > 0;
        // Clickable views, non-empty text and ImageViews with an id and an image are checked. The
        // zero-size test comes first, then the edges. Only clickable views that pass both are
        // returned for touching.
        if(v.hasOnClickListeners() || text || (v instanceof ImageView && v.getId() != View.NO_ID && ((ImageView)v).getDrawable() != null))
        {
            Rect r = bounds(v);
            if(v.getWidth() == 0 || v.getHeight() == 0)
            {
                faults.add(screen + ": " + name(v) + " is 0 px");
            }
            else if((!acrossScrolls && (r.left < 0 || r.right > root.getWidth())) || (!downScrolls && (r.top < 0 || r.bottom > root.getHeight())))
            {
                // For example, a view whose left edge is at -12 px on a root 1080 px wide fails,
                // unless some ancestor scrolls sideways.
                faults.add(screen + ": " + name(v) + " is off the screen at " + r);
            }
            else if(v.hasOnClickListeners())
            {
                found.add(v);
            }
        }
        if(v instanceof ViewGroup)
        {
            // Once any ancestor can scroll one way, the edges in that direction are no longer
            // checked for its descendants.
            boolean across = acrossScrolls || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1);
            boolean down = downScrolls || v.canScrollVertically(1) || v.canScrollVertically(-1);
            for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
            {
                collect(root, ((ViewGroup)v).getChildAt(i), screen, across, down, found);
            }
        }
    }

    /** Touches the centre of the view through its window, as a finger would; false if the touch lands elsewhere. */
    private boolean touch(View root, View v, String screen)
    {
        // Asks the parents, and any scrolling ones among them, to bring the whole view onto the
        // screen before its place is measured.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect r = bounds(v);
        View hit = hit(root, r.centerX(), r.centerY());
        // The touch counts if it lands on v, on a view inside v, or on a view that contains v.
        if(hit != v && !isAncestorOf(List.of(v), hit) && !isAncestorOf(List.of(hit), v))
        {
            faults.add(screen + ": " + name(v) + " is not reached by a touch (" + (hit == null ? "nothing" : name(hit)) + " takes it)");
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point, 50 ms apart, are sent through the root as a
        // tap would be.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        // Lets the click handler and the work it posts run for 200 ms of clock time.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return true;
    }

    /** The view that a touch at this point goes to: the topmost one that takes touches, as ViewGroup dispatches it. */
    private static View hit(View v, int x, int y)
    {
        if(v.getVisibility() != View.VISIBLE || !bounds(v).contains(x, y))
        {
            return null;
        }
        if(v instanceof ViewGroup)
        {
            // Later children are drawn on top, so they are tried first, as ViewGroup does.
            for(int i = ((ViewGroup)v).getChildCount() - 1; i >= 0; i--)
            {
                View hit = hit(((ViewGroup)v).getChildAt(i), x, y);
                if(hit != null)
                {
                    return hit;
                }
            }
        }
        // A view that takes no touches gives null, so the touch passes on to the next sibling or
        // to the parent.
        return v.isClickable() || v.isLongClickable() || v.hasOnClickListeners() ? v : null;
    }

    private static boolean isAncestorOf(List<View> ancestors, View v)
    {
        // Climbs parents while they are Views; the root's non-View parent ends the loop.
        for(Object p = v == null ? null : v.getParent(); p instanceof View; p = ((View)p).getParent())
        {
            if(ancestors.contains(p))
            {
                return true;
            }
        }
        return false;
    }

    private static Rect bounds(View v)
    {
        int[] at = new int[2];
        // The window location includes the scroll offsets of all ancestors, so it matches where a
        // touch at the root lands.
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static String name(View v)
    {
        // Only ids above 0xffffff are looked up as resource names; ids from View.generateViewId
        // stay below it and are left out. A result looks like: Button#ok "OK".
        String id = v.getId() > 0xffffff ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
        return v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView)v).getText() + "\"" : "");
    }
}
