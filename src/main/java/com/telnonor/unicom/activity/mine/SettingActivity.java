/*
 * Shows the app version, cache size and message-receive choice, and sends each settings row to
 * another screen. Display state comes from SharedPreferences and is read again in onResume, so
 * changes made on child screens appear on return. The clear-cache and logout rows first open
 * AlertDialogOneActivity, and onActivityResult acts only when that dialog returns RESULT_OK with
 * isJump true. Request code 100 is used by both the logout dialog and the message screen.
 */
package com.telnonor.unicom.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogOneActivity;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.activity.mine.setting.ReceivesMessageActivity;
import com.telnonor.unicom.activity.mine.setting.UpdatePwdActivity;
import com.telnonor.unicom.utils.DataCleanManager;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.XMPPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.title_bar_title) private TextView title;
    @ViewInject(R.id.accMessage) private TextView accMessage;
    @ViewInject(R.id.setting_version) private TextView version;
    @ViewInject(R.id.setting_cache_size) private TextView cacheSize;
    /**
     * Hidden while no login name is stored; see onResume.
     */
    @ViewInject(R.id.setting_exit) private Button buttonExit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        title.setText("设置");
        version.setText(UniversalUtils.getVersionName(this));
        // getTotalCacheSize may throw; on failure the cache label keeps its layout text.
        try {
            cacheSize.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
        // An empty or missing name means no one is logged in, so the logout button is hidden.
        // INVISIBLE keeps its space in the layout.
        String name = sp.getString("name", "");
        if (TextUtils.isEmpty(name)) {
            buttonExit.setVisibility(View.INVISIBLE);
        } else {
            buttonExit.setVisibility(View.VISIBLE);
        }
        // 接收消息时间
        int checkId = sp.getInt("checkId", R.id.receives_message_radio1);
        // The defaults are the first radio button and enabled, so a fresh install shows 接收最近7天信息.
        // When disabled the label is blank, and a checkId that matches no case leaves the previous
        // text.
        Boolean isOpen = sp.getBoolean("isOpen", true);
        if (isOpen) {
            switch (checkId) {
                case R.id.receives_message_radio1:
                    accMessage.setText("接收最近7天信息");
                    break;
                case R.id.receives_message_radio2:
                    accMessage.setText("接收最近15天信息");
                    break;
                case R.id.receives_message_radio3:
                    accMessage.setText("接收最近30天信息");
                    break;
            }
        } else {
            accMessage.setText("");
        }
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.setting_layout1)
    private void updatePwd(View view) {
        // A missing stored mobile number is treated as logged out, so the user goes to login
        // instead of the password screen.
        if (TextUtils.isEmpty(ProjectApplication.getInstance().getMobile())) {
            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(SettingActivity.this, UpdatePwdActivity.class));
        }
    }

    /**
     * 接收消息
     */
    @OnClick(R.id.setting_layout2)
    private void message(View view) {
        // Uses request code 100, the same as the logout dialog, so its result enters the logout
        // branch if it returns OK with isJump true.
        startActivityForResult(new Intent(this, ReceivesMessageActivity.class),
                100);
    }
    /**
     * 清理缓存
     */
    @OnClick(R.id.setting_layout3)
    private void clearTheCache(View view) {
        Intent intent = new Intent(this, AlertDialogOneActivity.class);
        intent.putExtra("title", "提示");
        intent.putExtra("msg", "确定要清除缓存文件？");
        intent.putExtra("cancel", true);
        // The cache is cleared in onActivityResult case 300 only if the dialog returns isJump
        // true.
        startActivityForResult(intent, 300);
    }

    /**
     * 退出登录
     */
    @OnClick(R.id.setting_exit)
    private void exit(View view) {
        Intent intent = new Intent(this, AlertDialogOneActivity.class);
        intent.putExtra("title", "提示");
        intent.putExtra("msg", "退出登录？");
        intent.putExtra("cancel", true);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data.getBooleanExtra("isJump", false)) {
            switch (requestCode) {
                case 100:
                    SharedPreferences sp = getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
                    // Removes the login keys in one commit. With name gone, the next onResume
                    // hides the logout button. The XMPP connection is then closed.
                    sp.edit().remove("name").remove("pwd").remove("MEMBER_ID").remove("HEAD_ICON").commit();
                    XMPPUtils.getInstance(SettingActivity.this).closeConnection();
                    break;
                case 300:
                    try {
                        DataCleanManager.clearAllCache(this);
                        // Recomputed after clearing so the label shows the remaining size.
                        cacheSize.setText(DataCleanManager.getTotalCacheSize(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
