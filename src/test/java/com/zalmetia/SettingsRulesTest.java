/*
 * Checks rules the settings jobs depend on, reusing SettingsJobsTest's helpers. It covers an
 * update check when the server reports the installed version, refusal to delete the only skin, and
 * how the Wi-Fi list merges and filters scan results.
 */
package com.zalmetia;

import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.view.EditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules and error paths the settings jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends AppTestBase
{
    @Test
    public void upToDateCheckShowsTheServersMessageAndNoDialog() throws Exception
    {
        AppLauncher.startServer();
        // The server is told the latest version is exactly the installed code and name, so there
        // is nothing newer to offer.
        BackendServer.setLatestVersion(ConfigManager.getVersionCode(), ConfigManager.getVersionName(), "", false);
        SettingActivity setting = SettingsJobsTest.openSetting(AppLauncher.launch());
        setting.findViewById(R.id.update).performClick();
        SettingsJobsTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(CommonJobsTest.shownBy(setting));
    }

    @Test
    public void theLastSkinCannotBeDeleted() throws Exception
    {
        final SettingActivity setting = SettingsJobsTest.openSetting(AppLauncher.launch());
        final ViewGroup skins = setting.findViewById(R.id.skin_list);
        setting.findViewById(R.id.skin).performClick();
        SettingsJobsTest.waitFor(() -> skins.getChildCount() > 0);
        // Each tap must remove one row at once; a tap that removed none would keep this loop
        // running for ever.
        while(skins.getChildCount() > 1)
        {
            setting.findViewById(R.id.skin_delete).performClick();
        }
        setting.findViewById(R.id.skin_delete).performClick();

        assertEquals(1, skins.getChildCount());
        assertEquals(setting.getString(R.string.skin_delete_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiListKeepsTheStrongestOfEachNameAndDropsHiddenOnes() throws Exception
    {
        CreateActivity[] create = new CreateActivity[1];
        // Two Cafe entries at -80 and -50 and a nameless one at -30 must give one row. So the -50
        // WEP entry beats the weaker -80 one, and the nameless entry is dropped though its signal
        // is the strongest.
        WifiActivity list = SettingsJobsTest.openWifiList(create, SettingsJobsTest.network("Cafe", "[WPA2-PSK-CCMP]", -80),
                SettingsJobsTest.network("Cafe", "[WEP]", -50), SettingsJobsTest.network("", "[ESS]", -30));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.wifis)).getAdapter().getItemCount());

        SettingsJobsTest.pickFirst(create[0], list);
        assertEquals("Cafe", ((EditView) create[0].findViewById(R.id.fragment_wifi_account)).getText().toString());
        // The kept WEP entry is expected at type position 1, where the WPA2 network in
        // SettingsJobsTest gave 0.
        assertEquals(1, ((Spinner) create[0].findViewById(R.id.fragment_wifi_type)).getSelectedItemPosition());
    }
}
