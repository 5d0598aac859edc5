/*
 * Dialog-styled activity that shows a message with OK and optional cancel buttons configured
 * through intent extras, and returns RESULT_OK with isJump set to true for OK or false for cancel.
 * The touch extra controls whether stray touches and keys dismiss it, and onAttachedToWindow
 * centers and sizes the window from the screen width.
 */
package com.telnonor.unicom.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 单按钮对话框
 *
 */
public class AlertDialogOneActivity extends BaseActivity{

	@ViewInject(R.id.alert_dialog_cancel)
	private Button mButton;
	@ViewInject(R.id.alert_dialog_title)
	private TextView alert_dialog_title;
	@ViewInject(R.id.alert_dialog_message)
	private TextView message;
	@ViewInject(R.id.alert_dialog_ok)
	private Button ok;
	/**
	 * True makes outside touches inert and swallows all key presses including back; false by
	 * default.
	 */
	private boolean touch;// 是否点击无反应
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog_one);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * A null msg or title leaves the layout's text; titleIsCancel removes the title from layout,
	 * cancel shows the second button, and an empty ok keeps the default label.
	 */
	private void initData() {
		String messages = getIntent().getStringExtra("msg");
		String title = getIntent().getStringExtra("title");
		boolean titleIsCancel = getIntent().getBooleanExtra("titleIsCancel", false);
		boolean showCancel = getIntent().getBooleanExtra("cancel", false);
		touch = getIntent().getBooleanExtra("touch", false);
		String ok_tx = getIntent().getStringExtra("ok");
		if(messages != null)
			message.setText(messages);
		if(title != null)
			alert_dialog_title.setText(title);
		if(titleIsCancel)
			alert_dialog_title.setVisibility(View.GONE);
		if(showCancel)
			mButton.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(ok_tx))
			ok.setText(ok_tx);
	
	}
	
	@OnClick(R.id.alert_dialog_ok)
	public void ok(View view){
		Intent intent = new Intent();
		intent.putExtra("isJump", true);
		AlertDialogOneActivity.this.setResult(RESULT_OK, intent);
		finish();
	}
	
	@OnClick(R.id.alert_dialog_cancel)
	public void cancel(View view){
		Intent intent = new Intent();
		intent.putExtra("isJump", false);
		AlertDialogOneActivity.this.setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dismissal by touch sets no result, so the caller sees RESULT_CANCELED and a null data
		// intent.
		if(!touch){
			finish();
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(!touch){
			return super.onKeyDown(keyCode, event);
		}
		else
			return false;
	}
	
	/**
	 * The height is 4/7 of the screen width: on a 1080-pixel-wide screen, 1080*4/5 = 864 wide and
	 * 1080*4/7 = 617 high after integer division.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
		View decorView = getWindow().getDecorView();   
		WindowManager.LayoutParams wlp;
		wlp = (WindowManager.LayoutParams)decorView.getLayoutParams();   
		wlp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;   
		wlp.width = dm.widthPixels*4/5;     
		wlp.height = dm.widthPixels*4/7;     
		getWindowManager().updateViewLayout(decorView, wlp);   
		getWindow().setBackgroundDrawable(new ColorDrawable(0));  
		decorView.setBackgroundResource(R.drawable.dialog_activity_bg);
	}

}
