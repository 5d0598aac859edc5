/*
 * Builds a service screen with three parts: a header with the stored mobile number and avatar, a
 * row of balance, data and voice figures, and a tabbed pager of grid pages built from a server
 * response. onActivityCreated injects the annotated views, then initData requests the tab content
 * once. onResume refreshes the header on every resume and, when a mobile number is stored,
 * requests the account figures. The radio group and the pager keep each other in step: checking a
 * button moves the pager and the underline, and a swipe checks the matching button. Both request
 * callbacks return at once if the fragment is no longer attached.
 */
package com.telnonor.unicom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.homepage.SearchContentActivity;
import com.telnonor.unicom.activity.service.AccountDetailsActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.fragment.service.ServiceChildFragment;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.view.AutoScrollViewPager;
import com.telnonor.unicom.vo.GridViewVo;
import com.telnonor.unicom.vo.found.BasicInformation;
import com.telnonor.unicom.vo.service.BottomDatasVo;
import com.telnonor.unicom.vo.service.DataVo;
import com.telnonor.unicom.vo.service.DatasChildVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 服务Fragment
 * 
 *
 */
public class ServiceFragment extends Fragment implements ViewPager.OnPageChangeListener {
	/**
	 * 公用
	 */
	@ViewInject(R.id.title_bar_right)
	private ImageView iv_right;
	@ViewInject(R.id.title_bar_title)
	private TextView title;
	/**
	 * Built in initData and reused for the avatar in onResume; onActivityCreated runs before
	 * onResume, so it is set by the time it is read.
	 */
	private DisplayImageOptions roundOptions;
	/**
	 * 板块一
	 */
	@ViewInject(R.id.service_plate1_name)
	private TextView textName;
	@ViewInject(R.id.service_plate1_pic)
	private ImageView imagePic;
	
