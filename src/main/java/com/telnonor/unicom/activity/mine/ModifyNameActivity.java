/*
 * Dialog-sized screen that edits either the member's nickname or address in a single text field
 * and posts the whole profile to the member edit endpoint. The launching intent supplies the title
 * and the current nickname, sex and address. The title decides which value the input edits, and
 * the other two are sent unchanged. When the result is "true", the new nickname and address are
 * returned as the activity result and the screen closes.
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
import android.widget.EditText;
import android.widget.TextView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ModifyNameActivity extends BaseActivity {

	@ViewInject(R.id.modify_name_name)
	private EditText editName;
	@ViewInject(R.id.modify_name_title)
	private TextView textTitle;
	@ViewInject(R.id.modify_name_prompt)
	private TextView textPrompt;
	/**
	 * Profile values taken from the launching intent; every request carries all three, so the ones
	 * not being edited must keep their original values.
	 */
	private String nikeName;
	private String sex;
	private String address;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * The title extra must be present because it is dereferenced directly. A title equal to the
	 * literal compared here selects nickname editing, and any other title selects address editing.
	 */
	private void initData() {
		title = getIntent().getStringExtra("title");
		textTitle.setText(title);
		nikeName = getIntent().getStringExtra("NICK_NAME");
		sex = getIntent().getStringExtra("SEX");
		address = getIntent().getStringExtra("ADDRESS");
		if (title.equals("昵称")) {
			editName.setText(nikeName);
			editName.setHint("请输入您的昵称");
		} else {
			editName.setText(address);
			editName.setHint("请输入您的地址");
		}
	}

	@OnClick(R.id.btn_confirm)
	private void confirm(View v){
		// Only the value chosen by the title is read back from the input; the other keeps the
		// value it had from the intent.
		if (title.equals("昵称")) {
			nikeName = editName.getText().toString().trim();
		} else {
			address = editName.getText().toString().trim();
		}
		// Both values are checked whether or not they were edited, with nickname checked first. An
		// empty value in either one blocks the request and shows the matching prompt; for example,
		// an address passed in as empty also blocks a nickname change.
		if (TextUtils.isEmpty(nikeName)) {
			textPrompt.setText("昵称不能为空！");
		} else if (TextUtils.isEmpty(address)) {
			textPrompt.setText("地址不能为空！");
		} else {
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
				// A null parse result means the response could not be read. Otherwise only the
				// exact string "true" counts as success, and the server's message is shown for
				// anything else.
				if (dataVo == null){
					Toast.makeText(ModifyNameActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				} else {
					if (dataVo.getResult().equals("true")){
						// Both values are returned to the caller, whichever one was edited.
						Intent intent = new Intent();
						intent.putExtra("NICK_NAME", nikeName);
						intent.putExtra("ADDRESS", address);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(ModifyNameActivity.this,
								dataVo.getErrMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	/**
	 * Any touch that no child view consumes closes the screen without setting a result, so the
	 * caller receives a cancel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		finish();
		return true;
	}

	/**
	 * Turns the window into a centered dialog once it is attached. The width is four fifths of the
	 * screen width, and the height is two thirds of the screen width, not its height; a 1080 px
	 * wide screen gives 864 by 720 px.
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
		paramsWindow.height = (d.widthPixels * 4) / 6;
		getWindowManager().updateViewLayout(rootView, paramsWindow);
		// The transparent window background leaves the drawable set on the decor view in the next
		// line as the only visible frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		rootView.setBackgroundResource(R.drawable.dialog_activity_bg);
	}
}
