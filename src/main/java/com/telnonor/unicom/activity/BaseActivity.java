/*
 * Base for the app's activities: on creation each subclass caches the input method manager, starts
 * PlateFormService when the application flag says it is not running, and registers itself in
 * ProjectApplication.allActivity. It also keeps at most one loading dialog, created by showDialog
 * and cleared by shutDownDialog, plus helpers to hide the keyboard and to finish from a layout
 * click.
 */
package com.telnonor.unicom.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.fragment.LoadingFragment;
import com.telnonor.unicom.service.PlateFormService;

/**
 * 各个Activity的基类
 *
 */
public abstract class BaseActivity extends FragmentActivity {

	private InputMethodManager inputMethodManager;

	private LoadingFragment loadingFragment;

	protected BaseActivity context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		context = this;
		//开启服务
		if (!ProjectApplication.getInstance().isServiceState()) {
            // Intent.setClass retargets and returns this activity's own intent, so its extras go
            // to the service and getIntent() afterwards points at the service class.
            startService(getIntent().setClass(this, PlateFormService.class));
        }
		ProjectApplication.allActivity.add(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		// Hides only when the soft input mode is not already SOFT_INPUT_STATE_HIDDEN and some view
		// has focus to supply a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 旋转对话框
	 */
	public void showDialog() {
		if(!isFinishing()){
			// A repeat call while the dialog is up does nothing; shutDownDialog nulls the field so
			// the next call creates a fresh one.
			if (loadingFragment == null) {
				loadingFragment = new LoadingFragment();
				loadingFragment.setStyle(
						DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
				loadingFragment.show(getSupportFragmentManager(), "dialog");
				
			}
		}
	}

	/**
	 * 取消旋转对话框
	 */
	public void shutDownDialog() {
		if (loadingFragment != null) {
			loadingFragment.dismiss();
			loadingFragment = null;
		}
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
}
