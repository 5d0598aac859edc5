/*
 * Dialog-sized sex picker that saves the choice as soon as a radio button becomes checked; there
 * is no confirm step. The current nickname, sex and address arrive as intent extras. The checked
 * button's tag becomes the sex value, and all three values are posted to the member edit endpoint.
 * When the result is "true", the tag value is returned under SEX and the screen closes; touches
 * that no view handles close it without a result.
 */
package com.telnonor.unicom.activity.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ModifySexActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.radio_male)
	private RadioButton rb_male;
	@ViewInject(R.id.radio_female)
	private RadioButton rb_female;
	private String nikeName;
	/**
	 * Holds the label from the intent only until initData runs. After that it holds the tag of the
	 * checked button, and that tag is what gets posted and returned.
	 */
	private String sex;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_select_dialog);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * The initial check state is set before the listeners are attached, so opening the screen
	 * sends no request. A missing or empty sex defaults to male, and any non-empty value other
	 * than the literal compared here selects female.
	 */
	protected void initData() {
		nikeName = getIntent().getStringExtra("NICK_NAME");
		sex = getIntent().getStringExtra("SEX");
		address = getIntent().getStringExtra("ADDRESS");
		if (!TextUtils.isEmpty(sex)) {
			if (sex.equals("男")) {
				rb_male.setChecked(true);
				sex = (String) rb_male.getTag();
			} else {
				rb_female.setChecked(true);
				sex = (String) rb_female.getTag();
			}
		} else {
			rb_male.setChecked(true);
			sex = (String) rb_male.getTag();
		}
		rb_male.setOnCheckedChangeListener(this);
		rb_female.setOnCheckedChangeListener(this);
	}

	/**
	 * Called for both buttons on check and uncheck, but only the checked event acts. The other
	 * button is unchecked by hand; that uncheck arrives here with isChecked false and is ignored,
	 * so one tap sends exactly one request. Tapping the button that is already checked changes
	 * nothing and sends nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		if (isChecked) {
			sex = (String) btn.getTag();
			if (btn == rb_male) {
				rb_female.setChecked(false);
			} else {
				rb_male.setChecked(false);
			}
			obtainNetworkData();
		}
	}

	private void obtainNetworkData(){
		String url = "http://203.0.113.10/FHAPP/appMemberController/editMemberInfo";
		RequestParams params = new RequestParams();
		params.addBodyParameter("ID", ProjectApplication.getInstance().getMemberId());
		params.addBodyParameter("NICK_NAME", nikeName);
		params.addBodyParameter("SEX", sex);
		params.addBodyParameter("ADDRESS", address);
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {
				ResultDataListVo dataVo = ResultParserUtils.parseJSON(result,
						ResultDataListVo.class);
				// A null parse result means the response could not be read; only the exact string
				// "true" counts as success.
				if (dataVo == null){
					Toast.makeText(ModifySexActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				} else {
					if (dataVo.getResult().equals("true")){
						Intent intent = new Intent();
						// Only sex is returned, so the caller keeps its own nickname and address.
						intent.putExtra("SEX", sex);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(ModifySexActivity.this,
								dataVo.getErrMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	/**
	 * Any touch that no child view consumes closes the screen with no result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Centers the window at four fifths of the screen width wide and four sevenths of the screen
	 * width high, using integer division; a 1080 px wide screen gives 864 by 617 px.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d);
		View rootView = getWindow().getDecorView();
		android.view.WindowManager.LayoutParams paramsWindow = (android.view.WindowManager.LayoutParams) rootView
				.getLayoutParams();
		paramsWindow.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		paramsWindow.width = (d.widthPixels * 4) / 5;
		paramsWindow.height = (d.widthPixels * 4) / 7;
		getWindowManager().updateViewLayout(rootView, paramsWindow);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		rootView.setBackgroundResource(R.drawable.dialog_activity_bg);
	}
}
