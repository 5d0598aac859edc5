/*
 * Shows three message tabs in a ViewPager driven by a RadioGroup, with an underline image that
 * slides to the selected tab. A tab change from either side ends in onCheckedChanged. Swiping
 * fires onPageSelected, which checks the matching radio button, and that check updates index, asks
 * the tab's page to load, animates the line and moves the pager. The first two tabs load through
 * their fragments' setMessageVos(int), while the third is filled from a network request whose
 * result is handed to threeFragment. While the page is in the foreground, a broadcast receiver
 * reloads the first tab.
 */
package com.telnonor.unicom.activity.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.fragment.homepage.MessageChildOneFragment;
import com.telnonor.unicom.fragment.homepage.MessageChildThreeFragment;
import com.telnonor.unicom.fragment.homepage.MessageChildTwoFragment;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataVo;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;
import com.telnonor.unicom.vo.homepage.MessageVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.util.ArrayList;

/**
 * 消息页面
 */
public class MessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	
	@ViewInject(R.id.message_line)
	private ImageView line;
	@ViewInject(R.id.title_bar_title)
	private TextView title;
	@ViewInject(R.id.title_bar_right)
	private ImageView right;
	@ViewInject(R.id.message_group)
	private RadioGroup group;
	@ViewInject(R.id.message_search_bar)
	private RelativeLayout searchBar;
	@ViewInject(R.id.message_view_pager)
	private ViewPager viewPager;

	/**
	 * Default page instances. initData swaps in any fragments the fragment manager restored, so
	 * these references point at the pages actually shown and used by onCheckedChanged, the
	 * receiver and the network callback.
	 */
	private MessageChildOneFragment oneFragment = new MessageChildOneFragment();
	private MessageChildTwoFragment twoFragment = new MessageChildTwoFragment();
	private MessageChildThreeFragment threeFragment = new MessageChildThreeFragment();

	/**
	 * Page list shared with the adapter by reference, so its order fixes each tab's position: 0, 1
	 * and 2 match message_radio1, message_radio2 and message_radio3.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPagerAdapter adapter;
	private MessageReceiver receiver;
	/**
	 * Position of the selected tab, kept so the next change can animate the line from the old tab;
	 * it starts at 0, matching the line's initial place.
	 */
	private int index;

	/**
	 * Serves pages straight from the shared list; FragmentPagerAdapter calls getItem only when no
	 * fragment with its tag exists yet.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		ViewUtils.inject(this);

		initData();
	}

	private void initData() {
		try {
			title.setText("全部消息");//设置标题
			right.setImageResource(R.drawable.title_search);//设置搜索图标
			searchBar.setVisibility(View.GONE);//隐藏搜索条
			//设置标题标识水平线的宽度：屏幕总宽度的三分之一
			int sreenWidth = UniversalUtils.displayWidth(this);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
			// On a 1080 px wide screen the line is 360 px, one tab wide, which onCheckedChanged
			// relies on when it multiplies the line width by a tab index.
			params.width = sreenWidth / 3;
			line.setLayoutParams(params);
			
			//重建(如旋转屏幕)后ViewPager直接取回系统恢复的Fragment，不再调用getItem，所以改用恢复的Fragment
			Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.message_view_pager + ":0");
			if (restored != null) {
				oneFragment = (MessageChildOneFragment) restored;
			}
			restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.message_view_pager + ":1");
			if (restored != null) {
				twoFragment = (MessageChildTwoFragment) restored;
			}
			restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.message_view_pager + ":2");
			if (restored != null) {
				threeFragment = (MessageChildThreeFragment) restored;
			}
			//添加Fragment到ViewPager中
			fragments.add(oneFragment);
			fragments.add(twoFragment);
			fragments.add(threeFragment);
			adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(this);
			// A limit of 3 keeps every page alive once created, so the fragment fields stay
			// attached while tabs are switched.
			viewPager.setOffscreenPageLimit(fragments.size());

			// Checking the first button runs onCheckedChanged, which loads the first tab and puts
			// the pager on page 0.
			group.check(R.id.message_radio1);//设置RadioGroup选择和ViewPager同步

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置搜索图标点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.title_bar_right)
	private void right(View view) {
		startActivity(new Intent(this, SearchContentActivity.class));
	}

	/**
	 * 设置RadioGroup选择和ViewPager同步
	 * 
	 * @param group
	 * @param checkedId
	 */
	@OnRadioGroupCheckedChange(R.id.message_group)
	private void onCheckedChanged(RadioGroup group, int checkedId) {
		// The old index must be read before the switch overwrites it, because the animation starts
		// from the old tab.
		int lastIndex = index;
		switch (checkedId) {
		case R.id.message_radio1:
			index = 0;
			oneFragment.setMessageVos(0);
			break;
		case R.id.message_radio2:
			index = 1;
			twoFragment.setMessageVos(1);
			break;
		case R.id.message_radio3:
			index = 2;
			// The third tab is refreshed from the server on each selection rather than through its
			// fragment.
			obtainNetworkData();
			break;
		}

		// Moves the line between tab offsets; with a 360 px line, going from tab 0 to tab 2
		// translates it from x 0 to x 720. setFillAfter keeps it at the end point, since the
		// view's layout position itself never changes.
		Animation animation = new TranslateAnimation(line.getWidth() * lastIndex, line.getWidth() * index, 0f, 0f);
		animation.setFillAfter(true);
		animation.setDuration(300);
		line.startAnimation(animation);

		// When the change came from a swipe, the pager is already on this page, so this call
		// matters for taps on the buttons.
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 设置ViewPager和RadioGroup的选择同步
	 */
	@Override
	public void onPageSelected(int i) {
		// Only the radio button is checked here; the rest of the tab change happens in
		// onCheckedChanged, which that check triggers.
		switch (i) {
		case 0:
			group.check(R.id.message_radio1);
			break;
		case 1:
			group.check(R.id.message_radio2);
			break;
		case 2:
			group.check(R.id.message_radio3);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and removed in onPause, so refresh
		// broadcasts are handled only while the page is in the foreground.
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MessageActivity");
		registerReceiver(receiver, filter);
		ProjectApplication.getInstance().setVisiblePageNum(1);
		Log.i("00-message", "打开消息页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null check and reset keep unregisterReceiver from running twice for the same
		// instance.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		Log.i("00-message", "关闭消息页面");
	}

	/**
	 * 接收广播，刷新全部消息数据
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only the first tab is reloaded, whichever tab is currently shown.
				oneFragment.setMessageVos(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取收藏信息
	 */
	private void obtainNetworkData() {
		String url = "http://203.0.113.10/FHAPP/getCollectionMessage";

		RequestParams params = new RequestParams();
		// The request asks for the first page of the member's collected messages only; PAGENUM
		// stays 1.
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());// 用户ID
		params.addBodyParameter("PAGENUM", "1");// 页码

		xUtilsGetPost.postJson(MessageActivity.this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				TypeToken<ResultDataVo<MessageVo>> typeToken = new TypeToken<ResultDataVo<MessageVo>>() {
				};
				ResultDataVo<MessageVo> dataListVo = ResultParserUtils.parseJSON(result, typeToken);
				// A null parse result is shown as a server error and leaves the third tab
				// untouched.
				if (dataListVo == null) {
					Toast.makeText(MessageActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				} else {
					if (dataListVo.getResult().equals("true")) {
						// A missing data object changes nothing. An empty or missing page list
						// clears the third tab by passing an empty list, so earlier entries are
						// not left on screen.
						if (dataListVo.getData() != null) {
							if (dataListVo.getData().getPageDataList() != null
									&& dataListVo.getData().getPageDataList().size() != 0) {
								ArrayList<MessageDataListVo> messageVos = dataListVo.getData().getPageDataList();
								threeFragment.setMessageVos(messageVos);
							} else {
								threeFragment.setMessageVos(new ArrayList<MessageDataListVo>());
							}
						}
					} else {
						// Any result other than the string "true" shows the server's error
						// message.
						Toast.makeText(MessageActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
