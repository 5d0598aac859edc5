/*
 * Shows a blocking notice screen whose only way out is the quit button: touches are consumed and
 * Back is swallowed. Quitting stops the platform service, closes the XMPP connection, calls the
 * application's exit, clears its activity list and then ends the process with System.exit.
 */
package com.telnonor.unicom.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.service.PlateFormService;
import com.telnonor.unicom.utils.XMPPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RemoteLoginNoticeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_login_notice);
		ViewUtils.inject(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@OnClick(R.id.tv_quit)
	private void tvQuit(View view) {
		stopService(getIntent().setClass(RemoteLoginNoticeActivity.this, PlateFormService.class));
		XMPPUtils.getInstance(RemoteLoginNoticeActivity.this).closeConnection();
		ProjectApplication.getInstance().exit();
		ProjectApplication.allActivity.clear();
		System.exit(0);
	}
}