	/**
	 * 板块二
	 */
	@ViewInject(R.id.service_plate2_telephone_charges)
	private TextView telephoneCharges;
	@ViewInject(R.id.service_plate2_traffic)
	private TextView traffic;
	@ViewInject(R.id.service_plate2_voice)
	private TextView voice;
	/**
	 * 板块三
	 */
	@ViewInject(R.id.service_plate3_view_pager)
	private AutoScrollViewPager plate3ViewPager;
	@ViewInject(R.id.service_plate3_layout)
	private LinearLayout layout;
	@ViewInject(R.id.service_plate3_group)
	private RadioGroup group;
	@ViewInject(R.id.service_plate3_line)
	private ImageView line;
	/**
	 * Holds one child fragment per tab, added in initialize3 in the same order as the radio
	 * buttons, so index i is both a button id and a pager position.
	 */
	private ArrayList<Fragment> fragments3 = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_service, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before initData, because the @ViewInject fields stay null until ViewUtils fills
		// them, and the click and checked-change handlers are bound here as well.
		ViewUtils.inject(this, getView());
		initData();
	}

	private void initData() {
		title.setText(R.string.main_service);
		roundOptions = UniversalUtils.initDisplayNoCacheOptions(R.drawable.mine_pic_normal);
		iv_right.setImageResource(R.drawable.title_search);
		obtainNetworkData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// TextUtils.isEmpty treats null and "" alike as logged out. That branch hides the three
		// figures, and only initialize2 makes them visible again after a successful account
		// response.
		String isLogin = ProjectApplication.getInstance().getMobile();
		if (!TextUtils.isEmpty(isLogin)) {
			textName.setText(ProjectApplication.getInstance().getMobile());
			ImageLoader.getInstance().displayImage(ProjectApplication.getInstance().getImgUrl(), imagePic, roundOptions);
			// onResume runs each time the fragment returns to the foreground, so the account
			// figures are fetched again on every return.
			obtainAccountData();
		} else {
			textName.setText("您好，欢迎来到中国联通！");
			imagePic.setImageResource(R.drawable.mine_pic_normal);
			telephoneCharges.setVisibility(View.INVISIBLE);
			traffic.setVisibility(View.INVISIBLE);
			voice.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 功能
	 * @param view
	 */
	@OnClick(R.id.title_bar_right)
	private void function(View view) {
		Intent intent = new Intent(getActivity(), SearchContentActivity.class);
		startActivity(intent);
	}
	/**
	 * 板块一布局
	 * @param view
	 */
	@OnClick(R.id.service_plate1_layout)
	private void plate1Layout(View view) {
		Intent intent = new Intent(getActivity(), AccountDetailsActivity.class);
		startActivity(intent);
	}
	/**
	 * 充话费
	 * @param view
	 */
	@OnClick(R.id.service_plate2_top_up)
	private void plate2TopUp(View view) {
		// The top-up page opens only when isLoginMobile returns a non-empty value; otherwise the
		// click does nothing more here.
		String isLogin = ProjectApplication.getInstance().isLoginMobile(getActivity());
		if (!TextUtils.isEmpty(isLogin)) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", "http://www.10010.com/0DZ9RbJ");
			intent.putExtra("isActivity", true);
			startActivity(intent);
		}
	}
	/**
	 * 购物商城
	 * @param view
	 */
	@OnClick(R.id.service_plate2_buy)
	private void plate2Buy(View view) {
		String isLogin = ProjectApplication.getInstance().isLoginMobile(getActivity());
		if (!TextUtils.isEmpty(isLogin)) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", "http://m.10010.com/0hfDYmJ");
			intent.putExtra("isActivity", true);
			startActivity(intent);
		}
	}
	/**
	 * 板块二初始化
	 */
	private void initialize2() {
		// dataVo comes from the account callback, which calls this method only after checking that
		// getData() is non-null. Each value gets a unit suffix; for example, a balance of 30.5 is
		// shown as "30.5元".
		BasicInformation.Data basicInformation = dataVo.getData();
		telephoneCharges.setText(basicInformation.getPHONEACCOUNT() + "元");
		traffic.setText(basicInformation.getPHONEFLOW() + "MB");
		voice.setText(basicInformation.getPHONEVOICE() + "分钟");
		telephoneCharges.setVisibility(View.VISIBLE);
		traffic.setVisibility(View.VISIBLE);
		voice.setVisibility(View.VISIBLE);
	}
	/**
	 * 板块三初始化
	 */
	private void initialize3() {
		// Runs only after the callback has checked that datas is non-empty, so the divisions by
		// datas.size() below have a non-zero divisor. For example, a 1080 px wide screen with 4
		// tabs gives each button and the underline 270 px.
		layout.setVisibility(View.VISIBLE);
		int width = UniversalUtils.displayWidth(getActivity());
		ArrayList<DatasChildVo> datas = dataListVo.getDatas();
		for (int i = 0; i < datas.size(); i++) {
			RadioButton bt = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.view_radio_button, null);
			bt.setWidth(width / datas.size()); // 设置RadioButton宽度
			bt.setText(datas.get(i).getNAME());
			group.addView(bt); // 动态创建RadioButton
			// Setting each button's id to its index lets onCheckedChanged use checkedId directly
			// as the pager position and as the underline's offset multiplier.
			group.getChildAt(i).setId(i);
		}
		
		// 分割线
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line
				.getLayoutParams(); // 取分割线当前的布局参数
		params.width = width / datas.size(); // 设置宽度
		line.setLayoutParams(params); // 使设置好的布局参数应用到分割线
		// Checking the first button fires onCheckedChanged, which places the underline at offset 0
		// before the pages exist.
		group.check(0);
		for (int i = 0; i < datas.size(); i++) {
			ArrayList<DataVo> dataVos = datas.get(i).getDATA();
			ServiceChildFragment oneFragment = new ServiceChildFragment();
			ArrayList<GridViewVo> gridViewVos = new ArrayList<>();
			for (int j = 0; j < dataVos.size(); j++) {
				// Each image URL is the response's image path followed by the item's IMG_URL.
				gridViewVos.add(new GridViewVo(dataVos.get(j).getNAME(),
						dataListVo.getImagePath() + dataVos.get(j).getIMG_URL(), dataVos.get(j).getLINK()));
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("gridViewVos", gridViewVos);
			// Each child fragment receives its grid items and its tab index as arguments.
			bundle.putSerializable("page", i);
			oneFragment.setArguments(bundle);
			fragments3.add(oneFragment);
		}
		plate3ViewPager.setAdapter(new ViewPagerAdapter(ServiceFragment.this, fragments3));
		plate3ViewPager.setOnPageChangeListener(this);
		// Keeping every page offscreen holds all tab fragments in memory, so returning to a tab
		// does not rebuild it.
		plate3ViewPager.setOffscreenPageLimit(fragments3.size()); // 避免再次跳转时重新刷新
	}
	/**
	 * 选中按钮
	 * @param group
	 * @param checkedId
	 */
	@OnRadioGroupCheckedChange(R.id.service_plate3_group)
	private void onCheckedChanged(RadioGroup group, int checkedId) {
		// fromX equals toX, so the underline jumps to checkedId times its width instead of
		// sliding. For example, with a 270 px line, tab 2 puts it at 540 px. setFillAfter holds it
		// there once the 300 ms end.
		TranslateAnimation animation = new TranslateAnimation(line.getWidth()
				* checkedId, line.getWidth() * checkedId, 0f, 0f);
		animation.setFillAfter(true); // false:图片会在满足条件后回到原位原位置
		animation.setDuration(300); // 时长，以毫秒为单位
		line.startAnimation(animation); // 启动动画
		plate3ViewPager.setCurrentItem(checkedId); // 切换当前显示的页卡
	}
	
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments; // ViewPager的数据源


		public ViewPagerAdapter(Fragment fragment, ArrayList<Fragment> fragments) {
			// Uses the child fragment manager because the pages are nested inside this fragment,
			// not in the activity.
			super(fragment.getChildFragmentManager());
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Checking the button fires onCheckedChanged, which moves the underline; its
		// setCurrentItem call targets the page that is already showing.
		group.check(arg0);
	}
	
	/**
	 * Tab response, set in obtainNetworkData's callback and read by initialize3.
	 */
	private BottomDatasVo dataListVo;
	/**
     * 获取NetworkData
     */
    private void obtainNetworkData() {
    	((BaseActivity)getActivity()).showDialog();
		String url = "http://203.0.113.1/FHAPP/serverPage/items";
		RequestParams params = new RequestParams();
		xUtilsGetPost.postJson(getActivity(), url, params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {
				// The response can arrive after the user has left, and getActivity() would then be
				// null in every call below.
				if (getActivity() == null) { // 页面已离开
					return;
				}
				TypeToken<BottomDatasVo> typeToken = new TypeToken<BottomDatasVo>() {
				};
				// A null parse result is shown as a server error toast.
				dataListVo = ResultParserUtils.parseJSON(result, typeToken);
				if (dataListVo == null) {
					((BaseActivity)getActivity()).shutDownDialog();
					Toast.makeText(getActivity(), "服务器错误！", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (dataListVo.getResult().equals("true")) {
						// With no tabs the dialog is closed and initialize3, which divides by the
						// tab count, is skipped, so plate three keeps its layout defaults.
						if (dataListVo.getDatas() == null || dataListVo.getDatas().size() == 0) {
							((BaseActivity)getActivity()).shutDownDialog();
							return;
						}
						initialize3();
					} else {
						Toast.makeText(getActivity(),
								dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
					((BaseActivity)getActivity()).shutDownDialog();
				}
			}
		});
	}
    /**
     * Account response, set in obtainAccountData's callback and read by initialize2.
     */
    private BasicInformation dataVo;

	/**
	 * 查询用户基本信息
	 * 更新前两个板块
	 */
	public void obtainAccountData() {

		String url = "http://203.0.113.1/FHAPP/minePage/minePageAccount";
		RequestParams params = new RequestParams();
		// Sent as the MOBILE body parameter; onResume calls this method only when that value is
		// non-empty.
		params.addBodyParameter("MOBILE", ProjectApplication.getInstance().getMobile());
		xUtilsGetPost.postJson(getActivity(), url, params,
				new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(String result) {
						if (getActivity() == null) { // 页面已离开
							return;
						}
						dataVo = ResultParserUtils.parseJSON(result, BasicInformation.class);
						if (dataVo == null) {
							Toast.makeText(getActivity(), "服务器错误！",
									Toast.LENGTH_SHORT).show();
						} else {
							// A result of "true" with data updates plate two. Any other result
							// shows the server's errMsg. No progress dialog is involved in this
							// request.
							if (dataVo.getResult().equals("true")) {
								if (dataVo.getData() != null) {
									initialize2();
								}
							} else {
								Toast.makeText(getActivity(),
										dataVo.getErrMsg(),
										Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});

	}
	
}
