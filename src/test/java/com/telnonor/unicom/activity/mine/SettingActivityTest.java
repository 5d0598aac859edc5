/*
 * Checks the settings screen for a logged-in member: the version and cache size, the message-age
 * choice made in ReceivesMessageActivity, clearing the cache, logging out, and a password change
 * that goes through an SMS code. Each test starts from a stored login and a 4096-byte file in the
 * cache directory. The screen is held in an ActivityController so it can be paused and resumed to
 * refresh its texts.
 */
package com.telnonor.unicom.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.mine.setting.ReceivesMessageActivity;
import com.telnonor.unicom.activity.mine.setting.UVerificationCodeActivity;
import com.telnonor.unicom.activity.mine.setting.UpdatePwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class SettingActivityTest extends MineTestBase {

    /**
     * A file of known size, so the shown cache figure is predictable.
     */
    private File cached;
    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        storeLogin();
        cached = new File(app.getCacheDir(), "cached.bin");
        // 4096 bytes divided by 1024 gives the 4.0KB expected below.
        Files.write(cached.toPath(), new byte[4096]);
        // The controller is kept so that tests can pause and resume the screen.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        settings = controller.get();
    }

    /**
     * Opens the message-age screen from its settings row and follows to it.
     */
    private ReceivesMessageActivity receivesMessage() {
        settings.findViewById(R.id.setting_layout2).performClick();
        return followNext(settings, ReceivesMessageActivity.class);
    }

    @Test
    public void settingsShowVersionAndCacheChooseMessagesClearCacheAndLogOut() {
        assertEquals("1.0", text(settings, R.id.setting_version));
        assertEquals("4.0KB", text(settings, R.id.setting_cache_size));
        assertEquals("接收最近7天信息", text(settings, R.id.accMessage));
        // radio3 picks the 30-day option; the settings text changes only after a pause and resume,
        // when the screen reads the choice again.
        receivesMessage().findViewById(R.id.receives_message_radio3).performClick();
        controller.pause().resume();
        assertEquals("接收最近30天信息", text(settings, R.id.accMessage));

        settings.findViewById(R.id.setting_layout3).performClick();
        assertEquals("确定要清除缓存文件？", confirm(settings, R.id.alert_dialog_ok));
        // Clearing deletes the file, and the shown size drops to 0.0KB.
        assertEquals("0.0KB", text(settings, R.id.setting_cache_size));
        assertFalse(cached.exists());
        settings.findViewById(R.id.setting_exit).performClick();
        assertEquals("退出登录？", confirm(settings, R.id.alert_dialog_ok));
        // Logging out empties both the stored mobile and the member ID; joining them checks both
        // at once.
        assertEquals("", app.getMobile() + app.getMemberId());
    }

    @Test
    public void passwordChangeTakesTheSmsCodeThenLogsOut() {
        settings.findViewById(R.id.setting_layout1).performClick();
        UpdatePwdActivity update = followNext(settings, UpdatePwdActivity.class);
        assertEquals(MOBILE, text(update, R.id.update_pwd_name));
        ((EditText) update.findViewById(R.id.update_pwd_pwd)).setText("654321");
        ((EditText) update.findViewById(R.id.update_pwd_again_pwd)).setText("654321");
        // Submitting opens the code screen; the password is not saved yet.
        update.findViewById(R.id.update_pwd_bt).performClick();
        UVerificationCodeActivity code = followNext(update, UVerificationCodeActivity.class);
        // Waits until the backend has issued a code and the countdown is running before the code
        // is typed in.
        waitFor(() -> backend.smsCode(MOBILE) != null && text(code, R.id.verification_code_countdown_u).contains("秒以后"));
        ((EditText) code.findViewById(R.id.verification_code_content)).setText(backend.smsCode(MOBILE));
        code.findViewById(R.id.verification_code_bt).performClick();
        // The success dialog is started as an activity, so its arrival is polled.
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        assertEquals("恭喜您，密码修改成功！", confirm(code, R.id.alert_dialog_ok));
        // The backend now holds the new password, and the app is logged out.
        assertEquals("654321", backend.member(MOBILE).get("PASSWORD").getAsString());
        assertEquals("", app.getMobile());
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
    }

    @Test
    public void cancelKeepsTheLoginAndTheCacheAndTheMessageChoiceSurvivesReopening() {
        // Cancelling both the logout and the cache dialogs must keep the login and the file.
        settings.findViewById(R.id.setting_exit).performClick();
        confirm(settings, R.id.alert_dialog_cancel);
        settings.findViewById(R.id.setting_layout3).performClick();
        confirm(settings, R.id.alert_dialog_cancel);
        assertEquals(MOBILE, app.getMobile());
        assertEquals("4.0KB", text(settings, R.id.setting_cache_size));

        // The radio choice persists: reopening the message screen shows radio2 still checked.
        receivesMessage().findViewById(R.id.receives_message_radio2).performClick();
        ReceivesMessageActivity again = receivesMessage();
        assertTrue(((RadioButton) again.findViewById(R.id.receives_message_radio2)).isChecked());
        // Turning message receiving off hides the choices the next time the screen opens, and the
        // settings text is empty after a resume.
        again.findViewById(R.id.setting_slide_switch_update).performClick();
        assertEquals(View.INVISIBLE, receivesMessage().findViewById(R.id.receives_message_group).getVisibility());
        controller.pause().resume();
        assertEquals("", text(settings, R.id.accMessage));
    }
}
