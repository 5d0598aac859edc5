/*
 * Shows one item's details page, where the item is named by the "MOBILE_ID" intent extra. On
 * creation it tries for a location fix and then posts the member id and coordinates to load the
 * item; without a provider, or after ten seconds without a fix, it posts without them. A
 * successful reply fills data and imagePath, and initialize and initialize1 then build the upper
 * panel (picture, price, two tabs) and the lower detail panel (two more tabs). The two
 * pull-to-refresh scroll views act as a page switch between these panels, not as reloads. The
 * bottom favourite button toggles data's STATUS ("1" favourite, "0" not), and leaving while it is
 * "0" reports RESULT_OK.
 */
package com.telnonor.unicom.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.FunctionMenuActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.fragment.homepage.PhoneDetailsChildOneFragment;
import com.telnonor.unicom.fragment.homepage.PhoneDetailsChildTwoFragment;
import com.telnonor.unicom.fragment.service.YuYuePhoneDetailsChildOneFragment;
import com.telnonor.unicom.fragment.service.YuYuePhoneDetailsChildTwoFragment;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.homepage.GoodsDetailsVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

public class YuYuePhoneDetailsActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_title)
	private TextView title;
	@ViewInject(R.id.title_bar_right)
	private ImageView right;

	private xUtilsImageLoader bitmapUtils;

	/**
	 * Item id from the launching intent, appended to the detail request path.
	 */
	private String MOBILE_ID;

	@ViewInject(R.id.yu_yue_phone_details_top_layout)
	private LinearLayout topLayout;
	@ViewInject(R.id.yu_yue_phone_details_bottom_layout)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.pull_refresh_scroll)
	private PullToRefreshScrollView pullToRefreshScrollView;
	@ViewInject(R.id.pull_refresh_scroll1)
	private PullToRefreshScrollView pullToRefreshScrollView1;
	@ViewInject(R.id.yu_yue_phone_details_layout)
	private LinearLayout layout;
	@ViewInject(R.id.yu_yue_phone_details_layout1)
	private LinearLayout layout1;
	@ViewInject(R.id.yu_yue_phone_details_layout2)
	private LinearLayout layout2;
	@ViewInject(R.id.phone_details_bottom_bt2)
	private Button bottomBt2;

	/**
	 * Found in the inflated plate2 view rather than injected, because that view only exists after
	 * data has loaded.
	 */
	private RadioGroup group;
	/**
	 * Lower panel's tab group; its check changes reach onCheckedChanged1 through the annotation
	 * binding.
	 */
	@ViewInject(R.id.yu_yue_phone_details_group)
	private RadioGroup group1;
	/**
	 * Tab indicator under plate2's tabs, sized in initialize and positioned by onTabClicked.
	 */
	private ImageView line;

	/**
	 * Upper tab fragments indexed by tab number 0 and 1, with currentTabIndex the one shown; stays
	 * null until initialize runs.
	 */
	private Fragment[] fragments;
	private int currentTabIndex;
	/**
	 * Lower panel fragments, managed the same way through currentTabIndex1 in the
	 * yu_yue_phone_details_layout3 container.
	 */
	private Fragment[] fragments1;
	private int currentTabIndex1;

	/**
	 * Last item returned by the server; null until the first successful load, which back and
	 * onKeyDown check before reading STATUS.
	 */
	private GoodsDetailsVo data;
	/**
	 * Server-supplied prefix put before relative image names.
	 */
	private String imagePath;

	private LocationManager locationManager;
	private String provider;
	/**
	 * Both stay 0.0 unless a fix arrives before the request is sent.
	 */
	private double longitude;
	private double latitude;
	private MyLocationListener listener;
	/**
	 * Posts the noFix timeout; the timeout is removed once a fix arrives or the activity is
	 * destroyed.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_yue_phone_details);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// The dialog is closed only in obtainNetworkData's reply callback; the right button stays
		// hidden until then because rightBt reads data.
		showDialog();
		title.setText("商品详情");
		right.setVisibility(View.INVISIBLE);
		// locationManager and MOBILE_ID must be set before registering, since with no enabled
		// provider the request is sent at once.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		MOBILE_ID = getIntent().getStringExtra("MOBILE_ID");
		registerLocationChangeListener();
		bitmapUtils = new xUtilsImageLoader(context);

		// Upper view starts with pulling disabled; initialize enables pull-from-end only while the
		// second tab is chosen.
		pullToRefreshScrollView.setMode(Mode.DISABLED);
		pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Completes the refresh at once so no spinner remains. Checking radio1 reaches
				// onCheckedChanged1, which shows the first lower fragment; then the upper panel
				// slides out and the lower one slides in, 400 ms each.
				pullToRefreshScrollView.onRefreshComplete();
				group1.check(R.id.yu_yue_phone_details_radio1);
				Animation animation = AnimationUtils.loadAnimation(YuYuePhoneDetailsActivity.this, R.anim.phone_details_translate_in);
				animation.setDuration(400);
				layout.startAnimation(animation);
				layout.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(YuYuePhoneDetailsActivity.this, R.anim.phone_details1_translate_in);
				animation.setDuration(400);
				layout1.startAnimation(animation);
			}
		});

		// Every loading label is blanked except the pull and release hints, so pulling down reads
		// as a way back to the upper panel.
		pullToRefreshScrollView1.setMode(Mode.PULL_FROM_START);
		pullToRefreshScrollView1.getLoadingLayoutProxy().setLoadingDrawable(null);
		pullToRefreshScrollView1.getLoadingLayoutProxy().setPullLabel("下拉回到\"商品详情\"");
		pullToRefreshScrollView1.getLoadingLayoutProxy().setRefreshingLabel("");
		pullToRefreshScrollView1.getLoadingLayoutProxy().setLastUpdatedLabel("");
		pullToRefreshScrollView1.getLoadingLayoutProxy().setReleaseLabel("释放回到\"商品详情\"");
		pullToRefreshScrollView1.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reverse of the upper handler: the upper panel is made visible and slides back,
				// while the lower panel slides out and is hidden.
				pullToRefreshScrollView1.onRefreshComplete();
				layout.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(YuYuePhoneDetailsActivity.this, R.anim.phone_details_translate_out);
				animation.setDuration(400);
				layout.startAnimation(animation);
				animation = AnimationUtils.loadAnimation(YuYuePhoneDetailsActivity.this, R.anim.phone_details1_translate_out);
				animation.setDuration(400);
				layout1.startAnimation(animation);
				layout1.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Builds the upper panel from data. It needs data and imagePath to be set, and
	 * obtainNetworkData clears layout2 before calling it.
	 */
	private void initialize() {
		// Only the favourited case changes the icon; otherwise the button keeps the drawable it
		// already has.
		if (!TextUtils.isEmpty(data.getSTATUS()) && data.getSTATUS().equals("1")) {
			bottomBt2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_pro_ico5), null, null);
		}

		// Inflated with no parent and added in order, so plate1 (image, name, price) sits above
		// plate2 (tabs and fragment host).
		View view1 = LayoutInflater.from(this).inflate(R.layout.activity_yu_yue_phone_details_plate1, null);
		ImageView topImage = (ImageView) view1.findViewById(R.id.yu_yue_phone_details_plate1_phone_img);
		TextView textTitle = (TextView) view1.findViewById(R.id.yu_yue_phone_details_plate1_phone_title);
		TextView textMoney = (TextView) view1.findViewById(R.id.yu_yue_phone_details_plate1_money);
		layout2.addView(view1);

		View view2 = LayoutInflater.from(this).inflate(R.layout.activity_yu_yue_phone_details_plate2, null);
		group = (RadioGroup) view2.findViewById(R.id.yu_yue_phone_details_plate2_group);
		line = (ImageView) view2.findViewById(R.id.yu_yue_phone_details_plate2_line);
		layout2.addView(view2);

		// Absolute when it starts with "http", otherwise joined to imagePath; for example "a.jpg"
		// with prefix "img/" gives "img/a.jpg". An empty DESC_IMG loads nothing.
		if (!TextUtils.isEmpty(data.getDESC_IMG())) {
			if (data.getDESC_IMG().startsWith("http")) {
				bitmapUtils.display(topImage, data.getDESC_IMG());
			} else {
				bitmapUtils.display(topImage, imagePath + data.getDESC_IMG());
			}
		}
		textTitle.setText(data.getNAME());
		textMoney.setText(data.getPRICE());

		// One indicator slot per tab, each half the screen wide; for example a 1080 px screen
		// gives 540 px.
		int width = UniversalUtils.displayWidth(this);

		// The cast relies on the indicator's parent in the plate2 layout being a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
		params.width = width / 2;

		line.setLayoutParams(params);

		// Checked before the listener is attached, so this initial check triggers no onTabClicked;
		// the first fragment is added directly below.
		group.check(R.id.yu_yue_phone_details_plate2_radio1);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.yu_yue_phone_details_plate2_radio1:
					pullToRefreshScrollView.setMode(Mode.DISABLED);
					onTabClicked(0);
					break;
				case R.id.yu_yue_phone_details_plate2_radio2:
					// Pull-from-end with blank labels, so pulling at the bottom of the second tab
					// switches to the lower panel.
					pullToRefreshScrollView.setMode(Mode.PULL_FROM_END);
					pullToRefreshScrollView.getLoadingLayoutProxy().setLoadingDrawable(null);
					pullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("");
					pullToRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("");
					pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("");
					pullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("");

					onTabClicked(1);
					break;
				}
			}
		});

		YuYuePhoneDetailsChildOneFragment fragment1 = new YuYuePhoneDetailsChildOneFragment();
		YuYuePhoneDetailsChildTwoFragment fragment2 = new YuYuePhoneDetailsChildTwoFragment();

		// Both fragments get the same bundle: imagePath, data, and "from" set to "0".
		Bundle bundle = new Bundle();
		bundle.putSerializable("imagePath", imagePath);
		bundle.putSerializable("data", data);
		bundle.putSerializable("from", "0");

		fragment1.setArguments(bundle);
		fragment2.setArguments(bundle);

		fragments = new Fragment[] { fragment1, fragment2 };
		// Activity.isDestroyed exists only on newer APIs, so older devices check isFinishing
		// instead. commitAllowingStateLoss lets the commit go through from the network callback
		// even after state was saved.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (!isDestroyed()) {
				getSupportFragmentManager().beginTransaction().add(R.id.yu_yue_phone_details_plate2_layout, fragment1).show(fragment1).commitAllowingStateLoss();
			}
		} else {
			if (!isFinishing()) {
				getSupportFragmentManager().beginTransaction().add(R.id.yu_yue_phone_details_plate2_layout, fragment1).show(fragment1).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Builds the lower panel: fragment3 receives only GOODS_DETAIL as "content", and fragment4
	 * receives the whole item.
	 */
	private void initialize1() {
		PhoneDetailsChildOneFragment fragment3 = new PhoneDetailsChildOneFragment();
		PhoneDetailsChildTwoFragment fragment4 = new PhoneDetailsChildTwoFragment();

		Bundle bundle3 = new Bundle();
		bundle3.putSerializable("content", data.getGOODS_DETAIL());

		fragment3.setArguments(bundle3);

		Bundle bundle4 = new Bundle();
		bundle4.putSerializable("data", data);

		fragment4.setArguments(bundle4);

		fragments1 = new Fragment[] { fragment3, fragment4 };
		// Uses replace, so a reload swaps out whatever the lower container held.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (!isDestroyed()) {
				getSupportFragmentManager().beginTransaction().replace(R.id.yu_yue_phone_details_layout3, fragment3).show(fragment3).commitAllowingStateLoss();
			}
		} else {
			if (!isFinishing()) {
				getSupportFragmentManager().beginTransaction().replace(R.id.yu_yue_phone_details_layout3, fragment3).show(fragment3).commitAllowingStateLoss();
			}
		}
	}

	@OnRadioGroupCheckedChange(R.id.yu_yue_phone_details_group)
	private void onCheckedChanged1(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.yu_yue_phone_details_radio1:
			onTabClicked1(0);
			break;
		case R.id.yu_yue_phone_details_radio2:
			onTabClicked1(1);
			break;
		}
	}

	private void onTabClicked(int tabIndex) {

		// Start and end x are the same (width times index), so with fillAfter the indicator jumps
		// to its slot; for example index 1 at 540 px leaves it at x = 540.
		TranslateAnimation animation = new TranslateAnimation(line.getWidth() * tabIndex, line.getWidth() * tabIndex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		line.startAnimation(animation);

		// One transaction hides the shown fragment, adds the target on first use and shows it.
		// Picking the same tab runs only the animation, and the null check covers calls made
		// before initialize.
		if (currentTabIndex != tabIndex) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			if (fragments != null) {
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[tabIndex].isAdded()) {
					trx.add(R.id.yu_yue_phone_details_plate2_layout, fragments[tabIndex]);
				}
				trx.show(fragments[tabIndex]).commitAllowingStateLoss();
			}
		}
		currentTabIndex = tabIndex;
	}

	private void onTabClicked1(int tabIndex) {
		// Scrolls back to the top so the newly chosen tab starts at its beginning. fragments1 is
		// not null-checked, so initialize1 must already have run.
		pullToRefreshScrollView1.getRefreshableView().scrollTo(0, 0);
		if (currentTabIndex1 != tabIndex) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments1[currentTabIndex1]);
			if (!fragments1[tabIndex].isAdded()) {
				trx.add(R.id.yu_yue_phone_details_layout3, fragments1[tabIndex]);
			}
			trx.show(fragments1[tabIndex]).commitAllowingStateLoss();
		}
		currentTabIndex1 = tabIndex;
	}

	@OnClick(R.id.title_bar_right)
	private void rightBt(View view) {
		// Request code 200 brings back the menu's possibly changed STATUS to onActivityResult. The
		// button is visible only after loading, so data is set here.
		Intent intent = new Intent(this, FunctionMenuActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("PRODUCT_ID", data.getBH_MOBILE_ID());
		intent.putExtra("ONLINE_TYPE", data.getONLINE_TYPE());
		intent.putExtra("STATUS", data.getSTATUS());
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				// With an intent, the returned STATUS is mirrored into the item and the icon ("0"
				// plain, anything else favourited); without one the page reloads.
				if (data != null) {

					if (data.getStringExtra("STATUS").equals("0")) {
						this.data.setSTATUS("0");
						bottomBt2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_pro_ico1), null, null);
					} else {
						this.data.setSTATUS("1");
						bottomBt2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_pro_ico5), null, null);
					}

				} else {
					obtainNetworkData();
				}
				break;
			// Code 300 is the login started from bt2, so the page reloads for the now logged-in
			// member.
			case 300:
				obtainNetworkData();
				break;
			}
		}
	}

	@OnClick(R.id.phone_details_bottom_bt1)
	private void bt1(View view) {
		// Opens the business hall with BH_ID and EP_DISTANCE, then reports RESULT_OK and closes
		// this page.
		Intent intent = new Intent(this, BusinessHallDetailsActivity.class);
		intent.putExtra("BH_ID", data.getBH_ID());
		intent.putExtra("DISTANCE", data.getEP_DISTANCE());
		startActivity(intent);
		setResult(Activity.RESULT_OK);
		finish();
	}

	@OnClick(R.id.phone_details_bottom_bt2)
	private void bt2(View view) {
		// With no stored mobile number the user is sent to login first. Otherwise STATUS chooses
		// saving or cancelling, and icon and STATUS change only after the server replies "true".
		if (TextUtils.isEmpty(ProjectApplication.getInstance().getMobile())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 300);
		} else {
			if (data.getSTATUS().equals("0")) {
				saveFavorite();
			} else {
				cancelFavorite();
			}
		}
	}

	/**
	 * Can run more than once (after the location step, or from onActivityResult), so a successful
	 * reply rebuilds both panels. Coordinates are sent as text, for example "0.0" when no fix
	 * came.
	 */
	private void obtainNetworkData() {
		String url = "http://203.0.113.1/FHAPP/mobile/" + MOBILE_ID;
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
		params.addBodyParameter("EPJINGDU", "" + longitude);
		params.addBodyParameter("EPWEIDU", "" + latitude);
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>() {
				};
				ResultDataListVo vo = ResultParserUtils.parseJSON(result, typeToken);
				// The dialog closes on every reply, before it is checked; an unparsable reply
				// shows a toast, and a result other than "true" shows the server's errMsg.
				shutDownDialog();
				if (vo == null) {
					Toast.makeText(YuYuePhoneDetailsActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				} else {
					if (vo.getResult().equals("true")) {
						if (vo.getData() != null) {
							data = vo.getData();
							imagePath = vo.getImagePath();
							right.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							layout2.removeAllViews(); // a reload builds the page again, on its first tab
							currentTabIndex = 0;
							initialize();
							initialize1();
						}
					} else {
						Toast.makeText(YuYuePhoneDetailsActivity.this, vo.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Sends member id, product id and online type. A null or non-"true" reply leaves the icon and
	 * STATUS unchanged without any message.
	 */
	private void saveFavorite() {
		String url = "http://203.0.113.1/FHAPP/saveFavorite";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
		params.addBodyParameter("PRODUCT_ID", data.getBH_MOBILE_ID());
		params.addBodyParameter("ONLINE_TYPE", data.getONLINE_TYPE());
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>() {
				};
				ResultDataListVo vo = ResultParserUtils.parseJSON(result, typeToken);
				if (vo != null && vo.getResult().equals("true")) {
					Toast.makeText(YuYuePhoneDetailsActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					bottomBt2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_pro_ico5), null, null);
					data.setSTATUS("1");
				}
			}
		});
	}

	/**
	 * Mirror of saveFavorite without ONLINE_TYPE: on "true" it shows the plain icon and sets
	 * STATUS to "0".
	 */
	private void cancelFavorite() {
		String url = "http://203.0.113.1/FHAPP/qxmobile";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
		params.addBodyParameter("PRODUCT_ID", data.getBH_MOBILE_ID());
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>() {
				};
				ResultDataListVo vo = ResultParserUtils.parseJSON(result, typeToken);
				if (vo != null && vo.getResult().equals("true")) {
					Toast.makeText(YuYuePhoneDetailsActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					bottomBt2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_pro_ico1), null, null);
					data.setSTATUS("0");
				}
			}
		});
	}

	@Override
	public void back(View view) {
		if (data != null) {
			if (data.getSTATUS().equals("0")) {
				setResult(Activity.RESULT_OK);
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (data != null) {
			if (data.getSTATUS().equals("0")) {
				setResult(Activity.RESULT_OK);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void registerLocationChangeListener() {
		// Asks for a fine-accuracy, low-power provider, and getBestProvider with true considers
		// only enabled ones.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 设置为最大精度
		criteria.setAltitudeRequired(false);// 不要求海拔信息
		criteria.setBearingRequired(false);// 不要求方位信息
		criteria.setCostAllowed(true);// 是否允许付费
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 是否低电
		criteria.setSpeedRequired(false);// 是否获取速度
		provider = locationManager.getBestProvider(criteria, true); // 获取最合适的已启用定位方式
		if (provider == null) { // 定位未开启：不带位置直接请求
			obtainNetworkData();
			return;
		}
		// Updates every 5 s with no minimum distance, but the listener unregisters after the first
		// fix, so only one fix is ever used.
		locationManager.requestLocationUpdates(provider, 5 * 1000, 0, getListener());
		handler.postDelayed(noFix, 10 * 1000); // 10秒内未定位：不带位置直接请求
	}

	/**
	 * After ten seconds without a fix, stops listening and requests with the zero coordinates.
	 */
	private Runnable noFix = new Runnable() {
		@Override
		public void run() {
			unRegisterLocationChangeListener();
			obtainNetworkData();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(noFix);
		unRegisterLocationChangeListener();
	}

	/**
	 * Creates one listener on first use, so that removeUpdates gets the same instance that was
	 * registered.
	 */
	private MyLocationListener getListener() {
		if (listener == null)
			listener = new MyLocationListener();
		return listener;
	}

	public void unRegisterLocationChangeListener() {
		locationManager.removeUpdates(getListener());
	}

	/**
	 * Uses only the first fix; the provider callbacks are left empty.
	 */
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			// Cancels the timeout first so noFix cannot send a second request.
			handler.removeCallbacks(noFix);
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			obtainNetworkData();
			unRegisterLocationChangeListener();
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}
}
