/*
 * Displays one message's HTML content in a WebView and lets the user change its collection state
 * through FunctionMenuActivity. The message arrives as a serialized extra. A result from the menu
 * updates both the object and its ISCOLLECTION column in the local database. Leaving the page
 * hands the current state back to the caller as the isCollection extra.
 */
package com.telnonor.unicom.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.FunctionMenuActivity;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 消息详情页面
 */
public class MessageDetailsActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_title)
	private TextView title;
	@ViewInject(R.id.message_details_web)
	private WebView webView;

	private MessageDataListVo dataListVo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		ViewUtils.inject(this);

		initData();
	}

	private void initData() {
		title.setText("消息");// 设置标题
		// 接收传值
		dataListVo = (MessageDataListVo) getIntent().getSerializableExtra("dataListVo");
		// 加载消息内容
		WebSettings setting = webView.getSettings();
		setting.setDomStorageEnabled(true);
		setting.setJavaScriptEnabled(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Because true is returned for every event, all touches are consumed here and none reach
		// the WebView.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;// 禁止用户点击链接跳转至其他网页进行浏览
			}
		});
		// The HTML string is loaded with about:blank as its base, so relative links and resources
		// in it have no host to resolve against.
		webView.loadDataWithBaseURL("about:blank", dataListVo.getCONTENT(), "text/html", "utf-8", null);
	}

	/**
	 * 设置右图标
	 * 
	 * @param view
	 */
	@OnClick(R.id.title_bar_right)
	private void rightBt(View view) {
		Intent intent = new Intent(this, FunctionMenuActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("dataListVo", dataListVo);
		// Request code 100 is the one onActivityResult matches to read back the new collection
		// state.
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				if (null != data) {
					try {
						String isCollection=data.getStringExtra("isCollection");
						//更改收藏状态
						dataListVo.setISCOLLECTION(isCollection);
						//更新数据库状态
						DbUtils db = DbUtils.create(this);
						// Only the ISCOLLECTION column of the row matching this object is written;
						// the other stored fields are left as they were.
						db.update(dataListVo,"ISCOLLECTION");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置返回图标
	 */
	@Override
	public void back(View view) {
		Intent intent=new Intent();
		// The caller receives the state as it is now, including any change made through the menu.
		intent.putExtra("isCollection", dataListVo.getISCOLLECTION());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/*点击物理返回键或按回退键*/
	@Override
	public boolean onKeyDown( int keyCoder, KeyEvent event )
	{
	      // The result is set for every key press before the default handling, so a back press
	      // that finishes the page still returns the current collection state.
	      Intent intent=new Intent();
	      intent.putExtra("isCollection", dataListVo.getISCOLLECTION());
          setResult(RESULT_OK, intent);
	      return super.onKeyDown(keyCoder, event);
	}
}
