/*
 * Drives three edge rules through the real screens under Robolectric: a camera permission refused
 * for good, a geo code opened with no map app present, and the zoom limit of the map shown for a
 * geo code. The starting screens come from SdkJobsTest.askCamera and SdkJobsTest.scanPicture.
 * Every tap is followed by idling the main looper, so work the app posted has run before anything
 * is asserted.
 */
package com.zalmetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkRulesTest extends AppTestBase
{
    @Test
    public void cameraRefusedForGoodTwiceOffersTheSettings() throws Exception
    {
        // Android will not ask again (no rationale): the first refusal is only remembered, the second offers the settings
        MainActivity main = SdkJobsTest.askCamera(false);
        assertNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.fragment_scan).performClick();
        ShadowLooper.idleMainLooper();
        // Handing back the activity the second tap started, with RESULT_OK and an empty Intent,
        // acts as the second refusal; the settings dialog exists only after this result is
        // received and the looper idled.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("权限被拒绝（相机权限，扫一扫），请在系统设置中开启后重试",
                ((android.widget.TextView) dialog.findViewById(R.id.dialog_permission_title)).getText().toString());
        dialog.findViewById(R.id.dialog_permission_sure).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void geoSearchWithoutAMapAppSaysSo() throws Exception
    {
        // Robolectric's package manager has no app that can show a map, so the operation button on
        // the result page must end in this toast.
        ShowActivity show = SdkJobsTest.scanPicture("geo:39.9042,116.4074", BarcodeFormat.QR_CODE);
        show.findViewById(R.id.operation).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未找到地图应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapZoomInStopsAtTheLargestZoom() throws Exception
    {
        ShowActivity show = SdkJobsTest.scanPicture("geo:39.9042,116.4074", BarcodeFormat.QR_CODE);
        View zoomIn = show.findViewById(R.id.view_map_zoom_in);
        View zoomOut = show.findViewById(R.id.view_map_zoom_out);
        assertTrue(zoomIn.isEnabled());
        // The cap of 30 taps turns a zoom-in button that never disables into a failed assertion
        // rather than an endless loop.
        for (int i = 0; i < 30 && zoomIn.isEnabled(); i++)
            zoomIn.performClick();
        assertFalse(zoomIn.isEnabled());
        assertTrue(zoomOut.isEnabled());
    }
}
