/*
 * Paged list of the member's saved items, with loading on pull-up, opening of items and removal.
 * Each pull from the bottom posts the next page number. Non-empty pages are appended to
 * myCollectionVos, which the adapter displays, and every refresh is finished through handler
 * message 0 on the main thread. Tapping an item routes by its ONLINE_TYPE to a details or web
 * screen, and a long press asks for confirmation before removing the item on the server. The list
 * position of the item last opened or long-pressed is kept in index and used when those screens
 * return.
 */
package com.telnonor.unicom.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogOneActivity;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.homepage.GoodsDetailsActivity;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;
import com.telnonor.unicom.adapter.mine.MyCollectionAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.ResultDataVo;
import com.telnonor.unicom.vo.mine.MyCollectionVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseActivity implements
		Handler.Callback {
	/**
	 * Backing list shared with the adapter. It is appended to page by page and shrunk one item at
	 * a time, never reloaded as a whole.
	 */
	private ArrayList<MyCollectionVo.DataList> myCollectionVos = new ArrayList<MyCollectionVo.DataList>();
	private MyCollectionAdapter adapter;
	private Handler handler = new Handler(this);
	private String imagePath;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page, so an empty or
	 * failed load asks for the same page again on the next pull.
	 */
	private int pageNum = 1;
	@ViewInject(R.id.pull_refresh_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	@ViewInject(R.id.my_collection_text)
	private TextView textView;
	@ViewInject(R.id.title_bar_title)
	private TextView title;
	/**
	 * Raw list position of the item last opened for a result or long-pressed; every lookup
	 * subtracts one to reach its element in myCollectionVos.
	 */
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		title.setText("我的收藏");
		obtainNetworkData();
		// Only a pull from the bottom triggers a load; there is no pull-down reload.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new MyCollectionAdapter(this, myCollectionVos);
		listView.setAdapter(adapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				obtainNetworkData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one higher than element indexes, so position 1 is element 0.
				MyCollectionVo.DataList vo = myCollectionVos.get(position-1);
				if (!TextUtils.isEmpty(vo.getONLINE_TYPE())){
					// type5 opens product details by PRODUCT_ID, and type1 and type2 open phone
					// details with the same id passed as MOBILE_ID. Both are opened for result
					// code 200, so index is recorded first.
					if (vo.getONLINE_TYPE().equals("type5")) {
						Intent intent = new Intent(MyCollectionActivity.this,
								GoodsDetailsActivity.class);
						intent.putExtra("id", vo.getPRODUCT_ID());
						intent.putExtra("ONLINE_TYPE", vo.getONLINE_TYPE());
						index = position;
						startActivityForResult(intent, 200);
					} else if (vo.getONLINE_TYPE().equals("type1") || vo.getONLINE_TYPE().equals("type2")){
						Intent intent = new Intent(MyCollectionActivity.this, YuYuePhoneDetailsActivity.class);
						intent.putExtra("MOBILE_ID", vo.getPRODUCT_ID());
						intent.putExtra("ONLINE_TYPE", vo.getONLINE_TYPE());
						index = position;
						startActivityForResult(intent, 200);
					} else if (vo.getONLINE_TYPE().equals("type3") || vo.getONLINE_TYPE().equals("type4")
							|| vo.getONLINE_TYPE().equals("type8") || vo.getONLINE_TYPE().equals("type9")){
						// Web types build the page address from the app's base path plus LINK and
						// pass the record ID rather than PRODUCT_ID. They are started without a
						// result, so index is left unchanged. Items with an empty type or any
						// other type do nothing.
						Intent it = new Intent(MyCollectionActivity.this, WebViewActivity.class);
						it.putExtra("url", "http://203.0.113.10/FHAPP/" + vo.getLINK());
						it.putExtra("MOBILE_ID", vo.getID());
						it.putExtra("isActivity",true);
						startActivity(it);
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Opens the confirmation dialog under request code 100. The removal itself happens
				// in onActivityResult, and only when the dialog returns isJump as true.
				Intent intent = new Intent(MyCollectionActivity.this, AlertDialogOneActivity.class);
				intent.putExtra("title", "提示");
				intent.putExtra("msg", "是否要取消收藏？");
				intent.putExtra("cancel", true);
				index = position;
				startActivityForResult(intent, 100);
				return true;
			}
		});
	}

	/**
	 * Passes the image path to the adapter before appending the new items, then leaves the list
	 * redraw to handleMessage.
	 */
	private void initialize(ArrayList<MyCollectionVo.DataList> resultVos) {
		adapter.setImagePath(imagePath);
		myCollectionVos.addAll(resultVos);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Shows the progress dialog, requests page pageNum for the current member, and dismisses the
	 * dialog as soon as any response arrives.
	 */
	private void obtainNetworkData() {
		showDialog();
		String url = "http://203.0.113.10/FHAPP/getAppFavoriteList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance()
				.getMemberId());
		params.addBodyParameter("PAGENUM", "" + pageNum);
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {
				TypeToken<ResultDataVo<MyCollectionVo>> typeToken = new TypeToken<ResultDataVo<MyCollectionVo>>() {
				};
				ResultDataVo<MyCollectionVo> dataListVo = ResultParserUtils
						.parseJSON(result, typeToken);
				shutDownDialog();
				if (dataListVo == null) {
					Toast.makeText(MyCollectionActivity.this, "服务器错误！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (dataListVo.getResult().equals("true")) {
						// A missing data object, a missing list or an empty list all count as no
						// more items. The empty hint appears only if nothing has been loaded so
						// far, and the pull indicator is released after a 500 ms delay.
						if (dataListVo.getData() == null
								|| dataListVo.getData().getPageDataList() == null
								|| dataListVo.getData().getPageDataList()
										.size() == 0) {
							if (myCollectionVos.size() == 0) {
								textView.setVisibility(View.VISIBLE);
							}
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}, 500);
						} else {
							// A page with items hides the empty hint, advances pageNum and takes
							// the image path from this response.
							textView.setVisibility(View.GONE);
							pageNum++;
							imagePath = dataListVo.getImagePath();
							initialize(dataListVo.getData().getPageDataList());
						}
					} else {
						Toast.makeText(MyCollectionActivity.this,
								dataListVo.getErrMsg(), Toast.LENGTH_SHORT)
								.show();
						// When the server reports a failure, its message is shown and the pull
						// indicator is released after the same 500 ms delay.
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

	/**
	 * Removes the item at index - 1 on the server by its PRODUCT_ID, and removes it from the local
	 * list only on a "true" result. index must still point at the long-pressed item when this
	 * runs. If the list becomes empty, the empty hint is shown.
	 */
	private void cancelCollection() {
		String url = "http://203.0.113.10/FHAPP/qxmobile";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
		params.addBodyParameter("PRODUCT_ID", myCollectionVos.get(index - 1).getPRODUCT_ID());
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>() {
				};
				ResultDataListVo dataListVo = ResultParserUtils.parseJSON(result, typeToken);
				if (dataListVo == null) {
					Toast.makeText(MyCollectionActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				} else {
					if (dataListVo.getResult().equals("true")) {
						Toast.makeText(MyCollectionActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
						myCollectionVos.remove(index - 1);
						if (myCollectionVos.size() == 0) {
							textView.setVisibility(View.VISIBLE);
						}
						handler.sendEmptyMessage(0);
					} else {
						Toast.makeText(MyCollectionActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Message 0 is the only refresh signal: it ends the pull animation and redraws the adapter.
	 * Returning false passes the message on to the handler's own handleMessage, which does nothing
	 * by default.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			pullToRefreshListView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Only RESULT_OK results are acted on. Code 100 comes from the confirmation dialog and
	 * triggers server removal if the dialog set isJump. Code 200 comes from a details screen and
	 * drops the item at index - 1 locally, without a server call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					if (data != null) {
						if (data.getBooleanExtra("isJump", false)) {
							cancelCollection();
						}
					}
					break;
				case 200:
					myCollectionVos.remove(index - 1);
					handler.sendEmptyMessage(0);
					break;
				default:
					break;
			}
		}
	}
}
