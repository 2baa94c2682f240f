/*
 * Checks that the code-creating screens refuse bad input and rebuild a code passed to them. Each
 * test clicks through a screen. refused asserts the shared refusal toast and that no activity was
 * started, and tip reads the inline message under the edit view. The cases are an empty single
 * code, a wrong check digit, a batch that stays locked until ConfigManager's deadline is moved an
 * hour ahead, and a Code passed in the "code" extra that must come out of create with the same
 * text.
 */
package com.zalmetia;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static com.zalmetia.CreateJobsTest.open;
import static com.zalmetia.CreateJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateRulesTest extends AppTestBase
{
    /**
     * Toast text that refused expects; assertEquals compares the whole string, so it must match
     * the app's text exactly.
     */
    static final String REFUSED = "输入内容不正确，请检查后重试";

    /**
     * Clicks create, then asserts both the toast and that nothing was started;
     * getNextStartedActivity removes the intent it returns, so a later check only sees activities
     * started after this call.
     */
    static void refused(android.app.Activity activity)
    {
        activity.findViewById(R.id.create).performClick();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertNull("nothing is created", shadowOf(activity).getNextStartedActivity());
    }

    static String tip(android.app.Activity activity)
    {
        // Looks the tip up by id from the activity root, so it returns the first view with that id
        // in the layout.
        return ((TextView) activity.findViewById(R.id.view_edit_large_tip)).getText().toString();
    }

    @Test
    public void emptyFieldOrWrongCheckDigitIsRefused() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_create).performClick();
        CreateActivity create = open(CreateActivity.class, AppLauncher.nextStarted(main));
        // Nothing has been typed yet, so the first create is refused for the empty field.
        refused(create);

        ((Spinner) create.findViewById(R.id.fragment_code_type)).setSelection(2);
        // With spinner index 2 selected, the entry is 13 digits, so it is refused only for its
        // last digit, as the tip says.
        type(create.findViewById(R.id.fragment_code_content), "6901234567891");
        refused(create);
        assertEquals("条码校验位错误，请检查后重新输入", tip(create));
    }

    @Test
    public void batchIsRefusedWhenLockedEmptyOrWrong() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_create_batch_code).performClick();
        CreateBatchCodeActivity batch = open(CreateBatchCodeActivity.class, AppLauncher.nextStarted(main));
        type(batch.findViewById(R.id.code_content), "a\nb");
        batch.findViewById(R.id.create).performClick();
        // Batch creation starts locked: the click shows an unlock dialog and starts nothing.
        assertNotNull("the unlock offer (VIP or a reward video)", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(batch).getNextStartedActivity());

        // Setting the batch deadline 3600000 ms (one hour) past now unlocks batch creation for the
        // rest of this test.
        ConfigManager.setBatchCodeDeadlineTime(System.currentTimeMillis() + 3600000);
        ((Spinner) batch.findViewById(R.id.code_type)).setSelection(2);
        type(batch.findViewById(R.id.code_content), "6901234567892\n123");
        refused(batch);
        assertEquals("第2行：内容不符合格式要求，请输入13位数字", tip(batch));
        // An empty batch is refused with the same toast.
        type(batch.findViewById(R.id.code_content), "");
        refused(batch);
    }

    @Test
    public void aResultIsCreatedAgainInItsKind() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // as a result screen's 生成 button starts it
        Code wifi = new Code(new Result("WIFI:S:Home;P:secret12;T:WPA;", BarcodeFormat.QR_CODE), "WIFI", "Scan", new Date(), null);
        // The Code is handed to the screen in the "code" extra, and the screen opens in the WiFi
        // kind, as its title shows.
        CreateActivity create = open(CreateActivity.class, new Intent(main, CreateActivity.class).putExtra("code", wifi));
        assertEquals("创建WiFi二维码", ((TextView) create.findViewById(R.id.title)).getText().toString());
        create.findViewById(R.id.create).performClick();
        Intent next = AppLauncher.nextStarted(create);
        // The next screen receives a Code under the same key, and its text must equal the original
        // WiFi text.
        assertEquals(wifi.result.getText(), ((Code) next.getSerializableExtra("code")).result.getText());
    }
}
