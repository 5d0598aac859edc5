/*
 * Dialog-styled chooser that finishes with RESULT_OK and an int item extra: 0 for the camera
 * button, 1 for the photo album button, and 2 when dismissed by a touch outside any view or by any
 * key press. The window is centered at 4/9 of the screen width over a transparent background.
 */
package com.telnonor.unicom.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telnonor.unicom.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 资讯拍照
 *
 */
public class AlertDialogTwoActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog_two);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.alert_dialog_camera)
	public void camera(View view){
		Intent intent = new Intent();
		intent.putExtra("item", 0);
		AlertDialogTwoActivity.this.setResult(RESULT_OK, intent);
		finish();
	}
	
	@OnClick(R.id.alert_dialog_photoAlbum)
	public void photoAlbum(View view){
		Intent intent = new Intent();
		intent.putExtra("item", 1);
		AlertDialogTwoActivity.this.setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Outside touches still report RESULT_OK, so callers must treat item 2 as a dismissal.
		Intent intent = new Intent();
		intent.putExtra("item", 2);
		AlertDialogTwoActivity.this.setResult(RESULT_OK, intent);
		finish();
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		intent.putExtra("item", 2);
		AlertDialogTwoActivity.this.setResult(RESULT_OK, intent);
		finish();
		// The result is set and finish requested before the default key handling runs, so back
		// still reports item 2.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
		View decorView = getWindow().getDecorView();   
		WindowManager.LayoutParams wlp;
		wlp = (WindowManager.LayoutParams)decorView.getLayoutParams();   
		wlp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;   
		// Only the width is changed: on a 1080-pixel screen 1080*4/9 = 480 pixels, while the
		// height stays as the layout measures it.
		wlp.width = dm.widthPixels*4/9;     
		getWindowManager().updateViewLayout(decorView, wlp);   
		getWindow().setBackgroundDrawable(new ColorDrawable(0));  
	}

}
