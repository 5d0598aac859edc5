/*
 * Shows a web page passed in the "url" extra in a WebView with JavaScript, DOM storage and
 * geolocation enabled. For pages on the app's own hosts, the member ID is appended both on the
 * first load and on every navigation caught by the WebViewClient. Page scripts call the bridge to
 * pick an image or log in. Each starts an activity for a result, and onActivityResult reacts: code
 * 300 leads to the camera (100) or the album (200), both of which upload the image and pass the
 * reply to the page's java_call. Code 400 passes the member ID to appLogin. urlPath records the
 * last loaded URL and decides whether Back closes the screen or goes back in history.
 */
package com.telnonor.unicom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class WebViewActivity extends BaseActivity {

	@ViewInject(R.id.web_view)
	private WebView webView;

	@ViewInject(R.id.pb)
	private ProgressBar progressBar;

	@ViewInject(R.id.title_bar_title)
	private TextView titleBar;

	/**
	 * Timestamp file name set by openCamera and read back for request 100 to find the photo.
	 */
	private String picName;

	/**
	 * Latest page title, passed to the share menu.
	 */
	private String shareTitle;

	/**
	 * The intent URL before any member ID is appended, so the shared link does not carry it.
	 */
	private String shareUrl;

	/**
	 * Last URL this activity loaded, including any appended member ID; back and onKeyDown test it.
	 */
	private String urlPath;

	/**
	 * Text after "shopPhoneID=" in the last intercepted URL, cleared by back and by any key press.
	 */
	private String shopPhoneID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		ViewUtils.inject(this);

		initData();
	}

	private void initData() {
		String url = getIntent().getStringExtra("url");
		shareUrl = url;
		// 只有本应用服务器的页面才带上会员ID
		if (isOwnServer(url)) {
			if (url.contains("?") && !url.contains("MEMBER_ID")) {
				url = url + "&MEMBER_ID=" + ProjectApplication.getInstance().getMemberId();
			} else if (!url.contains("?") && !url.contains("MEMBER_ID")) {
				url = url + "?MEMBER_ID=" + ProjectApplication.getInstance().getMemberId();
			}
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 给js注册对象
		webView.addJavascriptInterface(new JavaScriptInterface(), "JavaScriptInterface");

		settings.setDatabaseEnabled(true);
		// Geolocation data is kept in the app's private "database" directory.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationDatabasePath(dir);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		// SINGLE_COLUMN layout is used unless the caller passes isActivity=true.
		boolean isActivity = getIntent().getBooleanExtra("isActivity", false);
		if (!isActivity) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		Log.i("00-url", url);
		urlPath = url;
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.contains("shopPhoneID")) {
					// Takes everything after the 12-character "shopPhoneID=", so
					// "...?shopPhoneID=77&x=1" gives "77&x=1".
					shopPhoneID = url.substring(url.indexOf("shopPhoneID=") + 12);
				}

				if (isOwnServer(url)) {
					if (url.contains("?") && !url.contains("MEMBER_ID")) {
						url = url + "&MEMBER_ID=" + ProjectApplication.getInstance().getMemberId();
					} else if (!url.contains("?") && !url.contains("MEMBER_ID")) {
						url = url + "?MEMBER_ID=" + ProjectApplication.getInstance().getMemberId();
					}
				}

				Log.i("00--------------url", url);
				urlPath = url;
				// Loading the rewritten URL here and returning true stops the WebView from loading
				// the original one as well.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// At 100 the bar hides and BaseActivity's shutDownDialog is called, and any lower
				// value shows the bar again for the next load.
				if (newProgress == 100) {
					shutDownDialog();
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				shareTitle = title;
				titleBar.setText(title);
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// 只把位置给本应用服务器的页面，其他网站一律拒绝
				callback.invoke(origin, isOwnServer(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		});

	}

	// 是否是本应用服务器的地址
	private static boolean isOwnServer(String url) {
		// The host must match exactly, so subdomains do not count, and the port is ignored.
		String host = Uri.parse(url).getHost();
		return "203.0.113.10".equals(host) || "203.0.113.1".equals(host);
	}

	private boolean checkSDCard() {
		// The camera writes to external storage, so its absence blocks both image sources.
		boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	// 获取照片
	private void selectImage() {
		if (checkSDCard()) {
			// The dialog returns its choice in the "item" extra, which is handled under request
			// 300.
			Intent intentNotice = new Intent(this, AlertDialogTwoActivity.class);
			startActivityForResult(intentNotice, 300);
		}
	}

	private void openCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The photo is written as <millis>.jpg at the root of external storage.
		picName = System.currentTimeMillis() + "";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName + ".jpg")));
		startActivityForResult(intent, 100);
	}

	// 相册
	private void chosePic() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent, 200);
	}

	@OnClick(R.id.title_bar_right_bt)
	private void rightBt(View view) {
		Intent intent = new Intent(this, FunctionMenuActivity.class);
		intent.putExtra("imgUrl", "");
		intent.putExtra("title", shareTitle);
		intent.putExtra("content", "这是内容");
		intent.putExtra("url", shareUrl);
		intent.putExtra("shopPhoneID", shopPhoneID);
		startActivity(intent);
	}

	@Override
	public void back(View view) {
		shopPhoneID = "";
		// On the two listed server pages the button closes the screen instead of stepping back in
		// the page history.
		if (urlPath.contains("http://203.0.113.10/FHAPP/alipayway.do") || urlPath.contains("http://203.0.113.10/FHAPP/doShopPhoneJYXQ.do")) {
			finish();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onStop() {
		// Reloads only when the activity is finishing, not when it is merely hidden.
		if (isFinishing()) {
			webView.reload();
		}
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// Rebuilds the same path that openCamera gave the camera from picName.
				File picture = new File(Environment.getExternalStorageDirectory() + "/" + picName + ".jpg");
				Uri cameraUri = Uri.fromFile(picture);
				uploadImage(cameraUri.getPath());
				break;
			case 200:
				String realFilePath = UniversalUtils.getImagePathByUri(context, data);
				Uri albumUri = Uri.fromFile(new File(realFilePath));
				uploadImage(albumUri.getPath());
				break;
			case 300:
				if (data != null) {
					// A missing "item" gives -1, which falls through to the default and does
					// nothing.
					int item = data.getIntExtra("item", -1);
					switch (item) {
					case 0:
						openCamera();
						break;
					case 1:
						chosePic();
						break;
					case 2:
						// Choice 2 tells the page to close its upload UI without picking an image.
						webView.loadUrl("javascript:closeImageUpload()");
						break;
					default:
						break;
					}
				}
				break;
			case 400:
				if (data != null) {
					String MEMBER_ID = data.getStringExtra("MEMBER_ID");
					if (!TextUtils.isEmpty(MEMBER_ID)) {
						// The member ID is placed inside single quotes in the script call.
						webView.loadUrl("javascript:appLogin('" + MEMBER_ID + "')");
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key: on the two listed pages the default handling applies, and elsewhere
		// Back steps back through the page history while it can.
		boolean isSuccess;
		shopPhoneID = "";
		if (urlPath.contains("http://203.0.113.10/FHAPP/alipayway.do") || urlPath.contains("http://203.0.113.10/FHAPP/doShopPhoneJYXQ.do")) {
			isSuccess = super.onKeyDown(keyCode, event);
		} else {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				webView.goBack();
				isSuccess = true;
			} else {
				isSuccess = super.onKeyDown(keyCode, event);
			}
		}
		return isSuccess;
	}

	// 上传图片
	private void uploadImage(String path) {
		String url = "http://203.0.113.10/microcardPro/servlet/AndroidUploadServer";
		RequestParams params = new RequestParams();
		// The form key is the path without slashes, for example "/sdcard/123.jpg" becomes
		// "sdcard123.jpg".
		String key = path.replace("/", "");
		params.addBodyParameter(key, new File(path));

		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String json) {
				Log.i("00—AndroidUploadServer", json);
				if (!TextUtils.isEmpty(json)) {
					// The raw upload reply is placed in the page's java_call, and an empty reply
					// is skipped.
					webView.loadUrl("javascript:java_call('" + json + "')");
				}
			}
		});
	}

	class JavaScriptInterface {

		@JavascriptInterface
		public void openImage() {
			selectImage();
		}

		@JavascriptInterface
		public void login() {
			Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
			// Request 400 returns the MEMBER_ID that onActivityResult forwards to the page.
			startActivityForResult(intent, 400);
		}

	}

}
