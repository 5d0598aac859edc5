/*
 * First step of the password reset: checks the phone number and the new password entered twice,
 * then asks the server to validate the phone number. On success, it opens
 * FVerificationCodeActivity for request code 100 and passes "name" and "pwd" as extras. When that
 * screen returns RESULT_OK, this one finishes too. Only the first failed check is shown in the
 * prompt, because the checks are nested.
 */
package com.telnonor.unicom.activity.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {
    /** 标题 */
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    /** 用户名 */
    @ViewInject(R.id.forget_pwd_name)
    private EditText editName;
    /** 密码 */
    @ViewInject(R.id.forget_pwd_pwd)
    private EditText editPwd;
    /** 再次输入密码 */
    @ViewInject(R.id.forget_pwd_again_pwd)
    private EditText editAgainPwd;
    /** 提示 */
    @ViewInject(R.id.forget_pwd_prompt)
    private TextView textPrompt;
    /** ****************** 参数 ********************* */
    private String name, pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        title.setText("忘记密码");
    }

    /**
     * 提交
     * 
     * @param view
     */
    @OnClick(R.id.forget_pwd_bt)
    private void forgetPwdBt(View view) {
        // Kept in fields rather than locals because the asynchronous callback in obtainNetworkData
        // reads name and pwd later.
        name = editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            textPrompt.setText("手机号码不能为空！");
        } else {
            // Only the length is checked: exactly 11 characters, whatever they are.
            if (name.length() != 11) {
                textPrompt.setText("输入的手机号有误！");
            } else {
                pwd = editPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    textPrompt.setText("密码不能为空！");
                } else {
                    // getBytes uses the platform default charset (UTF-8 on Android), where any
                    // non-ASCII character takes more than one byte. For example, "abc中" has 4
                    // characters but 6 bytes and is rejected, so every non-ASCII character is
                    // refused, not only Chinese ones.
                    if (pwd.getBytes().length != pwd.length()) {
                        textPrompt.setText("密码中不能包括汉字！");
                    } else if (pwd.length() < 6) {
                        textPrompt.setText("密码不能小于6位！");
                    } else if (pwd.length() > 16) {
                        textPrompt.setText("密码不能大于16位！");
                    } else {
                        String againPwd = editAgainPwd.getText().toString().trim();
                        if (TextUtils.isEmpty(againPwd)) {
                            textPrompt.setText("确认密码不能为空！");
                        } else {
                            // The confirmation is not length-checked on its own; the equality test
                            // below makes it match the already validated password.
                            if (againPwd.getBytes().length != againPwd.length()) {
                                textPrompt.setText("确认密码中不能包括汉字！");
                            } else {
                                if (!pwd.equals(againPwd)) {
                                    textPrompt.setText("两次密码不相同！");
                                } else {
                                    obtainNetworkData();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 100 is the request code used when the verification screen is opened.
                case 100:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 验证手机号（忘记密码用）
     */
    private void obtainNetworkData() {
        // The phone number goes in the query string, and the body parameters are left empty.
        String url = "http://203.0.113.10/FHAPP/user/doValidatePhone?MOBILE=" + name;
        RequestParams params = new RequestParams();
        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(String result) {
                ResultDataListVo dataVo = ResultParserUtils.parseJSON(result, ResultDataListVo.class);
                if (dataVo == null) {
                    Toast.makeText(ForgetPwdActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the exact string "true" counts as success; anything else shows the
                    // server's error message.
                    if (dataVo.getResult().equals("true")) {
                        Intent intent = new Intent(ForgetPwdActivity.this, FVerificationCodeActivity.class);
                        intent.putExtra("name", name).putExtra("pwd", pwd);
                        startActivityForResult(intent, 100);
                    } else {
                        textPrompt.setText(dataVo.getErrMsg());
                    }
                }
            }
        });
    }

}
