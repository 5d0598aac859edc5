/*
 * Builds the app's home screen from one server response and keeps it in step with the selected
 * region. obtainNetworkData posts the area and mobile, and the callback swaps in the five section
 * lists and the image base path. It then empties the root layout and runs initialize1 through
 * initialize6 in a fixed chain, so sections always stack in the same order and empty ones are
 * skipped. The Handler routes the request outcome to handleMessage, which closes the dialog and
 * ends the pull-to-refresh. A touch listener shades the title bar by scroll depth, and the region
 * popup rewrites the stored areaId before fetching again.
 */
package com.telnonor.unicom.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnonor.unicom.Constant;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.MainActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.homepage.DoTheFusionActivity;
import com.telnonor.unicom.activity.homepage.MessageActivity;
import com.telnonor.unicom.activity.homepage.SearchContentActivity;
import com.telnonor.unicom.activity.homepage.UnicomTVActivity;
import com.telnonor.unicom.adapter.GridViewPagerAdapter;
import com.telnonor.unicom.adapter.ImageViewPagerAdapter;
import com.telnonor.unicom.adapter.PopupWindowAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.fragment.homepage.HomePageChildOneFragment;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.view.AutoScrollViewPager;
import com.telnonor.unicom.view.RushBuyCountDownTimerView;
import com.telnonor.unicom.vo.GridViewVo;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.homepage.ActivityVo;
import com.telnonor.unicom.vo.homepage.BannerVo;
import com.telnonor.unicom.vo.homepage.BusinessVo;
import com.telnonor.unicom.vo.homepage.DiscountVo;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;
import com.telnonor.unicom.vo.homepage.ProductVo;
import com.telnonor.unicom.vo.homepage.RegionVo;
import com.ideal.crm.util.DES3Util;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own Handler.Callback for request outcomes and as the page listener of the tab pager
 * built in initialize5.
 */
public class HomePageFragment extends Fragment implements ViewPager.OnPageChangeListener, Handler.Callback{

	@ViewInject(R.id.home_page_select)
	private TextView select;			//选择区域
	@ViewInject(R.id.home_page_message_dot)
	private ImageView messageDot;		//消息“小红点”
	@ViewInject(R.id.pull_refresh_scroll)
	private PullToRefreshScrollView pullToRefreshScrollView;	//首页ScrollView
	@ViewInject(R.id.home_page_layout)
	private LinearLayout layout;	//装入所有图片部分的根布局
	@ViewInject(R.id.home_page_title)
	private RelativeLayout layoutTitle;		//首页标题栏
	
	private AutoScrollViewPager viewPager1;		//图片轮播
	private AutoScrollViewPager plate5ViewPager;//tab分页
	/**
	 * Index of the dot currently highlighted under the banner, so the next page change can reset
	 * that dot before focusing the new one; reset to 0 on each rebuild to match the first dot
	 * drawn as focused.
	 */
	private int oldPosition1;				//图片轮播的上一个image	
	/**
	 * Tab buttons for section five; each button's id equals its page index, which lets
	 * onPageSelected and onCheckedChanged convert between the two directly.
	 */
	private RadioGroup group;				//存放按钮的父部件
	/**
	 * Screen width in pixels, read in initData and used to split tab widths and size the discount
	 * images.
	 */
	private int width;						//屏幕的宽度
	/**
	 * Built with this fragment as its callback, so messages 0, 1 and 2 sent from the request
	 * callback end up in handleMessage on the looper of the thread that constructed the fragment.
	 */
	private Handler handler = new Handler(this); //用于和网络交互的handler
	/**
	 * Prefix for image URLs that do not start with "http"; for example a relative value "a.png" is
	 * shown as imagePath + "a.png". It is replaced on each successful fetch and passed to every
	 * tab fragment.
	 */
	private String imagePath;				//用于记录图片的网络基础地址
	private xUtilsImageLoader bitmapUtils;
	
	/**
	 * Parallel to itemTitles: index i of both arrays makes grid cell i, and the switch in
	 * initialize2 maps the same index to its destination, so all three must change together.
	 */
	private int[] itemImageIds = new int[]{R.drawable.home_ywbl_ico1, R.drawable.home_ywbl_ico2, R.drawable.home_ywbl_ico3, 
				R.drawable.home_ywbl_ico4, R.drawable.home_ywbl_ico5, R.drawable.home_ywbl_ico6, R.drawable.home_ywbl_ico7, R.drawable.home_ywbl_ico8};
	private String[] itemTitles = new String[]{"存费送机", "存费送费", "智慧沃家", "联通电视", "升级4G", "4G主副卡", "流量包", "充值缴费"};
	
