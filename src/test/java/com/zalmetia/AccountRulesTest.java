/*
 * Drives the account screens from a launched MainActivity and checks what they refuse. The @Before
 * clears the OperatorInfo operator, so every test starts signed out. The flows go from the self
 * tab to LoginActivity and on to RegisterActivity, UserPasswordActivity or
 * UserPasswordForgetActivity. They use the AccountJobsTest helpers register, logOut, open, type
 * and waitFor, and check the text each screen puts in its error view. The last test checks that
 * the pay button on the VIP screen diverts to LoginActivity while no one is signed in.
 */
package com.zalmetia;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.model.OperatorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import static com.zalmetia.AccountJobsTest.logOut;
import static com.zalmetia.AccountJobsTest.open;
import static com.zalmetia.AccountJobsTest.register;
import static com.zalmetia.AccountJobsTest.selfTab;
import static com.zalmetia.AccountJobsTest.type;
import static com.zalmetia.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The account rules the jobs rest on: what the forms and the server refuse, and the log-in gate. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AppTestBase
{
    @Before
    public void signOut()
    {
        // With no operator set, the self tab's user entry leads to LoginActivity rather than
        // UserInfoActivity, which the tests below rely on.
        OperatorInfo.getInstance().setOperator(null, null, false);
    }

    /**
     * Reads a view's current text by id; the cast fails if the id names a view that is not a
     * TextView.
     */
    static String text(android.app.Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registerRefusesAnUnequalConfirmation() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        selfTab(main).findViewById(R.id.fragment_self_user).performClick();
        // Main starts LoginActivity with a plain start, but login starts RegisterActivity for a
        // result, so each is taken from its own queue of the shadow.
        LoginActivity login = open(shadowOf(main).getNextStartedActivity());
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = open(shadowOf(login).getNextStartedActivityForResult().intent);
        type(register, R.id.account, "user20240101");
        type(register, R.id.password, "secret1");
        type(register, R.id.password_confirm, "secret2");
        type(register, R.id.nick, "Tester");
        type(register, R.id.mobile, "13920240101");
        type(register, R.id.email, "user20240101@mail.example");
        // A code issued by BackendServer for this device, so the only fault left in the form is
        // the unequal confirmation.
        type(register, R.id.verify_code, BackendServer.issueVerifyCode(OperatorInfo.getDeviceId()));
        register.findViewById(R.id.register).performClick();
        // The form-level error shows the generic failure string, while the confirmation field's
        // own tip names the reason.
        assertEquals(register.getString(R.string.register_where_failed), text(register, R.id.error));
        assertEquals(register.getString(R.string.password_confirm_unequal),
                ((TextView) register.findViewById(R.id.password_confirm).findViewById(R.id.view_edit_tip)).getText().toString());
        // A refused form keeps the screen open so the user can correct it.
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordChangeAndResetAreRefusedWithoutTheirProof() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // register returns the new account's name, which the reset form below uses to build its
        // email address.
        String account = register(main);
        selfTab(main).findViewById(R.id.fragment_self_user).performClick();
        UserInfoActivity info = open(shadowOf(main).getNextStartedActivity());
        info.findViewById(R.id.update_password).performClick();
        UserPasswordActivity change = open(shadowOf(info).getNextStartedActivity());
        // The wrong old password is only judged by the server, so the test waits for the error
        // text to arrive before checking it.
        type(change, R.id.password_old, "wrong12");
        type(change, R.id.password, "secret2");
        type(change, R.id.password_confirm, "secret2");
        change.findViewById(R.id.save).performClick();
        waitFor(() -> text(change, R.id.error).length() > 0);
        assertEquals("原密码错误", text(change, R.id.error));

        logOut(main);
        selfTab(main).findViewById(R.id.fragment_self_user).performClick();
        LoginActivity login = open(shadowOf(main).getNextStartedActivity());
        login.findViewById(R.id.password_forget).performClick();
        UserPasswordForgetActivity forget = open(shadowOf(login).getNextStartedActivity());
        type(forget, R.id.email, account + "@mail.example");
        // No code has been requested yet, so the form is refused at once with the generic failure
        // and no wait is needed.
        type(forget, R.id.verify_code, "123456");
        type(forget, R.id.password, "secret3");
        type(forget, R.id.password_confirm, "secret3");
        forget.findViewById(R.id.save).performClick();
        assertEquals(forget.getString(R.string.register_where_failed), text(forget, R.id.error));

        // Asking for a code makes BackendServer hold one for this address, and success is shown in
        // the same error view.
        forget.findViewById(R.id.verify_time).performClick();
        waitFor(() -> forget.getString(R.string.verify_code_email_successed).equals(text(forget, R.id.error)));
        String code = BackendServer.getSecurityCode(account + "@mail.example");
        // Types whichever of the two six-digit values differs from the issued code, so the code is
        // wrong for certain.
        type(forget, R.id.verify_code, code.equals("123456") ? "654321" : "123456");
        forget.findViewById(R.id.save).performClick();
        waitFor(() -> "验证码错误或已过期".equals(text(forget, R.id.error)));
        // The refused reset leaves the screen open.
        assertFalse(forget.isFinishing());
    }

    @Test
    public void payingSignedOutAsksToLogIn() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.vip).performClick();
        // Running the looper lets the tab's fragment transaction commit, so findFragmentByTag can
        // find VipFragment.
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().findFragmentByTag("VipFragment").getView().findViewById(R.id.fragment_vip_open).performClick();
        VipActivity vip = open(shadowOf(main).getNextStartedActivity());
        RecyclerView vips = vip.findViewById(R.id.vips);
        // Waits until the two VIP plans answered by the server fill the list, so the pay button
        // acts on a loaded screen.
        waitFor(() -> vips.getAdapter().getItemCount() == 2);
        vip.findViewById(R.id.pay_sure).performClick();
        // While signed out, paying starts LoginActivity instead of any payment screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }
}
