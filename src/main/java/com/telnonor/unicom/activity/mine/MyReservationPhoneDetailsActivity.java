/*
 * Shows a reserved phone's details, first trying to get a location fix so the booking detail
 * request can carry longitude and latitude. Location registration starts in initData, and the
 * request is made through obtainNetworkData on the first fix, after a ten second timeout, or when
 * no provider is available. On success the stored data and image path feed two builders:
 * initialize builds the top plates and an upper two-tab fragment pair, and initialize1 builds a
 * second two-tab pair on a lower page. Two pull-to-refresh scroll views slide between the upper
 * layout and the lower layout1. Two radio groups switch the fragments in each pair.
 */
package com.telnonor.unicom.activity.mine;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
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
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

/**
 * 预约详情
 */

public class MyReservationPhoneDetailsActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_right)
	private ImageView right;
	@ViewInject(R.id.title_bar_title)
	private TextView title;
	@ViewInject(R.id.yu_yue_phone_details_layout)
	private LinearLayout layout;
	@ViewInject(R.id.yu_yue_phone_details_layout1)
	private LinearLayout layout1;
	@ViewInject(R.id.yu_yue_phone_details_layout2)
	private LinearLayout layout2;
	@ViewInject(R.id.yu_yue_phone_details_group)
	private RadioGroup group1;
	@ViewInject(R.id.yu_yue_phone_details_top_layout)
	private LinearLayout topLayout;
	@ViewInject(R.id.pull_refresh_scroll)
	private PullToRefreshScrollView pullToRefreshScrollView;
	@ViewInject(R.id.pull_refresh_scroll1)
	private PullToRefreshScrollView pullToRefreshScrollView1;

	/**
	 * Inflated in initialize from the plate2 layout, so it stays null until a reply succeeds.
	 */
	private RadioGroup group;
	/**
	 * Upper tab fragments, indexed to match radio1 and radio2; created in initialize, which is why
	 * onTabClicked checks for null.
	 */
	private Fragment[] fragments;
	private Fragment[] fragments1;
	/**
	 * Index of the shown fragment in fragments and fragments1; both start at 0, matching the first
	 * fragment each initialize method adds.
	 */
	private int currentTabIndex;
	private int currentTabIndex1;
	/**
	 * Indicator under the upper tabs, sized to half the display width in initialize and moved by
	 * onTabClicked.
	 */
	private ImageView line;

	private xUtilsImageLoader bitmapUtils;
	private String MOBILE_ID;
	private String ONLINE_TYPE;
	private String imagePath;
	/**
	 * Reply data shared by initialize and initialize1, so both must run only after
	 * obtainNetworkData has set it.
	 */
	private GoodsDetailsVo data;
	// 位置管理器
	private LocationManager locationManager;
	// 定位监听器
	private MyLocationListener listener;
	// 定位提供者
	private String provider;
	/**
	 * Set by the first fix in MyLocationListener and read when the request is built.
	 */
	private double longitude, latitude;// 经度、纬度
	private Handler handler = new Handler();
	// 10秒内没有定位结果时，不带位置请求数据
	private Runnable noFix = new Runnable() {
		@Override
		public void run() {
			// Updates are removed before requesting so a late fix cannot start another request.
			unRegisterLocationChangeListener();
			obtainNetworkData();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_yue_phone_details);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		title.setText("预约详情");
		// The manager must exist before registerLocationChangeListener, which queries it for a
		// provider.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		registerLocationChangeListener();
		right.setVisibility(View.INVISIBLE);
		MOBILE_ID = getIntent().getStringExtra("MOBILE_ID");
		ONLINE_TYPE = getIntent().getStringExtra("ONLINE_TYPE");
		bitmapUtils = new xUtilsImageLoader(context);
		// Pulling starts disabled; selecting the second upper tab enables pulling from the end,
		// which triggers the onRefresh below.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// onRefreshComplete runs at once because nothing is reloaded. The pull
						// acts only as a gesture that selects the first lower tab and slides
						// layout out and layout1 in.
						pullToRefreshScrollView.onRefreshComplete();
						group1.check(R.id.yu_yue_phone_details_radio1);
						Animation animIn = AnimationUtils
								.loadAnimation(
										MyReservationPhoneDetailsActivity.this,
										R.anim.phone_details_translate_in);
						animIn.setDuration(400);
						layout.startAnimation(animIn);
						layout.setVisibility(View.GONE);
						layout1.setVisibility(View.VISIBLE);
						Animation animIn1 = AnimationUtils
								.loadAnimation(
										MyReservationPhoneDetailsActivity.this,
										R.anim.phone_details1_translate_in);
						animIn1.setDuration(400);
						layout1.startAnimation(animIn1);
					}
				});

		// The lower view always allows pulling from the start; its refresh slides layout back in
		// and hides layout1, the reverse of the upper view's refresh.
		pullToRefreshScrollView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshScrollView1.getLoadingLayoutProxy().setLoadingDrawable(
				null);
		pullToRefreshScrollView1.getLoadingLayoutProxy().setPullLabel(
				"下拉回到\"商品详情\"");
		pullToRefreshScrollView1.getLoadingLayoutProxy()
				.setRefreshingLabel("");
		pullToRefreshScrollView1.getLoadingLayoutProxy().setLastUpdatedLabel(
				"");
		pullToRefreshScrollView1.getLoadingLayoutProxy().setReleaseLabel(
				"释放回到\"商品详情\"");
		pullToRefreshScrollView1
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pullToRefreshScrollView1.onRefreshComplete();
						layout.setVisibility(View.VISIBLE);
						Animation animIn = AnimationUtils.loadAnimation(
								MyReservationPhoneDetailsActivity.this,
								R.anim.phone_details_translate_out);
						animIn.setDuration(400);
						layout.startAnimation(animIn);
						Animation animOut1 = AnimationUtils.loadAnimation(
								MyReservationPhoneDetailsActivity.this,
								R.anim.phone_details1_translate_out);
						animOut1.setDuration(400);
						layout1.startAnimation(animOut1);
						layout1.setVisibility(View.GONE);
					}
				});
	}

	/** 选项卡2 **/
	private void initialize() {
		// Builds the upper page from data and imagePath, so it needs both to be set by a
		// successful reply.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_yu_yue_phone_details_plate1, null);
		ImageView topImage = (ImageView) view
				.findViewById(R.id.yu_yue_phone_details_plate1_phone_img);
		TextView textTitle = (TextView) view
				.findViewById(R.id.yu_yue_phone_details_plate1_phone_title);
		TextView textMoney = (TextView) view
				.findViewById(R.id.yu_yue_phone_details_plate1_money);
		layout2.addView(view);
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.activity_yu_yue_phone_details_plate2, null);
		line = (ImageView) view1
				.findViewById(R.id.yu_yue_phone_details_plate2_line);
		group = (RadioGroup) view1
				.findViewById(R.id.yu_yue_phone_details_plate2_group);
		layout2.addView(view1);

		// A non-empty description image is used as is when absolute, otherwise it is prefixed with
		// imagePath; an empty one leaves the image unset.
		if (TextUtils.isEmpty(data.getDESC_IMG()) == false) {
			if (data.getDESC_IMG().startsWith("http")) {
				bitmapUtils.display(topImage, data.getDESC_IMG());
			} else {
				bitmapUtils.display(topImage, imagePath + data.getDESC_IMG());
			}
		}
		textTitle.setText(data.getNAME());
		textMoney.setText(data.getPRICE());

		int width = UniversalUtils.displayWidth(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		// The indicator spans one of the two tabs, so a 1080 px display gives a 540 px line.
		layoutParams.width = width / 2;
		line.setLayoutParams(layoutParams);
		group.check(R.id.yu_yue_phone_details_plate2_radio1);
		// This listener repeats the switch in onCheckedChanged. The first tab disables pulling;
		// the second enables pulling from the end with empty labels and no drawable.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.yu_yue_phone_details_plate2_radio1:
					pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					onTabClicked(0);
					break;
				case R.id.yu_yue_phone_details_plate2_radio2:
					pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					pullToRefreshScrollView.getLoadingLayoutProxy()
							.setLoadingDrawable(null);
					pullToRefreshScrollView.getLoadingLayoutProxy()
							.setPullLabel("");
					pullToRefreshScrollView.getLoadingLayoutProxy()
							.setRefreshingLabel("");
					pullToRefreshScrollView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("");
					pullToRefreshScrollView.getLoadingLayoutProxy()
							.setReleaseLabel("");
					onTabClicked(1);
					break;
				}
			}
		});

		YuYuePhoneDetailsChildOneFragment child1 = new YuYuePhoneDetailsChildOneFragment();
		YuYuePhoneDetailsChildTwoFragment child2 = new YuYuePhoneDetailsChildTwoFragment();
		Bundle bundle = new Bundle();
		// Both child fragments share one Bundle; only child1 is added now, and child2 is added on
		// its first selection in onTabClicked.
		bundle.putSerializable("imagePath", imagePath);
		bundle.putSerializable("data", data);
		bundle.putSerializable("from", "1");
		child1.setArguments(bundle);
		child2.setArguments(bundle);
		fragments = new Fragment[] { child1, child2 };
		getSupportFragmentManager().beginTransaction()
				.add(R.id.yu_yue_phone_details_plate2_layout, child1)
				.show(child1).commitAllowingStateLoss();

	}

	/** 选项卡1 **/
	private void initialize1() {
		PhoneDetailsChildOneFragment one = new PhoneDetailsChildOneFragment();
		PhoneDetailsChildTwoFragment two = new PhoneDetailsChildTwoFragment();
		Bundle bundle = new Bundle();
		// The first lower fragment gets only the goods detail content and the second gets the
		// whole data object; only one is added now.
		bundle.putSerializable("content", data.getGOODS_DETAIL());
		one.setArguments(bundle);
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("data", data);
		two.setArguments(bundle1);
		fragments1 = new Fragment[] { one, two };
		getSupportFragmentManager().beginTransaction()
				.add(R.id.yu_yue_phone_details_layout3, one).show(one)
				.commitAllowingStateLoss();
	}

	/** 选项卡切换 **/
	@OnRadioGroupCheckedChange(R.id.yu_yue_phone_details_plate2_group)
	private void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.yu_yue_phone_details_plate2_radio1:
			pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			onTabClicked(0);
			break;
		case R.id.yu_yue_phone_details_plate2_radio2:
			pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			pullToRefreshScrollView.getLoadingLayoutProxy().setLoadingDrawable(
					null);
			pullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("");
			pullToRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel(
					"");
			pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"");
			pullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("");
			onTabClicked(1);
			break;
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

	/**
	 * Start and end X are equal, so the indicator jumps to index times its width and fillAfter
	 * holds it there; width 540 and index 1 place it at 540 px.
	 */
	private void onTabClicked(int index) {
		TranslateAnimation animation = new TranslateAnimation(
				line.getWidth() * index, line.getWidth() * index, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		line.startAnimation(animation);

		// Re-selecting the current tab skips the transaction. Otherwise the old fragment is
		// hidden, the new one is added once if needed, and then shown, so each keeps its views
		// between switches.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			if (fragments != null) {
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.yu_yue_phone_details_plate2_layout,
							fragments[index]);
				}
				trx.show(fragments[index]).commitAllowingStateLoss();
			}
		}
		currentTabIndex = index;
	}

	/** 选项卡切换 **/
	private void onTabClicked1(int index) {
		// The lower scroll view returns to the top on every selection, even when the tab does not
		// change.
		pullToRefreshScrollView1.getRefreshableView().scrollTo(0, 0);
		if (currentTabIndex1 != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			// Unlike onTabClicked there is no null check, so this relies on initialize1 having
			// already filled fragments1.
			trx.hide(fragments1[currentTabIndex1]);
			if (!fragments1[index].isAdded()) {
				trx.add(R.id.yu_yue_phone_details_layout3, fragments1[index]);
			}
			trx.show(fragments1[index]).commitAllowingStateLoss();
		}
		currentTabIndex1 = index;
	}

	/** 网络获取数据 **/
	private void obtainNetworkData() {
		String url = "http://203.0.113.1/FHAPP/bookingDetail";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance()
				.getMemberId());
		params.addBodyParameter("GOODS_ID", MOBILE_ID);
		params.addBodyParameter("ONLINE_TYPE", ONLINE_TYPE);
		// Coordinates go as their string form, so with no fix both fields send "0.0".
		params.addBodyParameter("EPJINGDU", longitude + "");
		params.addBodyParameter("EPWEIDU", latitude + "");
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {

				TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>() {
				};
				ResultDataListVo dataListVo = ResultParserUtils.parseJSON(
						result, typeToken);

				if (dataListVo == null) {
					Toast.makeText(MyReservationPhoneDetailsActivity.this,
							"服务器错误！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (dataListVo.getResult().equals("true")) {
						if (dataListVo.getData() != null) {// 非空对象
							// Data and image path are stored before initialize and initialize1,
							// which both read them; topLayout is shown only on this success path.
							data = dataListVo.getData();
							imagePath = dataListVo.getImagePath();
							topLayout.setVisibility(View.VISIBLE);
							initialize();
							initialize1();
						}
					} else {
						Toast.makeText(MyReservationPhoneDetailsActivity.this,
								dataListVo.getErrMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	// 注册获取当前地理位置的监听器
	public void registerLocationChangeListener() {
		// 1 构建一个Criteria对象，定位提供者的筛选的条件对象
		Criteria criteria = new Criteria();
		// 2 设置相应的定位提供者的属性（大部分定位提供者都会提供这些属性，除了Passive）
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 位置提供者的确定精度;可以是android.location.Criteria.ACCURACY_COARSE和android.location.Criteria.ACCURACY_FINE
		criteria.setAltitudeRequired(false);// 位置提供者是否提供海拔信息
		criteria.setBearingRequired(false);// 位置提供者是否提供方向信息
		criteria.setCostAllowed(true);// 位置提供者是否使用金钱
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 位置提供者的耗电量
		criteria.setSpeedRequired(false); // 位置提供者是否提供速度信息
		// 3 获取符合条件的定位提供者（根据条件精确提供者,或者备选提供者）
		provider = locationManager.getBestProvider(criteria, true);
		if (provider == null) {// 定位服务关闭：initData读完参数后不带位置请求数据
			handler.post(noFix);
			return;
		}
		locationManager
				.requestLocationUpdates(provider, 5000, 0, getListener());// 5000毫秒更新一次
		// If no fix arrives within ten seconds, noFix unregisters and requests without a location;
		// a fix removes this pending callback first.
		handler.postDelayed(noFix, 10 * 1000);
	}

	@Override
	protected void onDestroy() {
		// Removing noFix first stops a pending timeout from sending a request after the activity
		// is destroyed.
		handler.removeCallbacks(noFix);
		unRegisterLocationChangeListener();
		super.onDestroy();
	}

	/**
	 * Returning one cached listener lets removeUpdates drop the same object that
	 * requestLocationUpdates registered.
	 */
	private MyLocationListener getListener() {
		if (listener == null) {
			listener = new MyLocationListener();
		}
		return listener;
	}

	// 销毁掉定位的监听器
	public void unRegisterLocationChangeListener() {
		locationManager.removeUpdates(getListener());
	}

	private class MyLocationListener implements LocationListener {

		// 位置改变的时候调用
		@Override
		public void onLocationChanged(Location location) {
			// Cancelling the timeout first keeps noFix from sending a second request; updates are
			// removed after the request so only the first fix is used.
			handler.removeCallbacks(noFix);
			longitude = location.getLongitude();// 经度
			latitude = location.getLatitude();// 纬度
			obtainNetworkData();
			unRegisterLocationChangeListener();
		}

		// 位置提供者可用状态发生变化的时候调用
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		// 位置提供者开启的时候调用
		@Override
		public void onProviderEnabled(String provider) {

		}

		// 位置提供者关闭的时候调用
		@Override
		public void onProviderDisabled(String provider) {

		}

	}

}
