/*
 * Checks that the product correction form refuses to submit in two cases. First, only the barcode
 * is filled in. Second, a name is given but the barcode's check digit is wrong; then the barcode
 * field shows a tip and nothing reaches the backend.
 */
package com.zalmetia;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.zalmetia.DynamicJobsTest.open;
import static com.zalmetia.DynamicJobsTest.type;
import static com.zalmetia.ProductJobsTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductRulesTest extends AppTestBase
{
    @Test
    public void submitRefusesWrongCheckDigitAndABarcodeAlone() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // The result screen for 6901234567809, a barcode whose EAN-13 check digit is right; its
        // correct button starts the submit form.
        ShowActivity show = search(main, R.id.product, "6901234567809");
        show.findViewById(R.id.fragment_product_correct).performClick();
        SubmitProductActivity submit = open(shadowOf(show).getNextStartedActivity());

        // 只有条码：不提交
        submit.findViewById(R.id.submit).performClick();
        assertEquals(submit.getString(R.string.submit_product_empty), ShadowToast.getTextOfLatestToast());

        // 校验位错误：不提交，条码框提示校验位错误
        type(submit, R.id.barcode, "6901234567808");
        type(submit, R.id.name, "矿泉水");
        submit.findViewById(R.id.submit).performClick();
        assertEquals(submit.getString(R.string.create_where_failed), ShadowToast.getTextOfLatestToast());
        TextView tip = submit.findViewById(R.id.barcode).findViewById(R.id.view_edit_tip);
        assertEquals(submit.getString(R.string.barcode_check_code_error), tip.getText().toString());
        // The form stays open so the user can correct the barcode.
        assertFalse(submit.isFinishing());
        // The backend's dump must not hold the typed name, which proves the refused form sent
        // nothing.
        assertFalse(BackendServer.dump().contains("矿泉水"));
    }
}
