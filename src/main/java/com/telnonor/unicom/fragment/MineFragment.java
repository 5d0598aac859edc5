/*
 * Drives the personal account screen, whose header switches between a logged-in state and a guest
 * state each time the fragment resumes, depending on whether the application holds a mobile
 * number. On first attach it fetches a server list of menu rows and builds them as dividers and
 * tappable rows. It then appends a fixed settings row and adds the result to the first_line
 * container. When the user is logged in, onResume also posts the mobile number to an account
 * endpoint and shows the returned balance, data and voice figures. Most click handlers first call
 * ProjectApplication.isLoginMobile and continue only when it returns a non-empty string.
 */
package com.telnonor.unicom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.homepage.MessageActivity;
import com.telnonor.unicom.activity.mine.MyCollectionActivity;
import com.telnonor.unicom.activity.mine.MyPackageActivity;
import com.telnonor.unicom.activity.mine.MyPayFeeActivity;
import com.telnonor.unicom.activity.mine.MyReservationActivity;
import com.telnonor.unicom.activity.mine.PersonalInformationActivity;
import com.telnonor.unicom.activity.mine.SettingActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.activity.mine.login.RegisterActivity;
import com.telnonor.unicom.activity.service.AccountDetailsActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.found.BasicInformation;
import com.telnonor.unicom.vo.mine.BottomListVo;
import com.telnonor.unicom.vo.mine.ModleVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MineFragment extends Fragment {
	/**
	 * Loads row icons in the menu-list callback. It is created in initData.
	 */
	private xUtilsImageLoader bitmapUtils;
	/**
	 * Built in initData from mine_pic_normal. The fragment lifecycle calls onActivityCreated
	 * before onResume, so this is ready when onResume first loads the avatar.
	 */
	private DisplayImageOptions roundOptions;
	@ViewInject(R.id.first_line)
	private LinearLayout firstLine;
	@ViewInject(R.id.mine_layout)
	private RelativeLayout layout;
	/**
	 * Hidden or shown by the layout at first; initData makes it visible.
	 */
	@ViewInject(R.id.service_plate2_image)
	private ImageView imageView;
	@ViewInject(R.id.mine_double_arrow)
	private TextView doubleArrow;
	@ViewInject(R.id.mine_pic)
	private ImageView pic;
	@ViewInject(R.id.mine_name)
	private TextView mine_name;
	@ViewInject(R.id.mine_register)
	private Button register;
	@ViewInject(R.id.mine_login)
	private Button mine_login;

	// 消费
	@ViewInject(R.id.service_plate2_telephone_charges)
	private TextView telephoneCharges;// 话费
	/**
	 * Like the charges and voice fields, this is set INVISIBLE for guests and is filled and shown
	 * by obtainAccountData.
	 */
	@ViewInject(R.id.service_plate2_traffic)
	private TextView traffic;// 流量
	@ViewInject(R.id.service_plate2_voice)
	private TextView voice;// 语音

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before initData, which reads the injected imageView, and before onResume, which
		// reads the header views.
		ViewUtils.inject(this, getView());
		initData();
	}

	private void initData() {
		bitmapUtils = new xUtilsImageLoader(getActivity());
		roundOptions = UniversalUtils.initDisplayNoCacheOptions(
				R.drawable.mine_pic_normal);
		imageView.setVisibility(View.VISIBLE);
		obtainNetworkData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a login or logout done elsewhere is reflected
		// here. A non-empty mobile number is the logged-in test.
		String mobile = ProjectApplication.getInstance().getMobile();
		if (!TextUtils.isEmpty(mobile)) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout
					.getLayoutParams();
			// The logged-in header uses a height of 120, against 150 for guests, and goes together
			// with hiding the login and register buttons.
			layoutParams.height = UniversalUtils.dip2px(getActivity(), 120);
			layout.setLayoutParams(layoutParams);
			register.setVisibility(View.GONE);
			mine_login.setVisibility(View.GONE);
			doubleArrow.setVisibility(View.VISIBLE);
			doubleArrow.setText("查看我的资料  >>");

			mine_name.setText(mobile);
			// The avatar address is read from the application object.
			ImageLoader.getInstance().displayImage(
					ProjectApplication.getInstance().getImgUrl(), pic,
					roundOptions);

			// The account request is repeated on every resume while logged in, so the figures
			// refresh each time.
			obtainAccountData();
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout
					.getLayoutParams();
			layoutParams.height = UniversalUtils.dip2px(getActivity(), 150);
			layout.setLayoutParams(layoutParams);
			mine_login.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);

			mine_name.setText("您好，欢迎来到示例通信！");
			doubleArrow.setVisibility(View.GONE);
			pic.setImageResource(R.drawable.mine_pic_normal);

			// INVISIBLE hides figures left over from an earlier login while keeping their space in
			// the layout.
			telephoneCharges.setVisibility(View.INVISIBLE);
			traffic.setVisibility(View.INVISIBLE);
			voice.setVisibility(View.INVISIBLE);
		}
	}

	@OnClick(R.id.mine_login)
	private void login(View view) {
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	@OnClick(R.id.mine_double_arrow)
	private void doubleArrow(View view) {
		Intent intent = new Intent(getActivity(),
				PersonalInformationActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.mine_register)
	private void register(View view) {
		startActivity(new Intent(getActivity(), RegisterActivity.class));
	}

	@OnClick(R.id.mine_item_order)
	private void order(View view) {
		// The order page opens only when isLoginMobile returns a non-empty string. The handlers
		// below use the same check.
		String check = ProjectApplication.getInstance().isLoginMobile(
				getActivity());
		if (!TextUtils.isEmpty(check)) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			// The member id is passed as a query parameter on the order list address.
			intent.putExtra("url", "http://203.0.113.1/FHAPP/myOrderList.do"
					+ "?MEMBER_ID="
					+ ProjectApplication.getInstance().getMemberId());
			intent.putExtra("isActivity", true);
			startActivity(intent);
		}
	}

	// 账户明细
	@OnClick(R.id.mine_item_account_details)
	private void accountDetails(View view) {
		String check = ProjectApplication.getInstance().isLoginMobile(
				getActivity());
		if (!TextUtils.isEmpty(check)) {
			startActivity(new Intent(getActivity(), AccountDetailsActivity.class));
		}
	}

	// 充值
	@OnClick(R.id.mine_item_topup)
	private void plate2TopUp(View view) {
		String check = ProjectApplication.getInstance().isLoginMobile(
				getActivity());
		if (!TextUtils.isEmpty(check)) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			// Unlike the order page, this address is opened without member parameters.
			intent.putExtra("url", "http://www.carrier.example/0DZ9RbJ");
			intent.putExtra("isActivity", true);
			startActivity(intent);
		}
	}

	// 购买
	@OnClick(R.id.mine_item_buy)
	private void plate2Buy(View view) {
		String check = ProjectApplication.getInstance().isLoginMobile(
				getActivity());
		if (!TextUtils.isEmpty(check)) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", "http://m.carrier.example/0hfDYmJ");
			intent.putExtra("isActivity", true);
			startActivity(intent);
		}
	}

	// 获取网络数据
	private void obtainNetworkData() {
		((BaseActivity) getActivity()).showDialog();
		// Called only from initData, so the list is built once per created view, unlike the
		// account figures.
		String url = "http://203.0.113.1/FHAPP/minePage/items";
		RequestParams params = new RequestParams();
		xUtilsGetPost.postJson(getActivity(), url, params,
				new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(String result) {
						// The reply may arrive after the fragment has detached. getActivity() is
						// then null, and nothing is touched.
						if (getActivity() == null) {
							return;
						}
						TypeToken<BottomListVo> typeToken = new TypeToken<BottomListVo>() {
						};
						final BottomListVo dataListVo = ResultParserUtils
								.parseJSON(result, typeToken);
						if (dataListVo == null) {
							Toast.makeText(getActivity(), "服务器错误！",
									Toast.LENGTH_SHORT).show();
							((BaseActivity) getActivity()).shutDownDialog();
						} else {
							if (dataListVo.getResult().equals("true")) {
								LinearLayout lay = new LinearLayout(
										getActivity());
								lay.setOrientation(LinearLayout.VERTICAL);
								// Final so that the row click listeners can read entries from it.
								final ArrayList<ModleVo> modleVos = dataListVo
										.getDatas();
								for (int i = 0; i < modleVos.size(); i++) {
									if ((modleVos.get(i).getSHOW_TYPE())
											.equals("split")) {
										if (i != 0) {
											// 细分割线
											TextView line = new TextView(
													getActivity());
											line.setHeight(UniversalUtils
													.dip2px(getActivity(), 1));
											line.setBackgroundColor(getResources()
													.getColor(
															R.color.gray22));
											lay.addView(line);
										}
										// 粗分割线
										TextView coarseLine = new TextView(
												getActivity());
										coarseLine
												.setHeight(UniversalUtils
														.dip2px(getActivity(),
																10));
										lay.addView(coarseLine);
									} else {
										View inflate = LayoutInflater.from(
												getActivity()).inflate(
												R.layout.fragment_mine_item,
												null);
										LinearLayout layout = (LinearLayout) inflate
												.findViewById(R.id.mine_item_layout);
										ImageView imageView = (ImageView) inflate
												.findViewById(R.id.mine_item_img);
										TextView textTitle = (TextView) inflate
												.findViewById(R.id.mine_item_title);
										// The loop index is stored as the row's tag because the
										// changing i cannot be captured by the listener. onClick
										// reads the tag back to find its entry.
										layout.setTag(i);
										layout.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												int i = (Integer) v.getTag();
												// Web entries need a stored mobile number; without
												// one the login screen opens instead. Otherwise the
												// link gets both parameters appended: LINK +
												// "?MEMBER_ID=" + id + "&MOBILE=" + mobile.
												if (!modleVos.get(i).getLINK()
														.equals("#")) {
													if (TextUtils
															.isEmpty(ProjectApplication
																	.getInstance()
																	.getMobile())) {
														startActivity(new Intent(
																getActivity(),
																LoginActivity.class));
													} else {
														Intent intent = new Intent(
																getActivity(),
																WebViewActivity.class);
														intent.putExtra(
																"url",
																modleVos.get(i)
																		.getLINK()
																		+ "?MEMBER_ID="
																		+ ProjectApplication
																				.getInstance()
																				.getMemberId()
																		+ "&MOBILE="
																		+ ProjectApplication
																				.getInstance()
																				.getMobile());
														intent.putExtra(
																"isActivity",
																true);
														startActivity(intent);
													}
												} else {
													// Native entries are chosen by the discover code
													// from index 4 on. For example, "ABCD0011" gives 11
													// and opens reservations. Only 2, 3, 9, 10 and 11
													// are handled, each behind the isLoginMobile check,
													// and other numbers do nothing. The suffix must
													// parse as an integer.
													String flag = modleVos
															.get(i)
															.getDISCOVER_CODE()
															.substring(4);
													switch (Integer
															.parseInt(flag)) {
													case 2:// 我的套餐
														if (!TextUtils
																.isEmpty(ProjectApplication
																		.getInstance()
																		.isLoginMobile(
																				getActivity()))) {
															Intent intent = new Intent(
																	getActivity(),
																	MyPackageActivity.class);
															startActivity(intent);
														}
														break;
													case 3:// 缴费
														if (!TextUtils
																.isEmpty(ProjectApplication
																		.getInstance()
																		.isLoginMobile(
																				getActivity()))) {
															Intent intent2 = new Intent(
																	getActivity(),
																	MyPayFeeActivity.class);
															startActivity(intent2);
														}
														break;
													case 9:// 消息中心
														if (!TextUtils
																.isEmpty(ProjectApplication
																		.getInstance()
																		.isLoginMobile(
																				getActivity()))) {
															Intent intent2 = new Intent(
																	getActivity(),
																	MessageActivity.class);
															startActivity(intent2);
														}
														break;
													// Opens the collection screen.
													case 10:
														if (!TextUtils
																.isEmpty(ProjectApplication
																		.getInstance()
																		.isLoginMobile(
																				getActivity()))) {
															Intent intent2 = new Intent(
																	getActivity(),
																	MyCollectionActivity.class);
															startActivity(intent2);
														}
														break;
													case 11:// 我的预约
														if (!TextUtils
																.isEmpty(ProjectApplication
																		.getInstance()
																		.isLoginMobile(
																				getActivity()))) {
															Intent intent2 = new Intent(
																	getActivity(),
																	MyReservationActivity.class);
															startActivity(intent2);
														}
														break;
													}
												}
											}
										});
										// The icon address is the response's image path joined to
										// the entry's IMG_URL.
										bitmapUtils.display(
												imageView,
												dataListVo.getImagePath()
														+ modleVos.get(i)
																.getIMG_URL());
										textTitle.setText(modleVos.get(i)
												.getDISCOVER_NAME());
										lay.addView(inflate);
									}
								}
								// The settings row is appended after all server rows and before
								// the list is attached, so it always comes last.
								setting(lay);
								firstLine.addView(lay);
							} else {
								Toast.makeText(getActivity(),
										dataListVo.getErrMsg(),
										Toast.LENGTH_SHORT).show();
							}
							((BaseActivity) getActivity()).shutDownDialog();
						}
					}
				});
	}

	/**
	 * Adds a fixed settings row, built from the same item layout but with a local icon and title
	 * instead of server data, followed by a 1-unit gray line. Its click opens SettingActivity
	 * without any login check.
	 */
	private void setting(LinearLayout lay) {
		View inflate = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_mine_item, null);
		LinearLayout layout = (LinearLayout) inflate
				.findViewById(R.id.mine_item_layout);
		ImageView imageView = (ImageView) inflate
				.findViewById(R.id.mine_item_img);
		TextView textTitle = (TextView) inflate
				.findViewById(R.id.mine_item_title);
		imageView.setImageResource(R.drawable.my_ico11);
		textTitle.setText("设置");
		lay.addView(inflate);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});
		// 细分割线
		TextView line = new TextView(getActivity());
		line.setHeight(UniversalUtils.dip2px(getActivity(), 1));
		line.setBackgroundColor(getResources().getColor(R.color.gray22));
		lay.addView(line);
	}

	/**
	 * 获取网络数据
	 */
	public void obtainAccountData() {
		// Sends the stored mobile number as the MOBILE body field. Unlike the menu request, it
		// neither shows nor closes the progress dialog.
		String url = "http://203.0.113.1/FHAPP/minePage/minePageAccount";
		RequestParams params = new RequestParams();
		params.addBodyParameter("MOBILE",
				ProjectApplication.getInstance().getMobile());
		xUtilsGetPost.postJson(getActivity(), url, params,
				new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(String result) {
						if (getActivity() == null) {
							return;
						}
						BasicInformation dataVo = ResultParserUtils
								.parseJSON(result, BasicInformation.class);
						if (dataVo == null) {
							Toast.makeText(getActivity(), "服务器错误！",
									Toast.LENGTH_SHORT).show();
						} else {
							if (dataVo.getResult().equals("true")) {
								// A successful reply without data leaves the three fields as they
								// were.
								if (dataVo.getData() != null) {
									BasicInformation.Data basicInformation = dataVo
											.getData();
									// Units are appended as fixed suffixes; for example,
									// PHONEACCOUNT 25.5 shows as 25.5元 and PHONEFLOW 300 as 300MB.
									telephoneCharges
											.setText(basicInformation
													.getPHONEACCOUNT() + "元");
									traffic.setText(basicInformation
											.getPHONEFLOW() + "MB");
									voice.setText(basicInformation
											.getPHONEVOICE() + "分钟");

									// The fields are shown only after their text is set, reversing
									// the INVISIBLE state that the guest path of onResume applies.
									telephoneCharges
											.setVisibility(View.VISIBLE);
									traffic.setVisibility(View.VISIBLE);
									voice.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(getActivity(),
										dataVo.getErrMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
	}
}
