/*
 * Shows a swipeable row of full-screen guide images with page dots beneath. On the last page it
 * reveals a button that records the guide as seen and opens MainActivity. initViews builds one
 * page per entry of bgs_, and initDots builds one dot per entry. The page-change listener keeps
 * the dots and the button in step with the selected page, so adding an image to bgs_ adds both a
 * page and a dot.
 */
package com.telnonor.unicom.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.R;
import com.telnonor.unicom.utils.UniversalUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity{
	@ViewInject(R.id.guide_view_page)
	private ViewPager viewPager;
	@ViewInject(R.id.guide_dots_group)
	private LinearLayout layout;
	@ViewInject(R.id.login_go)
	private TextView login_go;
	// 定义一个ArrayList来存放imageView
	private ArrayList<ImageView> dots_ = new ArrayList<ImageView>();

	// 引导图片资源
	private int[] bgs_ = { R.drawable.guide_1, R.drawable.guide_2 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Must run after setContentView and before initViews and initDots, which use the injected
		// fields.
		ViewUtils.inject(this);
		initViews();
		initDots();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// 定义一个存放ImageView的list
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < bgs_.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(bgs_[i]); // 给imageView设置背景
			views.add(imageView);
		}
		viewPager.setAdapter(new ViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private void initDots() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UniversalUtils.px2dip(this,25),UniversalUtils.px2dip(this,25));
		for (int i = 0; i < bgs_.length; i++) {
			ImageView img = new ImageView(this);
			// Only the first dot starts enabled, matching the pager's starting page 0.
			if (i > 0) {
				params.leftMargin = UniversalUtils.dip2px(this,10);
				img.setEnabled(false);
				
			}
			img.setLayoutParams(params);
			img.setImageResource(R.drawable.guide_dot);
			layout.addView(img);
			dots_.add(img);
		}
	}
	
	@OnClick(R.id.login_go)
	private void loginGo(View view) {
		// Records isGuided in the app-wide preferences file before leaving. commit writes
		// synchronously, so the flag is stored before MainActivity starts. finish takes the guide
		// off the back stack so Back cannot return to it.
		SharedPreferences sp = getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit =sp.edit();
        edit.putBoolean("isGuided", true);
        edit.commit();
		startActivity(new Intent(this,MainActivity.class));
        finish();
    }
	/**
	 * The pages are the prebuilt ImageViews themselves. Each one is added to the container when
	 * its page is created and removed when it is destroyed. The view is also the key object
	 * returned, which is why isViewFromObject compares by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int page) {
			int size = dots_.size();
				// The enter button is shown only on the last page: with two images, page 1 shows
				// it and page 0 hides it.
				if (page == size - 1) {
					login_go.setVisibility(View.VISIBLE);
				} else {
					login_go.setVisibility(View.GONE);
				}
			// Enables only the dot for the selected page and disables the rest, so exactly one dot
			// is enabled at a time.
			for (int i = 0; i < size; i++) {
				ImageView img = dots_.get(i);
				if (i == page) {
					img.setEnabled(true);
				}else{
					img.setEnabled(false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
