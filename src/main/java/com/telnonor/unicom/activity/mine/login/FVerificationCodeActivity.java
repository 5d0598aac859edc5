/*
 * Second step of the password reset, fed by the "name" and "pwd" extras: starts FCountdownService,
 * requests an SMS code for that phone number, then sends the typed code together with the new
 * password to the reset endpoint. Countdown progress arrives as broadcasts with action
 * "android.intent.action.testF" whose int extra "i" is the seconds left, and the receiver rewrites
 * the resend button text on each one. The receiver field is the shared state: it is registered in
 * initData, countdownF and onRestart, and set to null after each unregister, so null means nothing
 * is registered. After a successful reset, a dialog activity is shown for request code 100. When
 * it returns RESULT_OK, the saved login is cleared, XMPP is disconnected, and RESULT_OK goes back
 * to the caller.
 */
package com.telnonor.unicom.activity.mine.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogOneActivity;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.service.FCountdownService;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.XMPPUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 输入忘记密码时验证码界面
 */
public class FVerificationCodeActivity extends BaseActivity {
    /** 标题 */
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    /** 输入验证码 */
    @ViewInject(R.id.verification_code_content)
    private EditText editContent;
    /** 提示 */
    @ViewInject(R.id.verification_code_prompt)
    private TextView textPrompt;
    /** 倒计时 */
    @ViewInject(R.id.verification_code_countdown_f)
    private TextView countdown;
    /** 广播 */
    private FCountdownReceiver receiver;
    /** ********************参数********************** */
    private String name, pwd, ip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code_f);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        title.setText("输入验证码");
        // The resend button stays disabled until the receiver sees the count reach zero or
        // onRestart finds the service already stopped.
        countdown.setClickable(false);
        receiver = new FCountdownReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.testF");
        registerReceiver(receiver, filter);
        name = getIntent().getStringExtra("name");
        pwd = getIntent().getStringExtra("pwd");
        // 获取IP
        SharedPreferences sp = getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE);
        // Falls back to an empty string when no IP was ever saved. The value is sent as USER_IP
        // and LOGIN_IP.
        ip = sp.getString("ip", "");
        // A code is requested only when no countdown service is running. If the screen is reopened
        // while a countdown is still going, no second SMS is sent, and the new receiver just
        // follows the running countdown.
        if (!UniversalUtils.isServiceRunning(this, "com.telnonor.unicom.service.FCountdownService")) {
            startService(new Intent(this, FCountdownService.class));
            requestSmsCode();
        }
    }

    /**
     * 重新获取验证码
     * 
     * @param view
     */
    @OnClick(R.id.verification_code_countdown_f)
    private void countdownF(View view) {
        // The button is clickable only after the zero branch of onReceive or the finished branch
        // of onRestart, and both leave receiver null. Registering a fresh one here therefore
        // restarts listening for the new countdown.
        countdown.setClickable(false);
        countdown.setTextColor(getResources().getColor(R.color.gray4));
        receiver = new FCountdownReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.testF");
        registerReceiver(receiver, filter);
        if (!UniversalUtils.isServiceRunning(this, "com.telnonor.unicom.service.FCountdownService")) {
            startService(new Intent(this, FCountdownService.class));
            requestSmsCode();
        }
    }

    /**
     * 广播
     */
    public class FCountdownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("OnReceiver_F");
            // "i" is the number of seconds left. For example, i = 30 shows "重新获取短信验证码(30秒以后)",
            // while i = 0 ends the countdown.
            int i = intent.getExtras().getInt("i");
            if (i == 0) {
                // Stops the service, unregisters, and nulls the field, so onStop does not
                // unregister a second time. The button text, colour and clickability are then
                // reset so the user can request a new code.
                stopService(new Intent(FVerificationCodeActivity.this, FCountdownService.class));
                unregisterReceiver(receiver);
                receiver = null;
                countdown.setText("重新获取短信验证码");
                countdown.setTextColor(getResources().getColor(R.color.yellow4));
                countdown.setClickable(true);
            } else {
                countdown.setText("重新获取短信验证码(" + i + "秒以后)");
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 返回界面时：倒计时仍在进行则重新接收广播，离开期间已结束则可重新获取
        if (receiver == null && !countdown.isClickable()) {
            if (UniversalUtils.isServiceRunning(this, "com.telnonor.unicom.service.FCountdownService")) {
                receiver = new FCountdownReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.testF");
                registerReceiver(receiver, filter);
            } else {
                countdown.setText("重新获取短信验证码");
                countdown.setTextColor(getResources().getColor(R.color.yellow4));
                countdown.setClickable(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Broadcasts are not received while the activity is stopped; onRestart restores the
        // listener.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 提交
     * 
     * @param view
     */
    @OnClick(R.id.verification_code_btn)
    private void submit(View view) {
        String content = editContent.getText().toString().trim();
        // The input is trimmed first, so a code made only of spaces counts as empty.
        if (TextUtils.isEmpty(content)) {
            textPrompt.setText("验证码不能为空！");
        } else {
            resetPassword(content);
        }
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        String url = "http://203.0.113.10/FHAPP/getSmsRegCode";
        RequestParams params = new RequestParams();
        params.addBodyParameter("MOBILE", name);
        params.addBodyParameter("USER_IP", ip);
        // The response is only printed; success or failure of the SMS request is not checked.
        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(String result) {
                System.out.print(result);
            }
        });
    }

    /**
     * 重置密码
     * 
     * @param content
     *            验证码
     */
    private void resetPassword(String content) {
        String url = "http://203.0.113.10/FHAPP/user/doResetPsw";
        RequestParams params = new RequestParams();
        params.addBodyParameter("MOBILE", name);
        params.addBodyParameter("PASSWORD", pwd);
        params.addBodyParameter("LOGIN_IP", ip);
        params.addBodyParameter("REG_CODE", content);
        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(String result) {
                // A null parse result is treated as a server error. A "true" result shows the
                // success dialog; any other result shows the server's error message in the prompt.
                ResultDataListVo dataVo = ResultParserUtils.parseJSON(result, ResultDataListVo.class);
                if (dataVo == null) {
                    Toast.makeText(FVerificationCodeActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                } else {
                    if (dataVo.getResult().equals("true")) {
                        Intent intent = new Intent(FVerificationCodeActivity.this, AlertDialogOneActivity.class);
                        intent.putExtra("title", "提示");
                        intent.putExtra("cancel", false);
                        intent.putExtra("touch", true);
                        intent.putExtra("msg", "恭喜您，密码重置成功！");
                        // Request code 100 is matched in onActivityResult; the follow-up runs only
                        // if the dialog returns RESULT_OK.
                        startActivityForResult(intent, 100);
                    } else {
                        textPrompt.setText(dataVo.getErrMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 密码重置成功
                    SharedPreferences sp = getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE);
                    // Removes the stored name, password, member id and head icon, so the saved
                    // credentials from before the reset are no longer used.
                    sp.edit().remove("name").remove("pwd").remove("MEMBER_ID").remove("HEAD_ICON").commit();
                    // 重置密码成功后将xmpp断开连接
                    XMPPUtils.getInstance(this).closeConnection();
                    // ForgetPwdActivity started this screen with request code 100 and finishes
                    // itself on RESULT_OK, so the whole reset flow closes together.
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

}
