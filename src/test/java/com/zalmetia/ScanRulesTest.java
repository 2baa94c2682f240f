/*
 * Checks what scanning refuses. A blank picture, whether shared or opened for viewing, shows a
 * failure toast and starts no screen. A typed barcode with a wrong check digit shows an error tip
 * and a toast, and the right digit then opens the product screen.
 */
package com.zalmetia;

import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What scanning refuses: a picture with no code, a typed barcode with a wrong check digit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanRulesTest extends AppTestBase
{
    @Test
    public void aPictureWithNoCodeSaysSo() throws Exception
    {
        AppLauncher.launch();
        // Earlier toasts are cleared so toast() waits for the one this picture causes.
        ShadowToast.reset();
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, ScanJobsTest.picture(null, BarcodeFormat.QR_CODE));
        ScanShareImageActivity shared = Robolectric.buildActivity(ScanShareImageActivity.class, share).setup().get();
        // The shared picture is read in the background, so the toast is awaited rather than read
        // at once.
        assertEquals(shared.getString(R.string.image_scan_failed), toast());
        assertNull(shadowOf(shared).getNextStartedActivity());

        // A second blank picture, opened with ACTION_VIEW, takes the ImageFileActivity path and
        // gets a different message.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(ScanJobsTest.picture(null, BarcodeFormat.QR_CODE), "image/png");
        ImageFileActivity opened = Robolectric.buildActivity(ImageFileActivity.class, view).setup().get();
        assertEquals(opened.getString(R.string.image_reader_failed), toast());
        assertNull(shadowOf(opened).getNextStartedActivity());
    }

    /** The next toast shown (the picture is read in the background). */
    private static String toast() throws InterruptedException
    {
        // Up to 200 rounds of 20 ms sleep and looper idling, ending at the first toast.
        for(int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting after reading makes the next call wait for a new toast instead of returning
        // this one again.
        ShadowToast.reset();
        return text;
    }

    @Test
    public void aTypedBarcodeWithAWrongCheckDigitIsRefused() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_search).performClick();
        BarcodeActivity typed = Robolectric.buildActivity(BarcodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView barcode = typed.findViewById(R.id.view_edit_large);

        // The EAN-13 check digit of 690123456789 is 2: 26 from the odd places plus 3 × 34 from the
        // even places gives 128, and (10 − 8) mod 10 = 2, so a final 3 is refused.
        barcode.setText("6901234567893");
        typed.findViewById(R.id.create).performClick();
        // The error tip must be on a visible view, as texts skips hidden ones.
        assertTrue(ScanJobsTest.texts(typed.getWindow().getDecorView()).contains(typed.getString(R.string.barcode_check_code_error)));
        assertEquals(typed.getString(R.string.create_where_failed), ShadowToast.getTextOfLatestToast());
        // The refused code opens no screen.
        assertNull(shadowOf(typed).getNextStartedActivity());

        // The same field with the right digit must now pass.
        barcode.setText("6901234567892");
        typed.findViewById(R.id.create).performClick();
        assertEquals("商品（EAN_13）", ScanJobsTest.title(ScanJobsTest.open(shadowOf(typed).getNextStartedActivity())));
    }
}
