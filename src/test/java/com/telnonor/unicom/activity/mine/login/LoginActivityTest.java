/*
 * Runs login, registration and the forgotten-password flow against the backend and the app's XMPP
 * connection. Forms are filled through logIn and fill, and each SMS step is completed with the
 * code the backend issued. Success dialogs are followed and their results handed back with
 * returnResult, so each screen in the chain finishes in turn. Registration uses a fresh mobile,
 * and the reset test restores the old password in finally because the member data is shared with
 * other tests. The countdown tests run in real time against the R, F and U countdown services and
 * the ActivityManager's list of running services.
 */
package com.telnonor.unicom.activity.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogOneActivity;
import com.telnonor.unicom.activity.mine.setting.UVerificationCodeActivity;
import com.telnonor.unicom.service.FCountdownService;
import com.telnonor.unicom.service.RCountdownService;
import com.telnonor.unicom.service.UCountdownService;
import com.telnonor.unicom.utils.XMPPUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.backend.Backend;

/** J29–J31: login, registration and the forgotten password. */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void goodLoginLogsIntoXmppStoresAndReturnsTheMember() {
        LoginActivity login = launch(LoginActivity.class);
        // Both links are checked first, before a login finishes the screen.
        click(login, R.id.login_forget_pwd);
        nextStarted(login, ForgetPwdActivity.class);
        click(login, R.id.login_register);
        nextStarted(login, RegisterActivity.class);

        logIn(login, MOBILE, PASSWORD);
        waitFor(login::isFinishing);
        JsonObject member = backend.member(MOBILE);
        SharedPreferences sp = sp();
        // The keys name, pwd, MEMBER_ID and HEAD_ICON must hold the login, with the avatar stored
        // as the backend's image path plus HEAD_ICON.
        assertEquals(MOBILE, sp.getString("name", null));
        assertEquals(PASSWORD, sp.getString("pwd", null));
        assertEquals(member.get("ID").getAsString(), sp.getString("MEMBER_ID", null));
        assertEquals(Backend.IMAGE_PATH + member.get("HEAD_ICON").getAsString(), sp.getString("HEAD_ICON", null));
        // The caller gets RESULT_OK with the member ID as an extra.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(member.get("ID").getAsString(), shadowOf(login).getResultIntent().getStringExtra("MEMBER_ID"));
        XMPPConnection connection = XMPPUtils.getInstance(app).getConnection();
        assertTrue(connection.isAuthenticated());
        // The XMPP user's part before the @ is the mobile number.
        assertEquals(MOBILE, connection.getUser().split("@")[0]);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        logIn(login, MOBILE, "wrong-password");
        // The prompt is filled asynchronously from the server's answer, so the test waits for any
        // text before comparing.
        waitFor(() -> !text(login, R.id.login_prompt).isEmpty());
        assertEquals("密码错误！", text(login, R.id.login_prompt));
        assertFalse(login.isFinishing());
        assertNull(sp().getString("name", null));

        // an answer that isn't the server's JSON (a gateway's page) closes the loading dialog
        answerWithAGatewayPage();
        logIn(login, MOBILE, PASSWORD);
        waitFor(() -> "服务器错误！".equals(ShadowToast.getTextOfLatestToast()));
        // Runs pending fragment transactions, so a dialog removal that was only committed is
        // applied before the lookup.
        login.getSupportFragmentManager().executePendingTransactions();
        assertNull(login.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** Each check of the login, registration and forgotten-password forms, in the form's order. */
    @Test
    public void formsRefuseBadInput() {
        LoginActivity login = launch(LoginActivity.class);
        // Each row holds a mobile, a password and the expected prompt; the 10-digit mobile is one
        // digit short.
        String[][] loginCases = {
                {"", "123456", "手机号不能为空！"},
                {"1860000000", "123456", "输入的手机号有误！"},
                {MOBILE, "", "密码不能为空！"},
                {MOBILE, "12345密码", "密码中不能包括汉字！"}};
        for (String[] c : loginCases) {
            logIn(login, c[0], c[1]);
            assertEquals(c[2], text(login, R.id.login_prompt));
        }
        // Shared by both forms: mobile, password, confirmation and expected prompt. A 12-digit
        // mobile and passwords of 5 and 17 characters fail, while the 6-character password gets
        // through to the confirmation checks.
        String[][] cases = {
                {"", "123456", "123456", "手机号码不能为空！"},
                {"186000000012", "123456", "123456", "输入的手机号有误！"},
                {MOBILE, "", "123456", "密码不能为空！"},
                {MOBILE, "12345密码", "123456", "密码中不能包括汉字！"},
                {MOBILE, "12345", "12345", "密码不能小于6位！"},
                {MOBILE, "12345678901234567", "12345678901234567", "密码不能大于16位！"},
                {MOBILE, "123456", "", "确认密码不能为空！"},
                {MOBILE, "123456", "12345密码", "确认密码中不能包括汉字！"},
                {MOBILE, "123456", "1234567", "两次密码不相同！"}};
        RegisterActivity register = launch(RegisterActivity.class);
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class);
        for (String[] c : cases) {
            fill(register, c, R.id.register_name, R.id.register_pwd, R.id.register_again_pwd, R.id.register_bt);
            assertEquals(c[3], text(register, R.id.register_prompt));
            fill(forget, c, R.id.forget_pwd_name, R.id.forget_pwd_pwd, R.id.forget_pwd_again_pwd, R.id.forget_pwd_bt);
            assertEquals(c[3], text(forget, R.id.forget_pwd_prompt));
        }
        // No case gets past validation, so neither form started a screen.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void registrationMakesAMemberWhoCanLogIn() {
        // A mobile unknown to the backend, so the registration creates a new member.
        String mobile = newMobile();
        RegisterActivity register = launch(RegisterActivity.class);
        fill(register, new String[]{mobile, "abc12345", "abc12345"},
                R.id.register_name, R.id.register_pwd, R.id.register_again_pwd, R.id.register_bt);
        // The code screen starts only after the backend answers, so its start is polled.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        RVerificationCodeActivity code = followNext(register, RVerificationCodeActivity.class);
        // Opening the code screen started its countdown service.
        assertTrue(created(RCountdownService.class));
        waitFor(() -> backend.smsCode(mobile) != null);

        ((EditText) code.findViewById(R.id.verification_code_content)).setText(backend.smsCode(mobile));
        click(code, R.id.verification_code_bt);
        AlertDialogOneActivity dialog = confirm(code, "恭喜您，注册成功！");
        // Handing back the dialog's result finishes the code screen, and the code screen's result
        // then finishes the register form.
        returnResult(code, dialog);
        assertTrue(code.isFinishing());
        returnResult(register, code);
        assertTrue(register.isFinishing());
        // The backend drops the code once it has been used.
        assertNull(backend.smsCode(mobile));

        LoginActivity login = launch(LoginActivity.class);
        logIn(login, mobile, "abc12345");
        waitFor(login::isFinishing);
        assertEquals(mobile, sp().getString("name", null));
    }

    @Test
    public void forgottenPasswordIsResetAndLogsOut() throws Exception {
        storeLogin();
        XMPPConnection connection = XMPPUtils.getInstance(app).getConnection();
        // The stored login has an open XMPP connection, which the reset must close.
        assertTrue(connection.isConnected());
        try {
            ForgetPwdActivity forget = launch(ForgetPwdActivity.class);
            fill(forget, new String[]{MOBILE, "new654321", "new654321"},
                    R.id.forget_pwd_name, R.id.forget_pwd_pwd, R.id.forget_pwd_again_pwd, R.id.forget_pwd_bt);
            waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
            FVerificationCodeActivity code = followNext(forget, FVerificationCodeActivity.class);
            assertTrue(created(FCountdownService.class));
            waitFor(() -> backend.smsCode(MOBILE) != null);

            ((EditText) code.findViewById(R.id.verification_code_content)).setText(backend.smsCode(MOBILE));
            // This screen's submit button is verification_code_btn, unlike the
            // verification_code_bt of the other code screens.
            click(code, R.id.verification_code_btn);
            AlertDialogOneActivity dialog = confirm(code, "恭喜您，密码重置成功！");
            returnResult(code, dialog);
            assertTrue(code.isFinishing());
            assertNull(sp().getString("name", null));
            assertNull(sp().getString("MEMBER_ID", null));
            // The disconnect runs on another thread, so it is polled.
            waitFor(() -> !connection.isConnected() && !connection.isAuthenticated());
            returnResult(forget, code);
            assertTrue(forget.isFinishing());
            // The passwords are tried on a new start: until the app's disconnect thread drops the
            // held connection, which Smack 3.2.1 can block for good, a login would reuse it.
            endXmppSession();

            LoginActivity old = launch(LoginActivity.class);
            logIn(old, MOBILE, PASSWORD);
            waitFor(() -> !text(old, R.id.login_prompt).isEmpty());
            // The old password is now refused.
            assertEquals("密码错误！", text(old, R.id.login_prompt));
            LoginActivity login = launch(LoginActivity.class);
            logIn(login, MOBILE, "new654321");
            waitFor(login::isFinishing);
            assertEquals("new654321", sp().getString("pwd", null));
        } finally {
            // Restores the shared member's password for later tests, holding the backend's lock so
            // the write does not interleave with other code that locks the same object.
            synchronized (backend) {
                backend.member(MOBILE).addProperty("PASSWORD", PASSWORD);
            }
        }
    }

    /** The code screen: an empty or wrong code is refused, the countdown runs to 0 and resend comes back. */
    @Test
    public void codeScreenRefusesWrongCodesAndCountsDownToResend() {
        String mobile = newMobile();
        Intent intent = new Intent(app, RVerificationCodeActivity.class).putExtra("name", mobile).putExtra("pwd", "abc12345");
        // Opened directly with the name and pwd extras the code screen needs, skipping the
        // registration form.
        RVerificationCodeActivity code = launch(RVerificationCodeActivity.class, intent);
        TextView countdown = code.findViewById(R.id.verification_code_countdown_r);
        // The service ticks once a second in real time: 61 broadcasts from 60 to 0.
        waitFor(() -> countdown.getText().toString().equals("重新获取短信验证码(60秒以后)"));
        // The resend link is not clickable while the count runs.
        assertFalse(countdown.isClickable());
        waitFor(() -> backend.smsCode(mobile) != null);
        click(code, R.id.verification_code_bt);
        assertEquals("验证码不能为空！", text(code, R.id.verification_code_prompt));
        // Chooses a code that must differ from the one sent: 000000, or 111111 if 000000 was sent.
        String wrong = backend.smsCode(mobile).equals("000000") ? "111111" : "000000";
        ((EditText) code.findViewById(R.id.verification_code_content)).setText(wrong);
        click(code, R.id.verification_code_bt);
        waitFor(() -> text(code, R.id.verification_code_prompt).equals("验证码错误！"));
        assertNull(shadowOf(code).getNextStartedActivity());

        // Waits through 50, 40, 30, 20 and 10 seconds, about a minute of real time in all.
        for (int i = 50; i > 0; i -= 10) {
            String due = "重新获取短信验证码(" + i + "秒以后)";
            waitFor(() -> countdown.getText().toString().equals(due));
        }
        waitFor(() -> countdown.getText().toString().equals("重新获取短信验证码"));
        assertTrue(countdown.isClickable());
        // Once the count ends, the link is clickable again and yellow.
        assertEquals(code.getResources().getColor(R.color.yellow4), countdown.getCurrentTextColor());

        // The code from before the resend, kept to tell the new code apart.
        String sent = backend.smsCode(mobile);
        click(code, R.id.verification_code_countdown_r);
        assertFalse(countdown.isClickable());
        assertEquals(code.getResources().getColor(R.color.gray4), countdown.getCurrentTextColor());
        // The resend started a second RCountdownService alongside the first.
        createStartedServices();
        assertEquals(2, services.stream().filter(s -> s.get() instanceof RCountdownService).count());
        waitFor(() -> !sent.equals(backend.smsCode(mobile)));
        waitFor(() -> countdown.getText().toString().equals("重新获取短信验证码(60秒以后)"));
    }

    /** Left while the countdown runs, each code screen counts on when it comes back, or offers resend if it ended meanwhile. */
    @Test
    public void codeScreensCountOnAfterAReturn() throws Exception {
        storeLogin();
        countsOnAfterAReturn(RVerificationCodeActivity.class, R.id.verification_code_countdown_r, RCountdownService.class);
        countsOnAfterAReturn(FVerificationCodeActivity.class, R.id.verification_code_countdown_f, FCountdownService.class);
        countsOnAfterAReturn(UVerificationCodeActivity.class, R.id.verification_code_countdown_u, UCountdownService.class);
    }

    private <T extends Activity> void countsOnAfterAReturn(Class<T> type, int countdownId, Class<? extends Service> countdownService) throws Exception {
        // The same name and pwd extras serve all three screens.
        Intent intent = new Intent(app, type).putExtra("name", MOBILE).putExtra("pwd", "abc12345");
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        createStartedServices();
        // The most recently created service is taken as this screen's countdown, and its type is
        // checked.
        ServiceController<? extends Service> service = services.get(services.size() - 1);
        assertTrue(countdownService.isInstance(service.get()));
        TextView countdown = controller.get().findViewById(countdownId);
        waitFor(() -> countdown.getText().toString().equals("重新获取短信验证码(60秒以后)"));

        // the user reads the SMS and comes back; the system still runs the countdown service
        controller.pause().stop();
        // 1.5 s of real time lets at least one tick pass while the screen is stopped.
        Thread.sleep(1500);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, countdownService);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Listing the service as running tells the returning screen that its countdown is still
        // going.
        shadowOf(manager).setServices(Collections.singletonList(running));
        controller.restart().resume();
        // Back on screen, the count has moved on but is still between 50 and 59, which leaves room
        // for slow runs.
        waitFor(() -> countdown.getText().toString().matches("重新获取短信验证码\\(5\\d秒以后\\)"));
        assertFalse(countdown.isClickable());

        // away again until the countdown has ended and its service stopped
        controller.pause().stop();
        // Destroying the service and emptying the running list mimic a countdown that ended while
        // the screen was away.
        service.destroy();
        shadowOf(manager).setServices(Collections.emptyList());
        controller.restart().resume();
        // No wait here: the reset text and the clickable link are set during the resume itself.
        assertEquals("重新获取短信验证码", countdown.getText().toString());
        assertTrue(countdown.isClickable());
    }

    private boolean created(Class<? extends Service> type) {
        // True if any created service is an instance of the given type.
        return services.stream().anyMatch(s -> type.isInstance(s.get()));
    }

    /** Waits for the success dialog that this screen opens, checks its message and taps OK. */
    private AlertDialogOneActivity confirm(Activity from, String message) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        AlertDialogOneActivity dialog = followNext(from, AlertDialogOneActivity.class);
        assertEquals(message, text(dialog, R.id.alert_dialog_message));
        click(dialog, R.id.alert_dialog_ok);
        // OK finishes the dialog; the caller hands its result back.
        assertTrue(dialog.isFinishing());
        return dialog;
    }

    private static void logIn(LoginActivity login, String mobile, String pwd) {
        ((EditText) login.findViewById(R.id.login_edit_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_edit_pwd)).setText(pwd);
        click(login, R.id.login_bt);
    }

    private static void fill(Activity form, String[] values, int name, int pwd, int again, int button) {
        ((EditText) form.findViewById(name)).setText(values[0]);
        ((EditText) form.findViewById(pwd)).setText(values[1]);
        ((EditText) form.findViewById(again)).setText(values[2]);
        click(form, button);
    }

    /** A mobile that no member has yet: registering changes the shared data. */
    private static String newMobile() {
        String mobile;
        do {
            // "139" plus eight zero-padded digits gives 11 digits: a random value of 0.01234567
            // becomes 1234567, padded to 01234567, giving 13901234567.
            mobile = "139" + String.format("%08d", (long) (Math.random() * 1e8));
        } while (backend.member(mobile) != null);
        return mobile;
    }
}
