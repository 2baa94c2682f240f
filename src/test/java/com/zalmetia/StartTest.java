/*
 * Launches the app and checks that the last visible fragment is the home MainFragment and holds
 * the scan button.
 */
package com.zalmetia;

import androidx.fragment.app.Fragment;

import com.zalmetia.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase
{
    @Test
    public void startReachesTheHomeTab() throws Exception
    {
        MainActivity main = AppLauncher.launch();

        Fragment shown = null;
        // Unlike SettingsJobsTest.shownTab, this keeps the last visible fragment and ignores
        // whether it has a view.
        for(Fragment fragment : main.getSupportFragmentManager().getFragments())
        {
            if(fragment.isVisible())
            {
                shown = fragment;
            }
        }
        assertNotNull("a tab is shown", shown);
        assertTrue("the home tab is shown", shown instanceof MainFragment);
        assertNotNull(shown.getView().findViewById(R.id.fragment_scan));
    }
}
