/*
 * Shows a paged product list that is fetched by POST and grows one page per request. Each
 * non-empty response appends its items to the list the adapter holds, advances pageNum and stores
 * the image base path. Pulling up at the end of the list asks for the next page. Every parsed
 * outcome (server error, error result, empty page or new data) ends by sending message 0, whose
 * handler stops the pull-to-refresh spinner and redraws the list.
 */
package com.telnonor.unicom.activity.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.adapter.homepage.DoTheFusionAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataVo;
import com.telnonor.unicom.vo.homepage.DoTheFusionVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class DoTheFusionActivity extends BaseActivity implements Handler.Callback{

	@ViewInject(R.id.title_bar_title)
	private TextView title;
	
	@ViewInject(R.id.pull_refresh_list)
	private PullToRefreshListView pullToRefreshListView;
	
	private DoTheFusionAdapter adapter;
	
	/**
	 * The adapter is given this same list object and it is only ever appended to, so pages
	 * accumulate in arrival order.
	 */
	private ArrayList<DoTheFusionVo.DataList> doTheFusionVos = new ArrayList<DoTheFusionVo.DataList>();
	
	private String imagePath;
	
	/**
	 * The handler is created with this activity as its callback, so messages it receives run
	 * handleMessage on the thread that built the activity.
	 */
	private Handler handler = new Handler(this);
	
	/**
	 * Starts at 1 and is incremented only after a non-empty page arrives, so an empty or failed
	 * response requests the same page again on the next pull.
	 */
	private int pageNum = 1; // 页码数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_the_fusion);
		ViewUtils.inject(context);
		
		initData();
	}
	
	private void initData() {
		
		title.setText("智慧沃家");
		
		obtainNetworkData();
		
		// With PULL_FROM_END, only a pull at the bottom triggers onRefresh, which loads the next
		// page instead of reloading the first one.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
		adapter = new DoTheFusionAdapter(context, doTheFusionVos);
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				obtainNetworkData();
			}
		});
	}
	
	/**
	 * The image path is set before the message is sent, so the redraw in handleMessage uses the
	 * base path from the latest response for every row.
	 */
	private void initialize(ArrayList<DoTheFusionVo.DataList> datas) {
		adapter.setImagePath(imagePath);
		doTheFusionVos.addAll(datas);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 加载网络数据
	 */
	private void obtainNetworkData() {
		
		showDialog();
		
		String str = "http://203.0.113.1/FHAPP/mixproductList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("AREA_ID", ProjectApplication.getInstance().getAreaID());
		params.addBodyParameter("GOODS_TYPE", "519c47bf76974613b2a1f5d255a62125");
		params.addBodyParameter("ORDER_TYPE", "");
		params.addBodyParameter("PRODUCT_TYPE", "");
		// The page number is sent as text; for example, after two non-empty pages pageNum is 3 and
		// "3" is posted.
		params.addBodyParameter("PAGENUM", pageNum+"");
		xUtilsGetPost.postJson(DoTheFusionActivity.this, str, params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String str) {
				
				TypeToken<ResultDataVo<DoTheFusionVo>> typeToken = new TypeToken<ResultDataVo<DoTheFusionVo>>(){};
				ResultDataVo<DoTheFusionVo> dataListVo = ResultParserUtils.parseJSON(str,typeToken);
				shutDownDialog();
				if (dataListVo == null) {
					Toast.makeText(DoTheFusionActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(0);
				} else {
					if (dataListVo.getResult().equals("true")) {
						// A missing data object, a missing list and a list of zero items are all
						// handled alike: pageNum stays the same and no items are added.
						if (dataListVo.getData()!=null && dataListVo.getData().getPageDataList()!=null && dataListVo.getData().getPageDataList().size()!=0) {
							pageNum++;
							imagePath = dataListVo.getImagePath();
							initialize(dataListVo.getData().getPageDataList());
						} else {
							// The refresh is closed after half a second with no change to the list
							// data.
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}, 500);
						}
					} else {
						Toast.makeText(DoTheFusionActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();	
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(0);
							}
						}, 500);
					}
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 is the only one acted on; returning false reports it as unhandled to the
		// Handler.
		switch (msg.what) {
		case 0:
			pullToRefreshListView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			break;
		}
		return false;
	}
}
