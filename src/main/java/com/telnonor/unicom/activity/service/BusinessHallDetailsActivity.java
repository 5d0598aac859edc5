/*
 * Shows one business hall's details as a list header, with the goods it sells as list rows of two,
 * and resolves its map coordinates. obtainNetworkData fetches the hall by the BH_ID intent extra.
 * On success, initialize inflates the header and hands the goods to initialize1. initialize1 pairs
 * the goods into rows, sets the adapter and starts a background thread that converts the hall's
 * coordinates. longitude and latitude are written by that thread and read when the header's map
 * row is clicked. Message 0 to the Handler closes the dialog, ends the refresh and refreshes the
 * adapter.
 */
package com.telnonor.unicom.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.adapter.service.BusinessHallDetailsAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.Gps2BaiDu;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.service.BusinessHallDetailsGoodsVo;
import com.telnonor.unicom.vo.service.BusinessHallDetailsVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class BusinessHallDetailsActivity extends BaseActivity implements Handler.Callback{

	@ViewInject(R.id.title_bar_title) private TextView title;
	@ViewInject(R.id.pull_refresh_list) private PullToRefreshListView pullToRefreshListView;

	/**
	 * Coordinates handed to the map screen; they are null until the conversion thread has run.
	 */
	private String longitude,latitude;
	private ListView listView;
	/**
	 * Goods grouped into rows of at most two; this is the adapter's backing list.
	 */
	private ArrayList<ArrayList<BusinessHallDetailsGoodsVo>> businessHallDetailsGoodsVos = new ArrayList<ArrayList<BusinessHallDetailsGoodsVo>>();
	private String BH_ID;
	private BusinessHallDetailsAdapter adapter;
	/**
	 * The callback is this activity, so messages from the network callback, the delayed runnables
	 * and the conversion thread all reach handleMessage on the main thread.
	 */
	private Handler handler = new Handler(this);
	private xUtilsImageLoader bitmapUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_hall_details);
		ViewUtils.inject(this);

		initData();
	}

	/**
	 * 加载数据
	 */
	private void initData(){
		title.setText("营业厅");
		bitmapUtils = new xUtilsImageLoader(BusinessHallDetailsActivity.this);
		// The hall id is read once here and appended to the request URL on every fetch.
		BH_ID = getIntent().getStringExtra("BH_ID");

		obtainNetworkData();

		//设置刷新模式
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			/**
			 * 刷新回调
			 */
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				obtainNetworkData();
			}
		});

		// Returning false hides the keyboard on any touch without consuming it, so scrolling and
		// item clicks still work.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

	}
	/**
	 * 初始化营业厅信息头部view
	 */
	private void initialize(String imagePath,final BusinessHallDetailsVo businessHallDetailsVo,final ArrayList<BusinessHallDetailsGoodsVo> businessHallDetailsGoodsVos){

		View view  = LayoutInflater.from(BusinessHallDetailsActivity.this).inflate(R.layout.activity_business_hall_details_header_view, null);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.business_hall_details_header_view_route);
		ImageView imageImg = (ImageView) view.findViewById(R.id.business_hall_details_header_view_img);
		TextView textName = (TextView) view.findViewById(R.id.business_hall_details_header_view_name);
		TextView textAddress = (TextView) view.findViewById(R.id.business_hall_details_header_view_address);
		TextView textPhone = (TextView) view.findViewById(R.id.business_hall_details_header_view_phone);
		TextView textDistance = (TextView) view.findViewById(R.id.business_hall_details_header_view_distance);

		// An image URL starting with http is used as it is; any other value is treated as relative
		// and prefixed with imagePath.
		if (!TextUtils.isEmpty(businessHallDetailsVo.getIMG_URL())) {
			if (businessHallDetailsVo.getIMG_URL().startsWith("http")) {
				bitmapUtils.display(imageImg, businessHallDetailsVo.getIMG_URL());
			}else{
				bitmapUtils.display(imageImg, imagePath+businessHallDetailsVo.getIMG_URL());
			}
		}
		textName.setText(businessHallDetailsVo.getEPNAME());
		textAddress.setText("地址："+businessHallDetailsVo.getEPADDRESS());
		textPhone.setText("电话："+businessHallDetailsVo.getEPLINKTELPHONE());
		// Distance is not part of the response; it comes from the DISTANCE extra set by the
		// caller.
		textDistance.setText(getIntent().getStringExtra("DISTANCE"));

		//地图
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessHallDetailsActivity.this,MapWebViewActivity.class);
				intent.putExtra("name", businessHallDetailsVo.getEPNAME());
				// These fields are read at click time, so they hold converted values only once the
				// conversion thread has finished; before that they may be null.
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				intent.putExtra("addreess",businessHallDetailsVo.getEPADDRESS());
				intent.putExtra("telephone", businessHallDetailsVo.getEPLINKTELPHONE());
				intent.putExtra("title", "地图");
				startActivity(intent);

			}
		});

		// The header is added before initialize1 calls setAdapter, which ListView requires before
		// Android 4.4.
		listView.addHeaderView(view);

		initialize1(imagePath,businessHallDetailsGoodsVos,businessHallDetailsVo);
	}

	private void initialize1(String imagePath,ArrayList<BusinessHallDetailsGoodsVo> businessHallDetailsGoodsVos,BusinessHallDetailsVo businessHallDetailsVo){
		// length starts at 1, so one or two goods form a single row; it is recomputed only above
		// two.
		int rowStart = 0, length = 1;
		if (businessHallDetailsGoodsVos.size() > 0) {
			// 每行两个商品，计算行数
			if (businessHallDetailsGoodsVos.size() > 2) {
				// The row count is size / 2 rounded up; for example, 5 goods give 2 plus 1 for the
				// remainder, which is 3 rows: [0,1], [2,3], [4].
				length = businessHallDetailsGoodsVos.size() / 2;
				if (businessHallDetailsGoodsVos.size() % 2 != 0) {
					length++;
				}
			}
			for (int i = 0; i < length; i++) {
				ArrayList<BusinessHallDetailsGoodsVo> row = new ArrayList<>();
				for (int j = rowStart; j < rowStart + 2; j++) {
					// The inner loop stops at the end of the list, so the last row of an odd count
					// holds one item.
					if (j != businessHallDetailsGoodsVos.size()) {
						row.add(businessHallDetailsGoodsVos.get(j));
					}else{
						break;
					}
				}

				this.businessHallDetailsGoodsVos.add(row);
				rowStart = rowStart +2; 
			}
		}

		// An empty goods list still gets an adapter, with no rows under the header.
		adapter = new BusinessHallDetailsAdapter(BusinessHallDetailsActivity.this, this.businessHallDetailsGoodsVos,imagePath);
		listView.setAdapter(adapter);

		// 百度坐标转换
		new Thread() {
			public void run() {
				// 调用百度转换方法（无经纬度时不转换）
				String coordinatesTransfer = null;
				// The conversion is skipped when either value is empty; both must be numeric for
				// parseDouble.
				if (!TextUtils.isEmpty(businessHallDetailsVo.getEPJINGDU()) && !TextUtils.isEmpty(businessHallDetailsVo.getEPWEIDU())) {
					coordinatesTransfer = Gps2BaiDu.coordinatesConversion(Double.parseDouble(businessHallDetailsVo.getEPJINGDU()), Double.parseDouble(businessHallDetailsVo.getEPWEIDU()));
				}

				// The converted result is split at the comma, longitude first; if the conversion
				// is skipped or returns empty, the raw server values are kept.
				if (!TextUtils.isEmpty(coordinatesTransfer)) {
					longitude = coordinatesTransfer.split(",")[0];
					latitude = coordinatesTransfer.split(",")[1];
				}else{
					longitude = businessHallDetailsVo.getEPJINGDU();
					latitude = businessHallDetailsVo.getEPWEIDU();
				}
				// Sent from the worker thread; the handler carries it to the main thread, where
				// the dialog is closed and the adapter refreshed.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * 请求网络数据
	 */
	private void obtainNetworkData(){
		showDialog();
		// The hall id forms the last path segment of the URL; the request body has no parameters.
		String url = "http://203.0.113.10/FHAPP/business/"+BH_ID;
		RequestParams params = new RequestParams();
		xUtilsGetPost.postJson(BusinessHallDetailsActivity.this, url, params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {
				TypeToken<ResultDataListVo> type = new TypeToken<ResultDataListVo>() {};
				ResultDataListVo resultDataListVo = ResultParserUtils.parseJSON(result,type);
				if (resultDataListVo == null) {
					// This null-result path closes the dialog directly, while the other outcomes
					// close it through message 0.
					shutDownDialog();
					Toast.makeText(BusinessHallDetailsActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				}else if (resultDataListVo.getResult().equals("true")) {
					// A success without hall data skips building the header; the delayed message 0
					// still closes the dialog after 500 ms.
					if (resultDataListVo.getBhData() == null) {
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(0);
							}
						}, 500);
						return;
					}
					// The image base path, the hall and the goods list all come from the same
					// response.
					initialize(resultDataListVo.getImagePath(),resultDataListVo.getBhData(),resultDataListVo.getMobileGoodsList());
				}else{
					Toast.makeText(BusinessHallDetailsActivity.this, resultDataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					}, 500);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 100:
				finish();
				break;
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 is the only code handled; it ends the success, no-data and error-message
		// outcomes.
		switch (msg.what) {
		case 0:
			shutDownDialog();
			pullToRefreshListView.onRefreshComplete();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		}
		// Returning false leaves the message unconsumed, so the Handler also runs its own
		// handleMessage, which does nothing by default.
		return false;
	}
}
