/*
 * Renders a product's HTML description, passed in the content argument, in a WebView that ignores
 * touches. Views are injected in onActivityCreated, after onCreateView has returned the layout, so
 * webView is set before initData uses it.
 */
package com.telnonor.unicom.fragment.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telnonor.unicom.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 商品详情 图文详情Fragment
 */
public class PhoneDetailsChildOneFragment extends Fragment {

	@ViewInject(R.id.phone_details_child_one_web)
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_phone_details_child_one, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewUtils.inject(this, getView());
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// The fragment must be created with an arguments bundle; without one, getArguments returns
		// null and this line throws.
		String content = getArguments().getString("content");
		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		//使用javascript
		webSettings.setJavaScriptEnabled(true);
		//单列布局，自适应屏幕宽度
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 禁止滑动
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the WebView never scrolls or reacts to
				// taps by itself.
				return true;
			}
		});
		// With about:blank as the base URL, relative links and image paths in the HTML have no
		// host to resolve against. The utf-8 encoding keeps the Chinese text intact.
		webView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
	}
}
