/*
 * First sign-up screen: it validates the phone number, the password and its confirmation on the
 * device, then asks the server whether the number may register. If it may, the number and password
 * go to RVerificationCodeActivity under request code 100. A RESULT_OK from that screen closes this
 * one as well.
 */
package com.telnonor.unicom.activity.mine.login;

import android.content.Intent;
import android.net.Uri;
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
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {
	
	// 标题
	@ViewInject(R.id.title_bar_title)
	private TextView title;
	
	@ViewInject(R.id.register_prompt)
	private TextView textPrompt;
	
	// 手机号码
	@ViewInject(R.id.register_name)
	private EditText editName;
	// 密码
	@ViewInject(R.id.register_pwd)
	private EditText editPwd;
	// 确认密码
	@ViewInject(R.id.register_again_pwd)
	private EditText editAgainPwd;
	
	/**
	 * Kept in fields because the asynchronous callback in obtainNetworkData reads them after
	 * registerBt has returned.
	 */
	private String name;
	private String pwd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		title.setText("快速注册");
	}
	
	/**
	 * 注册按钮点击事件
	 * 
	 * @param v：注册按钮
	 */
	@OnClick(R.id.register_bt)
	private void registerBt(View v) {
		
		name = editName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			textPrompt.setText("手机号码不能为空！");
		} else if (name.length() != 11) {
			textPrompt.setText("输入的手机号有误！");
		} else {
			
			pwd = editPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				textPrompt.setText("密码不能为空！");
			} else if (pwd.getBytes().length != pwd.length()) {
				textPrompt.setText("密码中不能包括汉字！");
			} else if (pwd.length() < 6) {
				textPrompt.setText("密码不能小于6位！");
			} else if (pwd.length() > 16) {
				textPrompt.setText("密码不能大于16位！");
			} else {
				String againPwd = editAgainPwd.getText().toString().trim();
				if (TextUtils.isEmpty(againPwd)) {
					textPrompt.setText("确认密码不能为空！");
				} else if (againPwd.getBytes().length != againPwd.length()) {
					textPrompt.setText("确认密码中不能包括汉字！");
				} else if (!pwd.equals(againPwd)) {
					textPrompt.setText("两次密码不相同！");
				} else {
					
					// 调用手机号码验证接口
					obtainNetworkData();
				}
			}
		}
	}
	
	/**
	 * startActivityForResult返回操作
	 * 
	 * @param requestCode：请求码
	 * @param resultCode：结果码
	 * @param data：传递的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// 关闭当前界面
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 调用手机号码验证接口
	 * 
	 */
	private void obtainNetworkData() {
		String url = "http://203.0.113.1/FHAPP/user/doValidatePhone";
		// The number travels as a URL query parameter encoded with Uri.encode, while the request
		// body stays empty.
		url = url + "?MOBILE=" + Uri.encode(name);
		RequestParams params = new RequestParams();
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				
				// 解析JSON
				ResultDataListVo dataVo = ResultParserUtils.parseJSON(result, ResultDataListVo.class);
				
				if (dataVo == null) {
					Toast.makeText(RegisterActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				} else {
					// Only "true" moves on to the code screen; any other result shows the server's
					// errMsg in the prompt.
					if (dataVo.getResult().equals("true")) {
						Intent i = new Intent(RegisterActivity.this, RVerificationCodeActivity.class);
						i.putExtra("name", name).putExtra("pwd", pwd);
						startActivityForResult(i, 100);
					} else {
						textPrompt.setText(dataVo.getErrMsg());
					}
				}
			}
		});
	}
}
