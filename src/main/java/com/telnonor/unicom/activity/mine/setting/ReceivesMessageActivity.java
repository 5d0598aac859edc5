/*
 * Settings screen for receiving messages: an on/off slide switch and a radio group for reminder
 * frequency, both persisted in the application SharedPreferences. The switch state is stored under
 * isOpen and defaults to on. The checked radio id is stored under checkId and defaults to the
 * first button. Turning the switch off hides the group but leaves the stored choice in place.
 */
package com.telnonor.unicom.activity.mine.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.view.SlideSwitch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 接收消息设置界面
 * 
 */
public class ReceivesMessageActivity extends BaseActivity {
	
	// 标题
	@ViewInject(R.id.title_bar_title)
	private TextView title;
	
	// 开关
	@ViewInject(R.id.setting_slide_switch_update)
	private SlideSwitch switchUpdate;
	
	// 频繁提示模式
	@ViewInject(R.id.receives_message_group)
	private RadioGroup group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receives_message);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 *	初始化数据
	 */
	private void initData() {
		title.setText("接收消息");
		
		// 开关默认为开
		SharedPreferences sp = this.getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE);
		Boolean isopen = sp.getBoolean("isOpen", true);
		switchUpdate.setState(isopen);
		if (isopen) {
			
			// RadioGroup默认选中第一个
			int checkId = sp.getInt("checkId", R.id.receives_message_radio1);
			// The change listener is attached only after this restore, so restoring the saved
			// choice does not write it straight back.
			group.check(checkId);
		} else {
			
			// RadioGroup隐藏
			group.setVisibility(View.INVISIBLE);
		}
		
		// RadioButton点击事件
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences sp = ReceivesMessageActivity.this.getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE);
	            SharedPreferences.Editor edit = sp.edit();
	            edit.putInt("checkId", checkedId);
	            // commit writes synchronously; the stored value is a view id, read back by
	            // initData and open().
	            edit.commit();
			}
		});
		
		// 开关点击事件
		switchUpdate.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				
				// 开关打开：保存开关值
				SharedPreferences sp = ReceivesMessageActivity.this.getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE);
	            SharedPreferences.Editor edit = sp.edit();
	            edit.putBoolean("isOpen", true);
	            edit.commit();
				group.setVisibility(View.VISIBLE);
				
				int checkId = ReceivesMessageActivity.this.getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE)
						.getInt("checkId", R.id.receives_message_radio1);
				// Restores the choice saved before the switch was closed, since close() leaves
				// checkId untouched.
				group.check(checkId);
			}
			
			@Override
			public void close() {
				
				// 开关关闭：保存开关值
				SharedPreferences sp = ReceivesMessageActivity.this.getSharedPreferences(Constant.APPLICATION_SP, MODE_PRIVATE);
	            SharedPreferences.Editor edit = sp.edit();
	            edit.putBoolean("isOpen", false);
	            edit.commit();
				group.setVisibility(View.INVISIBLE);
			}
		});
	}
	
}
