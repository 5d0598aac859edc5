package com.telnonor.unicom.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogOneActivity;
import com.telnonor.unicom.activity.mine.setting.ReceivesMessageActivity;
import com.telnonor.unicom.activity.mine.setting.UVerificationCodeActivity;
import com.telnonor.unicom.activity.mine.setting.UpdatePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class SettingActivityTest extends MineTestBase {

    private SharedPreferences sp() {
        return app.getSharedPreferences(Constant.APPLICATION_SP, 0);
    }

    private File cachedFile() throws Exception {
        File file = new File(app.getCacheDir(), "cached.bin");
        Files.write(file.toPath(), new byte[4096]);
        return file;
    }

    @Test
    public void settingsShowVersionAndCacheChangePasswordChooseMessagesClearCacheAndLogOut() throws Exception {
        storeLogin();
        File cached = cachedFile();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals("1.0", text(settings, R.id.setting_version));
        assertEquals("4.0KB", text(settings, R.id.setting_cache_size));
        assertEquals("接收最近7天信息", text(settings, R.id.accMessage));

        settings.findViewById(R.id.setting_layout2).performClick();
        ReceivesMessageActivity messages = next(settings, ReceivesMessageActivity.class);
        messages.findViewById(R.id.receives_message_radio3).performClick();
        controller.pause().resume();
        assertEquals("接收最近30天信息", text(settings, R.id.accMessage));

        settings.findViewById(R.id.setting_layout3).performClick();
        assertEquals("确定要清除缓存文件？", confirm(settings, R.id.alert_dialog_ok));
        assertEquals("0.0KB", text(settings, R.id.setting_cache_size));
        assertTrue(!cached.exists());

        settings.findViewById(R.id.setting_exit).performClick();
        assertEquals("退出登录？", confirm(settings, R.id.alert_dialog_ok));
        assertEquals("", sp().getString("name", ""));
        assertEquals("", sp().getString("MEMBER_ID", ""));
    }

    @Test
    public void passwordChangeTakesTheSmsCodeThenLogsOut() {
        storeLogin();
        SettingActivity settings = launch(SettingActivity.class);
        settings.findViewById(R.id.setting_layout1).performClick();
        UpdatePwdActivity update = next(settings, UpdatePwdActivity.class);
        assertEquals(MOBILE, text(update, R.id.update_pwd_name));
        ((EditText) update.findViewById(R.id.update_pwd_pwd)).setText("654321");
        ((EditText) update.findViewById(R.id.update_pwd_again_pwd)).setText("654320");
        update.findViewById(R.id.update_pwd_bt).performClick();
        assertEquals("两次密码不相同！", text(update, R.id.update_pwd_prompt));
        ((EditText) update.findViewById(R.id.update_pwd_again_pwd)).setText("654321");
        update.findViewById(R.id.update_pwd_bt).performClick();
        UVerificationCodeActivity code = next(update, UVerificationCodeActivity.class);
        try {
            waitFor(() -> backend.smsCode(MOBILE) != null && text(code, R.id.verification_code_countdown_u).contains("秒以后"));
            ((EditText) code.findViewById(R.id.verification_code_content)).setText(backend.smsCode(MOBILE));
            code.findViewById(R.id.verification_code_bt).performClick();
            waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
            assertEquals("恭喜您，密码修改成功！", confirm(code, R.id.alert_dialog_ok));
            assertEquals("654321", backend.member(MOBILE).get("PASSWORD").getAsString());
            assertEquals("", sp().getString("name", ""));
            assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        } finally {
            backend.member(MOBILE).addProperty("PASSWORD", PASSWORD);
        }
    }

    @Test
    public void cancelKeepsTheLoginAndTheCacheAndTheMessageChoiceSurvivesReopening() throws Exception {
        storeLogin();
        cachedFile();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.setting_exit).performClick();
        confirm(settings, R.id.alert_dialog_cancel);
        settings.findViewById(R.id.setting_layout3).performClick();
        confirm(settings, R.id.alert_dialog_cancel);
        assertEquals(MOBILE, sp().getString("name", ""));
        assertEquals("4.0KB", text(settings, R.id.setting_cache_size));

        settings.findViewById(R.id.setting_layout2).performClick();
        next(settings, ReceivesMessageActivity.class).findViewById(R.id.receives_message_radio2).performClick();
        settings.findViewById(R.id.setting_layout2).performClick();
        ReceivesMessageActivity again = next(settings, ReceivesMessageActivity.class);
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.receives_message_radio2)).isChecked());
        again.findViewById(R.id.setting_slide_switch_update).performClick();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.receives_message_group).getVisibility());
        settings.findViewById(R.id.setting_layout2).performClick();
        assertEquals(View.INVISIBLE, next(settings, ReceivesMessageActivity.class)
                .findViewById(R.id.receives_message_group).getVisibility());
        controller.pause().resume();
        assertEquals("", text(settings, R.id.accMessage));
    }
}
