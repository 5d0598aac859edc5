/*
 * Loads one product's details by the id passed in the intent and builds the page from two inflated
 * layouts plus a child fragment. The loaded product lives in fusionVo, whose STATUS string drives
 * the favourite button: "0" makes the button save the product, any other value makes it cancel the
 * favourite, and each successful request flips STATUS and the button icon. The menu screen
 * (request 200) can also return a new STATUS, while a return from login (request 300) or a menu
 * result without data reloads the details. On leaving, RESULT_OK is set when STATUS is "0".
 */
package com.telnonor.unicom.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.FunctionMenuActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.activity.service.NearTheBusinessHallActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.fragment.homepage.GoodsDetailsChildFragment;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.homepage.DoTheFusionDetailDatasVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GoodsDetailsActivity extends BaseActivity {
	
	@ViewInject(R.id.title_bar_right)
	private ImageView right;
	
	@ViewInject(R.id.title_bar_title)
	private TextView title;
	
	@ViewInject(R.id.goods_details_bottom_layout)
	private LinearLayout bottomLayout;
	
	@ViewInject(R.id.goods_details_layout)
	private LinearLayout layout;
	
	@ViewInject(R.id.goods_details_bottom_bt2)
	private Button bottomBt2;
	
	private String id;
	
	/**
	 * Read from the intent and passed on to the menu screen and the child fragment; the value
	 * "type6" hides layout2 on the detail page.
	 */
	private String ONLINE_TYPE;
	
	private xUtilsImageLoader bitmapUtils;
	
	/**
	 * Null until the first successful load; the menu, favourite and back handlers all read its id
	 * and STATUS.
	 */
	private DoTheFusionDetailDatasVo.DoTheFusionVo fusionVo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		ViewUtils.inject(this);
		
		initData();
	}
	
	private void initData() {
		
		showDialog();
		
		title.setText("商品详情");
		// Kept invisible until a load succeeds and shows it, so the menu cannot be opened before
		// fusionVo is set.
		right.setVisibility(View.INVISIBLE);
		id = getIntent().getStringExtra("id");
		ONLINE_TYPE = getIntent().getStringExtra("ONLINE_TYPE");
		
		// Created before the request starts, because the response callback uses it to show the top
		// image.
		bitmapUtils = new xUtilsImageLoader(GoodsDetailsActivity.this);
		obtainNetworkData();
	}
	
	@OnClick(R.id.title_bar_right)
	private void rightBt(View view) {
		Intent intent = new Intent(GoodsDetailsActivity.this, FunctionMenuActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("PRODUCT_ID", fusionVo.getID());
		intent.putExtra("ONLINE_TYPE", ONLINE_TYPE);
		intent.putExtra("STATUS", fusionVo.getSTATUS());
		// Request code 200 is handled in onActivityResult, where the returned STATUS extra updates
		// the favourite icon.
		startActivityForResult(intent, 200);
	}
	
	@OnClick(R.id.goods_details_bottom_bt1)
	private void bt1(View view) {
		Intent intent = new Intent(GoodsDetailsActivity.this, NearTheBusinessHallActivity.class);
		intent.putExtra("from", 0);
		startActivity(intent);
	}
	
	@OnClick(R.id.goods_details_bottom_bt2)
	private void bt2(View view) {
		// An empty mobile number is treated as not logged in; after a successful login (request
		// 300), the details are loaded again with the current member id.
		if (TextUtils.isEmpty(ProjectApplication.getInstance().getMobile())) {
			Intent intent = new Intent(GoodsDetailsActivity.this, LoginActivity.class);
			startActivityForResult(intent, 300);
		} else {
			// STATUS "0" saves the product as a favourite and any other value cancels it; the icon
			// and STATUS change only in the request callbacks after the server reports success.
			if (fusionVo.getSTATUS().equals("0")) {
				saveFavorite();
			} else {
				cancelFavorite();
			}
		}
	}
	
	private void obtainNetworkData() {
		String str = "http://203.0.113.1/FHAPP/getCityDetail";
		RequestParams params = new RequestParams();
		// The member id is sent with the product id, and the STATUS in the response then sets the
		// favourite icon for this member.
		params.addBodyParameter("ID", id);
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
		xUtilsGetPost.postJson(GoodsDetailsActivity.this, str, params, new IOAuthCallBack() {
			
			@Override
			@SuppressLint("NewApi")
			public void getIOAuthCallBack(String str) {
				
				try {
					TypeToken<DoTheFusionDetailDatasVo> typeToken = new TypeToken<DoTheFusionDetailDatasVo>(){};
					DoTheFusionDetailDatasVo dataListVo = ResultParserUtils.parseJSON(str, typeToken);
					// The dialog is closed before any result check, so it is hidden whether the
					// response is null, an error or valid data.
					shutDownDialog();
					if (dataListVo == null) {
						Toast.makeText(GoodsDetailsActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
					} else {
						if (dataListVo.getResult().equals("true")) {
							if (dataListVo.getDatas() != null) {
								
								fusionVo = dataListVo.getDatas();
								
								right.setVisibility(View.VISIBLE);
								bottomLayout.setVisibility(View.VISIBLE);

								layout.removeAllViews(); // a reload builds the page again
								View inflate1 = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.activity_goods_details_plate1, null);
								ImageView topImage = (ImageView) inflate1.findViewById(R.id.goods_details_plate1_top_image);
								TextView name = (TextView) inflate1.findViewById(R.id.goods_details_plate1_title);
								TextView price = (TextView) inflate1.findViewById(R.id.goods_details_plate1_price);
								LinearLayout layout2 = (LinearLayout) inflate1.findViewById(R.id.goods_details_plate1_layout);
								LinearLayout recommendedLayout = (LinearLayout) inflate1.findViewById(R.id.goods_details_plate1_recommended_layout);
								layout.addView(inflate1);
								
								View inflate2 = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.activity_goods_details_plate2, null);
								layout.addView(inflate2);
								
								// A URL that starts with "http" is used as it is; otherwise the
								// response's image path is put in front of it, so an image path
								// "p/" and IMG_URL "a.jpg" give "p/a.jpg".
								if (!TextUtils.isEmpty(dataListVo.getDatas().getIMG_URL())) {
									if(dataListVo.getDatas().getIMG_URL().startsWith("http")){    //判断是否为完整的图片地址
										bitmapUtils.display(topImage, dataListVo.getDatas().getIMG_URL());
									}else{
										bitmapUtils.display(topImage, dataListVo.getImagePath()+dataListVo.getDatas().getIMG_URL());
									}
								}
								name.setText(dataListVo.getDatas().getNAME());
								price.setText("￥" + dataListVo.getDatas().getPRICE());
								
								// Only the value "type6" hides this section; any other ONLINE_TYPE
								// leaves it visible.
								if (ONLINE_TYPE.equals("type6")) {
									layout2.setVisibility(View.GONE);
								}

								recommendedLayout.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(GoodsDetailsActivity.this, DoTheFusionActivity.class);
										startActivity(intent);
									}
								});
								
								// Only STATUS "1" switches to the favourite icon; any other value
								// keeps the icon from the layout.
								if (!TextUtils.isEmpty(fusionVo.getSTATUS()) && fusionVo.getSTATUS().equals("1")) {
									bottomBt2.setCompoundDrawablesWithIntrinsicBounds(
											null,
											getResources().getDrawable(
													R.drawable.home_pro_ico5),
											null, null);
								}
								
								GoodsDetailsChildFragment twoFragment = new GoodsDetailsChildFragment();
								Bundle bundle = new Bundle();// 创建Bundle对象
								bundle.putString("id", id);
								bundle.putString("from", "0");
								bundle.putString("BH_NAME", "");
								bundle.putString("ONLINE_TYPE", ONLINE_TYPE);
								bundle.putSerializable("data", dataListVo.getDatas());
								twoFragment.setArguments(bundle);
								// isDestroyed is available only above JELLY_BEAN_MR1, so older
								// versions check isFinishing instead. Either check skips adding
								// the fragment when the response arrives after the activity has
								// gone, and commitAllowingStateLoss lets the commit proceed even
								// after state has been saved.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
									if (!isDestroyed()) {
										getSupportFragmentManager().beginTransaction()
									    .add(R.id.goods_details_plate2_layout, twoFragment).show(twoFragment).commitAllowingStateLoss();
									}
								} else {
									if (!isFinishing()) {
										getSupportFragmentManager().beginTransaction()
									    .add(R.id.goods_details_plate2_layout, twoFragment).show(twoFragment).commitAllowingStateLoss();
									}
								}
							}
						} else {
							Toast.makeText(GoodsDetailsActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are acted on; a cancelled menu or login screen changes nothing.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 200:
				// With no returned data, the current STATUS is unknown, so the details are fetched
				// again from the server.
				if (data == null) {
					obtainNetworkData();
					return;
				}
				// An extra of "0" sets the icon for a product that is not a favourite; any other
				// value is stored as "1" with the favourite icon.
				if (data.getStringExtra("STATUS").equals("0")) {
					fusionVo.setSTATUS("0");
					bottomBt2.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.home_pro_ico1),
							null, null);
				} else {
					fusionVo.setSTATUS("1");
					bottomBt2.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.home_pro_ico5),
							null, null);
				}
				break;
			case 300:
				obtainNetworkData();
				break;
			}
		}
	}
	
	/**
	 * 收藏
	 */
	private void saveFavorite() {
		String str = "http://203.0.113.1/FHAPP/saveFavorite";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
		params.addBodyParameter("PRODUCT_ID", fusionVo.getID());
		// The save request always sends "type5", whatever ONLINE_TYPE came in the intent; the
		// cancel request sends no type.
		params.addBodyParameter("ONLINE_TYPE", "type5");
		xUtilsGetPost.postJson(GoodsDetailsActivity.this, str, params, new IOAuthCallBack() {
			
			@Override
			public void getIOAuthCallBack(String str) {
				TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>(){};
				ResultDataListVo dataListVo = ResultParserUtils.parseJSON(str,typeToken);
				// On a null or failed response, nothing is shown and STATUS is left as it was, so
				// pressing the button again retries the same action.
				if (dataListVo != null && dataListVo.getResult().equals("true")) {
					Toast.makeText(GoodsDetailsActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					bottomBt2.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.home_pro_ico5),
							null, null);
					fusionVo.setSTATUS("1");
				}
			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void cancelFavorite() {
		String str = "http://203.0.113.1/FHAPP/qxmobile";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
		params.addBodyParameter("PRODUCT_ID", fusionVo.getID());
		xUtilsGetPost.postJson(GoodsDetailsActivity.this, str, params, new IOAuthCallBack() {
			
			@Override
			public void getIOAuthCallBack(String str) {
				Log.i("00-qxmobile", str);
				TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>(){};
				ResultDataListVo dataListVo = ResultParserUtils.parseJSON(str,typeToken);
				if (dataListVo != null && dataListVo.getResult().equals("true")) {
					Toast.makeText(GoodsDetailsActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					bottomBt2.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.home_pro_ico1),
							null, null);
					fusionVo.setSTATUS("0");
				}
			}
		});
	}
	 
	@Override
	public void back(View view) {
		// The caller receives RESULT_OK only when the product ends up not saved as a favourite;
		// otherwise the activity finishes without setting a result.
		if (fusionVo != null && fusionVo.getSTATUS().equals("0")) {
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fusionVo != null && fusionVo.getSTATUS().equals("0")) {
			setResult(RESULT_OK);
		}
		// The result is set for any key press before the default handling runs, which is where the
		// back key finishes the activity.
		return super.onKeyDown(keyCode, event);
	}
}