	/**
	 * The five section lists are replaced wholesale by the lists from each successful response and
	 * are read again by click listeners when they fire.
	 */
	private ArrayList<BannerVo> banner = new ArrayList<BannerVo>();
	private ArrayList<ActivityVo> activity = new ArrayList<ActivityVo>();
	private ArrayList<BusinessVo> business = new ArrayList<BusinessVo>();
	private ArrayList<DiscountVo> discount = new ArrayList<DiscountVo>();
	private ArrayList<ProductVo> product = new ArrayList<ProductVo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		return inflater.inflate(R.layout.fragment_home_page, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the @ViewInject fields and binds the @OnClick methods; it must run before
		// initData, which uses those fields straight away.
		ViewUtils.inject(this, getView());
		initData();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	//读取数据库初始化
	protected void initData() {
		try {
			// Width and the image loader are set before any section is built, since initialize5
			// and initialize6 divide by width and the sections load images through bitmapUtils.
			width = UniversalUtils.displayWidth(getActivity());
			bitmapUtils = new xUtilsImageLoader(getActivity());
			
			DbUtils db = DbUtils.create(getActivity());
			
			// The message-dot query only runs when a mobile number is known, since the rows are
			// filtered by PHONE.
			if(!TextUtils.isEmpty(ProjectApplication.getInstance().getMobile())){
				//查询数据库，查看当前账号是否有MESS_TYPE为0的消息
				List<MessageDataListVo> dataListVos = db.findAll(Selector.from(MessageDataListVo.class)
																.where("MESS_TYPE", "=", "0")
																.and("PHONE", "=", ProjectApplication.getInstance().getMobile()));
				// Only shows the dot; nothing here hides it again when the list is empty, so it
				// keeps whatever state it had.
				if(dataListVos!=null && dataListVos.size()>0){
					setMessageDot(View.VISIBLE);
				}
			}
			
			//将areaId设置为第一个区域
			RegionVo vo = db.findFirst(Selector.from(RegionVo.class));
			// Each initData stores the first region row's ZD_ID under "areaId" with commit, which
			// writes synchronously before the initial fetch begins.
			SharedPreferences sp = getActivity().getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("areaId", vo.getZD_ID());
			edit.commit();
			
			// The first fetch sits inside the try block, so a DbException above skips the initial
			// load while the refresh and touch listeners below are still installed.
			obtainNetworkData(); //初始化
		} catch (DbException e) {
			// Prints the error and falls through to the listener setup; the page stays empty until
			// the user pulls to refresh.
			e.printStackTrace();
		}
		
		//只允许从顶部下拉刷新
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//设置下拉刷新时的显示的内容
		pullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// A pull from the top runs the same request as the first load; handleMessage later calls
		// onRefreshComplete to close the header.
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新执行任务的方法
				//抽取向服务器发出请求的方法（initData()中也执行此方法）
				obtainNetworkData();
			}
		});
		
		//监听顶部标题
			ScrollView refreshableView = pullToRefreshScrollView.getRefreshableView();
			// Recolours the title bar on down, move and up events from the scroll depth, using a
			// lighter-to-darker colour for each 20-pixel band.
			refreshableView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					// Bands are tested top down, so the first match wins: scrollY 50 fails <20 and
					// <40, passes <60 and gets yellow10.
					if(pullToRefreshScrollView.getRefreshableView().getScrollY()<20){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
						
						// The scroll may still be moving after the finger lifts, so each band
						// posts a check 800 ms later that snaps to yellow8 when back above 20
						// pixels or yellow17 when at 200 or more, leaving the colour alone in
						// between.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(pullToRefreshScrollView.getRefreshableView().getScrollY()>=200){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
								}
							}
						}, 800);
					}else if(pullToRefreshScrollView.getRefreshableView().getScrollY()<40){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow9));
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								int scrollY = pullToRefreshScrollView.getRefreshableView().getScrollY();
								if(scrollY<20){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
								}else if(scrollY>=200){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
								}
							}
						}, 800);
					}else if(pullToRefreshScrollView.getRefreshableView().getScrollY()<60){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow10));
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								int scrollY = pullToRefreshScrollView.getRefreshableView().getScrollY();
								if(scrollY<20){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
								}else if(scrollY>=200){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
								}
							}
						}, 800);
					}else if(pullToRefreshScrollView.getRefreshableView().getScrollY()<80){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow11));
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								int scrollY = pullToRefreshScrollView.getRefreshableView().getScrollY();
								if(scrollY<20){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
								}else if(scrollY>=200){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
								}
							}
						}, 800);
					}else if(pullToRefreshScrollView.getRefreshableView().getScrollY()<100){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow12));
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								int scrollY = pullToRefreshScrollView.getRefreshableView().getScrollY();
								if(scrollY<20){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
								}else if(scrollY>=200){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
								}
							}
						}, 800);
					}else if(pullToRefreshScrollView.getRefreshableView().getScrollY()<120){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow13));
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								int scrollY = pullToRefreshScrollView.getRefreshableView().getScrollY();
								if(scrollY<20){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
								}else if(scrollY>=200){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
								}
							}
						}, 800);
					}else if(pullToRefreshScrollView.getRefreshableView().getScrollY()<140){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow14));
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								int scrollY = pullToRefreshScrollView.getRefreshableView().getScrollY();
								if(scrollY<20){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
								}else if(scrollY>=200){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
								}
							}
						}, 800);
					}else if(pullToRefreshScrollView.getRefreshableView().getScrollY()<160){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow15));
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								int scrollY = pullToRefreshScrollView.getRefreshableView().getScrollY();
								if(scrollY<20){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
								}else if(scrollY>=200){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
								}
							}
						}, 800);
					}else if(pullToRefreshScrollView.getRefreshableView().getScrollY()<180){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow16));
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								int scrollY = pullToRefreshScrollView.getRefreshableView().getScrollY();
								if(scrollY<20){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
								}else if(scrollY>=200){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
								}
							}
						}, 800);
					}else if(pullToRefreshScrollView.getRefreshableView().getScrollY()>=200){
						layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow17));
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(pullToRefreshScrollView.getRefreshableView().getScrollY()<20){
									layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow8));
								}
							}
						}, 800);
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the ScrollView and
				// pull-to-refresh still scroll and refresh normally.
				return false;
			}
		});
		
		
	}
	
	//第一模版广告轮播图
	private void initialize1() {

		// With no banners, the carousel is skipped and the chain goes straight to initialize2.
		if (banner != null && banner.size() > 0) {
			final ArrayList<String> titles1 = new ArrayList<String>();
			final ArrayList<String> images1 = new ArrayList<String>();
			// Reset here because the dots are rebuilt with the first one focused on every refresh.
			oldPosition1 = 0;
			
			final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_plate1, null);
			viewPager1 = (AutoScrollViewPager) inflate.findViewById(R.id.view_pager1);
			final TextView title = (TextView) inflate.findViewById(R.id.home_page_plate1_title);
			final LinearLayout plate_layout = (LinearLayout) inflate.findViewById(R.id.home_page_plate1_layout);
			
			// Only non-empty image URLs enter images1, while every banner adds a title and a dot;
			// relative URLs get imagePath in front.
			for (int i = 0; i < banner.size(); i++) {
				if(!TextUtils.isEmpty(banner.get(i).getIMG_URL())){
					if(banner.get(i).getIMG_URL().startsWith("http")){
						images1.add(banner.get(i).getIMG_URL());
					}else{
						images1.add(imagePath+banner.get(i).getIMG_URL());
					}
				}
				titles1.add(banner.get(i).getNAME());
			}
			
			//开启轮播
			if (images1.size() > 1) {
				// Auto-scroll starts only with two or more images; onResume and onPause use a
				// matching banner.size() > 1 check.
				viewPager1.startAutoScroll();
			}
			
			//设置底部选择框，以及当前图片名称
			showPoint(banner.size(), UniversalUtils.dip2px(getActivity(), 40), UniversalUtils.dip2px(getActivity(), 5), UniversalUtils.dip2px(getActivity(), 5), UniversalUtils.dip2px(getActivity(), 5), plate_layout);
			// The title starts on the first banner, matching the first focused dot and the start
			// page chosen below.
			title.setText(titles1.get(0));
			
			//显示图片
			final ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(getActivity(), images1);
			// The adapter is then set to start at item images1.size() * 500 so the user can swipe
			// both ways from the middle; with 3 images that is item 1500, and 1500 % 3 = 0, so the
			// first image, title and dot line up.
			viewPager1.setAdapter(imageViewPagerAdapter);
			//设置无限轮播
			viewPager1.setCurrentItem(images1.size() * 500);
			//添加点击事件
			imageViewPagerAdapter.setAdsClickListener(new ImageViewPagerAdapter.AdsClickListener() {
				
				@Override
				public void onAdsClick(int index) {
					// The pager index grows past the image count, so it is reduced modulo
					// images1.size(); for example index 1504 with 3 images opens banner 1504 % 3 =
					// 1.
					int position = index;
					if(index>=images1.size()){
						position = index%images1.size();
					}
					
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", banner.get(position).getLINK());
					intent.putExtra("isActivity", true);
					startActivity(intent);
				}
			});
			
			//图片轮播
			viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Folds the virtual page back onto a real index the same way the click
					// listener does, so title and dot follow the image shown.
					int index = position;
					 if(position>=images1.size()){
						 index = position%images1.size();
					 }
					 title.setText(titles1.get(index));
					 // Resets the old dot before focusing the new one and then records the new
					 // index; if these steps were reordered, two dots would stay highlighted.
					 plate_layout.getChildAt(oldPosition1).setBackgroundResource(R.drawable.home_page_dot_normal);
					 plate_layout.getChildAt(index).setBackgroundResource(R.drawable.home_page_dot_focused);
					 oldPosition1 = index;
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int position) {
				}
			});
			//加载到根视图中
			layout.addView(inflate);
			
			initialize2();
		} else {
			//如果当前没有banner条，直接加载下一个图层
			initialize2();
		}

	}
	
	/**
	 * Adds size dot ImageViews to layout, the first with the focused drawable and the rest normal;
	 * width, height and margins arrive from the caller already converted with dip2px and are
	 * passed through px2dip before use.
	 */
	private void showPoint(int size, int width, int height, int left, int right, final LinearLayout layout) {
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getActivity());
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.home_page_dot_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.home_page_dot_normal);
			}
			// The layout params are set and then read back so the margins can be written onto the
			// same LinearLayout params object.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UniversalUtils.px2dip(getActivity(), width), UniversalUtils.px2dip(getActivity(), height));
			
			imageView.setLayoutParams(params); // 设置图片控件参数
			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			imageParams.leftMargin = UniversalUtils.px2dip(getActivity(), left);
			imageParams.rightMargin = UniversalUtils.px2dip(getActivity(), right);
			imageView.setLayoutParams(imageParams);
			layout.addView(imageView);
		}
	}
	
	//第二模版录入Gridview中填充的数据
	private void initialize2() {
		
		// Always built, with no server data: one page of the eight fixed shortcuts, after which
		// the chain continues to initialize3.
		final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_plate2, null);
		ViewPager viewPager2 = (ViewPager) inflate.findViewById(R.id.view_pager2);
		ArrayList<ArrayList<GridViewVo>> gridViewVoList = new ArrayList<ArrayList<GridViewVo>>();
		
		ArrayList<GridViewVo> gridViewVos = new ArrayList<GridViewVo>();
		for (int i = 0; i < itemImageIds.length; i++) {
			gridViewVos.add(new GridViewVo(itemTitles[i],itemImageIds[i]));
		}
		
		// The outer list holds pages; one inner list means the grid pager shows a single page of
		// all eight items.
		gridViewVoList.add(gridViewVos);
			
		// Infinite looping is turned off right after this, so the pager shows exactly one page and
		// positions map straight to grid cells.
		GridViewPagerAdapter gridViewPagerAdapter = new GridViewPagerAdapter(getActivity(), gridViewVoList, R.layout.advertising_grid_item,0);	
		//设置没有无限轮播
		gridViewPagerAdapter.setInfiniteLoop(false);
		viewPager2.setAdapter(gridViewPagerAdapter);
		//添加点击事件
		gridViewPagerAdapter.setAdsClickListener(new GridViewPagerAdapter.AdsClickListener() {
			
			@Override
			public void onAdsClick(AdapterView<?> parent, View view, int position, int index,
					long id) {
				// position is the grid cell index and matches the order of itemTitles: cells 0, 1,
				// 4, 5, 6 and 7 open fixed web pages in WebViewActivity, while 2 and 3 open native
				// screens.
				switch (position) {
				case 0:
					Intent intent0 = new Intent(getActivity(), WebViewActivity.class);
					intent0.putExtra("url", "http://203.0.113.10/FHAPP/doShopPhone.do");//存费送机
					intent0.putExtra("isActivity", true);
					startActivity(intent0);
					break;
				case 1:
					Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
					intent1.putExtra("url", "http://203.0.113.10/FHAPP/doShopFees.do");//存费送费
					intent1.putExtra("isActivity", true);
					startActivity(intent1);
					break;
				case 2:
					startActivity(new Intent(getActivity(), DoTheFusionActivity.class));//智慧沃家
					break;
				case 3:
					startActivity(new Intent(getActivity(), UnicomTVActivity.class));//联通电视
					break;
				case 4:
					Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
					intent4.putExtra("url", "http://m.10010.com/02rQc");  //升级4G
					intent4.putExtra("isActivity", true);
					startActivity(intent4);
					break;
				case 5:
					Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
					intent5.putExtra("url", "http://m.10010.com/02rQe");  //4G主副卡
					intent5.putExtra("isActivity", true);
					startActivity(intent5);
					break;
				case 6:
					Intent intent6 = new Intent(getActivity(), WebViewActivity.class);
					intent6.putExtra("url", "http://wap.10010.com/t/siteMap.htm?menuId=transact");  //流量包
					intent6.putExtra("isActivity", true);
					startActivity(intent6);
					break;
				case 7:
					Intent intent7 = new Intent(getActivity(), WebViewActivity.class);
					intent7.putExtra("url", "http://wap.10010.com/t/siteMap.htm?menuId=pay");  //充值缴费
					intent7.putExtra("isActivity", true);
					startActivity(intent7);
					break;
				default:
					break;
				}
			}
		});
		//加载到根视图中
		layout.addView(inflate);
		
		// Runs after this section is added so the next section lands below it.
		initialize3();
	}

	//第三模版，活动
	private void initialize3() {
		
		// With no activities the whole section is skipped and the chain moves to initialize4.
		if(activity == null || activity.size() == 0){
			initialize4();
		}else{
			final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_plate3, null);
			LinearLayout plate3layout1 = (LinearLayout) inflate.findViewById(R.id.home_page3_layout1);
			TextView plate3Text1 = (TextView) inflate.findViewById(R.id.home_page_plate3_text1);
			ImageView plate3Img1 = (ImageView) inflate.findViewById(R.id.home_page_plate3_img1);
			RelativeLayout plate3layout2 = (RelativeLayout) inflate.findViewById(R.id.home_page3_layout2);
			TextView plate3Text2 = (TextView) inflate.findViewById(R.id.home_page_plate3_text2);
			ImageView plate3Img2 = (ImageView) inflate.findViewById(R.id.home_page_plate3_img2);
			RelativeLayout plate3layout3 = (RelativeLayout) inflate.findViewById(R.id.home_page3_layout3);
			TextView plate3Text3 = (TextView) inflate.findViewById(R.id.home_page_plate3_text3);
			ImageView plate3Img3 = (ImageView) inflate.findViewById(R.id.home_page_plate3_img3);
			RelativeLayout plate3layout4 = (RelativeLayout) inflate.findViewById(R.id.home_page3_layout4);
			TextView plate3Text4 = (TextView) inflate.findViewById(R.id.home_page_plate3_text4);
			ImageView plate3Img4 = (ImageView) inflate.findViewById(R.id.home_page_plate3_img4);
			RushBuyCountDownTimerView timerView = (RushBuyCountDownTimerView) inflate.findViewById(R.id.timerView);
			
			// Always true inside this branch; it starts the countdown view and fills slot one,
			// while slots two to four fill only when that many activities exist.
			if(activity.size() > 0){
				timerView.setVisibility(View.VISIBLE);
				timerView.setTime(1, 0, 0);
				timerView.start();
				
				plate3Text1.setText(activity.get(0).getNAME());
				if(!TextUtils.isEmpty(activity.get(0).getIMG_URL())){
					if(activity.get(0).getIMG_URL().startsWith("http")){
						bitmapUtils.display(plate3Img1, activity.get(0).getIMG_URL());
					}else{
						bitmapUtils.display(plate3Img1, imagePath+activity.get(0).getIMG_URL());
					}
				}
			}
			
			if(activity.size() > 1){
				plate3Text2.setText(activity.get(1).getNAME());
				if(!TextUtils.isEmpty(activity.get(1).getIMG_URL())){
					if(activity.get(1).getIMG_URL().startsWith("http")){
						bitmapUtils.display(plate3Img2, activity.get(1).getIMG_URL());
					}else{
						bitmapUtils.display(plate3Img2, imagePath+activity.get(1).getIMG_URL());
					}
				}
			}
			
			if(activity.size() > 2){
				plate3Text3.setText(activity.get(2).getNAME());
				if(!TextUtils.isEmpty(activity.get(2).getIMG_URL())){
					if(activity.get(2).getIMG_URL().startsWith("http")){
						bitmapUtils.display(plate3Img3, activity.get(2).getIMG_URL());
					}else{
						bitmapUtils.display(plate3Img3, imagePath+activity.get(2).getIMG_URL());
					}
				}
			}
			
			if(activity.size() > 3){
				plate3Text4.setText(activity.get(3).getNAME());
				if(!TextUtils.isEmpty(activity.get(3).getIMG_URL())){
					if(activity.get(3).getIMG_URL().startsWith("http")){
						bitmapUtils.display(plate3Img4, activity.get(3).getIMG_URL());
					}else{
						bitmapUtils.display(plate3Img4, imagePath+activity.get(3).getIMG_URL());
					}
				}
			}
			
			// Each slot's listener re-checks the list size when clicked, so a slot with no
			// matching entry ignores taps instead of indexing past the list.
			plate3layout1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(activity == null || activity.size() == 0){
						return;
					}else{
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", activity.get(0).getLINK());
						intent.putExtra("isActivity", true);
						startActivity(intent);
					}
				}
			});
			
			plate3layout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(activity == null || activity.size() <= 1){
						return;
					}else{
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", activity.get(1).getLINK());
						intent.putExtra("isActivity", true);
						startActivity(intent);
					}
				}
			});
			
			plate3layout3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(activity == null || activity.size() <= 2){
						return;
					}else{
						// Slot three acts only for a logged-in user; otherwise the tap does
						// nothing.
						if(!TextUtils.isEmpty(ProjectApplication.isLoginMobile(getActivity()))){
							String mobile = "";
							//加密
							try {
								String key = "<DES3_SECRET_KEY>";
								String iv = "<DES3_IV>";
								
								// The phone number is encrypted with a 3DES key and IV through
								// DES3Util and URL-encoded before being put in the query string.
								mobile = DES3Util.encryptStringURLEncoder(key,iv,ProjectApplication.getInstance().getMobile());
								
								Intent intent = new Intent(getActivity(), WebViewActivity.class);
								// Extra parameters are joined with "&", which presumes the stored
								// link already has a query part; if encryption throws, the
								// exception is printed and no page opens.
								intent.putExtra("url", activity.get(2).getLINK()+"&weixinid="+mobile+"&vuname=");
								intent.putExtra("isActivity", true);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			
			plate3layout4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(activity == null || activity.size() <= 3){
						return;
					}else{
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", activity.get(3).getLINK());
						intent.putExtra("isActivity", true);
						startActivity(intent);
					}
				}
			});
			
			//加载到根视图中
			layout.addView(inflate);
			initialize4();
		}
	}
	
	//第四部分数据，业务
	private void initialize4() {
		// The business section mirrors the activity section: up to four slots, filled and
		// clickable only when the list has that many entries.
		if(business == null || business.size() == 0){
			initialize5();
		}else{
			final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_plate4, null);
			RelativeLayout plate4layout1 = (RelativeLayout) inflate.findViewById(R.id.home_page_plate4_layout1);
			TextView plate4Text1 = (TextView) inflate.findViewById(R.id.home_page_plate4_text1);
			ImageView plate4Img1 = (ImageView) inflate.findViewById(R.id.home_page_plate4_img1);
			RelativeLayout plate4layout2 = (RelativeLayout) inflate.findViewById(R.id.home_page_plate4_layout2);
			TextView plate4Text2 = (TextView) inflate.findViewById(R.id.home_page_plate4_text2);
			ImageView plate4Img2 = (ImageView) inflate.findViewById(R.id.home_page_plate4_img2);
			RelativeLayout plate4layout3 = (RelativeLayout) inflate.findViewById(R.id.home_page_plate4_layout3);
			TextView plate4Text3 = (TextView) inflate.findViewById(R.id.home_page_plate4_text3);
			ImageView plate4Img3 = (ImageView) inflate.findViewById(R.id.home_page_plate4_img3);
			RelativeLayout plate4layout4 = (RelativeLayout) inflate.findViewById(R.id.home_page_plate4_layout4);
			TextView plate4Text4 = (TextView) inflate.findViewById(R.id.home_page_plate4_text4);
			ImageView plate4Img4 = (ImageView) inflate.findViewById(R.id.home_page_plate4_img4);
			
			// Same URL rule as the other sections: absolute "http" links are loaded as-is,
			// anything else gets imagePath in front.
			if(business.size() > 0){
				plate4Text1.setText(business.get(0).getNAME());
				if(!TextUtils.isEmpty(business.get(0).getIMG_URL())){
					if(business.get(0).getIMG_URL().startsWith("http")){
						bitmapUtils.display(plate4Img1, business.get(0).getIMG_URL());
					}else{
						bitmapUtils.display(plate4Img1, imagePath+business.get(0).getIMG_URL());
					}
				}
			}
			
			if(business.size() > 1){
				plate4Text2.setText(business.get(1).getNAME());
				if(!TextUtils.isEmpty(business.get(1).getIMG_URL())){
					if(business.get(1).getIMG_URL().startsWith("http")){
						bitmapUtils.display(plate4Img2, business.get(1).getIMG_URL());
					}else{
						bitmapUtils.display(plate4Img2, imagePath+business.get(1).getIMG_URL());
					}
				}
			}
			
			if(business.size() > 2){
				plate4Text3.setText(business.get(2).getNAME());
				if(!TextUtils.isEmpty(business.get(2).getIMG_URL())){
					if(business.get(2).getIMG_URL().startsWith("http")){
						bitmapUtils.display(plate4Img3, business.get(2).getIMG_URL());
					}else{
						bitmapUtils.display(plate4Img3, imagePath+business.get(2).getIMG_URL());
					}
				}
			}
			
			if(business.size() > 3){
				plate4Text4.setText(business.get(3).getNAME());
				if(!TextUtils.isEmpty(business.get(3).getIMG_URL())){
					if(business.get(3).getIMG_URL().startsWith("http")){
						bitmapUtils.display(plate4Img4, business.get(3).getIMG_URL());
					}else{
						bitmapUtils.display(plate4Img4, imagePath+business.get(3).getIMG_URL());
					}
				}
			}
			
			// Each click re-checks the size at click time, so a tap on a slot beyond the list's
			// length does nothing.
			plate4layout1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(business == null || business.size() == 0){
						return;
					}else{
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", business.get(0).getLINK());
						intent.putExtra("isActivity", true);
						startActivity(intent);
					}
				}
			});
			
			plate4layout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(business == null || business.size() <= 1){
						return;
					}else{
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", business.get(1).getLINK());
						intent.putExtra("isActivity", true);
						startActivity(intent);
					}
				}
			});
			
			plate4layout3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(business == null || business.size() <= 2){
						return;
					}else{
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", business.get(2).getLINK());
						intent.putExtra("isActivity", true);
						startActivity(intent);
					}
				}
			});
			
			plate4layout4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(business == null || business.size() <= 3){
						return;
					}else{
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", business.get(3).getLINK());
						intent.putExtra("isActivity", true);
						startActivity(intent);
					}
				}
			});
			
			//加载到根视图中
			layout.addView(inflate);
			
			initialize5();
		}
	}

	//第五部分数据，tab页
	private void initialize5() {
		// No products means no tab section, and the chain jumps to the discount section.
		if(product == null || product.size() == 0){
			initialize6();
		}else{
			final ArrayList<Fragment> fragments5 = new ArrayList<Fragment>();
			final ArrayList<String> radioTexts = new ArrayList<String>();
			
			final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_plate5, null);
			plate5ViewPager = (AutoScrollViewPager) inflate.findViewById(R.id.home_page_plate5_view_pager);
			group = (RadioGroup) inflate.findViewById(R.id.home_page_plate5_group);
			RelativeLayout relative = (RelativeLayout) inflate.findViewById(R.id.home_page_plat5_relative);
			final ImageView line = (ImageView) inflate.findViewById(R.id.home_page_plate5_line);	//下划线
			
			// Tab buttons are added to the group on each rebuild; the inflated layout is new every
			// time, so earlier buttons are not carried over.
			group.setVisibility(View.VISIBLE);
			
			//定义按钮属性
			for (int i = 0; i < product.size(); i++) {
				radioTexts.add(product.get(i).getTitle());
				RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.view_radio_button, null);
				// Each tab gets an equal share of the screen; for example width 1080 with 3
				// products gives 360 pixels per button.
				radioButton.setWidth(width/product.size());
				radioButton.setText(radioTexts.get(i));
				group.addView(radioButton);
				// Setting the id to the loop index makes checkedId equal the page index, which the
				// check listener and onPageSelected both rely on.
				group.getChildAt(i).setId(i);
				
			}
			//设置下划线的长度
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
			// The underline is as wide as one tab, so shifting it by its width times the tab index
			// lands it under that tab.
			layoutParams.width = width/product.size();
			line.setLayoutParams(layoutParams);
			relative.setVisibility(View.VISIBLE);
			//默认选中第一个选项
			group.clearCheck();
			// Clearing first makes check(0) a real change; it runs before the check listener is
			// attached below, so it does not animate the line.
			group.check(0);
			
			//插入Fragment
			for (int i = 0; i < product.size(); i++) {
				// One child fragment per product receives imagePath and that product's data as
				// arguments.
				HomePageChildOneFragment fragment = new HomePageChildOneFragment();
				Bundle bundle = new Bundle();
				bundle.putString("imagePath", imagePath);
				bundle.putSerializable("data", product.get(i).getData());
				fragment.setArguments(bundle);
				fragments5.add(fragment);
			}
			
			ViewPagerAdapter adapter = new ViewPagerAdapter(HomePageFragment.this, fragments5);
			// The pager reports page changes to this fragment's onPageSelected, and its off-screen
			// limit is set to the product count so every tab page stays alive instead of being
			// recreated on swipe.
			plate5ViewPager.setAdapter(adapter);
			//添加事件监听器
			plate5ViewPager.setOnPageChangeListener(this);
			
			//设置缓存的界面数，默认为1
			plate5ViewPager.setOffscreenPageLimit(product.size());	
			
			// Tabs and pages stay in step both ways: a tab check moves the pager here, and a swipe
			// checks the tab in onPageSelected.
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Start and end x are the same, so the underline jumps to its slot instead of
					// sliding; for example tab 2 with a 360-pixel line moves it 720 pixels, and
					// setFillAfter keeps it there.
					TranslateAnimation translateAnimation = new TranslateAnimation(line.getWidth()*checkedId, line.getWidth()*checkedId, 0, 0);
					translateAnimation.setFillAfter(true);
					translateAnimation.setDuration(300);
					line.startAnimation(translateAnimation);
					plate5ViewPager.setCurrentItem(checkedId);
				}
			});
			
			layout.addView(inflate);
			
			initialize6();
		}
		
	}

	//第六部分数据，优惠
	private void initialize6() {
		// Last section in the chain and the only one that does not call a next step; it is skipped
		// when the list is empty.
		if(discount != null && discount.size() != 0){
			
			final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_plate6, null);
			LinearLayout plate6Layout = (LinearLayout) inflate.findViewById(R.id.home_page6_layout);
			
			for (int i = 0; i < discount.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				// Each item is a quarter of the screen plus a little more; for example width 1080
				// gives 270 + 40 = 310 pixels.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(width/4+width/27, LinearLayout.LayoutParams.MATCH_PARENT));
				imageView.setPadding(UniversalUtils.dip2px(getActivity(), 15), 0, UniversalUtils.dip2px(getActivity(), 15), 0);
				if(!TextUtils.isEmpty(discount.get(i).getIMG_URL())){
					if(discount.get(i).getIMG_URL().startsWith("http")){
						bitmapUtils.display(imageView, discount.get(i).getIMG_URL());
					}else{
						bitmapUtils.display(imageView, imagePath+discount.get(i).getIMG_URL());
					}
				}
				
				// The loop index is stored as the view's tag so the click handler can find its
				// discount entry.
				imageView.setTag(i);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the index back from the tag instead of capturing the loop
						// variable.
						int i = (Integer) v.getTag();
						
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						// The member id is appended with "&", so the stored link is expected to
						// already contain a query part.
						intent.putExtra("url", discount.get(i).getLINK()+"&MEMBER_ID="+ProjectApplication.getInstance().getMemberId());
						// Unlike the other sections, discount pages open with isActivity set to
						// false.
						intent.putExtra("isActivity", false);
						startActivity(intent);
					}
				});
				
				plate6Layout.addView(imageView);
			}
			layout.addView(inflate);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	/**
	 * Reached only through the tab pager registered in initialize5; checking the matching radio
	 * button moves the underline through the group's check listener.
	 */
	@Override
	public void onPageSelected(int position) {
		//position代表哪个页面被选中
			group.check(position);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Guarded like the start in initialize1, so auto-scroll runs only for a carousel with more
		// than one banner.
		if (banner.size() > 1) {
			viewPager1.startAutoScroll();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops auto-scroll while the fragment is paused and onResume restarts it.
		if (banner.size() > 1) {
			viewPager1.stopAutoScroll();
		}
	}
	
	/**
	 * Serves the prebuilt tab fragments in list order, so position i is always product i's
	 * fragment.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<Fragment> fragments;
		
		public ViewPagerAdapter(Fragment fm, ArrayList<Fragment> fragments) {
			// Uses the host fragment's child fragment manager because the tab pages are nested
			// inside this fragment.
			super(fm.getChildFragmentManager());
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
	
	/**
	 * what 0 means the response could not be parsed, 1 means a reply arrived, and 2 carries the
	 * server's error text in obj; each closes the dialog and ends the refresh.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		// Casts the host to MainActivity to close the loading dialog that obtainNetworkData opened
		// through BaseActivity.
		case 0:
			((MainActivity) getActivity()).shutDownDialog();			
			Toast.makeText(getActivity(), "服务器错误！", Toast.LENGTH_SHORT).show();
			pullToRefreshScrollView.onRefreshComplete();
			break;
		// The callback sends this for every reply, so the dialog and refresh indicator close even
		// when 0 or 2 follows.
		case 1:
			((MainActivity) getActivity()).shutDownDialog();
			pullToRefreshScrollView.onRefreshComplete();
			break;
		// Shows the errMsg string the callback placed in obj.
		case 2:
			((MainActivity) getActivity()).shutDownDialog();
			String errMsg = (String) msg.obj;
			Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
			pullToRefreshScrollView.onRefreshComplete();
			break;
		default:
			break;
		}
		// Returning false means the message was not fully handled by this callback.
		return false;
	}
	
	
	//-----------------------------------------------------------注解执行方法-----------------------------------------------------------------
	/**
	 * 标题部分——点击“地点”后，弹出popupwindow列表显示所有地点
	 * @param view popupwindow显示的位置参照
	 */
	@OnClick(R.id.home_page_select)
	private void popWindow(final View view){
		try {
			// Regions come from the local database, not the network; with none stored, no popup is
			// shown.
			DbUtils db = DbUtils.create(getActivity());
			//保存所有的地点
			final ArrayList<RegionVo> regionVos = (ArrayList<RegionVo>) db.findAll(RegionVo.class);
			
			// An empty region list returns before any popup is built.
			if(regionVos.size() == 0){
				return;
			}
			
			//实例化标题栏弹出popupwindow的view
			View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_popupwindow, null);
			ListView listView = (ListView) inflate.findViewById(R.id.lv_supply);
			listView.setAdapter(new PopupWindowAdapter(getActivity(), regionVos));
			
			//实例化一个PopupWindow
			final PopupWindow popupWindow = new PopupWindow(inflate, view.getWidth(),UniversalUtils.dip2px(getActivity(), 300));
			//点击窗口外部时让窗口消失
			popupWindow.setFocusable(true);
			// Focus, outside touch and the background drawable set below together let a tap
			// outside or the back key close the popup; the window is as wide as the anchor and
			// 300dp tall.
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			//设置背景后，按返回键或点击外部才能让窗口消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Drops the popup directly below the tapped region label.
			popupWindow.showAsDropDown(view);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					popupWindow.dismiss();
					// Closes the popup and shows the chosen name before saving, so the label
					// updates even if the database lookup below fails.
					select.setText(regionVos.get(position).getNAME());
					
					//更改区域
					DbUtils db = DbUtils.create(getActivity());
					try {
						// Finds the region again by its NAME to get its ZD_ID; if two regions
						// share a name, the first match is used.
						RegionVo vo = db.findFirst(Selector.from(RegionVo.class).where("NAME", "=", regionVos.get(position).getNAME()));
						SharedPreferences sp = getActivity().getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						// Stores the new areaId synchronously and then requests the home data
						// again so the page reflects the new region.
						edit.putString("areaId", vo.getZD_ID());
						edit.commit();
						//更新设置后重新获取数据
						obtainNetworkData();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//点击“搜索框”实现跳转
	@OnClick(R.id.home_page_search)
	private void searchEdit(View view){
		// Opens the search screen without passing any arguments.
		startActivity(new Intent(getActivity(), SearchContentActivity.class));
	}
	
	//标题部分——点击跳转至消息页面
	@OnClick(R.id.home_page_message)
	private void message(View view){
		// Acts only when a login mobile is present; otherwise the tap is ignored and the dot stays
		// as it is.
		if(!TextUtils.isEmpty(ProjectApplication.isLoginMobile(getActivity()))){
			
			//关闭首页的监听
			Log.i("00-homepage", "关闭首页监听");
			
			// Hides the dot as the message screen opens, before the user has read anything.
			setMessageDot(View.INVISIBLE);
			
			Intent intent = new Intent(getActivity(), MessageActivity.class);
			// Starts the message screen with request code 100 so that a result can be returned to
			// this fragment.
			startActivityForResult(intent,100);
		}
	}
	
//---------------------------------------------------------------内部自定义方法-----------------------------------------------------------------
	
	public void setMessageDot(int visibility){
		// Public so other classes can show or hide the message dot as well.
		messageDot.setVisibility(visibility);
	}
	
	//按当前区域向服务器获取首页数据
	public void obtainNetworkData(){
		//显示对话框
		((BaseActivity) getActivity()).showDialog();
		
		String url = "http://203.0.113.10/FHAPP/homepage/items";
		RequestParams params = new RequestParams();
		// The area id and mobile number are sent as POST body fields, which is how the server
		// picks the region's content.
		params.addBodyParameter("AREA_ID", ProjectApplication.getInstance().getAreaID());
		params.addBodyParameter("MOBILE", ProjectApplication.getInstance().getMobile());
		
		// Opens the loading dialog first; the callback must lead to handleMessage for the dialog
		// to close.
		xUtilsGetPost.postJson(getActivity(), url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String string) {
				// 回复到达前已离开页面：不再处理
				if (getActivity() == null) {
					// A reply that arrives after the fragment is detached is dropped, since
					// rebuilding needs an Activity for inflating and starting screens.
					return;
				}
				TypeToken<ResultDataListVo> token = new TypeToken<ResultDataListVo>(){};
				// Parses the reply into ResultDataListVo; a null result is treated as a server
				// error.
				ResultDataListVo dataListVo = ResultParserUtils.parseJSON(string, token);
				
				// Sent before the result is checked, so message 1 fires for every parsed or failed
				// reply and 0 or 2 may follow.
				handler.sendEmptyMessage(1);
				
				// Only a result of the exact string "true" rebuilds the page; any other value
				// reports errMsg through message 2.
				if (dataListVo == null) {
					handler.sendEmptyMessage(0);
				} else if (dataListVo.getResult().equals("true")) {
					
					// The old lists are emptied and then replaced by the response's lists, so
					// click listeners from the previous build see no stale entries.
					banner.clear();
					activity.clear();
					business.clear();
					discount.clear();
					product.clear();
					banner = dataListVo.getBanner();
					activity = dataListVo.getActivity();
					business = dataListVo.getBusiness();
					discount = dataListVo.getDiscount();
					product = dataListVo.getProduct();
					imagePath = dataListVo.getImagePath();
					
					// The old section views are removed before the chain adds new ones, so the
					// page is not duplicated on refresh.
					layout.removeAllViews();
					
					// Starts the section chain; each step calls the next, ending at initialize6.
					initialize1();
					
				} else {
					// The server's error text travels in obj so handleMessage can show it in a
					// toast.
					Message message = new Message();
					message.what=2;
					message.obj = dataListVo.getErrMsg();
					handler.sendMessage(message);
				}
			}
		});
	}
	
}
