/*
 * Checks that the app carries on when no ad fills: the splash goes on, every tab opens, the home
 * native slot and the style screen's banner stay empty, and a failed reward unlock leaves batch
 * codes locked. settle gives the bidding threads and their main-looper posts time to finish before
 * a slot is checked. assertEmptySlot states the shape an unfilled slot must have: one frame child,
 * an empty content view and both border lines gone. Every test starts through AppLauncher, so
 * BackendServer answers the app's requests.
 */
package com.zalmetia;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalmetia.model.OperatorInfo;
import com.zalmetia.view.EditLargeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad code from the program's start: the server stand-in has no ad slots of its own, so the
 * built-in slots are bid for, and every ad network stand-in answers no fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest extends AppTestBase
{
    /** Runs the main looper while the bidding threads and the stand-ins post back. */
    static void settle() throws InterruptedException
    {
        // There is no early exit: each of the 30 rounds sleeps 20 ms for other threads and
        // advances the main looper by 100 ms, so every call moves the looper 3 s on.
        for(int i = 0; i < 30; i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The slot holds the ad manager's frame, with no ad in it and its border lines hidden. */
    static void assertEmptySlot(View slot, int content, int topLine, int bottomLine)
    {
        // Exactly one child means the manager's frame was added and nothing else was put beside
        // it.
        assertEquals("the manager's frame only", 1, ((ViewGroup) slot).getChildCount());
        assertEquals("no ad view", 0, ((ViewGroup) slot.findViewById(content)).getChildCount());
        assertEquals(View.GONE, slot.findViewById(topLine).getVisibility());
        assertEquals(View.GONE, slot.findViewById(bottomLine).getVisibility());
    }

    @Test
    public void splashGoesOnWithNoAdShown() throws Exception
    {
        AppLauncher.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View agree = splash.findViewById(R.id.view_conceal_sure);
        // The privacy view is absent once the terms have been agreed, so the click happens only
        // when there is something to agree to.
        if(agree != null)
        {
            agree.performClick();
        }
        // isShieldAd being false shows ads are not switched off, so the splash really tries to get
        // one.
        assertFalse("the splash bids for an ad", OperatorInfo.getInstance().isShieldAd());

        // The splash must start MainActivity and finish itself even though no ad came.
        Intent next = AppLauncher.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // An empty splash layout shows nothing was added while bidding failed.
        assertEquals("no ad view was added", 0, ((ViewGroup) splash.findViewById(R.id.layout)).getChildCount());
    }

    @Test
    public void everyTabOpens() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        settle();
        // tabs and tags are parallel arrays: the fragment tag at index i belongs to the tab view
        // at index i.
        int[] tabs = {R.id.video, R.id.drama, R.id.vip, R.id.self, R.id.main};
        String[] tags = {"VideoFragment", "DramaFragment", "VipFragment", "SelfFragment", "MainFragment"};
        for(int i = 0; i < tabs.length; i++)
        {
            View tab = main.findViewById(tabs[i]);
            assertEquals(tags[i] + " tab shown", View.VISIBLE, tab.getVisibility());
            tab.performClick();
            // The click's fragment transaction commits only when the looper runs, so it is idled
            // before the fragment is looked up.
            ShadowLooper.idleMainLooper();
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull(tags[i], fragment);
            // The tab's fragment must be both attached and the one not hidden.
            assertTrue(tags[i], fragment.isAdded() && !fragment.isHidden());
        }
        // No tab may have shown the open_failed toast.
        assertFalse(ShadowToast.showedToast(main.getString(R.string.open_failed)));
    }

    @Test
    public void homeNativeSlotStaysEmptyAndTheTabGoesOn() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        settle();
        assertEmptySlot(main.findViewById(R.id.fragment_express_ad), R.id.view_express_ad,
                R.id.view_express_ad_top_line, R.id.view_express_ad_bottom_line);

        // The home screen still answers taps while its ad slot is empty.
        main.findViewById(R.id.fragment_history).performClick();
        assertEquals(HistoryActivity.class.getName(), AppLauncher.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void bannerSlotStaysEmpty() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_create).performClick();
        // Each screen is built from the intent its predecessor started, reaching ImagesActivity
        // through the create and image screens.
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class, AppLauncher.nextStarted(main)).setup().get();
        ((EditLargeView) create.findViewById(R.id.fragment_code_content)).setText("Hello");
        create.findViewById(R.id.create).performClick();
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, AppLauncher.nextStarted(create)).setup().get();
        image.findViewById(R.id.style).performClick();
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, AppLauncher.nextStarted(image)).setup().get();
        settle();

        // The style screen stays open while its banner slot fails to fill.
        assertFalse(images.isFinishing());
        assertEmptySlot(images.findViewById(R.id.ad), R.id.view_ad, R.id.view_ad_top_line, R.id.view_ad_bottom_line);
    }

    @Test
    public void rewardUnlockWithNoAdLeavesBatchCodeLocked() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_create_batch_code).performClick();
        CreateBatchCodeActivity batch = Robolectric.buildActivity(CreateBatchCodeActivity.class, AppLauncher.nextStarted(main)).setup().get();
        batch.findViewById(R.id.create).performClick();
        // While batch codes are locked, the create button shows the unlock dialog.
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.dialog_unlock_function_reward_video).performClick();
        settle();

        // The reward video fails to fill, so the reward_fail toast is shown and the loading view
        // is hidden again.
        assertEquals(batch.getString(R.string.reward_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("the loading view is gone", View.GONE, batch.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, batch.findViewById(R.id.open_vip_tip).getVisibility());
        batch.findViewById(R.id.create).performClick();
        // A new dialog object means the second tap found the function still locked and asked
        // again.
        assertNotSame("still locked: the unlock dialog again", unlock, ShadowDialog.getLatestDialog());
        // No creation screen was started in either tap.
        assertNull(shadowOf(batch).getNextStartedActivity());
    }
}
