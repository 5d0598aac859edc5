/*
 * Renders phone search results as rows, each with an image, a product name and three price/button
 * pairs. Each price slot reads its own field. An empty price shows "无货" and disables its button;
 * otherwise the slot shows "￥" plus the value and its button is enabled. bt1 opens WebViewActivity
 * with the row's link, bt2 opens YuYuePhoneDetailsActivity, and bt3 opens DoTheFusionActivity with
 * no extras.
 */
package com.telnonor.unicom.adapter.homepage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.homepage.DoTheFusionActivity;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.homepage.SearchResultVo;

import java.util.ArrayList;

public class BuyPhoneAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SearchResultVo.DataList> searchResultVos;
	private xUtilsImageLoader bitmapUtils;
	/**
	 * Prefix joined to image URLs that do not start with "http". It stays null until setImagePath
	 * is called.
	 */
	private String imagePath;

	public BuyPhoneAdapter(Context context,
			ArrayList<SearchResultVo.DataList> searchResultVos) {
		this.context = context;
		this.searchResultVos = searchResultVos;
		bitmapUtils = new xUtilsImageLoader(context);
	}

	@Override
	public int getCount() {
		return searchResultVos.size();
	}

	@Override
	public Object getItem(int position) {
		return searchResultVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holdView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_buy_phone, null);
			holdView = new ViewHolder();
			holdView.iv = (ImageView) convertView
					.findViewById(R.id.item_buy_phone_img);
			holdView.title = (TextView) convertView
					.findViewById(R.id.item_buy_phone_title);
			holdView.money1 = (TextView) convertView
					.findViewById(R.id.item_buy_phone_money1);
			holdView.money2 = (TextView) convertView
					.findViewById(R.id.item_buy_phone_money2);
			holdView.money3 = (TextView) convertView
					.findViewById(R.id.item_buy_phone_money3);
			holdView.bt1 = (Button) convertView
					.findViewById(R.id.item_buy_phone_bt1);
			holdView.bt2 = (Button) convertView
					.findViewById(R.id.item_buy_phone_bt2);
			holdView.bt3 = (Button) convertView
					.findViewById(R.id.item_buy_phone_bt3);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}

		// URLs starting with "http" (which includes https) are used as they are. Other URLs are
		// relative and get imagePath prepended, so setImagePath has to be called before rows are
		// drawn. An empty URL clears the recycled row's image.
		if (!TextUtils.isEmpty(searchResultVos.get(position).getIMG_URL())) {
			if (searchResultVos.get(position).getIMG_URL().startsWith("http")) {
				bitmapUtils.display(holdView.iv, searchResultVos.get(position)
						.getIMG_URL());
			} else {
				bitmapUtils.display(holdView.iv, imagePath
						+ searchResultVos.get(position).getIMG_URL());
			}
		} else {
			holdView.iv.setImageDrawable(null);
		}

		holdView.title.setText(searchResultVos.get(position).getPRODUCT_NAME());
		// Slot 1 reads MONEY_TYPE3, slot 2 reads MONEY_TYPE1 and slot 3 reads FUSION_PRICE. Both
		// branches set the text, the enabled state and the background, because a recycled row
		// keeps whatever the last item left. Example: MONEY_TYPE3 of "2999" shows "￥2999" with bt1
		// enabled on button9_bg. An empty or null value shows "无货" with bt1 disabled on
		// button10_bg.
		if (TextUtils.isEmpty(searchResultVos.get(position).getMONEY_TYPE3())) {
			holdView.money1.setText("无货");
			holdView.bt1.setEnabled(false);
			holdView.bt1.setBackgroundResource(R.drawable.button10_bg);
		} else {
			holdView.money1.setText("￥"
					+ searchResultVos.get(position).getMONEY_TYPE3());
			holdView.bt1.setEnabled(true);
			holdView.bt1.setBackgroundResource(R.drawable.button9_bg);
		}

		if (TextUtils.isEmpty(searchResultVos.get(position).getMONEY_TYPE1())) {
			holdView.money2.setText("无货");
			holdView.bt2.setEnabled(false);
			holdView.bt2.setBackgroundResource(R.drawable.button10_bg);
		} else {
			holdView.money2.setText("￥"
					+ searchResultVos.get(position).getMONEY_TYPE1());
			holdView.bt2.setEnabled(true);
			holdView.bt2.setBackgroundResource(R.drawable.button9_bg);
		}

		if (TextUtils.isEmpty(searchResultVos.get(position).getFUSION_PRICE())) {
			holdView.money3.setText("无货");
			holdView.bt3.setEnabled(false);
			holdView.bt3.setBackgroundResource(R.drawable.button10_bg);
		} else {
			holdView.money3.setText("￥"
					+ searchResultVos.get(position).getFUSION_PRICE());
			holdView.bt3.setEnabled(true);
			holdView.bt3.setBackgroundResource(R.drawable.button9_bg);
		}

		// The row's item is stored in the button tag because position is not final here. The
		// listener reads the tag at click time, so a recycled button acts on the item it currently
		// shows.
		holdView.bt1.setTag(searchResultVos.get(position));
		holdView.bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchResultVo.DataList dataList = (SearchResultVo.DataList) v.getTag();
				Intent intent = new Intent(context, WebViewActivity.class);
				// The type-3 id goes with the first price slot, which also shows the type-3 price.
				// isActivity is always sent as true.
				intent.putExtra("url", dataList.getLINK());
				intent.putExtra("MOBILE_ID", dataList.getMOBILE_ID_TYPE3());
				intent.putExtra("isActivity", true);
				context.startActivity(intent);
			}
		});
		holdView.bt2.setTag(searchResultVos.get(position));
		holdView.bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchResultVo.DataList dataList = (SearchResultVo.DataList) v.getTag();
				Intent intent = new Intent(context,
						YuYuePhoneDetailsActivity.class);
				// Uses the type-1 id, matching the second price slot, and forwards ONLINE_TYPE.
				intent.putExtra("MOBILE_ID", dataList.getMOBILE_ID_TYPE1());
				intent.putExtra("ONLINE_TYPE", dataList.getONLINE_TYPE());
				context.startActivity(intent);
			}
		});

		// Carries no item data, so the third button of every row opens the same screen.
		holdView.bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DoTheFusionActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Rows drawn before this call keep their old image until they are bound again.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	class ViewHolder {
		private ImageView iv;
		private TextView title;
		private TextView money1;
		private TextView money2;
		private TextView money3;
		private Button bt1;
		private Button bt2;
		private Button bt3;

	}
}
