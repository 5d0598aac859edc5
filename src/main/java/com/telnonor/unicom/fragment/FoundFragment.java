/*
 * Builds the discover screen from a server list. Once the fragment's activity exists, the views
 * are injected, an image loader is created, and a POST fetches the items while the host
 * BaseActivity shows its dialog. The callback parses the reply into DatasVo and turns each entry
 * into either a divider or a tappable row inside a new vertical LinearLayout, which is then
 * appended to the injected container. Tapping a row opens its LINK in WebViewActivity with the
 * member id attached. When LINK is "#", the row instead picks a native screen from the numeric
 * suffix of its discover code.
 */
package com.telnonor.unicom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.found.ShakeILikeActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.found.DatasVo;
import com.telnonor.unicom.vo.found.ModleVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zbar.lib.CaptureActivity;

public class FoundFragment extends Fragment {
	/**
	 * Created in initData and used by the response callback to load row icons, so it has to exist
	 * before the reply arrives.
	 */
	private xUtilsImageLoader bitmapUtils;
	/**
	 * Container that receives the built list. ViewUtils.inject fills it in onActivityCreated, so
	 * it is null before then.
	 */
	@ViewInject(R.id.firstLayout)
	private LinearLayout sc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_found, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection needs getView(), which is only set after onCreateView returns. It must also
		// run before initData, because the reply fills sc.
		ViewUtils.inject(this, getView());
		initData();
	}

	private void initData() {
		bitmapUtils = new xUtilsImageLoader(getActivity());
		obtainNetworkData();
	}

	// 获取网络数据
	private void obtainNetworkData() {
		((BaseActivity) getActivity()).showDialog();
		String url = "http://203.0.113.1/FHAPP/discoverPage/items";
		RequestParams params = new RequestParams();
		xUtilsGetPost.postJson(getActivity(), url, params,
				new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(String result) {
						// 回复到达前已离开页面：不再处理
						if (getActivity() == null) {
							return;
						}
						TypeToken<DatasVo> typeToken = new TypeToken<DatasVo>() {
						};
						final DatasVo dataListVo = ResultParserUtils.parseJSON(
								result, typeToken);
						if (dataListVo == null) {
							Toast.makeText(getActivity(), "服务器错误！",
									Toast.LENGTH_SHORT).show();
							((BaseActivity) getActivity()).shutDownDialog();
						} else {
							// Any result other than the string "true" shows the server's error
							// message instead of building rows. The dialog is closed on both
							// paths.
							if (dataListVo.getResult().equals("true")) {
								LinearLayout lay = new LinearLayout(
										getActivity());
								lay.setOrientation(LinearLayout.VERTICAL);
								for (int i = 0; i < dataListVo.getDatas()
										.size(); i++) {
									// Held in a final local so that the click listener below can
									// capture this entry.
									final ModleVo modle = dataListVo.getDatas()
											.get(i);
									// 判断是否是分隔符
									if ((modle.getSHOW_TYPE()).equals("split")) {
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
												R.layout.fragment_found_item,
												null);
										LinearLayout layout = (LinearLayout) inflate
												.findViewById(R.id.found_item_layout);
										ImageView imageView = (ImageView) inflate
												.findViewById(R.id.found_item_img);
										TextView textTitle = (TextView) inflate
												.findViewById(R.id.found_item_title);
										TextView textContent = (TextView) inflate
												.findViewById(R.id.found_item_content);
										layout.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// A LINK of "#" marks a native entry. Any other LINK
												// is opened as a web page with "?MEMBER_ID=" and the
												// member id appended.
												if (!modle.getLINK().equals("#")) {
													Intent intent = new Intent(
															getActivity(),
															WebViewActivity.class);
													intent.putExtra(
															"url",
															modle.getLINK()
																	+ "?MEMBER_ID="
																	+ ProjectApplication
																			.getInstance()
																			.getMemberId());
													intent.putExtra(
															"isActivity", true);
													startActivity(intent);
												} else {
													// Takes the discover code from index 4 on. For
													// example, "ABCD0005" gives "0005", which parses to
													// 5 and opens the shake screen. The suffix must be
													// numeric, and any number other than 4 or 5 does
													// nothing.
													String flag = modle
															.getDISCOVER_CODE()
															.substring(4);
													switch (Integer
															.parseInt(flag)) {
													case 4:// 扫一扫
														Intent cameraIntent = new Intent(
																getActivity(),
																CaptureActivity.class);
														startActivity(cameraIntent);
														break;
													case 5:// 摇啊摇
														Intent shakeIntent = new Intent(
																getActivity(),
																ShakeILikeActivity.class);
														startActivity(shakeIntent);
														break;
													}
												}
											}
										});
										// The response's image path is a prefix joined directly to
										// each item's IMG_URL.
										bitmapUtils.display(
												imageView,
												dataListVo.getImagePath()
														+ modle.getIMG_URL());
										textTitle.setText(modle
												.getDISCOVER_NAME());
										// An empty description hides the content line, so the row
										// shows only its icon and title.
										if (TextUtils.isEmpty(modle
												.getDESCRIPTION())) {
											textContent
													.setVisibility(View.GONE);
										} else {
											textContent.setText(modle
													.getDESCRIPTION());
										}
										lay.addView(inflate);
									}
								}
								// All rows go into one new layout that is added once, so each call
								// appends a complete list below anything already in sc.
								sc.addView(lay);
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
}
