/*
 * Checks the settings screen's common jobs end to end: an update check whose answer comes from
 * BackendServer and a history clear that asks first and then toasts. shownBy finds the dialog that
 * belongs to a given activity among all dialogs shown so far. The @After puts BackendServer's
 * latest version back to the app's own, so no later test sees an update.
 */
package com.zalmetia;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.zalmetia.config.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * The common layer's jobs from the program's start: a request answered by the server stand-in and parsed by
 * JsonManager (the settings' update check), and a ToastDialog toast on a user action.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest extends AppTestBase
{
    @After
    public void noNewerVersion()
    {
        // Matches the app's own code and name with an empty log, so no newer version is offered.
        BackendServer.setLatestVersion(ConfigManager.getVersionCode(), ConfigManager.getVersionName(), "", false);
    }

    /**
     * Returns the first dialog that is showing and whose context unwraps to the activity, or null
     * if none does.
     */
    static Dialog shownBy(Context activity)
    {
        for(Dialog dialog : ShadowDialog.getShownDialogs())
        {
            Context context = dialog.getContext();
            // Walks down the ContextWrapper chain; it stops at the activity or at the first
            // context that is not a wrapper.
            while(context instanceof ContextWrapper && context != activity)
            {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if(context == activity && dialog.isShowing())
            {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void updateCheckShowsTheVersionTheServerAnswers() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // One above the app's own code, so the check finds a newer version with this name and log.
        BackendServer.setLatestVersion(ConfigManager.getVersionCode() + 1, "9.9.9", "修复扫码问题", false);
        final SettingActivity setting = SettingsJobsTest.openSetting(main);
        setting.findViewById(R.id.update).performClick();
        // The dialog appears only after the server answers, so the test polls for it.
        SettingsJobsTest.waitFor(() -> shownBy(setting) != null);

        Dialog update = shownBy(setting);
        assertEquals("9.9.9", ((TextView) update.findViewById(R.id.dialog_update_new_version)).getText().toString());
        assertEquals("修复扫码问题", ((TextView) update.findViewById(R.id.dialog_update_log)).getText().toString());
    }

    @Test
    public void clearingTheHistoryShowsAToast() throws Exception
    {
        SettingActivity setting = SettingsJobsTest.openSetting(AppLauncher.launch());
        setting.findViewById(R.id.clear).performClick();
        // The dialog's texts in order, as ScanJobsTest.texts joins them: the confirm question and
        // both buttons.
        assertEquals(setting.getString(R.string.history_clear_confirm) + "|确定|取消|",
                ScanJobsTest.texts(shownBy(setting).getWindow().getDecorView()));
        shownBy(setting).findViewById(R.id.dialog_sure).performClick();
        // Confirming clears the history and shows the clear_successed toast.
        assertEquals(setting.getString(R.string.clear_successed), ShadowToast.getTextOfLatestToast());
    }
}
