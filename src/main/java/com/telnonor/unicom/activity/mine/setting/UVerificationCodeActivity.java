/*
 * Last step of changing a password: it requests an SMS code for the mobile held by
 * ProjectApplication, then submits the typed code and the new password from the intent to the
 * reset endpoint. Resend pacing works as on the registration screen, but on UCountdownService with
 * its own broadcast action, so the two countdowns never drive each other's screens. After the
 * success dialog is confirmed, saved login details are removed, the XMPP connection is closed and
 * RESULT_OK is returned before finishing.
 */
package com.telnonor.unicom.activity.mine.setting;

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
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogOneActivity;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.service.UCountdownService;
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
 * 修改密码-输入验证码界面
 * 
 */
public class UVerificationCodeActivity extends BaseActivity {
	
	// 标题
	@ViewInject(R.id.title_bar_title)
	private TextView title;
	
	/**
	 * Receives local validation messages and, on a failed change, the server's errMsg.
	 */
	@ViewInject(R.id.verification_code_prompt)
	private TextView textPrompt;
	
	// 验证码内容
	@ViewInject(R.id.verification_code_content)
	private EditText editContent;
	
	// 获取验证码倒计时
	@ViewInject(R.id.verification_code_countdown_u)
	private TextView countdown;
		
	// 密码
	private String pwd;
	
	// IP地址
	private String ip;
	
	// 广播接收器
	private UCountdownReceiver receiver;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_code_u);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * 初试化数据
	 */
	private void initData() {
		title.setText("输入验证码");
		pwd = getIntent().getStringExtra("pwd");
		// Unclickable until the countdown reaches zero or is found finished in onRestart, so the
		// resend link cannot fire mid-countdown.
		countdown.setClickable(false);
		ip = getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE).getString("ip", "");
		
		// 注册广播接收器
		receiver = new UCountdownReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.testU");
		this.registerReceiver(receiver, filter);
		
		// A running service means a countdown from an earlier visit is still under way, so no
		// second service or SMS request is started; the new receiver just resumes updates.
		if (!UniversalUtils.isServiceRunning(this, "com.telnonor.unicom.service.UCountdownService")) {
			
			// 启动秒计时服务
			this.startService(new Intent(this, UCountdownService.class));
			// 获取验证码
			requestSmsCode();
		}
	}
	
	/**
	 * 获取验证码倒计时点击事件
	 */
	@OnClick(R.id.verification_code_countdown_u)
	private void countdownU(View v) {
		// The link becomes clickable only after the receiver was unregistered and cleared, so
		// registering a fresh one here follows the new countdown.
		countdown.setClickable(false);
		countdown.setTextColor(this.getResources().getColor(R.color.gray4));
		
		// 接收广播
		receiver = new UCountdownReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.testU");
		this.registerReceiver(receiver, filter);
		
		if (!UniversalUtils.isServiceRunning(this, "com.telnonor.unicom.service.UCountdownService")) {
			
			// 启动秒计时服务
			this.startService(new Intent(this, UCountdownService.class));
			// 获取验证码
			requestSmsCode();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 返回界面时：倒计时仍在进行则重新接收广播，离开期间已结束则可重新获取
		if (receiver == null && !countdown.isClickable()) {
			if (UniversalUtils.isServiceRunning(this, "com.telnonor.unicom.service.UCountdownService")) {
				receiver = new UCountdownReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.testU");
				this.registerReceiver(receiver, filter);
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
		if (receiver != null) {
			// Paired with onRestart; the null field records that nothing is registered, which both
			// onRestart and the receiver's zero case rely on.
			this.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 提交按钮点击事件
	 * 
	 * @param v：控件View
	 */
	@OnClick(R.id.verification_code_bt)
	private void submit(View v) {
		String content = editContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			textPrompt.setText("验证码不能为空！");
		} else {
			
			// 调用密码修改接口
			changePassword(content);
		}
	}
	
	/**
	 * 调用获取验证码接口
	 * 
	 */
	private void requestSmsCode() {
		String url = "http://203.0.113.1/FHAPP/getSmsRegCode";
		RequestParams params = new RequestParams();
		// Same SMS endpoint as registration, but the mobile comes from the application object
		// instead of the intent.
		params.addBodyParameter(
				"MOBILE", ProjectApplication.getInstance().getMobile());
		params.addBodyParameter("USER_IP", ip);
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				// 返回值
				System.out.print(result);
			}
		});
	}
	
	/**
	 * 调用密码修改接口
	 * 
	 */
	private void changePassword(String content) {
		String url = "http://203.0.113.1/FHAPP/user/doResetPsw";
		RequestParams params = new RequestParams();
		params.addBodyParameter(
				"MOBILE", ProjectApplication.getInstance().getMobile());
		params.addBodyParameter("PASSWORD", pwd);
		// The IP is sent as LOGIN_IP here, where registration sends it as REGISTER_IP.
		params.addBodyParameter("LOGIN_IP", ip);
		params.addBodyParameter("REG_CODE", content);
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				
				// 解析JSON
				ResultDataListVo dataVo = ResultParserUtils.parseJSON(result, ResultDataListVo.class);
				
				if (dataVo == null) {
					Toast.makeText(UVerificationCodeActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				} else {
					if (dataVo.getResult().equals("true")) {	
						
						// 修改成功
						Intent intent = new Intent(UVerificationCodeActivity.this, AlertDialogOneActivity.class);
						intent.putExtra("title", "提示");
						intent.putExtra("cancel", false);
						intent.putExtra("touch", true);
						intent.putExtra("msg", "恭喜您，密码修改成功！");
						startActivityForResult(intent, 100);
					} else {
						textPrompt.setText(dataVo.getErrMsg());
					}
				}
			}
		});
	}
	
	/**
	 * 接受广播：用于接收倒计时并更新UI
	 * 
	 */
	public class UCountdownReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("OnReceiver_U");
			
			// A missing extra reads as 0 and ends the countdown. Example: i = 15 shows the resend
			// text with 15 seconds; i = 0 stops the service, unregisters this receiver through the
			// outer field and re-enables the link.
			int i = intent.getExtras().getInt("i");
			if (i == 0) {
				stopService(new Intent(UVerificationCodeActivity.this, UCountdownService.class));
				unregisterReceiver(receiver);
				receiver = null;
				countdown.setText("重新获取短信验证码");
				countdown.setTextColor(getResources().getColor(R.color.yellow4));
				countdown.setClickable(true);
			} else {
				countdown.setText("重新获取短信验证码("+ i +"秒以后)");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				SharedPreferences sp = UVerificationCodeActivity.this.getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE);
				// Removes the stored name, pwd, MEMBER_ID and HEAD_ICON entries, so the
				// credentials saved before the change are no longer in these preferences; commit
				// writes synchronously.
				sp.edit().remove("name")
						 .remove("pwd")
				         .remove("MEMBER_ID")
				         .remove("HEAD_ICON")
				         .commit();
				// Closes the XMPPUtils connection before reporting RESULT_OK to the caller and
				// finishing.
				XMPPUtils.getInstance(this).closeConnection();
				setResult(RESULT_OK);
				// 关闭当前界面
				finish();
				break;

			default:
				break;
			}
		}
	}

}
