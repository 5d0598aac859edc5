/*
 * Login screen: checks the phone number and password, then posts them with the saved IP to the
 * login endpoint. If the server accepts and returns user data, an XMPP login runs on a background
 * thread. When it succeeds, the name, password, member id and head icon are stored in shared
 * preferences, and the screen finishes with RESULT_OK and a MEMBER_ID extra. An XMPP failure is
 * passed through the Handler to handleMessage, which shows the error on the main thread. Every
 * branch that ends the request closes the progress dialog opened before it.
 */
package com.telnonor.unicom.activity.mine.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.XMPPUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.mine.UserInfoListVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback {
    /** 标题 */
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    /** 用户名 */
    @ViewInject(R.id.login_edit_name)
    private EditText editName;
    /** 密码 */
    @ViewInject(R.id.login_edit_pwd)
    private EditText editPwd;
    /** 提示 */
    @ViewInject(R.id.login_prompt)
    private TextView textPrompt;
    /** 异步 */
    private Handler handler = new Handler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        title.setText("登录");
    }

    /**
     * Returns RESULT_OK even when the user leaves without logging in. Only the successful login
     * path adds the MEMBER_ID extra.
     */
    @Override
    public void back(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 登录
     * 
     * @param view
     */
    @OnClick(R.id.login_bt)
    private void loginBt(View view) {
        String name = editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            textPrompt.setText("手机号不能为空！");
        } else {
            // Same rule as the reset screen: exactly 11 characters, with no digit check.
            if (name.length() != 11) {
                textPrompt.setText("输入的手机号有误！");
            } else {
                String pwd = editPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    textPrompt.setText("密码不能为空！");
                } else {
                    // A multi-byte character makes the UTF-8 byte count exceed the character
                    // count, so any non-ASCII password is refused. No length limit is applied
                    // here.
                    if (pwd.getBytes().length != pwd.length()) {
                        textPrompt.setText("密码中不能包括汉字！");
                    } else {
                        // 隐藏软键盘
                        hideSoftKeyboard();
                        // 获取IP
                        SharedPreferences sp = getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE);
                        // Falls back to an empty string when no IP is saved; it is sent as
                        // USER_IP.
                        String ip = sp.getString("ip", "");
                        // 网络请求
                        obtainNetworkData(name, pwd, ip);
                    }
                }
            }
        }
    }

    /**
     * 忘记密码
     * 
     * @param view
     */
    @OnClick(R.id.login_forget_pwd)
    private void loginForgetPwd(View view) {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 注册
     * 
     * @param view
     */
    @OnClick(R.id.login_register)
    private void loginRegister(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 用户登录
     * 
     * @param name
     *            用户名
     * @param pwd
     *            密码
     * @param ip
     *            IP
     */
    private void obtainNetworkData(final String name, final String pwd, final String ip) {
        // The dialog opened here is closed by shutDownDialog in each outcome of the callback
        // below: parse failure, missing data, a rejected result, or after the XMPP attempt.
        showDialog();
        String url = "http://203.0.113.10/FHAPP/doLogin";
        RequestParams params = new RequestParams();
        params.addBodyParameter("MOBILE", name);
        params.addBodyParameter("PASSWORD", pwd);
        params.addBodyParameter("USER_IP", ip);
        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(String result) {
                final UserInfoListVo dataVo = ResultParserUtils.parseJSON(result, UserInfoListVo.class);
                if (dataVo == null) {
                    shutDownDialog();
                    Toast.makeText(LoginActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                } else {
                    // Success needs both a "true" result and non-null data. A "true" result
                    // without data is reported as a server error.
                    if (dataVo.getResult().equals("true")) {
                        if (dataVo.getData() != null) {
                            // xmpp登陆
                            new Thread() {
                                public void run() {
                                    int login = XMPPUtils.getInstance(LoginActivity.this).userLogin(LoginActivity.this,
                                            name, pwd);
                                    shutDownDialog();
                                    if (login != -1) {
                                        // 保存用户信息
                                        String headIcon = "";
                                        // An icon that starts with "http" is stored as is;
                                        // otherwise the server's image path is prefixed. For
                                        // example, image path "P/" and icon "a.png" give
                                        // "P/a.png". An empty or null icon stores "".
                                        if (!TextUtils.isEmpty(dataVo.getData().getHEAD_ICON())) {
                                            if (dataVo.getData().getHEAD_ICON().startsWith("http")) {
                                                headIcon = dataVo.getData().getHEAD_ICON();
                                            } else {
                                                headIcon = dataVo.getImagePath() + dataVo.getData().getHEAD_ICON();
                                            }
                                        }
                                        SharedPreferences sp = getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.putString("name", name).putString("pwd", pwd)
                                                .putString("MEMBER_ID", dataVo.getData().getID())
                                                .putString("HEAD_ICON", headIcon);
                                        // commit writes synchronously, so the stored values are in
                                        // place before finish hands RESULT_OK to the caller.
                                        edit.commit();
                                        Intent intent = new Intent();
                                        intent.putExtra("MEMBER_ID", dataVo.getData().getID());
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        // The prompt is not updated directly from this thread. The
                                        // empty message goes to the Handler, which was created
                                        // with this activity as its callback during construction
                                        // on the main thread.
                                        handler.sendEmptyMessage(0);
                                    }
                                };
                            }.start();
                        } else {
                            shutDownDialog();
                            Toast.makeText(LoginActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        shutDownDialog();
                        textPrompt.setText(dataVo.getErrMsg());
                    }
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        // xmpp登陆失败
        textPrompt.setText("登陆失败，请重新登陆！");
        return false;
    }

}
