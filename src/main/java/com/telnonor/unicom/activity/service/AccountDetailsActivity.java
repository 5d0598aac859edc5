/*
 * Shows the user's header (number and avatar, or a guest greeting) and a month-by-month account
 * breakdown fetched from the server. obtainNetworkData posts the mobile number and parses the
 * reply into AccountDetailsVo. Only when the result is "true" with a non-empty data list does it
 * store that list and call initialize. initialize builds one radio tab and one
 * AccountDetailsChildFragment per entry, so tab ids, page positions and list indexes share the
 * same 0-based index. The RadioGroup and ViewPager keep each other in step through
 * onCheckedChanged and onPageSelected.
 */
package com.telnonor.unicom.activity.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.fragment.service.AccountDetailsChildFragment;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.view.AutoScrollViewPager;
import com.telnonor.unicom.vo.service.AccountDetailsVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/*
 * 功能描述：账户详情
 */
public class AccountDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	@ViewInject(R.id.title_bar_title) private TextView title;
	@ViewInject(R.id.service_plate1_name) private TextView textName;
	@ViewInject(R.id.service_plate1_pic) private ImageView imagePic;
	@ViewInject(R.id.account_details_layout) private RelativeLayout layout;
	@ViewInject(R.id.account_details_package) private TextView textPackage;
	@ViewInject(R.id.account_details_group) private RadioGroup group;
	@ViewInject(R.id.account_details_line) private ImageView line;
	@ViewInject(R.id.account_details_view_pager) private AutoScrollViewPager viewPager;

	/**
	 * Avatar image options, set in initData before any image is displayed.
	 */
	private DisplayImageOptions roundOptions;
	private ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * Screen width in pixels, set in initialize; each tab and the indicator line get width divided
	 * by the entry count.
	 */
	private int width;
	/**
	 * Month entries in server order, with the last one being the current month. The group has no
	 * buttons until initialize runs, so the checked-change listener only fires once this list is
	 * set.
	 */
	private ArrayList<AccountDetailsVo.Data> dataArrayList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_details);
		ViewUtils.inject(this);

		initData();
	}
	/**
	 * 加载数据
	 */
	private void initData(){
		title.setText("账户详情");
		//初始化异步加载图片
		roundOptions = UniversalUtils.initDisplayNoCacheOptions(R.drawable.mine_pic_normal);

		// An empty mobile number marks a guest, who gets a default image and greeting instead of a
		// loaded avatar.
		if (!TextUtils.isEmpty(ProjectApplication.getInstance().getMobile())) { //判断游客用户
			textName.setText(ProjectApplication.getInstance().getMobile());
			ImageLoader.getInstance().displayImage(ProjectApplication.getInstance().getImgUrl(), imagePic, roundOptions);
		}else{
			textName.setText("您好，欢迎来到中国联通！");
			imagePic.setImageResource(R.drawable.mine_pic_normal);
		}
		// The request is sent for guests too, with whatever mobile value is stored.
		obtainNetworkData();
	}

	/**
	 * 初始化view
	 */
	private void initialize(String PACKAGENAME,String PHONEACCOUNT,String PHONEVOICE,String PHONEFLOW){
		textPackage.setText(PACKAGENAME);
		width = UniversalUtils.displayWidth(AccountDetailsActivity.this);

		for (int i = 0; i < dataArrayList.size(); i++) {
			RadioButton button = (RadioButton)LayoutInflater.from(AccountDetailsActivity.this).inflate(R.layout.view_radio_button,null);

			// Integer division splits the width evenly; for example, 1080 px over 6 months gives
			// 180 px per tab.
			button.setWidth(width/dataArrayList.size());
			// The last entry is labeled as the current month instead of by its month number.
			if (dataArrayList.size()-1 == i) {
				button.setText("本月");
			}else{
				button.setText(dataArrayList.get(i).getCURRENTMONTH()+"月");
			}

			group.addView(button);
			// Child index i becomes the view id, so checkedId in onCheckedChanged equals the page
			// index. This assumes the group is empty before the loop.
			group.getChildAt(i).setId(i);

			AccountDetailsChildFragment fragment = new AccountDetailsChildFragment();
			Bundle args = new Bundle();
			// Each fragment gets its own index and month entry, plus the same three account-wide
			// values.
			args.putInt("num", i);
			args.putSerializable("data", dataArrayList.get(i));
			args.putSerializable("PHONEACCOUNT", PHONEACCOUNT);
			args.putSerializable("PHONEVOICE", PHONEVOICE);
			args.putSerializable("PHONEFLOW", PHONEFLOW);
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		layout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
		// The indicator line is one tab wide so that it can sit under the checked tab.
		params.width=width/dataArrayList.size();
		line.setLayoutParams(params); 
		// The response can arrive after the user has left; in that case the adapter and listeners
		// are not attached.
		if (!isFinishing()) {
			//绑定适配器
			viewPager.setAdapter(new ViewPagerAdapter(fragments));
			viewPager.setOnPageChangeListener(this);
			viewPager.setOffscreenPageLimit(dataArrayList.size()-1);

			// Checking the last id selects the current month and fires onCheckedChanged, which
			// moves the pager to that page.
			group.check(dataArrayList.size()-1);
			viewPager.setOffscreenPageLimit(fragments.size());
		}
	}

	/**
	 * RadioGroup监听
	 * @param group
	 * @param checkedId
	 */
	@OnRadioGroupCheckedChange(R.id.account_details_group)private void onCheckedChanged(RadioGroup group, int checkedId) {
		// The x offset is tab width times the checked index, so with 180 px tabs the third tab
		// (index 2) gives 360 px. setFillAfter keeps the line there after the 300 ms run.
		TranslateAnimation animation = new TranslateAnimation(width/dataArrayList.size()*checkedId, width/dataArrayList.size()*checkedId, 0, 0);
		animation.setFillAfter(true); 
		animation.setDuration(300);
		line.startAnimation(animation);
		viewPager.setCurrentItem(checkedId);
	}

	/**
	 * 适配器
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * This is the list instance the activity fills in initialize, so it holds one fragment per
		 * tab.
		 */
		private ArrayList<Fragment> fragments;

		public ViewPagerAdapter(ArrayList<Fragment> fragments) {
			super(getSupportFragmentManager());
			this.fragments = fragments;
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// Swiping checks the matching radio button, which then calls setCurrentItem for the page
		// already shown, keeping the tabs and pages in step.
		group.check(position);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	/**
	 * 请求网络数据
	 */
	private void obtainNetworkData(){
		showDialog();
		String url = "http://203.0.113.10/FHAPP/memberAccountController/memberAccount";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MOBILE",ProjectApplication.getInstance().getMobile());
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {
				TypeToken<AccountDetailsVo> type = new TypeToken<AccountDetailsVo>() {};
				AccountDetailsVo dataListVo = ResultParserUtils.parseJSON(result, type);
				// The dialog is closed before any branch, so it also closes when parsing fails.
				shutDownDialog();
				// A null parse result is reported as a server error.
				if (dataListVo == null) {
					Toast.makeText(AccountDetailsActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				}else if (dataListVo.getResult().equals("true")) {
					// A successful reply with no data leaves the tab area hidden, since layout is
					// made visible only in initialize.
					if (dataListVo.getData() != null&&dataListVo.getData().size() != 0) {
						dataArrayList = dataListVo.getData();
						initialize(dataListVo.getPACKAGENAME(),dataListVo.getPHONEACCOUNT(),dataListVo.getPHONEVOICE(),dataListVo.getPHONEFLOW());
					}
				}else{
					Toast.makeText(AccountDetailsActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
