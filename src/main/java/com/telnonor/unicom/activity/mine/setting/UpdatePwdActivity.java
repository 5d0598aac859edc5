/*
 * Collects a new password twice, checks it rule by rule, and once both entries agree passes it to
 * UVerificationCodeActivity for verification. The screen closes itself only when that step returns
 * RESULT_OK under request code 100. Checks run top-down and stop at the first rule that fails,
 * writing its message into the prompt TextView.
 */
package com.telnonor.unicom.activity.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*
 * 功能描述：更改密码
 */
public class UpdatePwdActivity extends BaseActivity{

	@ViewInject(R.id.title_bar_title) private TextView title;
	@ViewInject(R.id.update_pwd_name) private TextView textName;

	@ViewInject(R.id.update_pwd_pwd) private EditText editPwd;
	@ViewInject(R.id.update_pwd_again_pwd) private EditText editAgainPwd;

	@ViewInject(R.id.update_pwd_prompt) private TextView textPrompt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		ViewUtils.inject(this);

		initData();
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		title.setText("更改密码");
		// Shows the stored mobile number as the account being changed; the only value passed on is
		// the password.
		textName.setText(ProjectApplication.getInstance().getMobile());
	}
	@OnClick(R.id.update_pwd_bt) private void updatePwdBt(View v){
		String pwd = editPwd.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			textPrompt.setText("密码不能为空！");
		}else if(pwd.getBytes().length != pwd.length()){
			textPrompt.setText("密码中不能包括汉字！");
		}else if(pwd.length() < 6){
			textPrompt.setText("密码不能小于6位！");
		}else if(pwd.length() > 16){
			textPrompt.setText("密码不能大于16位！");
		}else{
			String againPwd = editAgainPwd.getText().toString().trim();
			if (TextUtils.isEmpty(againPwd)) {
				textPrompt.setText("确认密码不能为空！");
			}else if(againPwd.getBytes().length != againPwd.length()){
				textPrompt.setText("确认密码中不能包括汉字！");
			}else if(!pwd.equals(againPwd)){
				textPrompt.setText("两次密码不相同！");
			}else{
				Intent intent = new Intent(UpdatePwdActivity.this,UVerificationCodeActivity.class);
				intent.putExtra("pwd", pwd);
				// onActivityResult matches request code 100 to close this screen.
				startActivityForResult(intent,100);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled verification leaves the screen open with the entered values intact.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 100:
				finish();
				break;
			}
		}
	}

}
