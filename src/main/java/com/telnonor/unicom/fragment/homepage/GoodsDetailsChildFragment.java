/*
 * Shows one item's HTML description in a WebView that ignores touches, and lets the user book it
 * with a contact name, a phone number and an optional branch. initData reads the arguments id,
 * from, ONLINE_TYPE and data, plus BH_NAME when from is "1". In that mode the contact comes
 * read-only from the data object, the confirm button is hidden, and the branch row is either
 * hidden or fixed. Otherwise the contact and branch are picked in other activities, which return
 * through onActivityResult under request codes 200 and 300. Confirm validates the fields and posts
 * a booking. A success dialog opened under code 100 can finish the host activity.
 */
package com.telnonor.unicom.fragment.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogFourActivity;
import com.telnonor.unicom.activity.homepage.YuYueInformationActivity;
import com.telnonor.unicom.activity.mine.MyReservationActivity;
import com.telnonor.unicom.activity.service.NearTheBusinessHallActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.homepage.DoTheFusionDetailDatasVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 流量详情子Fragment
 * 
 *
 */
public class GoodsDetailsChildFragment extends Fragment {
	
	/**
	 * layout
	 */
	@ViewInject(R.id.goods_details_child_web)
	private WebView webView;
	@ViewInject(R.id.goods_details_child_layout)
	private LinearLayout layout;
	@ViewInject(R.id.goods_details_child_name)
	private TextView textName;
	@ViewInject(R.id.goods_details_child_phone)
	private TextView textPhone;
	@ViewInject(R.id.goods_details_child_prompt)
	private TextView textPrompt;
	@ViewInject(R.id.goods_details_child_bt)
	private Button button;
	@ViewInject(R.id.goods_details_child_layout1)
	private LinearLayout layout1;
	@ViewInject(R.id.goods_details_child_bh_name)
	private TextView bhName;
	@ViewInject(R.id.goods_details_child_arrow)
	private ImageView arrow;
	@ViewInject(R.id.goods_details_child_bt1)
	private Button button1;
	/*
	 * Data
	 */
	private String id;
	/**
	 * Item passed in as the "data" argument. Its CONTENT is the HTML loaded into the WebView, and
	 * when from is "1" its CONTACT and MOBILE fill the contact fields.
	 */
	private DoTheFusionDetailDatasVo.DoTheFusionVo doTheFusionVo;
	private String from;
	private String ONLINE_TYPE;
	private String BH_NAME;
	/**
	 * Set only from the branch picker's result (request 300). It stays null otherwise, and is sent
	 * as BUSIHALL_ID either way.
	 */
	private String BH_ID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goods_details_child, container, false);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewUtils.inject(this, getView());
		initData();
	}
	
	private void initData() {
		// An exception at any step, such as calling equals on a null from when that argument is
		// missing, is printed, and every step after it is skipped, including loading the WebView.
		try {
			id = getArguments().getString("id");
			from = getArguments().getString("from");
			ONLINE_TYPE = getArguments().getString("ONLINE_TYPE");
			doTheFusionVo = (DoTheFusionDetailDatasVo.DoTheFusionVo) getArguments().getSerializable("data");
			// In mode "1" the contact row cannot be clicked and confirm is hidden. The branch row
			// is hidden when BH_NAME is empty; otherwise it shows that name and hides the branch
			// picker button.
			if (from.equals("1")) {
				BH_NAME = getArguments().getString("BH_NAME");
				arrow.setVisibility(View.GONE);
				layout.setClickable(false);
				button.setVisibility(View.GONE);
				textName.setText(doTheFusionVo.getCONTACT());
				textPhone.setText(doTheFusionVo.getMOBILE());
				if (TextUtils.isEmpty(BH_NAME)) {
					layout1.setVisibility(View.GONE);
				} else {
					bhName.setText(BH_NAME);
					button1.setVisibility(View.GONE);
				}
			}
			
			WebSettings webSettings = webView.getSettings();
			webSettings.setDomStorageEnabled(true);
			//使用javascript
			webSettings.setJavaScriptEnabled(true);
			//单列布局，自适应屏幕宽度
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// 禁止滑动  
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming every touch keeps the page from scrolling or reacting to taps, so
					// the content relies on the single-column layout to fit the width.
					return true; // 禁止滑动  
				}
			});
			webView.loadDataWithBaseURL("about:blank", doTheFusionVo.getCONTENT(), "text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 预约信息
	 * @param view
	 */
	@OnClick(R.id.goods_details_child_layout)
	private void layout(View view) {
		Intent intent = new Intent(getActivity(), YuYueInformationActivity.class);
		// Request code 200 is handled in onActivityResult, which copies the returned name and
		// phone into the contact fields.
		startActivityForResult(intent, 200);
	}
	/**
	 * 确认
	 * @param view
	 */
	@OnClick(R.id.goods_details_child_bt)
	private void bt(View view) {
		// Name is checked before phone. The first empty one shows its message in textPrompt, and
		// nothing is sent.
		String name = textName.getText().toString().trim();
		String phone = textPhone.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			textPrompt.setText("预约姓名不能为空！");
		} else if (TextUtils.isEmpty(phone)) {
			textPrompt.setText("预约电话不能为空！");
		} else {
			obtainNetworkData(name, phone);
		}
	}
	/**
	 * 预约营业厅
	 * @param view
	 */
	@OnClick(R.id.goods_details_child_bt1)
	private void bt1(View view) {
		Intent intent = new Intent(getActivity(), NearTheBusinessHallActivity.class);
		// Request code 300 comes back with bh_name, which is shown, and bh_id, which is kept for
		// the booking.
		intent.putExtra("from", 1);
		startActivityForResult(intent, 300);
	}
	
	private void obtainNetworkData(String name, String phone) {
		// The booking is posted only when isLoginMobile returns a non-empty value.
		String isLogin = ProjectApplication.getInstance().isLoginMobile(getActivity());
		if (!TextUtils.isEmpty(isLogin)) {
			// 请求服务器  
			String url = "http://203.0.113.1/FHAPP/addCityBooking";
	        RequestParams params = new RequestParams();
	        params.addBodyParameter("CONTACT", name);
	        params.addBodyParameter("MOBILE", phone);
	        params.addBodyParameter("GOODS_ID", id);
	        params.addBodyParameter("ONLINE_TYPE", ONLINE_TYPE);
	        params.addBodyParameter("BUSIHALL_ID", BH_ID);
	        params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
	        xUtilsGetPost.postJson(getActivity(), url, params, new IOAuthCallBack() {
	        	
	        	@Override
	        	public void getIOAuthCallBack(String result) {
	        		ResultDataListVo dataListVo = ResultParserUtils.parseJSON(result, ResultDataListVo.class);
	        		if (dataListVo == null) {
	    				Toast.makeText(getActivity(), "服务器错误！", Toast.LENGTH_SHORT).show();
	    			} else {
	    				// On success the dialog opens for result 100 with a button to view
	    				// bookings and cancel enabled. On failure it shows the server's errMsg,
	    				// and its result is not handled.
	    				Intent intent = new Intent(getActivity(), AlertDialogFourActivity.class);
	    				if (dataListVo.getResult().equals("true")) {
	    					intent.putExtra("title", "恭喜您预约成功！");
	    					intent.putExtra("msg", "联通会在24小时之内进行电话回访，与您沟通具体办理事宜，请耐心等待业务员联系您！");
	    					intent.putExtra("ok", "查看我的预约");
	    					intent.putExtra("touch", true);
	    					intent.putExtra("cancel", true);
	    					startActivityForResult(intent, 100);
	    				} else {
	    					intent.putExtra("title", "预约失败！");
	    					intent.putExtra("msg", dataListVo.getErrMsg());
	    					intent.putExtra("ok", "确定");
	    					intent.putExtra("touch", true);
	    					intent.putExtra("cancel", false);
	    					startActivity(intent);
	    				}
	    			}
	        	}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a picker or dialog closed any other way leaves the fields
		// and BH_ID as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				if (data != null) {
					// When isJump is true, the bookings list opens before the host activity
					// finishes. Without isJump the activity still finishes, but only if data was
					// returned.
					boolean isJump = data.getBooleanExtra("isJump", false);
					if (isJump) {
						Intent intent = new Intent(getActivity(), MyReservationActivity.class);
						startActivity(intent);
					}
					getActivity().finish();
				}
				break;
			case 200:
				if (data != null) {
					textName.setText(data.getStringExtra("name"));
					textPhone.setText(data.getStringExtra("phone"));
				}
				break;
			case 300:
				if (data != null) {
					bhName.setText(data.getStringExtra("bh_name"));
					BH_ID = data.getStringExtra("bh_id");
				}
				break;

			default:
				break;
			}
		}
	}

}
