/*
 * Collects a booking name and phone number and returns them to the calling activity as its result.
 * The confirm button's handler either shows a prompt for the first empty field or finishes with
 * RESULT_OK.
 */
package com.telnonor.unicom.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 预约信息：填写预约姓名和电话
 */
public class YuYueInformationActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_title)
	private TextView title;
	@ViewInject(R.id.yu_yue_phone_details_child_one_name_name)
	private EditText editName;
	@ViewInject(R.id.yu_yue_phone_details_child_one_name_phone)
	private EditText editPhone;
	@ViewInject(R.id.yu_yue_phone_details_child_one_name_prompt)
	private TextView textPrompt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_yue_phone_details_child_one_name);
		// Must follow setContentView, because injection looks the annotated views up in the
		// inflated layout; until it runs, every field, including title, is null.
		ViewUtils.inject(this);
		title.setText("预约信息");
	}

	/**
	 * 确定
	 * @param view
	 */
	@OnClick(R.id.yu_yue_phone_details_child_one_name_bt)
	private void bt(View view) {
		// Both values are trimmed, so input of only spaces counts as empty. The name is checked
		// before the phone, so only one prompt shows at a time.
		String name = editName.getText().toString().trim();
		String phone = editPhone.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			textPrompt.setText("预约姓名不能为空！");
		} else if (TextUtils.isEmpty(phone)) {
			textPrompt.setText("预约电话不能为空！");
		} else {
			Intent intent = new Intent();
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			// The caller reads the two values from this intent under the keys name and phone.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
