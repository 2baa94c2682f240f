/*
 * Holds the settings jobs and static helpers that other test classes reuse. A test launches with
 * AppLauncher.launch and taps a view. Then next turns the intent that tap recorded into a built,
 * resumed activity. A screen opened for a result is instead built from the recorded intent and
 * answered with receiveResult on that same intent. Stored choices are read back through
 * ConfigManager, and the restart checks launch a second time to prove a fresh screen shows them.
 */
package com.zalmetia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.view.EditView;
import com.zalmetia.view.FontView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, skins, fonts, help/about/privacy pages and the Wi-Fi list, each reached from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestBase
{
    /**
     * Returns the first fragment in the manager's list that is visible and has a view, or null
     * when none is; callers call getView on the result at once, so no shown tab ends in a
     * NullPointerException.
     */
    static Fragment shownTab(MainActivity main)
    {
        for(Fragment fragment : main.getSupportFragmentManager().getFragments())
        {
            if(fragment.isVisible() && fragment.getView() != null)
            {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Consumes the oldest started intent not yet read, so successive calls walk the started
     * activities in order. The activity is built from that same intent so its extras reach it, and
     * is taken through setup to the resumed state.
     */
    static <T extends Activity> T next(Activity from, Class<T> type)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An intent without a component, such as an implicit one, fails here with a
        // NullPointerException rather than an assertion message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Start, then the home tab's 设置 title. */
    static SettingActivity openSetting(MainActivity main)
    {
        shownTab(main).getView().findViewById(R.id.fragment_title_setting).performClick();
        return next(main, SettingActivity.class);
    }

    /**
     * Polls up to 200 times, sleeping 20 ms and idling the main looper each round, so a condition
     * gets about four seconds of sleep plus the posted work's time; the last assertion fails the
     * test if it still does not hold.
     */
    static void waitFor(Callable<Boolean> done) throws Exception
    {
        for(int i = 0; i < 200 && !done.call(); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    static int resOf(ImageView icon)
    {
        // Robolectric's drawable shadow reports the resource id the drawable was loaded from, so
        // check icons can be compared by resource.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static int bg(View view)
    {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void click(RecyclerView list, int position)
    {
        // A row's view holder exists only once the list has laid it out, so the list is scrolled,
        // measured 1080 wide and at most 1920 high, and laid out first; a position still not laid
        // out gives a null holder and a NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyToggleFlipsItsFlagAndStaysAfterRestart() throws Exception
    {
        // Each pair is a tappable row and its check icon, in the same order as the flags below, so
        // index i of both must name the same setting.
        int[][] rows = {{R.id.url, R.id.url_switch}, {R.id.invoice, R.id.invoice_switch}, {R.id.scan, R.id.scan_switch},
                {R.id.create, R.id.create_switch}, {R.id.repeat, R.id.repeat_switch},
                {R.id.personalize, R.id.personalize_on}, {R.id.push, R.id.push_on}};
        List<Callable<Boolean>> flags = Arrays.asList(ConfigManager::getAutoOpenUrl, ConfigManager::getAutoOpenInvoice,
                ConfigManager::getSaveScanQr, ConfigManager::getSaveCreateQr, ConfigManager::getSaveRepeatQr,
                ConfigManager::getPersonalize, ConfigManager::getPush);
        boolean[] changed = new boolean[rows.length];
        SettingActivity setting = openSetting(AppLauncher.launch());
        for(int i = 0; i < rows.length; i++)
        {
            // Reading the flag first lets the check hold whatever the stored value starts as.
            boolean before = flags.get(i).call();
            setting.findViewById(rows[i][0]).performClick();
            changed[i] = flags.get(i).call();
            assertEquals(!before, changed[i]);
            assertEquals(changed[i] ? R.drawable.setting_check_selected : R.drawable.setting_check,
                    resOf(setting.findViewById(rows[i][1])));
        }
        setting.finish();

        // A second launch and settings screen must draw every icon from the stored flags, so a
        // value kept only in the first screen's views fails here.
        setting = openSetting(AppLauncher.launch());
        for(int i = 0; i < rows.length; i++)
        {
            assertEquals(changed[i], flags.get(i).call());
            assertEquals(changed[i] ? R.drawable.setting_check_selected : R.drawable.setting_check,
                    resOf(setting.findViewById(rows[i][1])));
        }
    }

    /**
     * Runs with night resources; under them the pages behind the heads are expected at 0xFF121212
     * while the heads take the chosen skin colour.
     */
    @Test
    @Config(qualifiers = "night")
    public void skinChosenRecoloursTheScreens() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        final SettingActivity setting = openSetting(main);
        setting.findViewById(R.id.skin).performClick();
        // The skin list is filled by work that lands after the tap, so the test polls until a row
        // exists before adding one.
        waitFor(() -> ((ViewGroup) setting.findViewById(R.id.skin_list)).getChildCount() > 0);
        setting.findViewById(R.id.skin_add).performClick();
        // The same recorded intent builds SkinActivity and is later passed to receiveResult, which
        // is how Robolectric pairs the result with its request.
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        SkinActivity skin = Robolectric.buildActivity(SkinActivity.class, pick).setup().get();
        ((EditText) skin.findViewById(R.id.view_color_argb)).setText("FF0000");
        // Six hex digits were typed, and the stored skin is expected as 0xFFFF0000, so a colour
        // typed without alpha must end up fully opaque.
        skin.findViewById(R.id.add).performClick();
        shadowOf(setting).receiveResult(pick, shadowOf(skin).getResultCode(), shadowOf(skin).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals(0xFFFF0000, ConfigManager.getSelectedSkin().bg);
        assertEquals(0xFFFF0000, bg(setting.findViewById(R.id.head)));
        assertEquals(0xFFFF0000, bg(main.findViewById(R.id.fragment_head)));
        assertEquals(0xFF121212, bg((View) main.findViewById(R.id.content_top).getParent()));
        assertEquals(0xFF121212, bg((View) setting.findViewById(R.id.head).getParent()));
    }

    @Test
    public void fontSizeChosenScalesTheTextAfterRestart() throws Exception
    {
        SettingActivity setting = openSetting(AppLauncher.launch());
        float before = ((TextView) setting.findViewById(R.id.update_txt)).getTextSize();
        setting.findViewById(R.id.font).performClick();
        FontActivity font = next(setting, FontActivity.class);
        FontView sizes = font.findViewById(R.id.font);
        // A down and up at the right edge, x = width - 1, are expected to pick the largest size,
        // which the test later requires stored as exactly 1.3.
        sizes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sizes.getWidth() - 1, 5, 0));
        sizes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sizes.getWidth() - 1, 5, 0));
        font.findViewById(R.id.sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Intent restart = shadowOf(font).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(1.3f, ConfigManager.getFontScale(), 0);

        setting = openSetting(AppLauncher.launch());
        assertEquals(1.3f, setting.getResources().getConfiguration().fontScale, 0);
        // Text sizes are whole pixels, so the check allows 1.25 rather than 1.3: a 40 px label
        // before must pass 50 px, where an exact 1.3 gives 52.
        assertTrue(((TextView) setting.findViewById(R.id.update_txt)).getTextSize() > before * 1.25f);
    }

    @Test
    public void helpAndAboutPagesOpenFromSettings() throws Exception
    {
        SettingActivity setting = openSetting(AppLauncher.launch());
        setting.findViewById(R.id.help).performClick();
        WebUrlActivity help = next(setting, WebUrlActivity.class);
        // Only the path of the loaded address is checked, so the host it is served from does not
        // affect this test.
        assertTrue(shadowOf((WebView) help.findViewById(R.id.web)).getLastLoadedUrl().contains("/Scanning/help.html"));

        // Each next call reads the intent of the tap just made, so help, about and the privacy
        // page are checked in the order they were opened.
        setting.findViewById(R.id.about).performClick();
        AboutActivity about = next(setting, AboutActivity.class);
        assertEquals("版本： " + ConfigManager.getVersionName(), ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        about.findViewById(R.id.conceal).performClick();
        WebUrlActivity conceal = next(about, WebUrlActivity.class);
        assertEquals("http://m.company.example/Conceal/Scanning", shadowOf((WebView) conceal.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void splashAgreementLinksOpenThePrivacyPolicy()
    {
        AppLauncher.startServer();
        // SplashActivity is built directly instead of through AppLauncher.launch, so the agreement
        // text is still on screen to inspect.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView content = splash.findViewById(R.id.view_conceal_content);
        Spanned text = (Spanned) content.getText();
        String policy = splash.getString(R.string.app_conceal_more);
        int at = text.toString().indexOf(policy);
        // Index 0 also fails, so the link text must follow some leading text; -1 means it is
        // missing.
        assertTrue(at > 0);
        ClickableSpan[] links = text.getSpans(at, at + policy.length(), ClickableSpan.class);
        // Takes the first span over the link text, and none gives an
        // ArrayIndexOutOfBoundsException; calling onClick directly stands in for a tap on it.
        links[0].onClick(content);
        WebConcealActivity page = next(splash, WebConcealActivity.class);
        assertEquals("http://m.app.example/Conceal/Scanning", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /** Start, home tab's 创建, the Wi-Fi format, its import button: the Wi-Fi list with the given networks. */
    static WifiActivity openWifiList(CreateActivity[] create, ScanResult... networks) throws Exception
    {
        // Permission and scan results are set before launching so they are already in place when
        // the Wi-Fi list reads them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(networks));
        MainActivity main = AppLauncher.launch();
        shownTab(main).getView().findViewById(R.id.fragment_create).performClick();
        // create is an out-parameter: the one-element array gives the caller the create screen
        // besides the returned list.
        create[0] = next(main, CreateActivity.class);
        RecyclerView formats = create[0].findViewById(R.id.formats);
        // Position 9 of the formats list is taken as the Wi-Fi format; reordering that list breaks
        // every Wi-Fi test here.
        click(formats, 9);
        create[0].findViewById(R.id.fragment_wifi_import).performClick();
        ShadowLooper.idleMainLooper();
        // peek leaves the request queued, so pickFirst can later take the same intent with
        // getNextStartedActivityForResult and answer it.
        Intent intent = shadowOf(create[0]).peekNextStartedActivityForResult().intent;
        assertEquals(WifiActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WifiActivity.class, intent).setup().get();
    }

    static ScanResult network(String ssid, String capabilities, int level)
    {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /** Picks the list's first row and hands the result back to the Wi-Fi create screen. */
    static void pickFirst(CreateActivity create, WifiActivity list)
    {
        click(list.findViewById(R.id.wifis), 0);
        // Takes the request that openWifiList only peeked, so pickFirst must follow openWifiList
        // on the same create screen.
        Intent asked = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wifiListReturnsTheChosenNetworkToTheCreateScreen() throws Exception
    {
        CreateActivity[] create = new CreateActivity[1];
        WifiActivity list = openWifiList(create, network("HomeNet", "[WPA2-PSK-CCMP][ESS]", -40));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.wifis)).getAdapter().getItemCount());
        pickFirst(create[0], list);
        assertEquals("HomeNet", ((EditView) create[0].findViewById(R.id.fragment_wifi_account)).getText().toString());
        // A WPA2 network is expected at type position 0; in SettingsRulesTest a WEP one lands at
        // 1.
        assertEquals(0, ((Spinner) create[0].findViewById(R.id.fragment_wifi_type)).getSelectedItemPosition());
    }
}
