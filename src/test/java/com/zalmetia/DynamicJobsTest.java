package com.zalmetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.code.Code;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.EditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest
{
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception
    {
        assertNotNull("a screen was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        for(int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    static void type(Activity activity, int id, String text)
    {
        android.view.View view = activity.findViewById(id);
        if(view instanceof EditLargeView)
        {
            ((EditLargeView) view).setText(text);
        }
        else
        {
            ((EditView) view).setText(text);
        }
    }

    /** A screen that asked for a signed-in user opened LoginActivity: register from its link, as a new user would. */
    static void signIn(Activity from) throws Exception
    {
        LoginActivity login = open(shadowOf(from).getNextStartedActivity());
        login.findViewById(R.id.register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = open(toRegister);
        String account = "dyn" + System.nanoTime() % 100000000;
        type(register, R.id.account, account);
        type(register, R.id.password, "secret1");
        type(register, R.id.password_confirm, "secret1");
        type(register, R.id.nick, "Tester");
        type(register, R.id.mobile, "138" + account.substring(account.length() - 8));
        type(register, R.id.email, account + "@mail.example");
        type(register, R.id.verify_code, BackendServer.issueVerifyCode(OperatorInfo.getDeviceId()));
        register.findViewById(R.id.register).performClick();
        waitFor(register::isFinishing);
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, new Intent());
        assertTrue(OperatorInfo.getInstance().isLogin());
    }

    @Test
    public void addDynamicCodeSeeItInHistoryAndReport() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_dynamic_code).performClick();
        DynamicCodeActivity home = open(shadowOf(main).getNextStartedActivity());
        home.findViewById(R.id.history).performClick();
        signIn(home);

        home.findViewById(R.id.add).performClick();
        DynamicCodeAddActivity add = open(shadowOf(home).getNextStartedActivity());
        add.findViewById(R.id.text_add).performClick();
        Intent toText = shadowOf(add).getNextStartedActivityForResult().intent;
        TextAddActivity text = open(toText);
        type(text, R.id.text, "今日菜单：红烧肉");
        text.findViewById(R.id.add).performClick();
        assertTrue(text.isFinishing());
        shadowOf(add).receiveResult(toText, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        shadowOf(add).clearNextStartedActivities();
        add.findViewById(R.id.create).performClick();
        Intent image = AppLauncher.nextStarted(add);
        assertNotNull("the new code's picture is shown", image);
        assertTrue(add.isFinishing());

        home.findViewById(R.id.history).performClick();
        DynamicCodeHistoryActivity history = open(shadowOf(home).getNextStartedActivity());
        RecyclerView list = history.findViewById(R.id.dynamic_codes);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        String url = ((Code) image.getSerializableExtra("code")).getResult().getText();
        // 有人扫码查看了这个动态码
        assertTrue(new HttpHelper().request(new HttpRequest(url)).result.contains("红烧肉"));

        list.getChildAt(0).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.dialog_dynamic_code_history_report).performClick();
        DynamicCodeReportActivity report = open(shadowOf(history).getNextStartedActivity());
        LineChartView chart = report.findViewById(R.id.chart);
        waitFor(() -> chart.getLineChartData().getLines().size() > 0 && report.findViewById(R.id.chart_layout).getVisibility() == 0);
        assertEquals(1f, chart.getLineChartData().getLines().get(0).getValues().get(1).getY(), 0);
    }
}
