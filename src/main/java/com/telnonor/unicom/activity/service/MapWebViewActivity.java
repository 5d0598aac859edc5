/*
 * Shows a business hall's position on a map web page inside a WebView. The intent's title extra
 * names the title bar. markerUrl builds the page URL from the intent's latitude, longitude, name,
 * addreess and telephone extras, and initData loads that URL. The WebChromeClient moves the
 * progress bar and hides it once loading reaches 100.
 */
package com.telnonor.unicom.activity.service;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 营业厅地图：在网页地图上标出营业厅的位置（百度坐标）
 */
public class MapWebViewActivity extends BaseActivity {

	@ViewInject(R.id.web_view)
	private WebView webView;

	@ViewInject(R.id.pb)
	private ProgressBar progressBar;

	@ViewInject(R.id.title_bar_title)
	private TextView titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		titleBar.setText(getIntent().getStringExtra("title"));

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URLs to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// Any value below 100 shows the bar again, so a later load brings it back after an
				// earlier one finished.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.loadUrl(markerUrl());
	}

	/**
	 * 百度地图标注页：location为"纬度,经度"（bd09ll）
	 */
	private String markerUrl() {
		// Name and content go through Uri.encode because they hold spaces and Chinese text.
		// Latitude and longitude go in unencoded, latitude first, and coord_type tells the page
		// which coordinate system they use.
		String content = "地址：" + getIntent().getStringExtra("addreess")
				+ " 电话：" + getIntent().getStringExtra("telephone");
		return "http://api.map.baidu.com/marker?location="
				+ getIntent().getStringExtra("latitude") + "," + getIntent().getStringExtra("longitude")
				+ "&title=" + Uri.encode(getIntent().getStringExtra("name"))
				+ "&content=" + Uri.encode(content)
				+ "&coord_type=bd09ll&output=html&src=" + getPackageName();
	}
}
