/*
 * Runs whole user journeys from MainActivity against BackendServer. The journeys are: adding a
 * text dynamic code and reading its history and scan report, opening an exposure from a message,
 * and checking that an exposure icon is not written into another item when a list row is reused.
 * Static helpers open the activity an intent names, poll while pumping the main looper, type into
 * the app's edit views and sign in by registering a new account. ProductJobsTest reuses these
 * helpers. The signed-in user lives in OperatorInfo's singleton, so signOut clears it after every
 * test.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.adapter.ExposureAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.exposure.ExposureItem;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.EditView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dynamic codes and exposures, from the program's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest extends AppTestBase
{
    /**
     * Loads the class named in the intent's component, builds it with setup (create, start,
     * resume) and returns it. The unchecked cast lets callers assign the result to the exact
     * screen type. A null intent fails with the message instead of a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception
    {
        assertNotNull("a screen was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Polls at most 200 times, each time sleeping 20 ms and running main-looper tasks due
        // within 100 ms, so network replies can post to the UI. If the condition never holds, the
        // final assert fails after the 200 rounds, about 4 s of sleeping.
        for(int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    static void type(Activity activity, int id, String text)
    {
        View view = activity.findViewById(id);
        // The app's two edit widgets share no text setter, so the view is cast to whichever it is;
        // any other view type throws ClassCastException.
        if(view instanceof EditLargeView)
        {
            ((EditLargeView) view).setText(text);
        }
        else
        {
            ((EditView) view).setText(text);
        }
    }

    /** LoginActivity, opened for a screen that needs a signed-in user: a new user registers from its link. */
    static void signIn(Intent toLogin) throws Exception
    {
        LoginActivity login = open(toLogin);
        login.findViewById(R.id.register).performClick();
        // Register is started for a result, so its intent comes from the for-result queue; it is
        // kept to send login the result later.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = open(toRegister);
        // Builds "dyn" plus eight zero-padded digits of nanoTime modulo 100000000, so 1234567
        // gives dyn01234567 and each run gets a new account. The same digits make the mobile
        // number 138 plus eight digits and the email.
        String account = String.format("dyn%08d", System.nanoTime() % 100000000);
        type(register, R.id.account, account);
        type(register, R.id.password, "secret1");
        type(register, R.id.password_confirm, "secret1");
        type(register, R.id.nick, "Tester");
        type(register, R.id.mobile, "138" + account.substring(3));
        type(register, R.id.email, account + "@mail.example");
        // BackendServer issues the verify code for this device id, so registration passes without
        // a real message.
        type(register, R.id.verify_code, BackendServer.issueVerifyCode(OperatorInfo.getDeviceId()));
        register.findViewById(R.id.register).performClick();
        // Registration waits on the server, so the test waits for the register screen to finish
        // before passing login its result.
        waitFor(register::isFinishing);
        // Results are not passed between activities automatically here, so login gets RESULT_OK by
        // hand and must then finish with the user signed in.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, new Intent());
        assertTrue(login.isFinishing() && OperatorInfo.getInstance().isLogin());
    }

    /** The signed-in user stays in memory from one test to the next: each test starts signed out. */
    @After
    public void signOut()
    {
        OperatorInfo.getInstance().setOperator(null, null, false);
    }

    @Test
    public void addDynamicCodeSeeItInHistoryAndReport() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_dynamic_code).performClick();
        DynamicCodeActivity home = open(shadowOf(main).getNextStartedActivity());
        home.findViewById(R.id.history).performClick();
        // History needs a signed-in user, so the click starts login instead, and signIn completes
        // it.
        signIn(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.add).performClick();
        DynamicCodeAddActivity add = open(shadowOf(home).getNextStartedActivity());
        // Before any content is added, create is refused with the empty-content toast.
        add.findViewById(R.id.create).performClick();
        assertEquals(add.getString(R.string.dynamic_content_empty), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.text_add).performClick();
        Intent toText = shadowOf(add).getNextStartedActivityForResult().intent;
        TextAddActivity text = open(toText);
        type(text, R.id.text, "今日菜单：红烧肉");
        text.findViewById(R.id.add).performClick();
        // The text screen's own result code and intent go back to the add screen, which makes the
        // typed text the code's content.
        shadowOf(add).receiveResult(toText, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        // Drops the intents queued so far, so the next one taken is the screen that create starts.
        shadowOf(add).clearNextStartedActivities();
        add.findViewById(R.id.create).performClick();
        // The started screen shows the new code's picture; its intent carries the Code whose text
        // is the URL requested below.
        Intent image = AppLauncher.nextStarted(add);
        assertTrue("the new code's picture is shown", add.isFinishing());

        home.findViewById(R.id.history).performClick();
        DynamicCodeHistoryActivity history = open(shadowOf(home).getNextStartedActivity());
        RecyclerView list = history.findViewById(R.id.dynamic_codes);
        // The history loads from the server; once a row is laid out, the adapter must hold exactly
        // the one code made above.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // 有人扫码打开了这个活码
        String url = ((Code) image.getSerializableExtra("code")).getResult().getText();
        // Requesting the code's URL plays the part of a scan: the reply must contain the added
        // text, and this read is what the report counts.
        assertTrue(new HttpHelper().request(new HttpRequest(url)).result.contains("红烧肉"));

        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_dynamic_code_history_report).performClick();
        DynamicCodeReportActivity report = open(shadowOf(history).getNextStartedActivity());
        LineChartView chart = report.findViewById(R.id.chart);
        // The chart layout becomes visible only once the report data has arrived, so that is the
        // wait condition.
        waitFor(() -> report.findViewById(R.id.chart_layout).getVisibility() == View.VISIBLE);
        // one read today (after the zero point the screen adds before a single value)
        assertEquals(1f, chart.getLineChartData().getLines().get(0).getValues().get(1).getY(), 0);
    }

    @Test
    public void openExposureFromAMessage() throws Exception
    {
        // Seeds one exposure and a message for this device whose target is ExposureActivity, so
        // clicking the message opens that screen.
        BackendServer.putExposure("{\"suid\":\"e1\",\"title\":\"某品牌奶粉抽检不合格\",\"abstract\":\"蛋白质含量不达标\",\"level\":\"严重\","
                + "\"scope\":\"全国\",\"pubdate\":\"2024-05-01\",\"tabid\":\"1\",\"source\":\"市场监管总局\","
                + "\"contents\":[{\"content\":\"抽检发现蛋白质含量不达标。\"}]}");
        BackendServer.addMessage(OperatorInfo.getDeviceId(), "曝光台", "新的曝光", ".ExposureActivity");
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.self).performClick();
        // Runs pending main-thread work so the self tab is in place before its message entry is
        // clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.fragment_self_message).performClick();
        MessageActivity messages = open(shadowOf(main).getNextStartedActivity());
        RecyclerView list = messages.findViewById(R.id.messages);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();

        ExposureActivity exposures = open(shadowOf(messages).getNextStartedActivity());
        exposures.findViewById(R.id.exposure).performClick();
        ViewGroup pager = exposures.findViewById(R.id.pager);
        ListView[] items = new ListView[1];
        // Waits until a pager page holds a list that wraps an ExposureAdapter and has at least one
        // row besides its header and footer views. The one-element array lets the lambda hand that
        // list out.
        waitFor(() ->
        {
            for(int i = 0; i < pager.getChildCount(); i++)
            {
                ListView tab = pager.getChildAt(i).findViewById(R.id.list);
                if(((HeaderViewListAdapter) tab.getAdapter()).getWrappedAdapter() instanceof ExposureAdapter
                        && tab.getCount() > tab.getHeaderViewsCount() + tab.getFooterViewsCount())
                {
                    items[0] = tab;
                }
            }
            return items[0] != null;
        });
        // Header views take the first positions, so the first exposure sits at the header count;
        // with one header it is at 1.
        int first = items[0].getHeaderViewsCount();
        items[0].performItemClick(items[0].getChildAt(first), first, 0);
        ExposureDetailActivity detail = open(shadowOf(exposures).getNextStartedActivity());
        TextView title = detail.findViewById(R.id.title);
        // The detail loads from the server after the screen opens, so the test waits for a
        // non-empty title before comparing.
        waitFor(() -> title.length() > 0);
        assertEquals("某品牌奶粉抽检不合格", title.getText().toString());
        assertEquals("市场监管总局", ((TextView) detail.findViewById(R.id.source)).getText().toString());
    }

    @Test
    public void exposureIconStaysWithItsItemWhenARowIsReused() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // Serves a 32 by 32 red PNG from BackendServer as the first item's icon; the second item's
        // iconUrl is never set.
        Bitmap red = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        ExposureItem pictured = new ExposureItem();
        pictured.suid = "e1";
        pictured.iconUrl = BackendServer.putFile("exposure.png", png.toByteArray());
        ExposureItem plain = new ExposureItem();
        plain.suid = "e2";
        ListView list = new ListView(main);
        ExposureAdapter adapter = new ExposureAdapter(main, list);
        adapter.addItems(Arrays.asList(pictured, plain));
        // the row is scrolled to the second exposure before the first one's picture arrives
        adapter.getView(1, adapter.getView(0, null, list), list);
        // Waits until either item has an icon; the assert then requires that it is not the second
        // item, which has no URL of its own.
        waitFor(() -> pictured.icon != null || plain.icon != null);
        assertNull("the picture stays with its own exposure", plain.icon);
    }
}
