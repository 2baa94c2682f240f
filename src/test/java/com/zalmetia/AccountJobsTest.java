/*
 * Robolectric tests that drive the app's account features through its real screens against the
 * in-process BackendServer: registering, logging in and out, changing and resetting a password,
 * editing the profile and avatar, unpaid orders, feedback, message counts and the update offer. A
 * click that starts a screen is followed by open, which builds that activity from the recorded
 * intent. Results that a screen returns for a request are handed back with receiveResult. waitFor
 * polls while idling the main looper so that answers posted from background requests run. The
 * OperatorInfo singleton is shared by every step and test, so signOut resets it first and register
 * leaves the new user signed in for the steps after it.
 */
package com.zalmetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.download.DownloadData;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.EditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase
{
    /** Each test starts signed out (the app's OperatorInfo outlives one test's application). */
    @Before
    public void signOut()
    {
        // Null operator and false clear any sign-in left by an earlier test, so each test's first
        // click on the user row leads to the log-in screen.
        OperatorInfo.getInstance().setOperator(null, null, false);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception
    {
        // A null intent here means the click started no activity, and the test fails with this
        // message rather than a NullPointerException.
        assertNotNull("a screen was started", intent);
        // The cast is unchecked, so a caller expecting the wrong screen gets a ClassCastException
        // only where the result is assigned. setup() takes the activity through create, start and
        // resume, so its views are laid out before it is returned.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Up to 200 rounds of 20 ms sleep plus 100 ms of looper idling, about 4 s of wall time.
        // The condition is checked once more in the assert, so a condition that never holds fails
        // the test instead of passing silently.
        for(int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            // Background answers reach the views by being posted to the main looper, and they run
            // only when the looper is idled here.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The view must be an EditView; any other widget fails the cast.
     */
    static void type(Activity activity, int id, String text)
    {
        ((EditView) activity.findViewById(id)).setText(text);
    }

    static View selfTab(MainActivity main)
    {
        // Idling after the tab click lets the fragment transaction commit before the fragment is
        // looked up by its tag.
        main.findViewById(R.id.self).performClick();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("SelfFragment").getView();
    }

    /** From the 我的 tab: log in screen, its register link, the register form; the new user is signed in. */
    static String register(MainActivity main) throws Exception
    {
        selfTab(main).findViewById(R.id.fragment_self_user).performClick();
        LoginActivity login = open(shadowOf(main).getNextStartedActivity());
        login.findViewById(R.id.register).performClick();
        // The register link is started for a result, so its intent is kept to be matched when that
        // result is handed back to the log-in screen.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = open(toRegister);
        // The last eight decimal digits of nanoTime, zero-padded. For example, 123456789012 %
        // 100000000 = 56789012, giving "user56789012" and the 11-digit mobile "13956789012", so
        // each run registers a new account.
        String digits = String.format("%08d", System.nanoTime() % 100000000);
        String account = "user" + digits;
        type(register, R.id.account, account);
        type(register, R.id.password, "secret1");
        type(register, R.id.password_confirm, "secret1");
        type(register, R.id.nick, "Tester");
        type(register, R.id.mobile, "139" + digits);
        type(register, R.id.email, account + "@mail.example");
        // 获取验证码：图片由服务器画出，照服务器记下的所画验证码输入
        ImageView picture = register.findViewById(R.id.verify_code_picture);
        register.findViewById(R.id.verify_time).performClick();
        // The picture becomes a BitmapDrawable only once the server's image has loaded, so the
        // code for this device has been issued by then.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // The code comes from the server by device id, not from reading the picture.
        type(register, R.id.verify_code, BackendServer.issueVerifyCode(OperatorInfo.getDeviceId()));
        register.findViewById(R.id.register).performClick();
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Robolectric does not deliver the result itself, so the OK result is handed to the log-in
        // screen by hand, and that screen then finishes.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, new Intent());
        assertTrue(login.isFinishing());
        return account;
    }

    static void logOut(MainActivity main) throws Exception
    {
        // While signed in, the user row opens UserInfoActivity; it finishes once logging out is
        // done.
        selfTab(main).findViewById(R.id.fragment_self_user).performClick();
        UserInfoActivity info = open(shadowOf(main).getNextStartedActivity());
        info.findViewById(R.id.out_login).performClick();
        waitFor(info::isFinishing);
    }

    /** From the 我的 tab (signed out): the log-in screen with account and password typed and sent. */
    static LoginActivity logIn(MainActivity main, String account, String password) throws Exception
    {
        // Precondition: signed out. Otherwise the row opens UserInfoActivity and the cast in open
        // fails.
        selfTab(main).findViewById(R.id.fragment_self_user).performClick();
        LoginActivity login = open(shadowOf(main).getNextStartedActivity());
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        // Returns without waiting, so callers can either wait for the error text or wait for the
        // screen to finish.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void registerThenLogIn() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        String account = register(main);
        assertTrue(OperatorInfo.getInstance().isLogin());
        assertEquals(account, OperatorInfo.getInstance().getOperator().Account);

        // 退出登录，再以错误和正确的密码登录
        logOut(main);
        assertFalse(OperatorInfo.getInstance().isLogin());
        LoginActivity login = logIn(main, account, "wrong12");
        TextView error = login.findViewById(R.id.error);
        // The error text starts empty and is filled only when the server's answer has been shown.
        waitFor(() -> error.length() > 0);
        assertEquals("账号或密码错误", error.getText().toString());
        assertFalse(OperatorInfo.getInstance().isLogin());

        // The same log-in screen stays open after a failed attempt and is used again with the
        // right password.
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertTrue(OperatorInfo.getInstance().isLogin());
    }

    @Test
    public void changeThenResetPassword() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        String account = register(main);

        selfTab(main).findViewById(R.id.fragment_self_user).performClick();
        UserInfoActivity info = open(shadowOf(main).getNextStartedActivity());
        info.findViewById(R.id.update_password).performClick();
        // The old password must match the one register set, secret1.
        UserPasswordActivity change = open(shadowOf(info).getNextStartedActivity());
        type(change, R.id.password_old, "secret1");
        type(change, R.id.password, "secret2");
        type(change, R.id.password_confirm, "secret2");
        change.findViewById(R.id.save).performClick();
        waitFor(change::isFinishing);

        // 退出后忘记密码：邮箱收到的验证码重置密码，再以新密码登录
        info.findViewById(R.id.out_login).performClick();
        waitFor(info::isFinishing);
        selfTab(main).findViewById(R.id.fragment_self_user).performClick();
        LoginActivity login = open(shadowOf(main).getNextStartedActivity());
        login.findViewById(R.id.password_forget).performClick();
        UserPasswordForgetActivity forget = open(shadowOf(login).getNextStartedActivity());
        String email = account + "@mail.example";
        type(forget, R.id.email, email);
        forget.findViewById(R.id.verify_time).performClick();
        // Both the server must hold a security code for the address and the screen must have
        // written something to its error field. Waiting for only one of them could read the code
        // before the screen had handled the answer.
        waitFor(() -> BackendServer.getSecurityCode(email) != null && ((TextView) forget.findViewById(R.id.error)).length() > 0);
        type(forget, R.id.verify_code, BackendServer.getSecurityCode(email));
        type(forget, R.id.password, "secret3");
        type(forget, R.id.password_confirm, "secret3");
        forget.findViewById(R.id.save).performClick();
        waitFor(forget::isFinishing);

        // The log-in screen stays under the reset screen, so it is filled in again after the reset
        // finishes.
        type(login, R.id.account, account);
        type(login, R.id.password, "secret3");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertTrue(OperatorInfo.getInstance().isLogin());
    }

    /** A picture as the gallery hands it back: a square PNG file. */
    static Intent picked(Activity activity, String name) throws Exception
    {
        // Writes a 64×64 solid blue PNG into the cache directory and returns an intent whose data
        // is that file's URI, shaped like a gallery result.
        java.io.File file = new java.io.File(activity.getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try(java.io.FileOutputStream out = new java.io.FileOutputStream(file))
        {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(android.net.Uri.fromFile(file));
    }

    @Test
    public void editProfileAndAvatar() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        register(main);

        selfTab(main).findViewById(R.id.fragment_self_user).performClick();
        UserInfoActivity info = open(shadowOf(main).getNextStartedActivity());
        info.findViewById(R.id.update_user).performClick();
        UserUpdateActivity update = open(shadowOf(info).getNextStartedActivity());
        type(update, R.id.nick, "Renamed");
        type(update, R.id.name, "Real Name");
        update.findViewById(R.id.save).performClick();
        waitFor(update::isFinishing);
        // The info screen shows the new values once the update screen has finished.
        assertEquals("Renamed", ((TextView) info.findViewById(R.id.nick_value)).getText().toString());
        assertEquals("Real Name", ((TextView) info.findViewById(R.id.name_value)).getText().toString());

        info.findViewById(R.id.update_logo).performClick();
        UserLogoActivity logo = open(shadowOf(info).getNextStartedActivity());
        logo.findViewById(R.id.photo).performClick();
        // The photo button starts a picker for a result; the test answers it with the generated
        // PNG.
        shadowOf(logo).receiveResult(shadowOf(logo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(logo, "logo.png"));
        logo.findViewById(R.id.save).performClick();
        waitFor(logo::isFinishing);
        String url = OperatorInfo.getInstance().getOperator().UserLogo;
        // The avatar is fetched back from the URL the server returned; a width of 64 matches the
        // picture that was uploaded.
        assertEquals(64, HttpHelper.getImage(url).getWidth());
    }

    /** The server holds the order for the product, not paid. */
    static boolean unpaidOrder(String productId)
    {
        // Matches a brace-free object in the server dump whose ProductId equals the id and which
        // later holds PayStatus "Started". The key order matters: ProductId must come first within
        // the same braces. The id is placed into the pattern as it stands.
        return BackendServer.dump().matches("(?s).*\\{[^{}]*\"ProductId\":\"" + productId + "\"[^{}]*\"PayStatus\":\"Started\".*");
    }

    @Test
    public void vipAndSpaceOrdersStayUnpaid() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        register(main);

        main.findViewById(R.id.vip).performClick();
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().findFragmentByTag("VipFragment").getView().findViewById(R.id.fragment_vip_open).performClick();
        VipActivity vip = open(shadowOf(main).getNextStartedActivity());
        RecyclerView vips = vip.findViewById(R.id.vips);
        // Two VIP plans must be listed before paying, so the first plan ("vip-month") is selected.
        waitFor(() -> vips.getAdapter().getItemCount() == 2);
        vip.findViewById(R.id.pay_weixin).performClick();
        vip.findViewById(R.id.pay_sure).performClick();
        // The wait ends on the WeChat pay failure toast; the order has been created on the server
        // by then but stays unpaid.
        waitFor(() -> vip.getString(R.string.pay_weixin_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unpaidOrder("vip-month"));
        assertFalse(OperatorInfo.getInstance().isVip());
        assertEquals(vip.getString(R.string.vip_use), ((TextView) vip.findViewById(R.id.vip_tip)).getText().toString());

        selfTab(main).findViewById(R.id.fragment_self_buy_space).performClick();
        SpaceActivity space = open(shadowOf(main).getNextStartedActivity());
        RecyclerView spaces = space.findViewById(R.id.spaces);
        waitFor(() -> spaces.getAdapter().getItemCount() == 1);
        // Clears the VIP screen's failure toast, so the next wait cannot be met by the earlier
        // toast.
        ShadowToast.reset();
        space.findViewById(R.id.pay_weixin).performClick();
        space.findViewById(R.id.pay_sure).performClick();
        waitFor(() -> space.getString(R.string.pay_weixin_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unpaidOrder("space-100m"));
        assertFalse(OperatorInfo.getInstance().isVip());
    }

    @Test
    public void feedbackWithPictureIsListed() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        register(main);

        selfTab(main).findViewById(R.id.fragment_self_advice).performClick();
        FeedbackActivity list = open(shadowOf(main).getNextStartedActivity());
        // The empty view appears only after the server's list has loaded with no feedback.
        waitFor(() -> list.findViewById(R.id.empty_dialog).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.feedback_mark).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
        FeedbackAddActivity add = open(toAdd);
        ((EditLargeView) add.findViewById(R.id.feedback)).setText("扫码后闪退");
        add.findViewById(R.id.photo).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(add, "feedback.png"));
        add.findViewById(R.id.send).performClick();
        waitFor(add::isFinishing);
        // The add screen's own result code and intent are forwarded by hand; the list then shows
        // the new entry without reloading.
        shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.feedbacks)).getAdapter().getItemCount());

        // 再次打开反馈页：服务器列出这条带图片的反馈
        list.finish();
        selfTab(main).findViewById(R.id.fragment_self_advice).performClick();
        FeedbackActivity again = open(shadowOf(main).getNextStartedActivity());
        RecyclerView feedbacks = again.findViewById(R.id.feedbacks);
        // Requiring a laid-out child as well as the adapter count ensures the row's views exist
        // before they are read.
        waitFor(() -> feedbacks.getAdapter().getItemCount() == 1 && feedbacks.getChildCount() == 1);
        View item = feedbacks.getChildAt(0);
        assertEquals("扫码后闪退", ((TextView) item.findViewById(R.id.item_feedback_content)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_feedback_picture).getVisibility());
    }

    @Test
    public void readingAMessageLowersItsCount() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        String account = register(main);
        // The user id is read while still signed in, because logging out clears the operator.
        String userId = OperatorInfo.getInstance().getOperator().UserId;
        logOut(main);
        // Messages are added while signed out, so the count of 2 must come from the load that
        // follows logging in.
        BackendServer.addMessage(userId, "会员活动", "开通会员享八折");
        BackendServer.addMessage(userId, "系统通知", "新版本已发布");

        LoginActivity login = logIn(main, account, "secret1");
        waitFor(login::isFinishing);
        TextView count = main.findViewById(R.id.msg_count);
        waitFor(() -> count.getVisibility() == View.VISIBLE && "2".contentEquals(count.getText()));

        selfTab(main).findViewById(R.id.fragment_self_message).performClick();
        MessageActivity messages = open(shadowOf(main).getNextStartedActivity());
        RecyclerView list = messages.findViewById(R.id.messages);
        waitFor(() -> list.getChildCount() == 2);
        // A long click selects the first row and the look action marks it read; the badge then
        // drops from 2 to 1.
        list.getChildAt(0).performLongClick();
        messages.findViewById(R.id.look).performClick();
        waitFor(() -> "1".contentEquals(count.getText()));
        assertEquals(messages.getString(R.string.looked), ((TextView) list.getChildAt(0).findViewById(R.id.item_message_look)).getText().toString());
    }

    @Test
    public void aMessageCountThatFailedIsLoadedWhenTheNetworkIsBack() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        OperatorInfo operatorInfo = OperatorInfo.getInstance();
        // Lets startup requests finish before loading, so the count read afterwards is a settled
        // baseline.
        letRequestsAnswer();
        operatorInfo.loadMessageCount(true);
        letRequestsAnswer();
        int before = operatorInfo.getMessageCount().messageCount;

        // 服务器不可达时加载失败，有网后再次加载
        String server = System.getProperty("zalmetia.server");
        // Points requests at a path under the server so this load fails. The finally block
        // restores the real address for the rest of the run.
        System.setProperty("zalmetia.server", server + "/offline");
        try
        {
            operatorInfo.loadMessageCount(true);
            letRequestsAnswer();
        }
        finally
        {
            System.setProperty("zalmetia.server", server);
        }
        // Signed out here, so the message is added under the device id.
        BackendServer.addMessage(OperatorInfo.getDeviceId(), "系统通知", "新版本已发布");
        // Regaining the network must reload the count that failed, which then shows the added
        // message as one more than the baseline.
        main.onNetworkAvailable();
        waitFor(() -> operatorInfo.getMessageCount().messageCount == before + 1);
    }

    @Test
    public void newerVersionIsOffered() throws Exception
    {
        // One version code newer than the app, with a 3072-byte package; 3072 / 1024 gives the
        // "3KB" shown in the dialog.
        BackendServer.setLatestVersion(ConfigManager.getVersionCode() + 1, "9.9.9", "修复扫码问题", false, new byte[3072]);
        try
        {
            MainActivity main = AppLauncher.launch();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("9.9.9", ((TextView) dialog.findViewById(R.id.dialog_update_new_version)).getText().toString());
            assertEquals("3KB", ((TextView) dialog.findViewById(R.id.dialog_update_size)).getText().toString());
            assertEquals("修复扫码问题", ((TextView) dialog.findViewById(R.id.dialog_update_log)).getText().toString());

            // 没有应用市场：选择保存位置后，下载服务从服务器给的地址下载安装包
            dialog.findViewById(R.id.dialog_update).performClick();
            // Choosing the save location is a request for a result titled after the new version
            // name; it is answered with a file in the cache directory.
            Intent save = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals("app-9.9.9.apk", save.getStringExtra(Intent.EXTRA_TITLE));
            shadowOf(main).receiveResult(save, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(main.getCacheDir(), "app.apk"))));
            // The download service is started with a DownloadData under "data". Its URL must serve
            // the whole 3072-byte package.
            DownloadData download = (DownloadData) shadowOf(main).getNextStartedService().getSerializableExtra("data");
            assertEquals(3072, HttpHelper.downloadViaHttp(download.url, HttpHelper.ContentType.TEXT).length());
        }
        finally
        {
            // Resets the latest version to 0 so that later launches in the run are not offered an
            // update.
            BackendServer.setLatestVersion(0, "0", "", false);
        }
    }
}
