/*
 * Shows the details of one reserved goods item. It reads the goods id and online type from the
 * launching intent, posts them with the current member id to the booking detail service, and
 * builds the page from the reply. On success it appends two inflated plates to the page container:
 * the first shows image, name and price, and the second hosts a child fragment that receives the
 * parsed data. Failures are reported as toasts.
 */
package com.telnonor.unicom.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.homepage.DoTheFusionActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.fragment.homepage.GoodsDetailsChildFragment;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.homepage.DoTheFusionDetailDatasVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 预约商品详情页
 */

public class MyReservationGoodsDetailsActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_right)
	private ImageView right;
	@ViewInject(R.id.title_bar_title)
	private TextView title;
	@ViewInject(R.id.goods_details_layout)
	private LinearLayout layout;

	/**
	 * Created in initData before the request starts, because the response callback uses it to fill
	 * the top image.
	 */
	private xUtilsImageLoader bitmapUtils;
	private String id;
	/**
	 * Sent with the request, passed on to the child fragment, and compared with "type6" to decide
	 * whether the inner plate1 section is hidden.
	 */
	private String ONLINE_TYPE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		// Injection must run after setContentView so the @ViewInject fields resolve against the
		// inflated views; initData relies on title and right being set.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		title.setText("预约详情");
		right.setVisibility(View.INVISIBLE);

		// Both extras are read before obtainNetworkData, which sends them; a missing extra leaves
		// the field null.
		id = getIntent().getStringExtra("id");
		ONLINE_TYPE = getIntent().getStringExtra("ONLINE_TYPE");
		bitmapUtils = new xUtilsImageLoader(this);
		obtainNetworkData();
	}

	/** 网络获取数据 **/
	private void obtainNetworkData() {
		// GOODS_ID,MEMBER_ID,ONLINE_TYPE
		String url = "http://203.0.113.1/FHAPP/bookingDetail";
		RequestParams params = new RequestParams();
		params.addBodyParameter("GOODS_ID", id);
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance()
				.getMemberId());
		params.addBodyParameter("ONLINE_TYPE", ONLINE_TYPE);
		// The callback parses the reply into DoTheFusionDetailDatasVo. A null parse shows a
		// generic server error toast, and a result other than "true" shows the server's error
		// message. The page is built only when result is "true" and data is non-null.
		xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(String result) {

				TypeToken<DoTheFusionDetailDatasVo> typeToken = new TypeToken<DoTheFusionDetailDatasVo>() {
				};
				DoTheFusionDetailDatasVo dataListVo = ResultParserUtils
						.parseJSON(result, typeToken);

				if (dataListVo == null) {
					Toast.makeText(MyReservationGoodsDetailsActivity.this,
							"服务器错误！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (dataListVo.getResult().equals("true")) {
						if (dataListVo.getData() != null) {// 非空对象

							/** 布局--图片+标题+价钱 **/
							View view = LayoutInflater.from(
									MyReservationGoodsDetailsActivity.this)
									.inflate(
											R.layout.activity_goods_details_plate1,
											null);
							ImageView topImage = (ImageView) view
									.findViewById(R.id.goods_details_plate1_top_image);
							TextView name = (TextView) view
									.findViewById(R.id.goods_details_plate1_title);
							TextView price = (TextView) view
									.findViewById(R.id.goods_details_plate1_price);
							// This local layout shadows the activity's layout field, which is why
							// the outer container is addressed through
							// MyReservationGoodsDetailsActivity.this below.
							LinearLayout layout = (LinearLayout) view
									.findViewById(R.id.goods_details_plate1_layout);
							LinearLayout recommendedLayout = (LinearLayout) view
									.findViewById(R.id.goods_details_plate1_recommended_layout);
							MyReservationGoodsDetailsActivity.this.layout
									.addView(view);
							View view1 = LayoutInflater
									.from(MyReservationGoodsDetailsActivity.this)
									.inflate(
											R.layout.activity_goods_details_plate2,
											null);
							MyReservationGoodsDetailsActivity.this.layout
									.addView(view1);

							if (TextUtils.isEmpty(dataListVo.getData()
									.getIMG_URL()) == false) {
								// Absolute URLs are used as they are; otherwise the reply's image
								// path is prefixed, so image path "p/" and IMG_URL "g1.jpg" give
								// "p/g1.jpg".
								if (dataListVo.getData().getIMG_URL()
										.startsWith("http")) {
									bitmapUtils
											.display(
													topImage,
													dataListVo.getData()
															.getIMG_URL());
								} else {
									bitmapUtils
											.display(
													topImage,
													dataListVo.getImagePath()
															+ dataListVo
																	.getData()
																	.getIMG_URL());
								}
							}
						
							name.setText(dataListVo.getData().getNAME());
							price.setText("￥" + dataListVo.getData().getPRICE());
							// Only the inner plate1 section is hidden for "type6"; image, name and
							// price stay visible.
							if(ONLINE_TYPE.equals("type6")){
								layout.setVisibility(View.GONE);
							}

							recommendedLayout
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													MyReservationGoodsDetailsActivity.this,
													DoTheFusionActivity.class);
											startActivity(intent);
										}
									});

							/** 布局--详情子页 **/
							GoodsDetailsChildFragment twoFragment = new GoodsDetailsChildFragment();
							Bundle bundle1 = new Bundle();
							bundle1.putString("id", id);
							bundle1.putString("from", "1");
							bundle1.putString("BH_NAME", dataListVo.getData().getBUSIHALL_NAME());
							bundle1.putString("ONLINE_TYPE", ONLINE_TYPE);
							bundle1.putSerializable("data", dataListVo
									.getData());
							twoFragment.setArguments(bundle1);
							// Added after both plates are attached so the container view can be
							// found. commitAllowingStateLoss avoids the exception a plain commit
							// throws if the reply arrives after the activity has saved its state.
							getSupportFragmentManager()
									.beginTransaction()
									.add(R.id.goods_details_plate2_layout,
											twoFragment)
									.show(twoFragment).commitAllowingStateLoss();
						}
					} else {
						Toast.makeText(MyReservationGoodsDetailsActivity.this,
								dataListVo.getErrMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

}
