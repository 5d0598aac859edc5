/*
 * Shows the launch screen while region data is fetched in the background. onCreate injects the
 * views, starts the region request, slides the image and the two texts into place, and posts a
 * delayed fade-in of the bottom bar. The fade-in's end hands control to
 * VersionUtils.intoApplication unless the activity is already finishing. The network reply only
 * refreshes the locally stored RegionVo rows, and entering the app never waits for it. The shared
 * handler is cleared in onDestroy so the delayed fade cannot start after the screen is gone.
 */
package com.telnonor.unicom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.R;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.VersionUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.homepage.RegionVo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

//闪屏页
public class SplashActivity extends BaseActivity {

	@ViewInject(R.id.splash_img)
	private ImageView img;
	@ViewInject(R.id.splash_bottom)
	private LinearLayout bottom;
	@ViewInject(R.id.splash_tv1)
	private TextView tv1;
	@ViewInject(R.id.splash_tv2)
	private TextView tv2;

	/**
	 * Holds the delayed fade-in post so onDestroy can cancel it by clearing this handler.
	 */
	private Handler handler = new Handler();

	//创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Must run before any use of img, bottom, tv1 or tv2, which stay null until injected.
		ViewUtils.inject(this);

		// Started before the animations, so the request and the intro run side by side.
		obtainNetworkData();

		// Starts 200 px above the laid-out position and slides down to it over 2 s; tv2 below
		// mirrors this from 200 px underneath.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -200, 0);
		animation.setDuration(2000);
		img.startAnimation(animation);

		TranslateAnimation animation1 = new TranslateAnimation(0, 0, -200, 0);
		animation1.setDuration(2000);
		tv1.startAnimation(animation1);
		TranslateAnimation animation2 = new TranslateAnimation(0, 0, 200, 0);
		animation2.setDuration(2000);
		tv2.startAnimation(animation2);

		// After 500 ms the bottom bar fades in over 2 s, so the app is entered about 2.5 s after
		// creation, once the 2 s slides have ended.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AlphaAnimation animation = new AlphaAnimation(0, 1);
				animation.setDuration(2000);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 用户已离开闪屏页：不再进入应用
						if (isFinishing()) {
							return;
						}
						VersionUtils vu = new VersionUtils(context);
						vu.intoApplication();
					}
				});

				bottom.startAnimation(animation);
				bottom.setVisibility(View.VISIBLE);
			}
		}, 500);

	}

	@Override
	protected void onDestroy() {
		// 取消还未执行的延时任务
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void obtainNetworkData() {
		// Posted with empty parameters, and the reply is handled in the callback below.
		String url = "http://203.0.113.10/FHAPP/getAreaInfo";
		RequestParams params = new RequestParams();
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String json) {
				try {
					// 服务器返回的对象泛型
					TypeToken<ResultDataListVo> token = new TypeToken<ResultDataListVo>() {
					};
					// 解析json
					ResultDataListVo vo = ResultParserUtils.parseJSON(json, token);
					// A null result from the parser is treated as a server error and only shown as
					// a toast.
					if (vo == null) {
						Toast.makeText(SplashActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
					} else {
						ArrayList<RegionVo> data = vo.getAreaInfo();
						// A missing or empty list keeps the rows already stored.
						if (data != null && data.size() > 0) {
							DbUtils db;
							try {
								// The old rows are deleted before the new ones are saved, so a
								// DbException thrown by saveAll leaves the table empty; the
								// exception is only logged.
								db = DbUtils.create(SplashActivity.this);
								// 1.1 删除原有的所有表数据
								db.deleteAll(RegionVo.class);
								// 1.2 存入数据库
								db.saveAll(data);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					// Any parse or callback failure is only logged, without a toast.
					e.printStackTrace();
				}
			}
		});
	}

}
